package agent.metaproperty.com.app.fragment.selectAgentFragment

import agent.metaproperty.com.model.ContactAgentModel

import android.content.Context

import java.util.ArrayList
import java.util.Locale

class SelectAgentPresenter(private val view : SelectAgentController.View) : SelectAgentController.Presenter,SelectAgentController.Response{
    /**
     * The view must also be a Context, because it is cast to one here.
     */
    private val interactor : SelectAgentController.Interactor =SelectAgentInteractor( this,view as Context)
    private val agentData = ArrayList<ContactAgentModel>()

    override fun successGetContact(contactAgent: ArrayList<ContactAgentModel>) {
        agentData.clear()
        agentData.addAll(contactAgent)
        view.setAgentData(contactAgent)
    }

    override fun getSelectedAgent(listingId : String,response: (data: ArrayList<ContactAgentModel>) -> Unit) {
        interactor.getSelectedAgent(listingId){ response(it)}
    }

    override fun getContactAgent() {
        interactor.getContactAgent()
    }

    override fun getLocalContactAgent(): ArrayList<ContactAgentModel> {
        // This returns the live cache itself, so changes made by the caller affect later searches.
        return agentData
    }


    override fun searchContact(keyword : String,response: (data: ArrayList<ContactAgentModel>) -> Unit) {
        val searchedAgent =ArrayList<ContactAgentModel>()
        val result = agentData.filter {
            // Only names are lowercased, so the keyword must already be lower case to match. An
            // empty keyword matches every agent.
            it.nameIdentity.toLowerCase(Locale.getDefault()).contains(keyword)
        }
        searchedAgent.addAll(result)

        response(searchedAgent)
    }


}
