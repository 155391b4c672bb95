/*
 * Holds the analytics event names and logs events to Firebase Analytics. Every logged event
 * carries the session's meta_id, along with any extra parameters from the caller's bundle.
 */
package agent.metaproperty.com.utility

import android.content.Context
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

object  FirebaseEventTracking {
    const val META_MART_MENU = "meta_mart_menu"
    const val ESTIMATE_KPR = "estimate_kpr"
    const val AWARD_MENU = "award_menu"
    const val MORE_HOME_MENU = "more_home_menu"

    const val ADD_LISTING_START = "add_listing_start"
    const val ADD_LISTING_PAGE_1 = "add_listing_page_1"
    const val ADD_LISTING_PAGE_2 = "add_listing_page_2"
    const val ADD_LISTING_PAGE_3 = "add_listing_page_3"
    const val ADD_LISTING_PAGE_4 = "add_listing_page_4"

    const val LISTING_FAVOURITE = "listing_favourite"
    const val LISTING_INFORMATION = "listing_information"
    const val RECENTLY_LISTING = "recently_listing"
    const val SEARCH_LISTING = "search_listing"
    const val VIEW_LISTING = "view_listing"


    fun setFirebaseEvent(context: Context, data: Bundle?, eventId : String) {
          val bundle = Bundle()
        bundle.putString("meta_id", SessionManager.metaId)
        if (data != null) {
            // putAll runs after meta_id is set, so a caller bundle that has its own meta_id key
            // overrides the session value.
            bundle.putAll(data)
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventId, bundle)
    }

}
