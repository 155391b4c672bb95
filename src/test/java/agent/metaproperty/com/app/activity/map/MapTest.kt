package agent.metaproperty.com.app.activity.map

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailActivity
import agent.metaproperty.com.model.ListingMapModel
import android.Manifest
import android.app.Application
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The map as the home menu opens it (no extras), the device where the agent's listing #1 stands, location allowed. */
fun AppTest.openMap(): Pair<Map, GoogleMap> {
    signIn()
    System.setProperty("app.location", "3.6201,98.7051")
    shadowOf(ApplicationProvider.getApplicationContext<Application>())
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val screen = open(Map::class.java)
    var map: GoogleMap? = null
    (screen.supportFragmentManager.findFragmentById(R.id.fMap) as SupportMapFragment).getMapAsync { map = it }
    waitUntil { map?.markers?.any { it.title == "1" } == true }
    return screen to map!!
}

/** Opens the radius menu and picks a radius ("5 Km"). */
fun AppTest.pickRadius(screen: Map, text: String) {
    screen.findViewById<View>(R.id.tvRadius).performClick()
    val list = screen.findViewById<RecyclerView>(R.id.rvRadius)
    waitUntil { list.childCount == 5 }
    (0 until list.childCount).map { list.getChildAt(it) }.single { texts(it).contains(text) }.performClick()
}

fun titles(map: GoogleMap) = map.markers.mapNotNull { it.title }.toSet()

@RunWith(RobolectricTestRunner::class)
class MapTest : AppTest() {

    @After
    fun leaveTheLocation() {
        System.clearProperty("app.location")
    }

    @Test
    fun aNearbyListingsMarkerShowsItsCardThatOpensItsDetail() {
        val (screen, map) = openMap()
        map.performMarkerClick(map.markers.first { it.title == "1" })
        waitUntil { shows(screen, "Listing #1") }
        assertTrue(shows(screen, "Jl. Cemara Boulevard") && shows(screen, "1.850.000.000"))
        screen.findViewById<View>(R.id.cvMarkerInfo).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(ListingDetailActivity::class.java.name, intent.component!!.className)
        assertEquals("1", intent.getStringExtra("id"))
    }

    @Test
    fun aPressedPointShowsWhatLiesWithinTheChosenRadius() {
        val (screen, map) = openMap()
        // A long press on Medan's centre.
        map.performMapLongClick(LatLng(3.5952, 98.6722))
        waitUntil { titles(map) == setOf("5") }
        // 5 km, sent as km: the listings 3-5 km from Medan's centre come in, the circle is drawn in metres.
        pickRadius(screen, "5 Km")
        waitUntil { titles(map) == setOf("1", "2", "3", "5") }
        assertEquals(5000.0, map.circles.single().radius, 0.0)
    }

    @Test
    fun theFilterKeepsTheListingsOfTheChosenTypeAndPrice() {
        val (screen, map) = openMap()
        pickRadius(screen, "5 Km")
        waitUntil { titles(map) == setOf("1", "5", "6") }
        // Rent (#5) left out, and from Rp 1.000.000.000 up (#6 costs 780 million).
        screen.findViewById<View>(R.id.ivFilter).performClick()
        val types = screen.findViewById<RecyclerView>(R.id.rvTypeListing)
        waitUntil { types.childCount == 2 }
        types.getChildAt(1).findViewById<CheckBox>(R.id.cbItem).performClick()
        screen.findViewById<EditText>(R.id.etMinPrice).setText("1000000000")
        screen.findViewById<View>(R.id.tvFilter).performClick()
        waitUntil { titles(map) == setOf("1") }
    }

    @Test
    fun nearItemsGatherInOneClusterWhileAFarOneStandsAlone() {
        val (screen, map) = openMap()
        val item = { id: Int, lat: Double -> ListingMapModel().apply { this.id = id; type = "LISTING"; this.lat = lat; lng = 98.7051 } }
        screen.renderMarkerToMaps((1..6).map { item(it, 3.6201 + it * 0.00001) } + item(7, 3.70))
        // The far one alone by its id; the six near ones one untitled cluster beside the device's untitled pin.
        waitUntil { titles(map) == setOf("7") }
        assertEquals(2, map.markers.count { it.title == null })
    }

    @Test
    fun aRadiusPickedBeforeAnyLocationIsKept() {
        // Location not allowed: no fix and no pressed point yet.
        signIn()
        val screen = open(Map::class.java)
        pickRadius(screen, "5 Km")
        assertEquals("5 Km", screen.findViewById<android.widget.TextView>(R.id.tvRadius).text.toString())
    }
}
