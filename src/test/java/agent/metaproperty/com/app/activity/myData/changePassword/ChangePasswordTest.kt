/*
 * Checks the change-password screen for signed-in agent 1, whose stored password is expected to
 * start as rahasia1. One test sends a valid change and expects a success dialog and the new value
 * in the agents row. The other walks the form through inputs that are too short, unchanged or
 * mismatched. At each step it checks that the button stays off and the matching field error shows.
 * It then sends with a wrong current password and expects an error dialog, with the stored
 * password untouched.
 */
package agent.metaproperty.com.app.activity.myData.changePassword

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.StubStore
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChangePasswordTest : AppTest() {

    @Test
    fun theNewPasswordIsKept() {
        signIn()
        val screen = open(ChangePassword::class.java)
        screen.findViewById<EditText>(R.id.etOldPassword).setText("rahasia1")
        screen.findViewById<EditText>(R.id.etNewPassword).setText("rahasia2")
        screen.findViewById<EditText>(R.id.etConfirmationNewPassword).setText("rahasia2")
        screen.findViewById<TextView>(R.id.tvChangePassword).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Password Berhasil Diubah", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogTitle).text.toString())
        // Reading the password back from the agents row shows the server stored it, not just that
        // the dialog appeared.
        assertEquals("rahasia2", StubStore.find("agents", "agent_id", 1)!!["password"])
    }

    @Test
    fun shortSameOrUnconfirmedPasswordsAreRefusedAndSoIsAWrongCurrentOne() {
        signIn()
        val screen = open(ChangePassword::class.java)
        val (old, new, confirm) = listOf(R.id.etOldPassword, R.id.etNewPassword, R.id.etConfirmationNewPassword).map { screen.findViewById<EditText>(it) }
        val button = screen.findViewById<TextView>(R.id.tvChangePassword)
        // Fills old, new and confirm in that order; button state is only asserted after all three
        // are set.
        fun fill(o: String, n: String, c: String) { old.setText(o); new.setText(n); confirm.setText(c) }
        // Three characters is too short, so the button stays off even though the confirmation
        // matches.
        fill("rahasia1", "abc", "abc")
        assertFalse(button.isEnabled)
        fill("rahasia1", "rahasia1", "rahasia1")
        assertFalse(button.isEnabled)
        assertEquals(screen.getString(R.string.new_password_and_old_password_same), new.error.toString())
        fill("rahasia1", "barupass1", "barupass2")
        assertFalse(button.isEnabled)
        assertEquals(screen.getString(R.string.password_and_confirmation_password_not_same), confirm.error.toString())
        // Locally the form only checks the new password's shape, so a wrong current password still
        // enables the button; it is the server that refuses it below.
        fill("salahsekali", "barupass1", "barupass1")
        assertTrue(button.isEnabled)
        // Shortened again after it was valid: refused again.
        confirm.setText("baru")
        assertFalse(button.isEnabled)
        confirm.setText("barupass1")
        assertTrue(button.isEnabled)
        button.performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(screen.getString(R.string.error_change_password), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvDialogTitle).text.toString())
        // The stored password is unchanged, so the refused request wrote nothing.
        assertEquals("rahasia1", StubStore.find("agents", "agent_id", 1)!!["password"])
    }
}
