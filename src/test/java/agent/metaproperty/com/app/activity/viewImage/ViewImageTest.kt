package agent.metaproperty.com.app.activity.viewImage

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.server.ListingRoutes
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewImageTest : AppTest() {

    @Test
    fun aListingsPhotosListAndATapPagesThroughThem() {
        val photos = (1..3).mapTo(ArrayList()) { k ->
            MediaModel().apply { imageid = 10 + k; large = ListingRoutes.mediaUrl("listing/1-$k.png"); scale = "L" }
        }
        // As the listing detail opens it for plain viewing.
        val screen = open(ViewImage::class.java, Intent().putParcelableArrayListExtra("media", photos)
            .putExtra("share", false).putExtra("title", "Rumah Minimalis").putExtra("name", "Rumah Minimalis"))
        assertEquals("Rumah Minimalis", screen.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ivShare).visibility)
        val list = screen.findViewById<RecyclerView>(R.id.rvViewImage)
        assertEquals(3, list.adapter!!.itemCount)

        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(LinearLayoutManager.HORIZONTAL, (list.layoutManager as LinearLayoutManager).orientation)
        assertEquals("2 / 3", screen.findViewById<TextView>(R.id.tvToast).text.toString())
    }
}
