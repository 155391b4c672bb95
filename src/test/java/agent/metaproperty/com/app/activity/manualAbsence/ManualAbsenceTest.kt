package agent.metaproperty.com.app.activity.manualAbsence

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.utility.SessionManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ManualAbsenceTest : AppTest() {

    @Test
    fun staffRecordTwoJoinedAgentsInARowByName() {
        signIn()
        SessionManager.saveIsStaff(true)
        // Frames follow the clock, as on a device (else the success animation plays through within one idle).
        ShadowChoreographer.setPaused(true)
        // Dewi registered for the event too, as Siti did.
        StubStore.table("event_joins").add(linkedMapOf("event_id" to 1L, "agent_id" to 4L, "absence" to 0L))
        // As the scanner opens it for staff: the event id under "id".
        val screen = open(ManualAbsence::class.java, Intent().putExtra("id", "1"))
        val rows = screen.findViewById<RecyclerView>(R.id.rvAutoCompleteAgent)
        for ((typed, name, agentId) in listOf(Triple("siti", "Siti Rahayu", "2"), Triple("dewi", "Dewi Lestari", "4"))) {
            waitUntil {
                screen.findViewById<EditText>(R.id.etName).setText(typed)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                rows.adapter!!.itemCount > 0
            }
            rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
            assert(texts(rows).contains(name))
            rows.getChildAt(0).findViewById<View>(R.id.tvAbsence).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvYes).performClick()
            waitUntil { screen.findViewById<View>(R.id.llSuccessAbsence).visibility == View.VISIBLE }
            // The success cover goes once its animation has played, so the next agent can be recorded.
            waitUntil { screen.findViewById<View>(R.id.llSuccessAbsence).visibility == View.GONE }
            assertEquals(1, StubStore.table("event_joins").first { "${it["event_id"]}" == "1" && "${it["agent_id"]}" == agentId }["absence"])
        }
    }
}
