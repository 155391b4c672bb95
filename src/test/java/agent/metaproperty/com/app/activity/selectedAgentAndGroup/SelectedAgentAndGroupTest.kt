/*
 * Checks the screen that lists the agents and groups a listing is shared with. It is opened with
 * the listing id as a String and its view setting as a Serializable Int. The first test sets
 * listing 1's view setting and adds a listing_shares row in StubStore before opening, then waits
 * for both lists to fill. The second makes both list requests fail and checks only that the
 * loading view hides.
 */
package agent.metaproperty.com.app.activity.selectedAgentAndGroup

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.StubServer
import agent.metaproperty.com.server.StubStore
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectedAgentAndGroupTest : AppTest() {

    @Test
    fun listsWhoTheListingIsSharedWith() {
        signIn()
        // The view setting is stored as Long 5, matching the 5 passed in the intent.
        StubStore.find("listings", "listing_id", 1)!!["listing_view_setting"] = 5L
        // The share row names agent 2 and group 1 by string ids; the lists should show their
        // names.
        StubStore.table("listing_shares").add(linkedMapOf("listing_id" to 1L, "agents" to listOf("2"), "groups" to listOf("1")))
        // As a row of My Listing opens it: the listing id as text and its view setting.
        val screen = open(SelectedAgentAndGroup::class.java, Intent().putExtra("listingId", "1").putExtra("listingViewType", 5 as java.io.Serializable))
        // The two recycler views fill from separate requests, so the wait covers each.
        waitUntil { texts(screen.findViewById<RecyclerView>(R.id.rvSelectedData)).isNotEmpty() &&
            texts(screen.findViewById<RecyclerView>(R.id.rvSelectedGroup)).isNotEmpty() }
        assertTrue(texts(screen.findViewById<RecyclerView>(R.id.rvSelectedData)).contains("Siti Rahayu"))
        // Group rows may hold more text than the name, so contains is used.
        assertTrue(texts(screen.findViewById<RecyclerView>(R.id.rvSelectedGroup)).any { it.contains("Rekan Kelapa Gading") })
    }

    @Test
    fun failedListsStillEndTheLoading() {
        signIn()
        // Both list routes fail, so the loading view must hide without any successful answer.
        StubServer.errors.add("GET /listing/get_listing_share_agent_list/1")
        StubServer.errors.add("GET /listing/get_listing_share_group_list/1")
        val screen = open(SelectedAgentAndGroup::class.java, Intent().putExtra("listingId", "1").putExtra("listingViewType", 5 as java.io.Serializable))
        // Only the loading state is checked; the lists stay empty.
        waitUntil { screen.findViewById<View>(R.id.iLoading).visibility != View.VISIBLE }
    }
}
