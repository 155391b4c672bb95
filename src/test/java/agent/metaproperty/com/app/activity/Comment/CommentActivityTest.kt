/*
 * Drives the comment screen under Robolectric against the stub server and stub store. Each test
 * signs in and opens the screen for listing 1 through openListingComments, which blocks until the
 * first page of ten comments is bound. Tests then type and tap send through send(), and read
 * results from view holders in rvComment and from rows of the store's comments table. Failures and
 * slow answers come from adding a route to StubServer.errors or StubServer.delays before sending.
 * The timeout test swaps the client held by RestClient's httpClient delegate and restores it in
 * finally.
 */
package agent.metaproperty.com.app.activity.Comment

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.CommentHolder
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.server.StubServer
import agent.metaproperty.com.server.StubStore
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import okhttp3.OkHttpClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CommentActivityTest : AppTest() {

    /** As the listing detail opens it for listing 1. */
    private fun openListingComments(): CommentActivity {
        signIn()
        // The HashMap of strings travels as a Serializable extra; its id "1" is what the header
        // shows as "Listing Id : #1" in the first test.
        val subject = hashMapOf("id" to "1", "cover" to "", "price" to "-", "address" to "Jl. Cemara Boulevard 12",
            "type" to "1", "status" to "listing")
        val screen = open(CommentActivity::class.java, Intent().putExtra("subjectForComment", subject))
        // Ten is the first page's size, so every test starts with that page bound; the !! fails at
        // once if no adapter was set.
        waitUntil { screen.findViewById<RecyclerView>(R.id.rvComment).adapter!!.itemCount == 10 }
        return screen
    }

    /**
     * Fills the comment box and taps the send icon, then returns at once, so callers wait on the
     * list or the store for the outcome.
     */
    private fun send(screen: CommentActivity, text: String) {
        screen.findViewById<EditText>(R.id.etComment).setText(text)
        screen.findViewById<View>(R.id.ivSend).performClick()
    }

    @Test
    fun theNewestPageOfTheListingsCommentsShowsWithTheirReplies() {
        val screen = openListingComments()
        assertEquals("Listing Id : #1", screen.findViewById<TextView>(R.id.tvProjectId).text.toString())
        assertTrue(shows(screen, "Sudah saya bagikan ke klien."))
        val list = screen.findViewById<RecyclerView>(R.id.rvComment)
        // Position 9 is the last of the ten loaded rows; scrolling there creates its holder before
        // the cast.
        list.scrollToPosition(9)
        waitUntil { list.findViewHolderForAdapterPosition(9) != null }
        val withReplies = list.findViewHolderForAdapterPosition(9) as CommentHolder.Item
        assertEquals("Saya ada pembeli yang berminat.", withReplies.tvComment.text.toString())
        // Worked number: this comment has 6 replies and none are shown yet.
        assertEquals("Lihat 6 balasan lainnya", withReplies.tvShowReply.text.toString())
        withReplies.tvShowReply.performClick()
        // One tap loads five replies, leaving 6 - 5 = 1 hidden, so the label drops to one and the
        // nested list holds 5.
        waitUntil { withReplies.tvShowReply.text.toString() == "Lihat 1 balasan lainnya" }
        assertEquals(5, withReplies.rvCommentReply.adapter!!.itemCount)
        // Page 2, above (the newest is at the bottom): the two oldest comments.
        waitUntil { list.scrollBy(0, -600); list.adapter!!.itemCount == 12 }
        // Two characters or fewer are not sent.
        send(screen, "ok")
        // Still 12 rows after sending the two-character text, so nothing was added.
        assertEquals(12, list.adapter!!.itemCount)
        // The store keeps its 19 rows, so the short text never reached the server either.
        assertEquals(19, StubStore.table("comments").size)
    }

    @Test
    fun aCommentThatFailsShowsTheErrorMark() {
        val screen = openListingComments()
        // Failing only the comment POST gives the new row the error mark instead of a stored
        // comment.
        StubServer.errors.add("POST /listing_comment")
        send(screen, "Boleh minta denah rumahnya?")
        // Looks the mark up again on each call, because the holder at position 0 may be absent or
        // rebound while the send runs; it yields null until the row exists.
        val mark = { id: Int -> screen.findViewById<RecyclerView>(R.id.rvComment).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(id) }
        waitUntil { mark(R.id.cvError)?.visibility == View.VISIBLE }
        // A server error shows cvError and keeps cvRetry hidden, unlike the timeout test, where
        // cvRetry is shown.
        assertEquals(View.GONE, mark(R.id.cvRetry)!!.visibility)
    }

    @Test
    fun aCommentThatTimesOutIsSentAgainByItsRetryMark() {
        // RestClient waits 30 s for an answer; here 300 ms, and the server takes 1 s while the delay stands.
        val client = RestClient::class.java.getDeclaredField("httpClient\$delegate").apply { isAccessible = true }.get(null)
        // Setting this _value field makes the delegate hand out the replacement client.
        val value = client.javaClass.getDeclaredField("_value").apply { isAccessible = true }
        val before = value.get(client)
        // Worked number: a 300 ms read timeout against the 1000 ms delay below, so the first send
        // must time out.
        value.set(client, OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build())
        try {
            val screen = openListingComments()
            // Only the comment POST route is delayed, so the list's loading is not slowed.
            StubServer.delays["POST /listing_comment"] = 1000L
            send(screen, "Boleh minta denah rumahnya?")
            val retry = { screen.findViewById<RecyclerView>(R.id.rvComment).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.cvRetry) }
            waitUntil { retry()?.visibility == View.VISIBLE }
            // Without the delay, the retried POST answers well inside 300 ms.
            StubServer.delays.clear()
            retry()!!.performClick()
            // Passes only once the comment is in the store and the retry mark has left the row.
            waitUntil { StubStore.table("comments").any { it["text"] == "Boleh minta denah rumahnya?" } && retry()!!.visibility != View.VISIBLE }
        } finally {
            // Runs even if a wait above fails, so later tests get the saved client back.
            value.set(client, before)
        }
    }

    @Test
    fun aPostedCommentIsSavedAndShown() {
        val screen = openListingComments()
        send(screen, "Boleh minta denah rumahnya?")
        waitUntil { shows(screen, "Boleh minta denah rumahnya?") }
        // The agent_id is compared as a string, which matches whether the store holds it as a
        // number or as text.
        waitUntil { StubStore.table("comments").any { it["text"] == "Boleh minta denah rumahnya?" && "${it["agent_id"]}" == "1" } }
        // The sending label must also be gone from the screen, not just present in the store.
        waitUntil { !shows(screen, "Mengirim…") }
    }

    @Test
    fun aReplyGoesUnderTheCommentItAnswers() {
        val screen = openListingComments()
        val list = screen.findViewById<RecyclerView>(R.id.rvComment)
        // The adapter already has ten items, but the holder can still be missing until layout
        // runs.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        (list.findViewHolderForAdapterPosition(0) as CommentHolder.Item).tvReply.performClick()
        // Tapping reply on the row puts that comment's author into tvReplyTo.
        assertEquals("Membalas Siti Rahayu", screen.findViewById<TextView>(R.id.tvReplyTo).text.toString())
        send(screen, "Terima kasih, Bu.")
        // The reply is stored with parent_comment_id 12, the comment at position 0; string
        // comparison keeps the check independent of number type.
        waitUntil { StubStore.table("comments").any { it["text"] == "Terima kasih, Bu." && "${it["parent_comment_id"]}" == "12" } }
    }

    @Test
    fun aReplyThatFailsIsNoLongerShownAsSending() {
        val screen = openListingComments()
        val list = screen.findViewById<RecyclerView>(R.id.rvComment)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val comment = list.findViewHolderForAdapterPosition(0) as CommentHolder.Item
        comment.tvReply.performClick()
        // Fails the reply route, not the comment route, so only this reply's POST errors.
        StubServer.errors.add("POST /listing/reply")
        send(screen, "Terima kasih, Bu.")
        val replies = comment.rvCommentReply
        // Finds the reply's row among the laid-out children by its text; singleOrNull gives null
        // until exactly one such row exists.
        val date = { (0 until replies.childCount).map { replies.getChildAt(it) }
            .singleOrNull { it.findViewById<TextView>(R.id.tvComment).text.toString() == "Terima kasih, Bu." }
            ?.findViewById<TextView>(R.id.tvDate)?.text?.toString() }
        // Passes once the row exists and its date field no longer shows the sending label.
        waitUntil { date() != null && date() != "Mengirim…" }
        // The failed reply must have no row in the store.
        assertTrue(StubStore.table("comments").none { it["text"] == "Terima kasih, Bu." })
    }
}
