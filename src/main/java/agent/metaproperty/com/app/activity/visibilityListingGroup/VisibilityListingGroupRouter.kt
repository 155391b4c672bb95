/*
 * Returns the view type, origin fragment and position to the calling activity as a RESULT_OK
 * result, then finishes this activity so the caller receives them.
 */
package agent.metaproperty.com.app.activity.visibilityListingGroup

import android.app.Activity
import android.content.Intent

class VisibilityListingGroupRouter(private val context: Activity) : VisibilityListingGroupInterface.Router {

    override fun notifyParent(fromFragment: Int, position:Int,listingViewType:Int) {
        val intent = Intent()
        intent.putExtra("listingViewType",listingViewType)
        intent.putExtra("fromFragment",fromFragment)
        intent.putExtra("position",position)
        context.setResult(Activity.RESULT_OK,intent)
        context.finish()
    }


}
