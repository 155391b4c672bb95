/*
 * As a signed-in agent, checks two things on the bug report screen: the send control turns off
 * once the text is cleared, and sending a message stores it as the only bug_reports row and shows
 * a titled confirmation dialog.
 */
package agent.metaproperty.com.app.activity.more.reportBug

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
class ReportBugTest : AppTest() {

    @Test
    fun sendsTheReportAndThanks() {
        signIn()
        val screen = open(ReportBug::class.java)
        val text = screen.findViewById<EditText>(R.id.etText)
        val send = screen.findViewById<TextView>(R.id.tvSend)
        // An emptied report can't be sent.
        text.setText("x")
        // Typing a character first and then clearing it means the check runs after a real text
        // change, not only against the screen's starting state.
        text.setText("")
        assertFalse(send.isEnabled)
        text.setText("Foto listing tidak muncul")
        send.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // single() fails if the send stored no row or more than one, so a duplicate submission
        // also fails.
        assertEquals("Foto listing tidak muncul", StubStore.table("bug_reports").single()["message"])
        assertEquals("Laporan Terkirim", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogTitle).text.toString())
    }
}
