package agent.metaproperty.com.app.activity.map.mapList

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.map.openMap
import android.view.View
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
    fun listsWhatIsOnTheMap() {
        // The intent the map's list button builds from its markers.
        val (map, _) = openMap()
        map.findViewById<View>(R.id.ivList).performClick()
        val intent = shadowOf(map).nextStartedActivity
        assertEquals(MapList::class.java.name, intent.component!!.className)

        val screen = open(MapList::class.java, intent)
        waitUntil { shows(screen, "Rumah Minimalis Komplek Cemara Asri") }
        assertTrue(shows(screen, "Listing #1"))
    }
}
