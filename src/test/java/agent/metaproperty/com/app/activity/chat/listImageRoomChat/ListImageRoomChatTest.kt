/*
 * Opens the room photo list with a room's server id as a String under "agentId" after restoreChat.
 * Room "11" yields one photo. Room "10" yields none, and the empty-state text shows instead.
 */
package agent.metaproperty.com.app.activity.chat.listImageRoomChat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.ChatTest
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListImageRoomChatTest : ChatTest() {

    @Test
    fun theRoomsPhotosShow() {
        restoreChat()
        // As the room's "see photos" menu opens it: the room's server id under "agentId".
        val screen = open(ListImageRoomChat::class.java, Intent().putExtra("agentId", "11"))
        // The adapter holds one item for room 11, matching the single picture chat in the restored
        // data.
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.rvListImage).adapter!!.itemCount)
    }

    @Test
    fun aRoomWithoutPhotosSaysSo() {
        restoreChat()
        val screen = open(ListImageRoomChat::class.java, Intent().putExtra("agentId", "10"))
        assertTrue(shows(screen, "Belum ada foto di percakapan ini"))
    }
}
