package agent.metaproperty.com.service

import agent.metaproperty.com.app.activity.chat.ChatTest
import agent.metaproperty.com.realm.realmController.RealmControllerChat
import agent.metaproperty.com.server.StubServer
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChatJobServiceTest : ChatTest() {

    @Test
    fun theSyncPullsANewTextAndNotifiesIt() {
        restoreFromServer()
        // Dewi (agent 4) writes in our room from her own phone.
        val body = FormBody.Builder().add("to_agent_id", "1").add("room_id", "1").add("is_agent", "1")
            .add("text", """{"type":1,"data":{"message":"Saya tunggu di lokasi"},"timespan":"${System.currentTimeMillis()}"}""").build()
        OkHttpClient().newCall(Request.Builder().url("${StubServer.baseUrl}forum").post(body)
            .header("Authorization", "${StubServer.TOKEN_TYPE} ${StubServer.issueToken(4)}").build()).execute().close()
        // The app schedules the sync (MyApplication) to run 5 s on.
        waitUntil(15_000) { RealmControllerChat().getTotalChat() == 5 }
        val notifications = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        waitUntil { shadowOf(notifications).allNotifications.isNotEmpty() }
        assertEquals("Saya tunggu di lokasi", shadowOf(shadowOf(notifications).allNotifications[0]).contentText)
    }

    @Test
    fun aRoomWithOnlyMeDoesNotStopTheSync() {
        restoreFromServer()
        // A note to myself makes a room whose only participant is me; then Dewi writes in our room.
        post(1, "1", "Catatan untuk saya")
        post(4, "1", "Saya tunggu di lokasi")
        waitUntil(15_000) { RealmControllerChat().getChatById("6")?.message == "Saya tunggu di lokasi" }
    }

    @Test
    fun aSyncThatFailsOrFindsNoRoomStillLetsTheNextOneRun() {
        restoreFromServer()
        // First my rooms can't be fetched; then I have ended both rooms on another phone, so I have none.
        StubServer.errors.add("GET /forum/action/get_total_chat")
        syncAgain()
        StubServer.errors.clear()
        val body = FormBody.Builder().add("room_id[]", "1").add("room_id[]", "2").build()
        OkHttpClient().newCall(Request.Builder().url("${StubServer.baseUrl}forum/action/chat_action?category=end_chat").post(body)
            .header("Authorization", "${StubServer.TOKEN_TYPE} ${StubServer.issueToken(1)}").build()).execute().close()
        syncAgain()
        post(4, "1", "Saya tunggu di lokasi")
        syncAgain()
        waitUntil(15_000) { RealmControllerChat().getTotalChat() == 5 }
    }

    /** Moves the clock past the recurring sync's next run (an hour after the last one ended), and lets it answer. */
    private fun syncAgain() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1).plusSeconds(1))
        val later = System.currentTimeMillis() + 1000
        waitUntil { System.currentTimeMillis() > later }
    }

    /** A text that agent [agentId]'s own phone sends to agent [to]. */
    private fun post(agentId: Long, to: String, text: String) {
        val body = FormBody.Builder().add("to_agent_id", to).add("is_agent", "1")
            .add("text", """{"type":1,"data":{"message":"$text"},"timespan":"${System.currentTimeMillis()}"}""").build()
        OkHttpClient().newCall(Request.Builder().url("${StubServer.baseUrl}forum").post(body)
            .header("Authorization", "${StubServer.TOKEN_TYPE} ${StubServer.issueToken(agentId)}").build()).execute().close()
    }
}
