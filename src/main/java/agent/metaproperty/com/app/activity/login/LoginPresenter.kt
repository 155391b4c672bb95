/*
 * Drives the login flow for a view that must be a LoginActivity, since the view is cast to
 * Context, Activity and LoginActivity. A meta ID is checked and stored first, then the password is
 * sent with that ID and a device identity. After a successful login, a Firebase messaging token is
 * fetched and posted, and the screen routes to main only once that post succeeds. Interactor
 * results come back through the OutputResponse callbacks and become view updates. The interactor
 * and router are built lazily on first use, so their view casts happen then rather than at
 * construction.
 */
package agent.metaproperty.com.app.activity.login

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.RootUtility

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager

import com.google.firebase.iid.FirebaseInstanceId

import java.net.NetworkInterface
import java.util.Collections

class LoginPresenter(private val view: LoginInterface.View) : LoginInterface.Presenter, LoginInterface.OutputResponse {
    /**
     * Set only by getPhoneIdentityFunc and read by getParam, so getPhoneIdentityFunc must run
     * before loginAgent or the lateinit read throws.
     */
    private lateinit var phoneIdentity: String
    /**
     * Set only by checkMetaIdToServer; getMetaId, getParam and onSuccessSendEmailForgetPass all
     * read it, so that call must come first.
     */
    private lateinit var metaId: String
    private val interactor: LoginInterface.Interactor by lazy {
        LoginInteractor(this, context = view as Context)
    }
    private val router: LoginInterface.Router by lazy {
        LoginRouter(view as LoginActivity)
    }


    override fun sendEmailForgetPass(email: String) {
        interactor.forgetPassword(email)
    }

    override fun sendMetaId(email: String) {
        interactor.sendMetaId(email)
    }

    override fun loginAgent(password: String) {
        val param = getParam(password)
        interactor.loginAgent(param, view as Context)
    }

    override fun checkMetaIdToServer(metaId: String) {
        // Stored before the request so the later login and forgot-password steps reuse this ID.
        this.metaId = metaId
        interactor.checkMetaId(metaId)
    }

    override fun getMetaId(): String {
        return metaId
    }

    override fun onSuccessPostFcm() {
        // Reached only after the token post succeeds, which makes it the last step of a successful
        // login.
        router.goToMain()
    }

    override fun onSuccessSendEmailForgetPass() {
        val metaId = metaId
        val messageSuccess = (view as Activity).getString(R.string.success_send_email)
        view.showSuccessSendEmailDialog(metaId, messageSuccess)
    }

    override fun onSuccessSendEmailForgetMetaId() {
        val metaId = ""
        val messageSuccess = (view as Activity).getString(R.string.success_send_email_forget_id)
        view.showSuccessSendEmailDialog(metaId, messageSuccess)
    }


    override fun onSuccessLogin() {
        postFcmToken()
    }

    override fun onSuccessCheckMetaId() {
        // Called with no argument, so the view gets its default null meta ID.
        view.setInputPassView()
    }

    override fun onErrorAccessDatabase() {
        view.showErrorAccessDatabase()
    }

    override fun onFailedCheckMetaIdOrPass(statusFailed: Int, subTitle: String?) {
        view.showFailedLogInDialog(statusFailed, subTitle)
    }

    override fun getPhoneIdentityFunc() {
        try {
            // On a rooted device the identity is left empty instead of being read from the
            // hardware.
            if (RootUtility.isDeviceRooted()) {
                phoneIdentity = ""
                return
            }
            val wifiMan = (view as LoginActivity).applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            val wifiInf = wifiMan!!.connectionInfo
            // Read from the Wi-Fi connection info first; the interface lookup below is used only
            // when this returns the fixed value.
            val wInfo = wifiInf.macAddress.toString()
            // Newer Android versions report a fixed placeholder MAC, so read it from the interface instead
            if (wInfo == "02:00:00:00:00:00") {
                phoneIdentity = getMacAddress()
            } else {
                phoneIdentity = wInfo
            }
        } catch (e: IllegalStateException) {
            // An IllegalStateException during the lookup also leaves the identity empty.
            phoneIdentity = ""
        }
    }

    override fun onUnAuthenticatedResponse() {

    }

    override fun goToRegisterAgent() {
        router.goToRegisterAgent()
    }

    private fun postFcmToken() {
        val instanceID = FirebaseInstanceId.getInstance()
        // postFcm runs only once a token is delivered; a failure shows an error instead.
        instanceID.instanceId
                .addOnSuccessListener { instanceIdResult ->
                    val dataFcm = instanceIdResult.token
                    interactor.postFcm(dataFcm)
                }
                .addOnFailureListener {
                    view.showErrorAccessDatabase()
                }
    }

    private fun getParam(password: String): HashMap<String, String> {
        // Reads both lateinit fields, so it throws if either phoneIdentity or metaId is still
        // unset.
        return hashMapOf("imei" to phoneIdentity,
                "password" to password,
                "meta_id" to metaId)
    }

    private fun getMacAddress(): String {
        try {
            val all: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                // Only the interface named wlan0, in any letter case, is used.
                if (nif.name.equals("wlan0", ignoreCase = true)) {
                    // A null hardware address gives an empty result.
                    val macBytes = nif.hardwareAddress ?: return ""
                    val res1 = StringBuilder()
                    for (b in macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, and negative
                        // bytes print as their unsigned value. For example, the bytes 0x0A and
                        // 0x1B give "0A:1B:" before the last colon is removed.
                        res1.append(String.format("%02X:", b))
                    }
                    // Drop the trailing separator
                    if (res1.isNotEmpty()) {
                        res1.deleteCharAt(res1.length - 1)
                    }
                    return res1.toString()
                }
            }
        } catch (e: Exception) {
        }
        // Reached when no wlan0 interface exists or an exception was swallowed above.
        return ""
    }
}
