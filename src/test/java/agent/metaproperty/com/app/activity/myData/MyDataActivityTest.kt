/*
 * Checks the My Data screen for a signed-in agent: the header shows the agent's id and division,
 * and the menu entries are present. Log-out is tested on both outcomes. Each test seeds its state
 * through SessionManager, StubStore, Realm or StubServer before opening the screen. A successful
 * log-out must do four things: finish the screen and start LoginActivity, remove the device's
 * token row, clear the session, and empty the Realm user table. A failed one must hide the loading
 * view and leave the agent signed in.
 */
package agent.metaproperty.com.app.activity.myData

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.login.LoginActivity
import agent.metaproperty.com.realm.realmController.RealmManager
import agent.metaproperty.com.realm.realmObject.UserModelRealm
import agent.metaproperty.com.server.StubServer
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.utility.SessionManager
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyDataActivityTest : AppTest() {

    @Test
    fun showsTheSignedInAgentAndTheMenus() {
        signIn()
        val screen = open(MyDataActivity::class.java)
        assertEquals("Meta Id : 100001", screen.findViewById<TextView>(R.id.tvMetaId).text.toString())
        assertEquals("Divisi : Tim Gading", screen.findViewById<TextView>(R.id.tvDivision).text.toString())
        // The failure message is every text in the window, so a failing run shows what the screen
        // actually rendered.
        assertTrue(texts(screen.window.decorView).toString(), shows(screen, "Ajak Agen") && shows(screen, "Hubungi Kami"))
    }

    @Test
    fun logOutDeletesTheTokenClearsTheSessionAndTheChatStore() {
        signIn()
        SessionManager.saveFcmToken("token-hp-budi")
        // The token is saved both in the session and as a server row for agent 1, so the test can
        // check that the row with this same fcm_id is removed.
        StubStore.table("fcm_tokens").add(mutableMapOf("agent_id" to 1L, "fcm_id" to "token-hp-budi"))
        // A stored user row lets the last assertion prove that log-out empties this table, rather
        // than the table having been empty from the start.
        RealmManager.get().executeTransaction { it.createObject(UserModelRealm::class.java, 3) }
        val screen = open(MyDataActivity::class.java)
        screen.findViewById<TextView>(R.id.tvLogOut).performClick()
        waitUntil { screen.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(StubStore.table("fcm_tokens").none { it["fcm_id"] == "token-hp-budi" })
        assertFalse(SessionManager.isLogin)
        assertEquals(0, RealmManager.get().where(UserModelRealm::class.java).findAll().size)
    }

    @Test
    fun aFailedLogOutHidesTheLoadingAndKeepsTheAgentSignedIn() {
        signIn()
        // Adding this method and path to StubServer's errors makes the log-out request to it fail.
        StubServer.errors.add("POST /account/action/fcm_id/fcm_value")
        val screen = open(MyDataActivity::class.java)
        screen.findViewById<TextView>(R.id.tvLogOut).performClick()
        // This is checked right after the click with no wait, so the loading view must appear as
        // soon as log-out starts.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.iLoading).visibility)
        waitUntil { screen.findViewById<View>(R.id.iLoading).visibility != View.VISIBLE }
        assertFalse(screen.isFinishing)
        assertTrue(SessionManager.isLogin)
    }
}
