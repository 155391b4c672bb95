/*
 * Serves as both presenter and response handler for the scanner screen. View actions go to a
 * lazily built ScannerInteractor or ScannerRouter, and results come back through the Response
 * methods, which choose a View dialog, often by matching the server's message text. A
 * RealmControllerUser checks and stores local contacts. closeRealm closes it, and because it is
 * lazy, it is created first if it was never used.
 */
package agent.metaproperty.com.app.activity.scanner

import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.model.EventModel
import agent.metaproperty.com.model.UserModel
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import agent.modelApi.AccountData

import android.app.Activity
import android.content.Context

class ScannerPresenter(private val view : ScannerInterface.View) :ScannerInterface.Presenter,ScannerInterface.Response
{

    // The presenter hands itself to the interactor as the receiver of results. The cast runs on
    // first access, not at construction, so a View that is not a Context fails with
    // ClassCastException only then.
    private val interactor : ScannerInteractor by lazy { ScannerInteractor(this,view as Context) }
    // The router needs an Activity too, so in practice the View implementation must be an
    // Activity.
    private val router: ScannerInterface.Router by lazy { ScannerRouter(view as Activity) }
    private val realm by lazy { RealmControllerUser() }

    override fun closeRealm()
    {
        realm.close()
    }

    override fun onSuccessAbsence(dataAgentWhoAbsence : AccountData) {
        view.showSuccessView(dataAgentWhoAbsence)
    }

    // The contact flag is computed after the profile arrives, by looking up its metaId in Realm.
    override fun getAccountProfile(agentIdEncrypted : String, response: (AccountData, Boolean) -> Unit) {
        interactor.getAccountProfile(agentIdEncrypted, response = {
            val contact = realm.getContactAgentByMetaId(it.metaId.toString()) != null
            response(it,contact)
        })
    }

    // Only a successful friend request is copied into the local contact store. response(it) is
    // called either way and does not wait for the empty done callback.
    override fun addAsFriend(dataAgent : AccountData, response: (Boolean) -> Unit) {
        interactor.addAsFriend(dataAgent.agentId.toString(), response = {
            if (it) realm.insertDataOrUpdate(arrayListOf(UserModel().apply {
                agentId = dataAgent.agentId
                metaId = dataAgent.metaId
                encryptAgent = dataAgent.agentIdEncrypt
                fullname = dataAgent.fullname
                identityName = dataAgent.nameIdentity
                avatar = dataAgent.avatar
                branchId = dataAgent.branchId
                groupName = dataAgent.groupName
            }), done = {

            })
            response(it)
        })
    }

    // Exact message texts select the dialog. Any other text, including a changed wording, falls
    // through to the generic error dialog.
    override fun onFailedAbsence(message: String,event: EventModel?) {
        when(message)
        {
            "belum waktunya" -> view.showOnFailureAbsenceNotTheTimeYet(event)
            "belum terdaftar" -> view.showOnFailureAbsenceNotJoinedEvent(event)
            "has absence" -> view.showDialogDuplicateOfficeAbsence("event")
            else ->view.showDialogError()
        }
    }

    override fun onSuccessOfficeAbsence(branchModel: BranchModel) {
        view.showDialogSuccessOfficeAbsence(branchModel)
    }

    // A message such as "code salah" shows the wrong-QR dialog; anything unmatched shows the
    // generic error.
    override fun onFailedOfficeAbsence(message: String, branchModel: BranchModel) {
        when(message)
        {
            "code salah" -> view.showDialogWrongQrOfficeAbsence()
            "Maaf, anda sudah pernah absent" -> view.showDialogDuplicateOfficeAbsence("office")
            else ->view.showDialogError()
        }
    }

    override fun onNetWorkTimeOut()
    {
        view.showDialogErrorNetwork()
    }

    override fun onTimeOutAbsence(eventId: String, agentIdEncrypted: String) {
        view.showDialogTimeOut(eventId,agentIdEncrypted)
    }

    override fun absenceEvent(eventId : String,agentIdEncrypted :String) {
        interactor.absenceEvent(eventId,agentIdEncrypted)
    }

    override fun goToWebView(link: String) {
        router.goToWebView(link)
    }

    override fun goToProfile(agentId: String) {
        router.goToProfile(agentId)
    }

    // Wraps the scanned branch code as {"code": branchUniqCode} for the interactor.
    override fun officeAbsence(branchUniqCode: String) {
        interactor.officeAbsence(hashMapOf("code" to branchUniqCode))
    }

}
