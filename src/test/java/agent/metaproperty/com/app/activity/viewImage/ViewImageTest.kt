/*
 * Drives the ViewImage screen through both of its modes, using one list of three photos built
 * here. In share mode, the test waits for the first photo's loading view to go away and ticks that
 * photo. It then taps share and polls the shadow activity for a chooser. The chooser's wrapped
 * send intent must carry the shareText extra. In view mode, it waits for the second photo to load
 * and taps it. It then checks that the list pages horizontally and that the position label matches
 * the tapped photo.
 */
package agent.metaproperty.com.app.activity.viewImage

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.server.ListingRoutes
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewImageTest : AppTest() {

    @Test
    fun aListingsPhotosAreSharedAndPaged() {
        // Builds photos with imageid 11 to 13 and large URLs from ListingRoutes.mediaUrl for
        // listing/1-1.png to listing/1-3.png, so each item loads from the test server.
        val photos = (1..3).mapTo(ArrayList()) { k ->
            MediaModel().apply { imageid = 10 + k; large = ListingRoutes.mediaUrl("listing/1-$k.png"); scale = "L" }
        }
        // As ListingRouter.shareImage opens it: pick photos to share with the listing's text.
        val screen = open(ViewImage::class.java, Intent().putParcelableArrayListExtra("media", photos)
            .putExtra("share", true).putExtra("title", "Bagikan ke").putExtra("name", "Rumah Minimalis").putExtra("shareText", "Rumah Minimalis #1"))
        val list = screen.findViewById<RecyclerView>(R.id.rvViewImage)
        assertEquals(3, list.adapter!!.itemCount)
        // Once the first photo has come in from the server.
        waitUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.iLoading)?.visibility == View.GONE }
        // The checkbox is set directly rather than clicked, and only the first photo is ticked
        // before share is tapped.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.cbImage).isChecked = true
        screen.findViewById<View>(R.id.ivShare).performClick()
        var chooser: Intent? = null
        // nextStartedActivity removes one queued intent per call and returns null when the queue
        // is empty. The Elvis operator keeps the last intent seen across polls, and the wait ends
        // only once that intent is a chooser.
        waitUntil { chooser = shadowOf(screen).nextStartedActivity ?: chooser; chooser?.action == Intent.ACTION_CHOOSER }
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Intent.ACTION_SEND, "Rumah Minimalis #1"), listOf(send.action, send.getStringExtra(Intent.EXTRA_TEXT)))

        // As the listing detail opens it for viewing: a tap pages through them full screen.
        val viewer = open(ViewImage::class.java, Intent().putParcelableArrayListExtra("media", photos)
            .putExtra("share", false).putExtra("title", "Rumah Minimalis").putExtra("name", "Rumah Minimalis"))
        val pages = viewer.findViewById<RecyclerView>(R.id.rvViewImage)
        waitUntil { pages.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<View>(R.id.iLoading)?.visibility == View.GONE }
        // Taps the item at adapter position 1 after its loading view is gone, so the tapped photo
        // is the second of three.
        pages.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(LinearLayoutManager.HORIZONTAL, (pages.layoutManager as LinearLayoutManager).orientation)
        // The label counts from one, so position 1 of three photos reads 2 / 3.
        assertEquals("2 / 3", viewer.findViewById<TextView>(R.id.tvToast).text.toString())
    }
}
