/*
 * Starts the screens reachable from the main activity. Most targets are plain startActivity calls
 * with MainActivity as the context. Going to login clears the session and the whole task first.
 * The auto-start helpers open a device maker's settings screen by explicit component, and nothing
 * happens on phones without that screen.
 */
package agent.metaproperty.com.app.activity.main

import agent.metaproperty.com.app.activity.listNews.ListNewsActivity
import agent.metaproperty.com.app.activity.login.LoginActivity
import agent.metaproperty.com.app.activity.myData.MyDataActivity
import agent.metaproperty.com.app.activity.notification.NotificationActivity
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView
import agent.metaproperty.com.utility.SessionManager

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent

class MainRouter(private val activity: MainActivity) : MainController.Router {

    override fun goToLoginPage(codeStatus: Int) {
        // LoginActivity shows the blocked / non-active dialog for this code; the session and the task are cleared.
        SessionManager.clearSharedPreference()
        val intent = Intent(activity, LoginActivity::class.java)
        intent.putExtra("codeStatus", codeStatus)
        // CLEAR_TASK together with NEW_TASK removes every activity in the task, so Back cannot
        // return to the main screen after the session is cleared.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
        // The main activity is finished as well.
        activity.finish()
    }

    override fun goToListNews() {
        activity.startActivity(Intent(activity, ListNewsActivity::class.java))
    }

    override fun goToMyData() {
        activity.startActivity(Intent(activity, MyDataActivity::class.java))
    }

    override fun openOppoAutoStart() {
        openAutoStart("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity")
    }

    override fun openXiaomiAutoStart() {
        openAutoStart("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")
    }

    override fun openVivoAutoStart() {
        openAutoStart("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")
    }

    override fun goToNotification() {
        activity.startActivity(Intent(activity, NotificationActivity::class.java))
    }

    override fun goToViewContributionStar() {
        // Only the link extra is passed, with no title or toolbar colour.
        val intent = Intent(activity, ViewLinkOnWebView::class.java)
        intent.putExtra("link", "https://www.app-host.example/discover/contribution-history")
        activity.startActivity(intent)
    }

    /**
     * Builds an explicit intent from the package and class names. Only ActivityNotFoundException
     * is caught, so a missing screen is silently ignored.
     */
    private fun openAutoStart(packageName: String, className: String) {
        try {
            activity.startActivity(Intent().setComponent(ComponentName(packageName, className)))
        } catch (e: ActivityNotFoundException) {
            // the maker's settings screen is not on this phone
        }
    }
}
