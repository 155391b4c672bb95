/*
 * Connects the select-agent view to the interactor and acts as the interactor's Response, so a
 * loaded contact list lands in a local cache. Searching and getLocalContactAgent read only that
 * cache, so getContactAgent must succeed first or both see an empty list.
 */
package agent.metaproperty.com.app.fragment.selectAgentFragment

import agent.metaproperty.com.model.ContactAgentModel

import androidx.fragment.app.Fragment

import java.util.ArrayList
import java.util.Locale

class SelectAgentPresenter(private val view : SelectAgentController.View) : SelectAgentController.Presenter,SelectAgentController.Response{
    /**
     * The view must be a Fragment; its activity is read on first use.
     */
    private val interactor : SelectAgentController.Interactor by lazy { SelectAgentInteractor( this,(view as Fragment).requireActivity()) }
    private val agentData = ArrayList<ContactAgentModel>()

    override fun successGetContact(contactAgent: ArrayList<ContactAgentModel>) {
        // Clearing first makes each load replace the cache rather than add to it.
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
        // This returns the cache itself, so changes the caller makes also change what later
        // searches see.
        return agentData
    }


    override fun searchContact(keyword : String,response: (data: ArrayList<ContactAgentModel>) -> Unit) {
        val searchedAgent =ArrayList<ContactAgentModel>()
        val result = agentData.filter {
            // Case-insensitive match. An empty keyword matches every agent.
            it.nameIdentity.toLowerCase(Locale.getDefault()).contains(keyword.toLowerCase(Locale.getDefault()))
        }
        // Matches go into a new list each call; for the keyword "an", agents named Andi and Susan
        // both match.
        searchedAgent.addAll(result)

        response(searchedAgent)
    }


}
