/*
 * Either returns the chosen listing to the calling activity as a result under the "listing" extra
 * and closes this screen, or opens AddListingActivity.
 */
package agent.metaproperty.com.app.activity.addListingLive

import agent.metaproperty.com.app.activity.addListing.AddListingActivity
import agent.metaproperty.com.model.ListingModel
import android.app.Activity
import android.content.Intent
import android.os.Parcelable

class ListingLiveRouter(private val activity: Activity) : ListingLiveInterfaces.Router {
    override fun sendBackListingId(listing: ListingModel) {
        val intent = Intent()
        // ListingModel must implement Parcelable, or this cast throws.
        intent.putExtra("listing", listing as Parcelable)
        // The result is set before finish so that the caller receives it.
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun goToAddListing() {
        val intent = Intent(activity, AddListingActivity::class.java)
        activity.startActivity(intent)
    }
}
