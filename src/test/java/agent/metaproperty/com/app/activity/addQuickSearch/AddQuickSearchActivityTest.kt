package agent.metaproperty.com.app.activity.addQuickSearch

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.utility.SessionManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AddQuickSearchActivityTest : AppTest() {

    @Test
    fun showsTheSavedCriteriaInWordsAndAddsANewOne() {
        signIn()
        // A criteria saved before, as AddQuickSearchPresenter saves it.
        SessionManager.saveCriteriaFilter("""{"criteria_name":"Rumah Medan","listingfor":"1","category":"1","branch_id":"1"}""")
        // As the listing's quick filter edit button opens it: no extras.
        val screen = open(AddQuickSearchActivity::class.java)
        // Once the categories are in: the criteria's name, then each value in words.
        waitUntil { shows(screen, "Kriteria pencarian Rumah Medan") }
        assertTrue(texts(screen.window.decorView).containsAll(listOf("Medan", "Dijual", "Rumah")))

        // A new criteria: its name typed in the form's first row, then saved; it comes first.
        screen.findViewById<View>(R.id.tvAddCriteriaSearch).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val form = screen.findViewById<RecyclerView>(R.id.rvField)
        form.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.etInput).setText("Sewa Murah")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.tvAddCriteriaSearch).performClick()
        waitUntil { shows(screen, "Kriteria pencarian Sewa Murah") }
        assertEquals(2, SessionManager.criteriaFilter.size)
    }
}
