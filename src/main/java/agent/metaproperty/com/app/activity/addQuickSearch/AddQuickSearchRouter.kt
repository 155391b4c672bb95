/*
 * Ends the quick-search screen by reporting RESULT_OK to the caller, then finishing the activity.
 */
package agent.metaproperty.com.app.activity.addQuickSearch

import android.app.Activity

class AddQuickSearchRouter(private val activity: Activity):
    AddQuickSearchController.Router {


    override fun setResultBack() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

}
