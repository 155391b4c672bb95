/*
 * Returns results to the activity that opened this screen. setFilterParam sends the chosen filters
 * under "filter_parameter" and finishes. mainAdditionalTabChanged only sets RESULT_OK and leaves
 * the screen open.
 */
package agent.metaproperty.com.app.activity.quickFilterViewAll

import android.app.Activity
import android.content.Intent

class QuickFilterViewAllRouter(private val activity: Activity) : QuickFilterViewAllController.Router {

    override fun setFilterParam(dataFilter: HashMap<String, String>) {
        val intent = Intent()
        intent.putExtra("filter_parameter", dataFilter)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun mainAdditionalTabChanged() {
        activity.setResult(Activity.RESULT_OK)
    }

}
