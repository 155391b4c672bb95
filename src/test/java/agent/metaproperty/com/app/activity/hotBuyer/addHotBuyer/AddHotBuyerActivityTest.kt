/*
 * Checks AddHotBuyerActivity's form: title and address are typed into the first two rows of
 * rvFormHotBuyer, the main looper is advanced so that the form picks up the text, and saving
 * without a category first opens the category list. A second save posts the hot buyer, and the
 * stub store is read to confirm it. Saving with an empty title instead marks that row through its
 * model's checkValue and leaves the twelve seeded hot buyers unchanged.
 */
package agent.metaproperty.com.app.activity.hotBuyer.addHotBuyer

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.StubStore
import android.os.Looper
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AddHotBuyerActivityTest : AppTest() {

    @Test
    fun addsAHotBuyerOnceTitleAddressAndCategoryAreGiven() {
        signIn()
        // As the hot buyer list opens it: no extras.
        val screen = open(AddHotBuyerActivity::class.java)
        waitUntil { shows(screen, "Judul") && shows(screen, "Alamat") }
        val form = screen.findViewById<RecyclerView>(R.id.rvFormHotBuyer)
        // Rows 0 and 1 are the title and address inputs; the short form has them bound at once, so
        // no scroll is needed.
        form.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.etInput).setText("Cari villa di Puncak")
        form.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<EditText>(R.id.etInput).setText("Cisarua, Bogor")
        // The form takes what was typed after a pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Without a category, saving opens the category list.
        screen.findViewById<ImageView>(R.id.ivSave).performClick()
        // With no category chosen, the first save shows this list instead of posting.
        val categories = ShadowDialog.getLatestDialog() as AlertDialog
        categories.listView.performItemClick(null, 0, 0)
        screen.findViewById<ImageView>(R.id.ivSave).performClick()
        waitUntil { texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Hot Buyer Berhasil Ditambahkan") }
        // The stored record is looked up by the typed title, and its address must match what was
        // typed.
        assertEquals("Cisarua, Bogor", StubStore.find("hot_buyers", "title", "Cari villa di Puncak")!!["address"])
    }

    @Test
    fun savingWithoutATitleFlagsItsRowAndPostsNothing() {
        signIn()
        val screen = open(AddHotBuyerActivity::class.java)
        waitUntil { shows(screen, "Judul") }
        screen.findViewById<ImageView>(R.id.ivSave).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The adapter's data is read directly, because the flag lives on the row's model rather
        // than in a view.
        val adapter = screen.findViewById<RecyclerView>(R.id.rvFormHotBuyer).adapter as agent.metaproperty.com.utility.GenericAdapter<*>
        assertEquals(true, (adapter.getData(0) as agent.metaproperty.com.model.AddHotBuyerModel).checkValue)
        // Still the twelve seeded rows, so nothing was posted.
        assertEquals(12, StubStore.table("hot_buyers").size)
    }
}
