package agent.metaproperty.com.app.activity.chat.listRoomChat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.ChatTest
import agent.metaproperty.com.utility.SessionManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ListRoomChatActivityTest : ChatTest() {

    @Test
    fun roomsShowNewestFirstWithTheLastMessageAndTheUnreadCount() {
        restoreChat()
        SessionManager.setRestoreDone()
        // As the home's messenger menu opens it.
        val screen = open(ListRoomChatActivity::class.java)
        val rows = rows(screen.findViewById(R.id.rvRoomChat))
        assertEquals(2, rows.size)
        assertTrue(rows[0].containsAll(listOf("Citra", "Agen", "Kamu menerima foto", "1")))
        assertTrue(rows[1].containsAll(listOf("Budi", "Masih, Pak", "1")))
    }

    @Test
    fun searchKeepsTheRoomsWhoseNicknameMatches() {
        restoreChat()
        SessionManager.setRestoreDone()
        val screen = open(ListRoomChatActivity::class.java)
        screen.findViewById<EditText>(R.id.etSearch).setText("bud")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        val rows = rows(screen.findViewById(R.id.rvRoomChat))
        assertEquals(1, rows.size)
        assertTrue(rows[0].contains("Budi"))
    }

    @Test
    fun untilTheRestoreIsDoneTheRestoreViewShows() {
        restoreChat()
        val screen = open(ListRoomChatActivity::class.java)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.clRestoreView).visibility)
        assertEquals(0, screen.findViewById<RecyclerView>(R.id.rvRoomChat).adapter!!.itemCount)
    }
}
