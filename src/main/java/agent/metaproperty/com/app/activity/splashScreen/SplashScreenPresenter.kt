/*
 * Drives the splash screen as the presenter between its view, interactor and router. checkLogin
 * hands off to the interactor, which answers through the OutputResponse callbacks: a missing
 * session goes to the login page, and account data is written into SessionManager by
 * onSuccessGetAccountData. onGettingAccountData then routes on the stored agent status. An active
 * agent follows any deep link on the view's intent, or else goes to login or main depending on
 * whether forced login is done.
 */
package agent.metaproperty.com.app.activity.splashScreen

import agent.metaproperty.com.realm.realmController.RealmControllerChat
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.TimeConverter
import agent.metaproperty.com.utility.updateDataChat.UpdateChatDataParent
import agent.modelApi.AccountData

import android.app.Activity
import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashScreenPresenter(val view: SplashScreenInterface.View) : SplashScreenInterface.Presenter, SplashScreenInterface.OutputResponse {
    /**
     * Router and interactor are built on first use by casting the view, so the view must be both
     * an Activity and a Context or that first use throws.
     */
    private val router by lazy { SplashScreenRouter(view as Activity) }
    private val interactor by lazy { SplashScreenInteractor(this, view as Context) }


    override fun needLogin() {
        router.goToLoginPage()
    }

    override fun goToLogin() {
        router.goToLoginPage()
    }

    override fun onGettingAccountData() {
        // Runs on the main thread because it touches the view; any status other than the two exact
        // strings, including a missing one saved as empty, shows the blocked screen.
        CoroutineScope(Dispatchers.Main).launch {
            view.showLoading()
            // The agent's status as the account call just saved it (kept from before if it failed).
            when (SessionManager.statusAgent) {
                "ACTIVE" -> checkIntent()
                "DEACTIVE" -> view.showNonActiveAgent()
                else -> view.showBlocked()
            }
        }
    }

    override fun onSuccessGetAccountData(accountData: AccountData) {
        accountData?.let {
            SessionManager.saveStatusAgent(accountData.status ?: "")
            saveAgentData(it)
        }
    }

    override fun checkLogin() {
        interactor.checkUserSession()
    }

    /**
     * Copies the account into SessionManager, with null text replaced by empty strings and null
     * numbers by 0; notificationNotRead, join, totalClosing and totalListing are asserted non-null
     * and throw if missing.
     */
    private fun saveAgentData(data: AccountData) {
        SessionManager.saveAgentData(
            data.fullname ?: "",
            data.identityName ?: "",
            data.metaId.toString(),
            data.agentId.toString(),
            data.avatar ?: "",
            data.referralMember,
            data.groupName ?: "",
            data.agentIdEncrypt ?: "",
            data.notificationNotRead!!,
            data.branchId ?: 0,
            data.totalContributionStar ?: 0
        )

        // The join date is reformatted from the year-first timestamp pattern to a day-month-year
        // pattern before saving.
        SessionManager.saveAccountData(
            TimeConverter.convertDate(
                data.join!!,
                TimeConverter.YYYY_MM_DD_HH_MM_SS,
                TimeConverter.DD_MMMM_YYYY
            ),
            data.totalClosing!!, data.totalListing!!, data.point.toString()
        )

        SessionManager.saveMyData(
            data.phone ?: "",
            data.whatsapp ?: "",
            data.address ?: "",
            data.bankAccName ?: "",
            data.bankAcc ?: "",
            data.bank ?: "",
            data.state ?: "",
            data.email ?: ""
        )

        SessionManager.saveStatusAgentPremium(data.paymentStatus ?: 0)
        SessionManager.saveMemberAndAgentInviteLink(data.referralUser, data.referralAgent, data.myLink)
        SessionManager.saveIsStaff((data.isStaff?:"") == 1)

        // Refresh chat rooms when the server's chat count differs from the local one
        if (data.totalChat!=null && data.totalChat!=RealmControllerChat(). getTotalChat() && SessionManager.isRestoreDone){
            // Also needs a non-null server count and a finished restore, so otherwise no chat
            // refresh starts.
            UpdateChatDataParent(view as Context).updateRoomChat()
        }

    }

    private fun checkIntent() {
        // For a deep link, the second path segment picks the target, e.g. /p/main gives "main"; a
        // path with fewer segments gives an empty string, which the router sends to the web view.
        view.intentData?.let {
            val segments = it.pathSegments.getOrElse(1) { "" }
            router.goToLinkedPage(segments, it.toString())
        } ?: run {
            if (SessionManager.isForceLoginDone().not()) router.goToLoginPage()
            else router.goToMainPage()
        }
    }

}
