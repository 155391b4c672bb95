/*
 * Returns the filter values and spinner positions to the calling screen as result extras.
 */
package agent.metaproperty.com.app.activity.filter

import android.app.Activity
import android.content.Intent

class FilterRouter(private val activity: FilterActivity) : FilterInterface.Router {

    override fun backToFilterListing(param: HashMap<String, String>, paramPosition: HashMap<Int, Int>) {
        val intent = Intent()
        intent.putExtra("filter_parameter", param)
        intent.putExtra("parameter_position", paramPosition)

        // Because finish runs after setResult, the caller receives RESULT_OK with both maps.
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
