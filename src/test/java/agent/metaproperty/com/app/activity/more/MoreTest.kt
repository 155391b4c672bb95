/*
 * Opens the More screen without signing in. It checks the six entries in order, and that the last
 * one, Kritik dan Saran, starts CriticAndSuggestion.
 */
package agent.metaproperty.com.app.activity.more

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.more.criticAndSuggestion.CriticAndSuggestion
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreTest : AppTest() {

    @Test
    fun listsTheEntriesAndTheFeedbackRowOpensItsForm() {
        val screen = open(More::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rvMore)
        val entries = texts(list)
        assertEquals(listOf("Kalkulator KPR", "Laporkan Bug", "Hubungi Kami", "Tentang Kami", "Syarat dan Ketentuan", "Kritik dan Saran"), entries)
        // Index 5 is the sixth entry. The texts are read from laid-out children, so the order
        // checked above is the order shown.
        list.getChildAt(5).performClick()
        assertEquals(CriticAndSuggestion::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
