/*
 * Checks where the splash screen sends a user for each kind of saved session and incoming link.
 * session signs in an agent and marks the forced login done. next advances the main looper in 100
 * ms steps until the splash starts an activity, then returns that activity's class name. Account
 * changes made in StubStore before launch, such as a new full name, show whether the splash
 * refreshed the session from the server. Blocked and non-active agents get a dialog whose Okay
 * leads to the login. Expired tokens are renewed, and an expired session is cleared.
 */
package agent.metaproperty.com.app.activity.splashScreen

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.login.LoginActivity
import agent.metaproperty.com.app.activity.main.MainActivity
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView
import agent.metaproperty.com.server.AccountRoutes
import agent.metaproperty.com.server.StubServer
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest : AppTest() {

    /**
     * Opens the splash with an empty intent unless a link intent is given.
     */
    private fun launch(intent: Intent = Intent()) = open(SplashScreenActivity::class.java, intent)

    /** The screen the splash opens next (it waits 1 s of the app's time before the home or the login). */
    private fun next(splash: Activity): String {
        // Each poll moves the main looper 100 ms forward, so the splash's 1 s wait passes in about
        // ten polls.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shadowOf(splash).peekNextStartedActivity() != null }
        // nextStartedActivity consumes the intent, so each call of next reads a new start.
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    /** A session as the login leaves it (which also marks the forced login done). */
    private fun session(agent: Long) {
        signIn(agent)
        // Without this mark, the session would not look like one left by the login.
        SessionManager.setForceLoginDone()
    }

    /**
     * ACTION_VIEW with the browsable category matches how a browser hands a link to the app.
     */
    private fun link(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)

    @Test
    fun aSavedSessionOfAnActiveAgentRefreshesTheAccountAndOpensTheHome() {
        session(1)
        // Renames agent 1 in the store after signing in, so the saved name is stale until the
        // splash refreshes it.
        StubStore.find("agents", "agent_id", 1)!!["fullname"] = "Budi Santoso Putra"
        assertEquals(MainActivity::class.java.name, next(launch()))
        // The session now holds the new name, so the account was fetched before the home opened.
        assertEquals("Budi Santoso Putra", SessionManager.getFullname())
    }

    @Test
    fun aBlockedOrNonActiveAgentGetsItsDialogThenTheLogin() {
        // Agent 2 is expected to be blocked and agent 3 non-active, each with its own title
        // string.
        for ((agent, title) in listOf(2L to R.string.agent_blocked, 3L to R.string.agent_non_active)) {
            session(agent)
            // Counts the dialogs already shown, so the wait below also notices a new one on the
            // second pass.
            val shown = ShadowDialog.getShownDialogs().size
            val splash = launch()
            waitUntil { ShadowDialog.getShownDialogs().size > shown }
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(splash.getString(title), dialog.findViewById<TextView>(R.id.tvDialogTitle).text.toString())
            // Tapping Okay lets the splash go on to the login.
            dialog.findViewById<TextView>(R.id.tvOkay).performClick()
            assertEquals(LoginActivity::class.java.name, next(splash))
        }
    }

    @Test
    fun anExpiredAccessTokenIsRenewedThroughTheRefreshTokenCall() {
        session(1)
        val tokens = AccountRoutes.tokens(1)
        // The stored access token carries StubServer.TOKEN_TYPE as a prefix, in the same form the
        // session keeps it.
        val expired = "${StubServer.TOKEN_TYPE} ${tokens["access_token"]}"
        SessionManager.saveAccessAndRefreshToken(expired, "${tokens["refresh_token"]}")
        // Expires the current tokens on the server, so the account call fails until the refresh
        // token is used.
        StubServer.expireTokens()
        StubStore.find("agents", "agent_id", 1)!!["fullname"] = "Budi Santoso Putra"
        assertEquals(MainActivity::class.java.name, next(launch()))
        assertEquals("Budi Santoso Putra", SessionManager.getFullname())
        // A new access token replaced the expired one in the session.
        assertNotEquals(expired, SessionManager.accessToken)
    }

    @Test
    fun anExpiredSessionIsClearedForTheLogin() {
        session(1)
        // A refresh expiry 1 ms in the past makes the saved session expired before launch.
        SessionManager.saveRefreshTokenTimeExpired(System.currentTimeMillis() - 1)
        assertEquals(LoginActivity::class.java.name, next(launch()))
        // The session is cleared, not just bypassed.
        assertFalse(SessionManager.isLogin)
    }

    @Test
    fun aLinkOfTheAppHostOpensTheHomeOrTheWebView() {
        session(1)
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val home = link("https://agentapp.example/app/main")
        // The manifest routes this app-host link to the splash screen.
        assertEquals(SplashScreenActivity::class.java.name, app.packageManager.resolveActivity(home, 0)!!.activityInfo.name)
        assertEquals(MainActivity::class.java.name, next(launch(home)))
        // A link of the host outside the app path goes to the web view.
        val splash = launch(link("https://www.agentapp.example/komisi"))
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val web = shadowOf(splash).nextStartedActivity
        assertEquals(ViewLinkOnWebView::class.java.name, web.component!!.className)
        // The full URL is passed on under "link".
        assertEquals("https://www.agentapp.example/komisi", web.getStringExtra("link"))
    }
}
