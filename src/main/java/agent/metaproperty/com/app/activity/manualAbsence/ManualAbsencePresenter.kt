/*
 * Links the view to the interactor and keeps the loaded agent contacts for local search. The view
 * must also be a Context, because the lazily built interactor casts it on first use. Contacts
 * reach contactAgent only through onSuccessGetContactAgent, so filter finds nothing until a load
 * has succeeded. Absence outcomes pass straight through to the view.
 */
package agent.metaproperty.com.app.activity.manualAbsence

import agent.metaproperty.com.model.ContactAgentModel
import android.content.Context
import java.util.Locale

class ManualAbsencePresenter(private val view: ManualAbsenceInterface.View) : ManualAbsenceInterface.Presenter,
    ManualAbsenceInterface.Response {
    /**
     * Built on the first request, so the cast of view to Context happens then and not at
     * construction.
     */
    private val interactor: ManualAbsenceInterface.Interactor by lazy {
        ManualAbsenceInteractor(this, view as Context)
    }
    private val contactAgent: ArrayList<ContactAgentModel>
    override fun absenceEvent(eventId: String, agentIdEncrypted: String) {
        interactor.absenceEvent(eventId, agentIdEncrypted)
    }

    override fun onSuccessAbsence() {
        view.showSuccessView()
    }

    override fun onFailedAbsence() {
        view.showDialogError()
    }

    override fun onTimeOutAbsence(eventId: String, agentIdEncrypted: String) {
        view.showDialogTimeOut(eventId, agentIdEncrypted)
    }

    override fun getContactAgent() {
        interactor.getContactAgent()
    }

    override fun filter(keywordFilter: String?): ArrayList<ContactAgentModel> {
        // A null or empty keyword gives an empty list, not the full list.
        if (keywordFilter.isNullOrEmpty()) return ArrayList()
        val filteredList = ArrayList<ContactAgentModel>()
        // Case-insensitive substring match on nameIdentity in the default locale; for example,
        // "ann" matches "Joanna".
        contactAgent.filter {
            it.nameIdentity.lowercase(Locale.getDefault()).contains(
                keywordFilter.lowercase(Locale.getDefault())
            )
        }.forEach {
            filteredList.add(it)
        }
        return filteredList
    }

    override fun onSuccessGetContactAgent(contactAgent: ArrayList<ContactAgentModel>) {
        // Appends without clearing, so a second successful load adds the same entries again.
        this.contactAgent.addAll(contactAgent)
    }

    /**
     * Failed and timed-out loads leave the list unchanged and show nothing to the user.
     */
    override fun onFailedGetContactAgent() {

    }

    override fun onTimeOutGetContactAgent() {
    }

    init {
        contactAgent = ArrayList()
    }
}
