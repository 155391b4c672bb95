/*
 * Opens the listing detail activity with the listing id as the "id" extra. It starts the activity
 * for a result with request code ConfigApp.LISTING_DETAIL so the caller can recognise the return.
 */
package agent.metaproperty.com.app.fragment.myListing

import agent.metaproperty.com.app.activity.newListingDetail.NewListingDetail
import agent.metaproperty.com.constant.ConfigApp

import android.app.Activity
import android.content.Intent

class MyListingFragmentRouter(private val context: Activity): MyListingFragmentInterface.Router {
    override fun goToListingDetail(id: String) {
        val intent = Intent(context, NewListingDetail::class.java)
        intent.putExtra("id", id)
        context.startActivityForResult(intent, ConfigApp.LISTING_DETAIL)
    }
}
