package agent.metaproperty.com.app.activity.myData.changePassword

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.StubStore
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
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
        assertEquals("rahasia2", StubStore.find("agents", "agent_id", 1)!!["password"])
    }
}
