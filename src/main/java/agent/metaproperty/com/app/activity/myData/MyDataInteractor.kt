/*
 * Performs logout by deleting this device's FCM token on the server, then clears local data and
 * reports the result to the presenter. A coroutine on the Main dispatcher awaits
 * BaseController.baseCall. The returned statusAccessing picks the branch. The context must be an
 * Activity because of the cast passed to baseCall.
 */
package agent.metaproperty.com.app.activity.myData

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.realm.realmController.RealmManager
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyDataInteractor(private val responseBack: MyDataInterface.Response,
                       private val context: Context) :
        MyDataInterface.Interactor {

    override fun removeFcm() {
        CoroutineScope(Dispatchers.Main).launch {
            val getData = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken)
                    .deleteFcm(SessionManager.fcmToken), context as Activity)
            when(getData.statusAccessing){
                ConfigApp.SUCCESS -> {
                    // SUCCESS only means the call completed; a false isStatus is still reported as
                    // a failure.
                    if (getData.isStatus!!){
                        // Logged before the session is cleared, so the event still carries the
                        // stored metaId.
                        postFirebaseEvent()
                        try {
                            // Preferences are cleared first, then every Realm object is deleted in
                            // one transaction before the instance is closed.
                            SessionManager.clearSharedPreference()
                            val realm = RealmManager.get()
                            realm.beginTransaction()
                            realm.deleteAll()
                            realm.commitTransaction()
                            realm.refresh()
                            RealmManager.close()
                            responseBack.onSuccessRemoveFcm()
                        }catch (e :Exception){
                            e.printStackTrace()
                        }
                    } else {
                        responseBack.onFailedRemoveFcm()
                    }
                }
                ConfigApp.FAILED -> {
                    responseBack.onFailedRemoveFcm()
                }
                // A timeout is reported the same way as FAILED; any other status triggers no
                // callback.
                ConfigApp.TIME_OUT -> {
                    responseBack.onFailedRemoveFcm()
                }
            }
        }
    }

    /**
     * Records a "log_out" analytics event with the user's metaId and the current epoch time in
     * milliseconds.
     */
    private fun postFirebaseEvent(){
        val bundle = Bundle()
        bundle.putString("meta_id", SessionManager.metaId)
        bundle.putLong("time",  System.currentTimeMillis())
        FirebaseAnalytics.getInstance(context).logEvent("log_out", bundle)
    }
}
