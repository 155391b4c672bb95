/*
 * Decides whether the stored session can be reused and reports the outcome through OutputResponse.
 * A valid session starts two background jobs. One fetches the account, stores or clears popup data
 * and then signals that loading is done. The other replaces the Firebase instance ID and sends the
 * old and new FCM tokens to the server. The server calls cast context to Activity, so this object
 * needs an Activity as its context.
 */
package agent.metaproperty.com.app.activity.splashScreen

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.AccountData
import android.app.Activity
import android.content.Context
import com.google.firebase.iid.FirebaseInstanceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashScreenInteractor(val response : SplashScreenInterface.OutputResponse, private val context: Context) : SplashScreenInterface.Interactor {

    /**
     * Checks run in this order: with no login it asks for login, with an expired refresh token it
     * clears preferences and asks for login, and otherwise it starts the background calls. For
     * example, an expiry of 1000 ms and a current time of 1001 ms counts as expired.
     */
    override fun checkUserSession() {
        if(SessionManager.isLogin){
            if(System.currentTimeMillis() > SessionManager.getRefreshTokenTimeExpired()){
                SessionManager.clearSharedPreference()
                response.needLogin()
            }else{
                // Both calls only launch IO coroutines and return at once; getAccountData reports
                // onGettingAccountData once the account answer (or its failure) is in.
                getAccountData()
                postFcmToken()
            }
        }else{
            response.needLogin()
        }
    }

    /**
     * Each call makes its own CoroutineScope on Dispatchers.IO, so the response callbacks run on
     * an IO thread and not the main thread.
     */
    private fun getAccountData() {
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            val getAccountDetails = RestClient.getClient().getAccountInformationAsync()
            val getAccountResonse = BaseController.baseCall(getAccountDetails,context as Activity)
            // Account data and popup data are handled only on success.
            if(getAccountResonse.statusAccessing == ConfigApp.SUCCESS){
                response.onSuccessGetAccountData(getAccountResonse.data as AccountData)
                getAccountResonse.data?.run {
                    if(popUp != null){
                        // Missing popup fields are stored as empty strings, or as 0 for objectId.
                        SessionManager.savePopUpData(popUp!!.image ?: "", popUp!!.link ?: "", popUp!!.category ?: "", popUp!!.objectId ?: 0)
                    }else{
                        SessionManager.deletePoUpData()
                    }
                }
            }
            // This is called whether or not the request succeeded.
            response.onGettingAccountData()
        }
    }

    /**
     * Sends the stored token together with the new one and saves the new token locally only when
     * the server reports a true status.
     */
    fun updateFcmToken(newFcmId : String) {
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            val updateFcmTokenAsync = RestClient.getClient().updateFcmTokenAsync(SessionManager.fcmToken, newFcmId)
            val updateFcmTokenResponse = BaseController.baseCall(updateFcmTokenAsync,context as Activity)
            if(updateFcmTokenResponse.isStatus!!){
                SessionManager.saveFcmToken(newFcmId)
            }
        }
    }

    private fun postFcmToken(){
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                // Deleting the instance ID makes the next instanceId request return a fresh token.
                // This call blocks, which is why it runs inside the IO coroutine.
                FirebaseInstanceId.getInstance().deleteInstanceId()
                // The listener fires later, when the token task completes, and then starts a
                // separate coroutine through updateFcmToken.
                FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
                    val fcmToken = it.token
                    updateFcmToken(fcmToken)
                }
            }catch (e : Exception){
                // token refresh failures are ignored
            }
        }
    }

}
