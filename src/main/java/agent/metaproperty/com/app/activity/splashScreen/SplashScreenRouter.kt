/*
 * Leaves the splash screen for the login page, the main page or a linked page. The login and main
 * paths start FireBaseService, suspend one second on the main dispatcher, then start the target
 * and finish the splash activity. Only the main path also starts ChatService. The linked path
 * starts at once and passes the full link to its target.
 */
package agent.metaproperty.com.app.activity.splashScreen

import agent.metaproperty.com.app.activity.login.LoginActivity
import agent.metaproperty.com.app.activity.main.MainActivity
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView
import agent.metaproperty.com.service.ChatService
import agent.metaproperty.com.service.FireBaseService

import android.app.Activity
import android.content.Intent
import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashScreenRouter(var activity: Activity) : SplashScreenInterface.Router {

    override fun goToMainPage() {
        CoroutineScope(Dispatchers.Main).launch {
            startFireBase()
            delay(1000)
            activity.startService(Intent(activity, ChatService::class.java))
            val intent = Intent(activity, MainActivity::class.java)
            activity.startActivity(intent)
            activity.finish()
        }
    }

    override fun goToLoginPage() {
        CoroutineScope(Dispatchers.Main).launch {
            startFireBase()
            delay(1000)
            val intent = Intent(activity, LoginActivity::class.java)
            // Clearing the task makes login the only activity left, so back does not return to
            // earlier screens.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
            activity.finish()
        }
    }

    override fun goToLinkedPage(segment: String, link: String) {
        val intent = getIntentToLinkedPage(segment)
        // Marks the launch as coming from a link and passes the whole URI string for the target to
        // open.
        intent.putExtra("from","link")
        intent.putExtra("link", link)
        activity.startActivity(intent)
        activity.finish()
    }

    private fun startFireBase(){
        val firebaseService = Intent(activity, FireBaseService::class.java)
        activity.startService(firebaseService)
    }

    private fun getIntentToLinkedPage(segment: String): Intent {
        val segments = segment.split("-")
        val last = segments[segments.size-1]
        Log.d("segment", segment)
        // Only the exact segment "main" opens MainActivity; e.g. "main-2" or an empty segment
        // opens the web view.
        return when (segment) {
            "main" -> {
                Intent(activity, MainActivity::class.java)
            }
            else -> Intent(activity, ViewLinkOnWebView::class.java)
        }
    }
}
