/*
 * Checks the info screen for a single chat after restoreChat has filled the local store. The
 * screen is opened with the chat's server id as a String and shows that chat's text and exactly
 * one info row.
 */
package agent.metaproperty.com.app.activity.chat.infoChat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.ChatTest
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InfoChatActivityTest : ChatTest() {

    @Test
    fun aSentChatShowsWhenItWasDeliveredAndThatItIsNotRead() {
        restoreChat()
        // As the room's info menu opens it for one selected chat.
        val screen = open(InfoChatActivity::class.java, Intent().putExtra("chatIdServer", "102"))
        assertTrue(shows(screen, "Masih, Pak"))
        val info = rows(screen.findViewById(R.id.rvInfo)).single()
        // The one row holds the delivery time and a dash for the read time, because this sent chat
        // has not been read.
        assertTrue(info.toString(), info.containsAll(listOf("Selasa, 05 Maret 2024 09:31", "-")))
    }
}
