/*
 * Follows the map's list button into MapList. The map is opened and narrowed to a 5 km radius with
 * the helpers from MapTest. The intent the list button starts is replayed with open, and the list
 * is then searched, opened and shared. leaveTheLocation clears the device location property that
 * openMap sets, so it doesn't carry into other tests.
 */
package agent.metaproperty.com.app.activity.map.mapList

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.map.openMap
import agent.metaproperty.com.app.activity.map.pickRadius
import agent.metaproperty.com.app.activity.map.titles
import agent.metaproperty.com.model.ListingMapModel
import agent.metaproperty.com.utility.GenericAdapter
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapListTest : AppTest() {

    @After
    fun leaveTheLocation() {
        System.clearProperty("app.location")
    }

    @Test
    fun listsWhatIsOnTheMapFindsOneAndOpensIt() {
        // The intent the map's list button builds from its markers.
        val (map, googleMap) = openMap()
        pickRadius(map, "5 Km")
        // With the radius at 5 km the map shows listings 1, 5 and 6, the set the list must carry.
        waitUntil { titles(googleMap) == setOf("1", "5", "6") }
        map.findViewById<View>(R.id.ivList).performClick()
        val intent = shadowOf(map).nextStartedActivity
        assertEquals(MapList::class.java.name, intent.component!!.className)

        // Robolectric only records a started intent, so the list screen is opened here with that
        // intent.
        val screen = open(MapList::class.java, intent)
        val rows = screen.findViewById<RecyclerView>(R.id.rvResult)
        @Suppress("UNCHECKED_CAST")
        val listed = { (rows.adapter as GenericAdapter<ListingMapModel>).allData.map { it.id } }
        assertEquals(setOf(1, 5, 6), listed().toSet())
        val search = screen.findViewById<EditText>(R.id.etSearch)
        search.setText("Apartemen")
        // Apartemen matches listing 5 only.
        waitUntil { listed().toSet() == setOf(5) }
        // Another word looks through every listing again, not through the last result.
        search.setText("Rumah")
        waitUntil { listed().toSet() == setOf(1, 6) }
        rows.getChildAt(0).performClick()
        // Nothing here fixes the row order of the result, so either listing may be row 0.
        assertTrue(shadowOf(screen).nextStartedActivity.getStringExtra("id") in setOf("1", "6"))
    }

    @Test
    fun aRowsShareFillsTheShareSheet() {
        val (map, googleMap) = openMap()
        pickRadius(map, "5 Km")
        waitUntil { titles(googleMap) == setOf("1", "5", "6") }
        map.findViewById<View>(R.id.ivList).performClick()
        val screen = open(MapList::class.java, shadowOf(map).nextStartedActivity)
        val rows = screen.findViewById<RecyclerView>(R.id.rvResult)
        waitUntil { rows.childCount > 0 }
        rows.getChildAt(0).findViewById<View>(R.id.ivShare).performClick()
        // tvShareLink becomes enabled once the share sheet is filled, and by then the loading view
        // must be gone.
        waitUntil { screen.findViewById<View>(R.id.tvShareLink).isEnabled }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.iLoading).visibility)
    }
}
