package agent.metaproperty.com.app.activity.more

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoreTest : AppTest() {

    @Test
    fun listsTheFiveEntries() {
        val screen = open(More::class.java)
        val entries = texts(screen.findViewById<RecyclerView>(R.id.rvMore))
        assertEquals(listOf("Kalkulator KPR", "Laporkan Bug", "Hubungi Kami", "Tentang Kami", "Syarat dan Ketentuan"), entries)
    }
}
