/*
 * Sends a message from the feedback form. The send button's state follows the text field, and a
 * send stores one feedback row on the stub server and shows a thank-you dialog.
 */
package agent.metaproperty.com.app.activity.more.criticAndSuggestion

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.StubStore
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CriticAndSuggestionTest : AppTest() {

    @Test
    fun sendsTheMessageAndThanks() {
        signIn()
        val screen = open(CriticAndSuggestion::class.java)
        val text = screen.findViewById<EditText>(R.id.etText)
        val send = screen.findViewById<TextView>(R.id.tvSend)
        // An emptied message can't be sent.
        text.setText("x")
        text.setText("")
        assertFalse(send.isEnabled)
        text.setText("Tambah filter harga")
        send.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // single() also checks that the one send stored exactly one feedback row.
        assertEquals("Tambah filter harga", StubStore.table("feedbacks").single()["message"])
        assertEquals("Terima Kasih!", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogTitle).text.toString())
    }
}
