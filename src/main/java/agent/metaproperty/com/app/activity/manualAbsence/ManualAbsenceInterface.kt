/*
 * Declares the contracts of the manual absence screen. The view calls the Presenter, the Presenter
 * forwards to the Interactor, and the Interactor reports outcomes back through Response, which the
 * Presenter turns into View calls. HolderToParent passes an agent together with its encrypted id.
 */
package agent.metaproperty.com.app.activity.manualAbsence

import agent.metaproperty.com.model.ContactAgentModel

class ManualAbsenceInterface {
    interface View {
        fun showSuccessView()
        fun showDialogError()
        /**
         * Carries the request's ids, so the timeout dialog knows which absence was being sent.
         */
        fun showDialogTimeOut(eventId: String, agentIdEncrypted: String)
    }

    interface HolderToParent {
        fun absenceThisAgent(
            agentIdEncrypt: String,
            agent: ContactAgentModel
        )
    }

    interface Presenter {
        fun absenceEvent(eventId: String, agentIdEncrypted: String)
        fun getContactAgent()
        /**
         * Works on contacts already loaded by getContactAgent, without a network call.
         */
        fun filter(keywordFilter: String?): ArrayList<ContactAgentModel>
    }

    interface Response {
        fun onSuccessAbsence()
        fun onFailedAbsence()
        fun onTimeOutAbsence(eventId: String, agentIdEncrypted: String)
        fun onSuccessGetContactAgent(contactAgent: ArrayList<ContactAgentModel>)
        fun onFailedGetContactAgent()
        fun onTimeOutGetContactAgent()
    }

    interface Interactor {
        fun absenceEvent(eventId: String, agentIdEncrypted: String)
        fun getContactAgent()
    }
}
