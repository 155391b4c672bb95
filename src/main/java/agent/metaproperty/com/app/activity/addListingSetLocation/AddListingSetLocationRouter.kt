/*
 * Returns the chosen location to the calling activity under the extra key "dataLocation" with
 * RESULT_OK, then closes the screen.
 */
package agent.metaproperty.com.app.activity.addListingSetLocation

import agent.metaproperty.com.model.MapLocationModel

import android.app.Activity
import android.content.Intent

class AddListingSetLocationRouter
constructor(
    private val context: Activity
): AddListingSetLocationInterface.Router {
    override fun sendBackLocationListing(mapModel: MapLocationModel) {
        val intentBack = Intent()
        intentBack.putExtra("dataLocation", mapModel)
        // The result is set before finish so that it reaches the caller.
        context.setResult(Activity.RESULT_OK, intentBack)
        context.finish()
    }
}
