package agent.metaproperty.com.app.activity.map

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import android.Manifest
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import org.junit.After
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

@RunWith(RobolectricTestRunner::class)
class MapTest : AppTest() {

    @After
    fun leaveTheLocation() {
        System.clearProperty("app.location")
    }

    @Test
    fun tappingTheMarkerOfANearbyListingShowsItsPriceAndStreet() {
        val (screen, map) = openMap()
        map.performMarkerClick(map.markers.first { it.title == "1" })
        waitUntil { shows(screen, "Listing #1") }
        assertTrue(shows(screen, "Jl. Cemara Boulevard") && shows(screen, "1.850.000.000"))
    }
}
