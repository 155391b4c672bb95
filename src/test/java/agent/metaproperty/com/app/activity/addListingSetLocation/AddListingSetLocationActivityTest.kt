/*
 * Tests the listing location picker. openSetLocation signs in, grants fine and coarse location and
 * opens the activity with the given intent. The first test waits for the map's first marker, then
 * searches a place through the autocomplete list. It picks the single prediction, checks that the
 * marker moves to that place's coordinates, and checks that confirming returns its street,
 * latitude and address as "dataLocation". The second test only checks the button label when the
 * screen is opened from a chat.
 */
package agent.metaproperty.com.app.activity.addListingSetLocation

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.model.MapLocationModel
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddListingSetLocationActivityTest : AppTest() {

    /**
     * Permissions are granted before open, so the screen already holds them when it starts.
     */
    private fun openSetLocation(intent: Intent = Intent()): AddListingSetLocationActivity {
        signIn()
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        return open(AddListingSetLocationActivity::class.java, intent)
    }

    @Test
    fun aSearchedPlaceBecomesTheListingsLocation() {
        // As the add-listing form opens it.
        val screen = openSetLocation()
        // map stays null until getMapAsync calls back; the wait reads markers through a safe call,
        // so it keeps polling until then.
        var map: GoogleMap? = null
        (screen.supportFragmentManager.findFragmentById(R.id.fragmentMap) as SupportMapFragment).getMapAsync { map = it }
        waitUntil { map?.markers?.isNotEmpty() == true }

        screen.findViewById<View>(R.id.ivSearch).performClick()
        screen.findViewById<EditText>(R.id.etSearch).setText("kelapa gading")
        // Advancing the main looper clock by 800 ms runs any work the search field posted with a
        // delay of up to that long, before predictions are awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        val predictions = screen.findViewById<RecyclerView>(R.id.rvAutoComplete)
        waitUntil { predictions.findViewHolderForAdapterPosition(0) != null }
        assertEquals(1, predictions.adapter!!.itemCount)
        assertTrue(shows(screen, "Jakarta Utara, DKI Jakarta, Indonesia"))

        predictions.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.clParentInvalidQr).performClick()
        // LatLng is compared exactly, so the place must land at -6.1588, 106.9056 without
        // rounding; singleOrNull also requires the first marker to have been replaced, not joined
        // by a second.
        waitUntil { map!!.markers.singleOrNull()?.position == LatLng(-6.1588, 106.9056) }
        // (This host's platform geocoder knows no address, so the panel holding the button stays hidden.)
        screen.findViewById<View>(R.id.tvSetAsLocationListing).performClick()
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val location = shadowOf(screen).resultIntent.getParcelableExtra<MapLocationModel>("dataLocation")!!
        assertEquals("Jalan Boulevard Raya", location.street)
        // lat is a Float, so the expected value is a Float literal too.
        assertEquals(-6.1588f, location.lat)
        assertTrue(location.fullAddress!!.startsWith("Jalan Boulevard Raya, Kelapa Gading Timur"))
    }

    @Test
    fun fromAChatItSendsTheLocation() {
        val screen = openSetLocation(Intent().putExtra("from", "chat"))
        assertEquals("Kirim Lokasi", screen.findViewById<TextView>(R.id.tvSetAsLocationListing).text.toString())
    }
}
