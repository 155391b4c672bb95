/*
 * Drives the two-step login screen against the stub server. First a Meta ID or e-mail is entered
 * and checked, then a password, and tvNext submits whichever field is showing. Each test starts
 * from openLogin, which moves the main looper past the intro; idToPassword then carries the screen
 * on to the password step. Results are read from the started activity, SessionManager, the stub
 * server's token map and StubStore tables. Failures are read from the title of the latest dialog
 * that is still showing.
 */
package agent.metaproperty.com.app.activity.login

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.main.MainActivity
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.server.StubServer
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.utility.SessionManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AppTest() {

    /**
     * Set by openLogin, and every helper below reads its views from it, so openLogin must run
     * first in each test.
     */
    private lateinit var screen: LoginActivity

    /** As the splash opens it, after its 1 s intro (which also reads the phone's identity for the login). */
    private fun openLogin() {
        screen = open(LoginActivity::class.java)
        // Idles 1 s of clock time on the main looper so the delayed intro work has run before any
        // field is typed into.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Typing then tapping tvNext submits the current step; etMetaIdOrMail is also reused for the
     * forgot-ID and forgot-password requests.
     */
    private fun enter(field: Int, text: String) {
        screen.findViewById<EditText>(field).setText(text)
        screen.findViewById<TextView>(R.id.tvNext).performClick()
    }

    private fun passwordStep() = screen.findViewById<View>(R.id.rlPassParent).isShown

    /**
     * Null unless the latest dialog is still showing, so a dialog dismissed in an earlier step
     * doesn't count as a new message.
     */
    private fun dialogTitle(): String? =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.tvDialogTitle)?.text?.toString()

    private fun idToPassword() {
        openLogin()
        enter(R.id.etMetaIdOrMail, "100001")
        waitUntil { passwordStep() }
    }

    @Test
    fun theRightPasswordSavesTheSessionPostsTheFcmTokenAndOpensTheHome() {
        idToPassword()
        enter(R.id.etPass, "rahasia1")
        waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(SessionManager.isLogin)
        // The stub server keys the bare token, without the "Bearer " prefix that SessionManager
        // stores, to agent id 1.
        assertEquals(1L, StubServer.tokens[SessionManager.accessToken.removePrefix("Bearer ")])
        assertEquals("Budi Santoso", SessionManager.getFullname())
        assertTrue(StubStore.table("fcm_tokens").any { it["agent_id"] == 1L && it["fcm_id"] == SessionManager.fcmToken })
    }

    @Test
    fun anUnknownMetaIdGetsItsMessage() {
        openLogin()
        enter(R.id.etMetaIdOrMail, "999999")
        waitUntil { dialogTitle() != null }
        assertEquals(screen.getString(R.string.meta_id_not_exist), dialogTitle())
        // An unknown ID stops at the first step: the message shows and the password step never
        // appears.
        assertFalse(passwordStep())
    }

    @Test
    fun aWrongPasswordGetsItsMessage() {
        idToPassword()
        enter(R.id.etPass, "salah")
        waitUntil { dialogTitle() != null }
        assertEquals(screen.getString(R.string.wrong_pass), dialogTitle())
        assertFalse(SessionManager.isLogin)
    }

    @Test
    fun aServerThatTimesOutIsAskedAgainUntilItAnswers() {
        // RestClient waits 30 s for an answer; here 300 ms, and the server takes 1 s while the delay stands.
        val client = RestClient::class.java.getDeclaredField("httpClient\$delegate").apply { isAccessible = true }.get(null)
        // get(null) works because the delegate field is static. Its _value holds the lazily built
        // OkHttpClient, which is swapped here for one with a 300 ms read timeout and put back in
        // finally, so later tests get the original client.
        val value = client.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        val before = value.get(client)
        value.set(client, OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build())
        try {
            openLogin()
            StubServer.delays["POST /account/action/check_meta_id"] = 1000L
            enter(R.id.etMetaIdOrMail, "100001")
            // About 40 × 20 ms = 800 ms of real time, long enough for at least two 300 ms timeouts
            // against the 1 s delay; no error dialog may appear meanwhile.
            repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            assertNull(dialogTitle())
            // With the delay gone, the next retry is answered at once and the password step shows.
            StubServer.delays.clear()
            waitUntil { passwordStep() }
        } finally {
            value.set(client, before)
        }
    }

    @Test
    fun forgotMetaIdAndForgotPasswordAreSentByTheServer() {
        openLogin()
        screen.findViewById<View>(R.id.tvForgetId).performClick()
        enter(R.id.etMetaIdOrMail, "budi@example.com")
        waitUntil { dialogTitle() != null }
        assertEquals(screen.getString(R.string.success_send_email_forget_id), dialogTitle())
        // After tvOkay the screen is back at the ID step, where 100001 leads on to the password
        // step.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOkay).performClick()
        enter(R.id.etMetaIdOrMail, "100001")
        waitUntil { passwordStep() }
        screen.findViewById<View>(R.id.tvForgetPass).performClick()
        // In the forgot-password request a phone number goes into the same field.
        enter(R.id.etMetaIdOrMail, "6281200000001")
        waitUntil { dialogTitle() != null }
        assertEquals(screen.getString(R.string.success_send_email), dialogTitle())
        // Each request leaves one mail in the store, in order of sending: the Meta ID mail first,
        // then the reset.
        assertEquals(listOf("Meta ID kamu", "Reset password"), StubStore.table("mails").map { it["subject"] })
    }
}
