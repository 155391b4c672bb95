/*
 * Hands the filter map back to the calling activity as the "params" extra with RESULT_OK, then
 * closes the screen.
 */
package agent.metaproperty.com.app.activity.project.projectFilter

import android.app.Activity
import android.content.Intent

class ProjectFilterRouter(private val activity: Activity) : ProjectFilterController.Router {
    override fun goToProjectList(param: HashMap<String, Any>) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("params", param))
        activity.finish()
    }
}
