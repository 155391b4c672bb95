/*
 * Ends the screen by handing the selected listings back to the caller as an activity result.
 */
package agent.metaproperty.com.app.activity.chat.listListingForShareToChat

import agent.metaproperty.com.model.ListingModel
import android.app.Activity
import android.content.Intent
import java.io.Serializable

class ListingShareToChatRouter (private val context: Activity) : ListingShareToChatInterface.Router{
    override fun sendResultBack(selectedListing: ArrayList<ListingModel>){
        val intent = Intent()

        // The cast picks the Serializable overload of putExtra; the caller reads the list under
        // this key.
        intent.putExtra("listingShare", selectedListing as Serializable)
        context.setResult(Activity.RESULT_OK, intent)
        context.finish()
    }
}
