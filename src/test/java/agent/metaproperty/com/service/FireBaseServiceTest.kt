/*
 * Tests how the app's push messaging service (FireBaseService) turns data messages into stored
 * chats and notifications. Most tests act as another agent: post sends a request to the stub
 * server, the server queues data messages in the StubStore table "pushes", and deliverPushes hands
 * agent 1's queued messages to onMessageReceived. The notified helper skips the server and builds
 * one message from literal pairs. Each test then reads the first notification through
 * Robolectric's shadow NotificationManager and checks its channel and the Intent its tap carries.
 * Tests that post call signIn (or restoreFromServer) first; notified signs in itself.
 */
package agent.metaproperty.com.service

import agent.metaproperty.com.app.activity.Comment.CommentActivity
import agent.metaproperty.com.app.activity.chat.ChatTest
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity
import agent.metaproperty.com.app.activity.informationDetail.InformationDetailActivity
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailActivity
import agent.metaproperty.com.app.activity.newsDetail.NewsDetailActivity
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView
import agent.metaproperty.com.realm.realmController.RealmControllerChat
import agent.metaproperty.com.server.StubServer
import agent.metaproperty.com.server.StubStore
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FireBaseServiceTest : ChatTest() {

    /** A request of agent [agentId]'s own phone to the server. */
    private fun post(agentId: Long, path: String, vararg form: Pair<String, String>) {
        // Each pair becomes one form field, in order, so a key may repeat, as "text_id[]" does.
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        // The Authorization header carries a token the stub server issues for agentId, so the
        // server takes the request as coming from that agent. execute runs the call synchronously
        // and close releases the response; the status is not checked.
        OkHttpClient().newCall(Request.Builder().url(StubServer.baseUrl + path).post(body)
            .header("Authorization", "${StubServer.TOKEN_TYPE} ${StubServer.issueToken(agentId)}").build()).execute().close()
    }

    /** The push server hands agent 1's phone the data messages the server queued for them. */
    private fun deliverPushes() {
        // A fresh service, created through Robolectric's service lifecycle, handles this batch.
        val service = Robolectric.buildService(FireBaseService::class.java).create().get()
        // Rows are matched on the string "1", so only agent 1's pushes are delivered; other
        // agents' rows stay queued.
        val queued = StubStore.table("pushes").filter { it["agent_id"] == "1" }
        // Removing the delivered rows keeps a second call from delivering them again.
        StubStore.table("pushes").removeAll(queued.toSet())
        // Each row's "data" map becomes string extras through string templates, so a stored number
        // 4 arrives as "4". Messages are handed over in queue order.
        queued.forEach { q -> service.onMessageReceived(RemoteMessage(Bundle().apply { (q["data"] as Map<*, *>).forEach { (k, v) -> putString("$k", "$v") } })) }
    }

    @Test
    fun aChatTextIsStoredAndNotifiedAndAReadReceiptTicksOurText() {
        // Our "Masih, Bu Dewi…" (text 2) is only delivered so far.
        StubStore.find("chat_texts", "id", 2)!!["read"] = ArrayList<Any?>()
        // The restore runs before agent 4 acts, so the phone's local copy starts with text 2 in
        // its delivered-only state.
        restoreFromServer()
        post(4, "forum", "to_agent_id" to "1", "room_id" to "1", "is_agent" to "1",
            "text" to """{"type":1,"data":{"message":"Saya tunggu di lokasi"},"timespan":"${System.currentTimeMillis()}"}""")
        // A read receipt from agent 4 for our text 2, sent after the new chat so both pushes are
        // queued together.
        post(4, "forum/action/chat_action?category=read", "room_id" to "1", "text_id[]" to "2", "is_agent" to "1")
        deliverPushes()
        // The test expects the server to give the new text id 5. It waits for the condition
        // instead of checking once, so storing may finish after onMessageReceived returns.
        waitUntil { RealmControllerChat().getChatById("5")?.message == "Saya tunggu di lokasi" }
        val (channel, tap) = shown()
        // Pairing the values lets one assertion check both the channel and the activity the tap
        // opens. component!! fails if the tap's intent names no component.
        assertEquals("channel9" to RoomChatActivity::class.java.name, channel to tap.component!!.className)
        assertEquals(4, tap.getIntExtra("agentId", 0))
        // The read receipt is expected to move text 2 to status 5.
        waitUntil { RealmControllerChat().getChatById("2")!!.status == 5 }
    }

    @Test
    fun aCommentOnMyListingNotifiesAndItsTapOpensTheComments() {
        signIn()
        post(4, "listing_comment", "listing_id" to "1", "comment" to "Masih bisa nego?")
        deliverPushes()
        val (channel, tap) = shown()
        assertEquals("channel1" to CommentActivity::class.java.name, channel to tap.component!!.className)
        // The tap carries the commented subject as a serializable map, and its "id" is the
        // listing's id as a string.
        assertEquals("1", (tap.getSerializableExtra("subjectForComment") as Map<*, *>)["id"])
    }

    @Test
    fun myOwnCommentIsSkipped() {
        signIn()
        post(1, "listing_comment", "listing_id" to "1", "comment" to "Harga sudah turun")
        // The server still queues the push for the commenter's own comment, so any skipping must
        // happen on the phone.
        assertEquals(1, StubStore.table("pushes").size)
        deliverPushes()
        // The test lets a full second pass so that a late notification would still be caught
        // before the count is checked.
        val end = System.currentTimeMillis() + 1000
        waitUntil { System.currentTimeMillis() > end }
        assertEquals(0, shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test
    fun aChatFromAnAgentTheServerCannotFindIsStillStoredAndNotified() {
        // Agent 9 is not on the server (nor in the contacts), so the lookup of the sender fails.
        val (channel, tap) = notified("code" to "9", "room_id" to "7", "comment_id" to "70", "user_comment_id" to "9",
            "comment_name" to "Eko", "is_agent" to "1", "comment" to """{"type":1,"data":{"message":"Unit masih ada?"},"timespan":"${System.currentTimeMillis()}"}""")
        // The tap still carries agent id 9, taken from the message's own fields, even though the
        // sender lookup failed.
        assertEquals("channel9" to 9, channel to tap.getIntExtra("agentId", 0))
        assertEquals("Unit masih ada?", RealmControllerChat().getChatById("70")!!.message)
    }

    /** A data message as the push server hands it to the app's messaging service; its notification's channel and tap. */
    private fun notified(vararg data: Pair<String, String>): Pair<String, Intent> {
        signIn()
        Robolectric.buildService(FireBaseService::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
        // Both the chat notification here and the one in the first test arrive on channel9.
        return shown()
    }

    /** The first notification the phone shows: its channel and tap. */
    private fun shown(): Pair<String, Intent> {
        // Robolectric's shadow records every notification posted through the app's
        // NotificationManager.
        val notifications = shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java))
        // Waits until at least one notification is posted. Only the first is read, so each caller
        // expects exactly one.
        waitUntil { notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications[0]
        // The content intent is a PendingIntent. Its shadow's savedIntent is the Intent it wraps,
        // so the tap's target and extras are read without firing it.
        return shown.channelId to shadowOf(shown.contentIntent).savedIntent
    }

    @Test
    fun aBranchAgentsCompletedListingNotifiesOnItsChannelAndOpensTheListing() {
        signIn()
        post(4, "listing/create", "productname" to "Rumah Dewi Johor", "listingfor" to "1", "category" to "Land", "street" to "Jl. Karya",
            "lat" to "3.53", "lng" to "98.67", "alley" to "3", "landsize_x" to "10", "landwidth" to "200", "tenure" to "SHM", "info" to "Siap bangun", "price" to "500000000",
            "commission_type" to "1", "commission_type_value" to "3")
        deliverPushes()
        val (channel, tap) = shown()
        assertEquals("channel5" to ListingDetailActivity::class.java.name, channel to tap.component!!.className)
        // The stub server is expected to give the new listing id 16, and the tap passes that id as
        // a string extra.
        assertEquals("16", tap.getStringExtra("id"))
    }

    @Test
    fun twoListingNotificationsEachOpenTheirOwnListing() {
        signIn()
        // One service handles both messages, so the second arrives while the first notification is
        // still shown.
        val service = Robolectric.buildService(FireBaseService::class.java).create().get()
        listOf("7", "8").forEach { id ->
            service.onMessageReceived(RemoteMessage(Bundle().apply {
                putString("code", "1"); putString("listing_id", id); putString("title", "Listing baru"); putString("content", "Rumah $id")
            }))
        }
        val notifications = shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java))
        // Both notifications must stay, so the second must not replace the first.
        waitUntil { notifications.allNotifications.size == 2 }
        // getNotification looks a notification up by its id. Each listing's notification is
        // expected under its own listing id, and each PendingIntent keeps its own "id" extra.
        assertEquals("7", shadowOf(notifications.getNotification(7).contentIntent).savedIntent.getStringExtra("id"))
        assertEquals("8", shadowOf(notifications.getNotification(8).contentIntent).savedIntent.getStringExtra("id"))
    }

    @Test
    fun anInformationNotifiesAndOpensItsDetail() {
        val (channel, tap) = notified("code" to "10", "id" to "1", "title" to "Info kantor", "content" to "Rapat Senin", "image" to "")
        assertEquals("channel6" to InformationDetailActivity::class.java.name, channel to tap.component!!.className)
        // The message's "id" field reaches the detail screen as the "informationId" extra.
        assertEquals("1", tap.getStringExtra("informationId"))
    }

    @Test
    fun aGenericMessageNotifiesAndOpensItsLink() {
        val (channel, tap) = notified("code" to "19", "message" to "Selamat!", "link" to "https://agentapp.example/promo")
        assertEquals("channel7" to ViewLinkOnWebView::class.java.name, channel to tap.component!!.className)
        assertEquals("https://agentapp.example/promo", tap.getStringExtra("link"))
    }

    @Test
    fun anOfficeAbsenceEarnsAStarThatNotifiesAndOpensTheHistory() {
        signIn()
        // Agent 1 checks in with an office code. The server queues the resulting push for agent 1
        // itself.
        post(1, "account/absent", "code" to "MP-GADING-01")
        deliverPushes()
        val (channel, tap) = shown()
        // The absence push opens the web view on channel7, the same as the generic message with
        // code 19.
        assertEquals("channel7" to ViewLinkOnWebView::class.java.name, channel to tap.component!!.className)
    }

    @Test
    fun aNewsItemNotifiesAndOpensTheNews() {
        val (channel, tap) = notified("code" to "20", "slug" to "take-over-kpr", "title" to "Take Over KPR", "content" to "Untung rugi", "cover" to "")
        assertEquals("channel6" to NewsDetailActivity::class.java.name, channel to tap.component!!.className)
        // News is found by its slug, passed unchanged as the "slug" extra.
        assertEquals("take-over-kpr", tap.getStringExtra("slug"))
    }
}
