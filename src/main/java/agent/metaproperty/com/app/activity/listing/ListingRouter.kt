/*
 * Turns the presenter's navigation and share requests into intents started from the listing
 * activity. Text is shared through a system chooser. Media is shared by opening the ViewImage
 * screen in share mode. The filter and detail screens are opened for a result, under the
 * ConfigApp.FILTER and ConfigApp.LISTING_DETAIL request codes, so their answers come back to the
 * activity.
 */
package agent.metaproperty.com.app.activity.listing

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.filter.FilterActivity
import agent.metaproperty.com.app.activity.lastAddListing.LastAddListingActivity
import agent.metaproperty.com.app.activity.newListingDetail.NewListingDetail
import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.MediaModel

import android.content.Intent

class ListingRouter(private val activity: ListingActivity) : ListingController.Router {
    override fun shareText(link: String?) {
        // A null link shares nothing and opens no chooser.
        if (link != null) {
            val shareIntent = android.content.Intent(android.content.Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, link)
            // The chooser title comes from the share_to string resource.
            activity.startActivity(android.content.Intent.createChooser(shareIntent, activity.getString(R.string.share_to)))
        }
    }

    override fun goToFilter(param: HashMap<String, String>, paramPosition: HashMap<Int, Int>?) {
        val intent = Intent(activity, FilterActivity::class.java)
        // The filter map goes as a serializable extra under "param".
        intent.putExtra("param", param)
        // The position extra is only added when a map is given.
        paramPosition?.let { intent.putExtra("parameter_position", it) }
        activity.startActivityForResult(intent, ConfigApp.FILTER)
    }

    override fun goToListingDetail(listingId: String, position: Int) {
        val intent = Intent(activity, NewListingDetail ::class.java)
        intent.putExtra("id", listingId)
        // The adapter position travels with the id, next to the LISTING_DETAIL request code.
        intent.putExtra("position", position)
        activity.startActivityForResult(intent, ConfigApp.LISTING_DETAIL)
    }

    /**
     * Does not share directly. It opens ViewImage with the share flag set, a title, the media
     * list, the share text and the name as extras.
     */
    override fun shareImage(listOfMedia: List<MediaModel>, shareText: String, name: String) {
        val intent = Intent(activity, ViewImage::class.java)
        intent.putExtra("share", true)
        intent.putExtra("title", activity.getString(R.string.share_to))
        // The list must be an ArrayList at runtime, or this cast throws a ClassCastException.
        intent.putParcelableArrayListExtra("media", listOfMedia as ArrayList<MediaModel>)
        intent.putExtra("shareText", shareText)
        intent.putExtra("name", name)
        activity.startActivity(intent)
    }

    override fun goToAddListing() {
        val intent = Intent(activity, LastAddListingActivity::class.java)
        activity.startActivity(intent)
    }

}
