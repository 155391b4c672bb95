package agent.metaproperty.com.app.activity.report

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.StubStore
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportActivityTest : AppTest() {

    @Test
    fun aReasonPickedAndExplainedReportsTheListing() {
        signIn()
        // As the listing detail opens it for listing 1.
        val screen = open(ReportActivity::class.java, Intent().putExtra("id", "1"))
        val reasons = screen.findViewById<RecyclerView>(R.id.rvReason)
        waitUntil { reasons.findViewHolderForAdapterPosition(1) != null }
        assertTrue(shows(screen, "Informasi tidak sesuai"))
        reasons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("Harga tidak sesuai", screen.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(1, screen.findViewById<ViewPager>(R.id.vpReport).currentItem)

        val desc = screen.findViewById<EditText>(R.id.etDesc)
        desc.setText("Harga di lapangan lebih tinggi.")
        screen.findViewById<TextView>(R.id.tvSubmit).performClick()
        waitUntil { desc.text.isEmpty() }
        val report = StubStore.table("reports").single()
        assertEquals(listOf("1", "2", "Harga di lapangan lebih tinggi."),
            listOf("${report["listing_id"]}", "${report["category_id"]}", report["information"]))
    }
}
