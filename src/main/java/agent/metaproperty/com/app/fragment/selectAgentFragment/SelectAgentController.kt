/*
 * Declares the contracts for the agent picker. setAgentData receives the full contact list. The
 * presenter also serves a locally held copy, keyword search and the agents already selected for a
 * listing, and the last two return their results through callbacks rather than Response.
 */
package agent.metaproperty.com.app.fragment.selectAgentFragment

import agent.metaproperty.com.model.ContactAgentModel

class SelectAgentController {

    interface View {
        fun setAgentData(contactAgent: ArrayList<ContactAgentModel>)
    }

    interface Presenter {
        fun getContactAgent()
        fun getLocalContactAgent(): ArrayList<ContactAgentModel>
        fun searchContact(keyword: String, response: (ArrayList<ContactAgentModel>) -> Unit)
        fun getSelectedAgent(listingId: String, response: (ArrayList<ContactAgentModel>) -> Unit)
    }

    interface Interactor {
        fun getContactAgent()

        fun getSelectedAgent(listingId: String, response: (ArrayList<ContactAgentModel>) -> Unit)
    }

    interface Response {
        fun successGetContact(contactAgent: ArrayList<ContactAgentModel>)
    }

}
