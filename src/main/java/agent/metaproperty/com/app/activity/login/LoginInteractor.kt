/*
 * Handles the network side of the login screen: checking a meta id, logging in, requesting
 * reminder emails and registering the FCM token. Each public method launches a coroutine, sends
 * one request through RestClient and passes the response to BaseController.baseCall. It then maps
 * statusAccessing to one callback on output. A TIME_OUT result makes the method call itself again
 * with the same arguments, and this repeats until another status comes back. postFcm sends the
 * access token that a successful loginAgent stores in SessionManager, so it is meant to run after
 * login.
 */
package agent.metaproperty.com.app.activity.login

import agent.metaproperty.com.R
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.MainMenuModel
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.TimeConverter
import agent.modelApi.BaseDataApi
import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every method except loginAgent casts the constructor context to Activity, so a non-Activity
 * context throws ClassCastException when the request is made.
 */
class LoginInteractor(val output: LoginInterface.OutputResponse, private val context: Context) : LoginInterface.Interactor {

    /**
     * A true isStatus means the id exists, and false reports WRONG_ID. A null isStatus throws on
     * the !!, and any status other than the three checked produces no callback.
     */
    override fun checkMetaId(metaId: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val responseClient = RestClient.getClient("").checkMetaId(metaId)
            val responseData = BaseController.baseCall(responseClient, context as Activity) as BaseDataApi<Any>

            if (responseData.statusAccessing == ConfigApp.SUCCESS) {
                if (responseData.isStatus!!) {
                    output.onSuccessCheckMetaId()
                } else {
                    output.onFailedCheckMetaIdOrPass(ConfigApp.WRONG_ID)
                }
            } else if (responseData.statusAccessing == ConfigApp.TIME_OUT) {
                checkMetaId(metaId)
            } else if (responseData.statusAccessing == ConfigApp.FAILED) {
                output.onErrorAccessDatabase()
            }
        }

    }

    /**
     * The request runs on IO, then work switches to Main for the session writes and callbacks. The
     * context parameter shadows the constructor field here.
     */
    override fun loginAgent(dataAgent: HashMap<String, String>, context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            val responseClient = RestClient.getClient("").postLogin(dataAgent)
            val responseData = BaseController.baseCall(responseClient, context as Activity)
            withContext(Dispatchers.Main) {
                if (responseData.statusAccessing == ConfigApp.SUCCESS) {
                    if (responseData.isStatus!!) {
                        val accountData = responseData.data!!
                        // The type and the token are joined with one space, so tokenType "Bearer"
                        // and accessToken "x1" are stored as "Bearer x1".
                        val token = "${responseData.data!!.tokenType} ${responseData.data!!.accessToken!!}"
                        val refreshToken = "${responseData.data!!.refreshToken!!}"
                        SessionManager.saveAccessAndRefreshToken(token, refreshToken)
                        SessionManager.saveRefreshTokenTimeExpired(accountData.rtExpiresIn!!)
                        // Null text fields are saved as "" and null numbers as 0, but groupName
                        // and notificationNotRead use !!, so a null in either throws before
                        // anything after this line is saved.
                        SessionManager.saveAgentData(accountData.fullname ?: "", accountData.identityName
                                ?: "", "${accountData.metaId}", "${accountData.agentId}", accountData.avatar
                                ?: "", accountData.referralMember, accountData.groupName!!, accountData.agentIdEncrypt
                                ?: "", accountData.notificationNotRead!!, accountData.branchId
                                ?: 0, accountData.totalContributionStar ?: 0)
                        SessionManager.saveMemberAndAgentInviteLink(accountData.referralUser, accountData.referralAgent, accountData.myLink)
                        SessionManager.saveMyData(accountData.phone ?: "", accountData.whatsapp ?: "", accountData.address ?: "", accountData.bankAccName
                                ?: "", accountData
                                .bankAcc ?: "", accountData.bank ?: "", accountData.state ?: "", accountData.email ?: "")
                        // The join timestamp is reformatted from the YYYY_MM_DD_HH_MM_SS pattern
                        // to the DD_MMMM_YYYY pattern before saving, and a null join throws.
                        SessionManager.saveAccountData(TimeConverter.convertDate(accountData.join!!, TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.DD_MMMM_YYYY)
                                , accountData.totalClosing!!, accountData.totalListing!!, "${accountData.point}")
                        SessionManager.saveStatusAgentPremium(accountData.paymentStatus ?: 0)
                        SessionManager.saveStatusAgent(accountData.status ?: "")
                        SessionManager.saveIsStaff(accountData.isStaff ?: "" == 1)
                        // When linkData is null, saveOtherMenu is not called at all. Otherwise the
                        // fixed entry is put first and the server links follow it.
                        if (accountData.linkData != null) {
                            // Title and icon hold resource ids for the fixed "my listing" entry
                            val listData = ArrayList<MainMenuModel>()
                            val myList = MainMenuModel()
                            myList.isDrawable = true
                            myList.title = "${R.string.my_listing}"
                            myList.icon = "${R.drawable.ic_my_listing}"
                            listData.add(myList)
                            listData.addAll(accountData.linkData!!)
                            SessionManager.saveOtherMenu(listData)
                        }

                        // A popup in the response is saved with empty or zero defaults for missing
                        // fields, and its absence clears the stored popup data.
                        if (accountData.popUp != null) {
                            SessionManager.savePopUpData(accountData.popUp!!.image ?: "", accountData.popUp!!.link
                                    ?: "", accountData.popUp!!
                                    .category ?: "", accountData.popUp!!.objectId ?: 0)
                        } else {
                            SessionManager.deletePoUpData()
                        }
                        // dataAgent must hold a "meta_id" key, or the !! throws and onSuccessLogin
                        // is never reached.
                        postFirebaseEvent(dataAgent["meta_id"]!!, context)
                        output.onSuccessLogin()
                    } else {
                        // Only the exact text "Informasi login Salah" maps to WRONG_PASS. Any
                        // other error is passed on with code 4 and its text, or "" when the text
                        // is null.
                        when (responseData.error) {
                            "Informasi login Salah" -> output.onFailedCheckMetaIdOrPass(ConfigApp.WRONG_PASS)
                            else -> output.onFailedCheckMetaIdOrPass(4, responseData.error
                                    ?: "")
                        }
                    }
                } else if (responseData.statusAccessing == ConfigApp.TIME_OUT) {
                    // The retry launches a fresh coroutine with the same map and context.
                    loginAgent(dataAgent, context)
                } else if (responseData.statusAccessing == ConfigApp.FAILED) {
                    output.onErrorAccessDatabase()
                }
            }
        }
    }

    /**
     * This method and sendMetaId share processResponseData. The flag true picks the password
     * branch for both the success callback and the retry.
     */
    override fun forgetPassword(email: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val responseClient = RestClient.getClient("").sendEmailForgetPass(email)
            val responseData = BaseController.baseCall(responseClient, context as Activity)
            processResponseData(responseData, email, true)
        }

    }

    override fun sendMetaId(email: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val responseClient = RestClient.getClient("").sendEmailForgetMetaIdAsync(email)
            val responseData = BaseController.baseCall(responseClient, context as Activity)

            processResponseData(responseData, email, false)

        }

    }

    /**
     * Reports the result of either email request through output and repeats the matching request
     * on TIME_OUT.
     */
    private fun processResponseData(data: BaseDataApi<Any>, email: String, isForgetPass: Boolean) {
        if (data.statusAccessing == ConfigApp.SUCCESS) {
            if (data.isStatus!!) {
                when {
                    // The message check comes before the flag, so a response with isStatus true
                    // still reports WRONG_EMAIL when it carries that exact message.
                    data.message == "Email Tidak Terdaftar" -> output.onFailedCheckMetaIdOrPass(ConfigApp.WRONG_EMAIL)
                    isForgetPass -> output.onSuccessSendEmailForgetPass()
                    else -> output.onSuccessSendEmailForgetMetaId()
                }
            } else {
                when {
                    // When isStatus is false, any message other than the unregistered-email text
                    // is reported as a database error.
                    data.message == "Email Tidak Terdaftar" -> output.onFailedCheckMetaIdOrPass(ConfigApp.WRONG_EMAIL)
                    else -> output.onErrorAccessDatabase()
                }
            }
        } else if (data.statusAccessing == ConfigApp.TIME_OUT) {
            // The flag picks which request is repeated: true calls forgetPassword and false calls
            // sendMetaId.
            if (isForgetPass) forgetPassword(email) else sendMetaId(email)
        } else if (data.statusAccessing == ConfigApp.FAILED) {
            output.onErrorAccessDatabase()
        }
    }


    /**
     * The FCM token is saved, and login and forced login are marked done, only when the server
     * accepts it. A false isStatus is reported as a database error.
     */
    override fun postFcm(fcmToken: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val responseClient = RestClient.getClient(SessionManager.accessToken).saveFcmToken(getParameterToken(fcmToken))
            val responseData = BaseController.baseCall(responseClient, context as Activity)
            if (responseData.statusAccessing == ConfigApp.SUCCESS) {
                if (responseData.isStatus!!) {
                    SessionManager.saveFcmToken(fcmToken)
                    SessionManager.setLogInSuccess()
                    SessionManager.setForceLoginDone()
                    output.onSuccessPostFcm()
                } else {
                    output.onErrorAccessDatabase()
                }
            } else if (responseData.statusAccessing == ConfigApp.TIME_OUT) {
                postFcm(fcmToken)
            } else if (responseData.statusAccessing == ConfigApp.FAILED) {
                output.onErrorAccessDatabase()
            }
        }

    }

    /**
     * Builds the request body: the given token under fcm_id plus fixed user, is_android and is_ios
     * values.
     */
    private fun getParameterToken(fcmId: String): HashMap<String, String> {
        val parameter = HashMap<String, String>()
        parameter["fcm_id"] = fcmId
        parameter["user"] = "0"
        parameter["is_android"] = "1"
        parameter["is_ios"] = "0"
        return parameter
    }

    /**
     * Logs an analytics event named "login" with the meta id as its only parameter.
     */
    internal fun postFirebaseEvent(metaId: String, context: Context) {
        val bundle = Bundle()
        bundle.putString("meta_id", metaId)
        FirebaseAnalytics.getInstance(context).logEvent("login", bundle)
    }


}
