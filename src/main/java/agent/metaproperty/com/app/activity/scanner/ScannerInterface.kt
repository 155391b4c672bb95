/*
 * Defines the contract for the scanner screen as five nested interfaces. View shows results and
 * dialogs, Presenter receives the user's actions, Interactor declares the absence, profile and
 * friend work behind them, Response carries outcomes back, and Router opens other screens. In
 * ScannerPresenter one object implements both Presenter and Response, turning each Response call
 * into a View call.
 */
package agent.metaproperty.com.app.activity.scanner

import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.model.EventModel
import agent.modelApi.AccountData

class ScannerInterface
{
    interface View
    {
        fun showSuccessView(accountData : AccountData)
        fun showDialogSuccessOfficeAbsence(branchModel: BranchModel)
        fun showDialogErrorNetwork()
        // ScannerPresenter passes "event" or "office" here, so one dialog serves duplicate
        // absences of both kinds.
        fun showDialogDuplicateOfficeAbsence(type :String)
        fun showDialogError()
        fun showDialogWrongQrOfficeAbsence()
        // ScannerPresenter forwards these two values unchanged from onTimeOutAbsence.
        fun showDialogTimeOut(eventId : String, agentIdEncrypted :String)
        fun showOnFailureAbsenceNotJoinedEvent(event: EventModel?)
        fun showOnFailureAbsenceNotTheTimeYet(event: EventModel?)
    }

    interface Presenter
    {
        fun closeRealm()
        fun absenceEvent(eventId : String,agentIdEncrypted :String)
        fun goToWebView(link: String)
        fun goToProfile(agentId: String)
        fun addAsFriend(dataAgent : AccountData, response: (Boolean) -> Unit)
        // The Boolean is true when the local contact store already holds an agent with the
        // profile's metaId.
        fun getAccountProfile(agentIdEncrypted :String, response: (AccountData, myFriend : Boolean) -> Unit)
        fun officeAbsence(branchUniqCode: String)
    }

    interface Response
    {
        fun onSuccessAbsence(dataAgentWhoAbsence : AccountData)
        fun onSuccessOfficeAbsence(branchModel: BranchModel)
        fun onNetWorkTimeOut()
        fun onTimeOutAbsence(eventId : String,agentIdEncrypted :String)
        fun onFailedOfficeAbsence(message :String, branchModel: BranchModel)
        // ScannerPresenter chooses a dialog by exact, case-sensitive match on message; event may
        // be null.
        fun onFailedAbsence(message : String,event: EventModel?)
    }

    interface Interactor
    {
        fun absenceEvent(eventId : String,agentIdEncrypted :String)
        // ScannerPresenter sends a map with the single key "code".
        fun officeAbsence(hashMap: HashMap<String, String>)
        // Unlike the Presenter version, this callback has no friend flag; the presenter adds it.
        fun getAccountProfile(agentIdEncrypted : String, response : (AccountData) -> Unit)
        fun addAsFriend(agentId : String, response: (Boolean) -> Unit)
    }

    interface Router
    {
        fun goToProfile(agentId : String)
        fun goToWebView(link: String)
    }
}
