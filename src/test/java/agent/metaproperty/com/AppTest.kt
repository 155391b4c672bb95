package agent.metaproperty.com

import agent.metaproperty.com.server.StubServer
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/**
 * Base of the screen tests: the stand-in server runs, its data is back to the seed before each test, and a test
 * signs an agent in as the login does, then opens a screen with the intent its caller builds.
 */
abstract class AppTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }
    }

    @Before
    fun resetServer() {
        StubServer.reset()
        // The device's storage, as on a phone: the app's external files lie under the external storage.
        val app = ApplicationProvider.getApplicationContext<Context>()
        ShadowEnvironment.setExternalStorageDirectory(File(app.getExternalFilesDir(null)!!.path.substringBefore("/Android/data/")).toPath())
        // FileProvider keeps the roots it first read (an earlier test's storage) in a static cache: read them again.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Signs the seeded agent in: a token the server issued and the agent's data, saved as LoginInteractor saves them. */
    fun signIn(agentId: Long = 1) {
        val agent = StubStore.find("agents", "agent_id", "$agentId")!!
        SessionManager.saveAccessAndRefreshToken("${StubServer.TOKEN_TYPE} ${StubServer.issueToken(agentId)}", "refresh")
        SessionManager.saveRefreshTokenTimeExpired(System.currentTimeMillis() + 86_400_000L)
        SessionManager.setLogInSuccess()
        SessionManager.saveAgentData(
            "${agent["fullname"]}", "${agent["identity_name"]}", "${agent["meta_id"]}", "$agentId", "", null,
            "${agent["group_name"]}", "${agent["encrypt_agent"]}", 0, (agent["branch_id"] as Number).toInt(), 0
        )
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(ApplicationProvider.getApplicationContext(), cls)).setup().get()

    /**
     * Runs the main looper with its clock following real time (the app's own delays pass), while the app's calls to
     * the server run on their own threads, until [done] holds. The clock moves by the real time that passed, never
     * ahead of it: the app compares its delays with System.currentTimeMillis(), which Robolectric leaves real.
     */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        var last = System.currentTimeMillis()
        while (true) {
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** The texts of the visible text views under [view]. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun shows(activity: Activity, text: String): Boolean = texts(activity.window.decorView).any { it.contains(text) }
}
