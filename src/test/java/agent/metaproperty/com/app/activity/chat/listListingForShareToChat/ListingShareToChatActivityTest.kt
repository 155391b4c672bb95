/*
 * Signs in and opens the listing picker with no extras. It waits for an active listing to load,
 * then checks the screen's title text.
 */
package agent.metaproperty.com.app.activity.chat.listListingForShareToChat

import agent.metaproperty.com.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListingShareToChatActivityTest : AppTest() {

    @Test
    fun theActiveListingsShowToPickFrom() {
        signIn()
        // As the room's share-listing menu opens it.
        val screen = open(ListingShareToChatActivity::class.java)
        // Listings arrive asynchronously, so the test polls instead of asserting at once.
        waitUntil { shows(screen, "Rumah Minimalis Komplek Cemara Asri") }
        assertTrue(shows(screen, "Bagikan Listing"))
    }
}
