package agent.metaproperty.com.app.activity.profile

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.StubStore
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest : AppTest() {

    @Test
    fun anEditedFieldIsSavedToTheServer() {
        signIn()
        // As My Data opens it: no extras.
        val screen = open(ProfileActivity::class.java)
        assert(shows(screen, "Budi Santoso"))
        val rows = screen.findViewById<RecyclerView>(R.id.rvProfile)
        // Row 2 is the address.
        rows.getChildAt(2).findViewById<EditText>(R.id.etValue).setText("Jl. Merdeka No. 5")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        screen.findViewById<View>(R.id.ivSave).performClick()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assert(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(screen.getString(R.string.success_saved)))
        assertEquals("Jl. Merdeka No. 5", StubStore.find("agents", "agent_id", "1")!!["address"])
    }
}
