package agent.metaproperty.com.app.activity.myData

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyDataActivityTest : AppTest() {

    @Test
    fun showsTheSignedInAgentAndTheMenus() {
        signIn()
        val screen = open(MyDataActivity::class.java)
        assertEquals("Meta Id : 100001", screen.findViewById<TextView>(R.id.tvMetaId).text.toString())
        assertEquals("Divisi : Tim Gading", screen.findViewById<TextView>(R.id.tvDivision).text.toString())
        assertTrue(texts(screen.window.decorView).toString(), shows(screen, "Ajak Agen") && shows(screen, "Hubungi Kami"))
    }
}
