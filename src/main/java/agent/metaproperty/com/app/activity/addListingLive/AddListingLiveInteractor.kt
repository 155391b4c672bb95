/*
 * Fetches the agent's own active listings one page at a time and logs two analytics events for the
 * add-listing-live screen. A fetch runs on an IO coroutine, then switches to the main thread so
 * that only successful responses reach the Output. The total from the last successful response is
 * kept in totalListing, which decides whether a later page request is sent at all. The analytics
 * methods are independent of the fetch and of each other.
 */
package agent.metaproperty.com.app.activity.addListingLive

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddListingLiveInteractor(
        private val output: ListingLiveInterfaces.Output,
        private val context: Context
) : ListingLiveInterfaces.Interactor {
    /**
     * Starts at 1 so that pages 1 and 2 are always requested before any total is known: (1 / 10) +
     * 1 = 1, which is less than page - 1 only from page 3 on.
     */
    private var totalListing = 1
    private val firebaseAnalytics by lazy { FirebaseAnalytics.getInstance(context) }

    override fun getMyActiveListing(myListingParams: HashMap<String, String>) {
        CoroutineScope(Dispatchers.IO).launch {
            // Skip the request once the requested page lies beyond the known total
            if ((totalListing / 10) + 1 < myListingParams["page"]!!.toInt() - 1)
                return@launch
            // The context must be an Activity, or this cast throws.
            val response = BaseController.baseCall(RestClient.getClient().getOwnListing(myListingParams), context as Activity)
            withContext(Dispatchers.Main) {
                // Non-success statuses are dropped silently, so the Output hears nothing for them.
                when (response.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        response.data?.let {
                            output.onSuccessGetMyActiveListing(it)
                        }
                        // This is set after the Output has been notified, so the new total only
                        // gates the next call. A successful response must carry a total.
                        totalListing = response.total!!.toInt()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Both events send the same payload: a listing id (0 when it is null), the current epoch
     * milliseconds and the session's meta id.
     */
    override fun postFirebaseEventPreview(listing: ListingModel) {
        val bundle = Bundle()
        bundle.putInt("listing_id", listing.listingId ?: 0)
        bundle.putLong("time", System.currentTimeMillis())
        bundle.putString("meta_id", SessionManager.metaId)
        firebaseAnalytics.logEvent("add_listing_live_preview", bundle)
    }


    override fun postFireBaseEventPostListingLive(listing: ListingModel) {
        val bundle = Bundle()
        bundle.putInt("listing_id", listing.listingId ?: 0)
        bundle.putLong("time", System.currentTimeMillis())
        bundle.putString("meta_id", SessionManager.metaId)
        firebaseAnalytics.logEvent("add_listing_live_post", bundle)
    }

}
