/*
 * Runs the project network requests and reports their outcomes to a ProjectController.Response.
 * Each method launches a coroutine on the main dispatcher and hands the RestClient call to
 * BaseController.baseCall along with the context as an Activity. It then branches on whether
 * statusAccessing equals ConfigApp.SUCCESS. The project list and the favorite list share
 * successGetProjectData and report failures. Favoriting only logs on success, and detail requests
 * report nothing unless they succeed.
 */
package agent.metaproperty.com.app.activity.project

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ProjectModel

import android.app.Activity
import android.content.Context
import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The context must be an Activity, since every request casts it when calling baseCall.
 */
class ProjectInteractor(private val output: ProjectController.Response, private val context: Context):ProjectController.Interactor {
    override fun getProject(params: HashMap<String, Any>) {
        // Each call creates its own scope, so nothing in this class cancels a request that is
        // still running.
        CoroutineScope(Dispatchers.Main).launch {
            val data = BaseController.baseCall(RestClient.getClient().getProjectAsync(params), context as Activity)
            // Any status other than SUCCESS (TIME_OUT or FAILED) ends in onFailureGetProject.
            if (data.statusAccessing == ConfigApp.SUCCESS) {
                successGetProjectData(data.data)
            } else {
                output.onFailureGetProject()
            }
        }
    }

    override fun favoriteProject(projectId: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            // No callback in either case. A failed favorite request goes unreported.
            val data = BaseController.baseCall(RestClient.getClient().favoriteProject(projectId), context as Activity)
            if (data.statusAccessing == ConfigApp.SUCCESS) {
                Log.d("ProjectInteractor", "Favorite Project")
            }
        }
    }

    override fun getFavoriteProject(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.Main).launch {
            val data = BaseController.baseCall(RestClient.getClient().getFavoriteProjectAsync(params), context as Activity)
            if (data.statusAccessing == ConfigApp.SUCCESS) {
                successGetProjectData(data.data)
            } else {
                output.onFailureGetProject()
            }
        }
    }

    override fun getProjectDetail(projectId: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            val data =
                BaseController.baseCall(RestClient.getClient().getDetailProjectAsync(projectId), context as Activity)
            // Non-success results are dropped silently. On success, a null data throws because of
            // the non-null assertion.
            if (data.statusAccessing == ConfigApp.SUCCESS) {
                output.onSuccessGetProjectDetail(data.data!!)
            }
        }
    }

    /**
     * A successful response with null data produces no callback at all, neither success nor
     * failure. The cast to List<ProjectModel> is unchecked, so element types are not verified at
     * this point.
     */
    private fun successGetProjectData(data: Any?){
        if (data != null){
            output.onSuccessGetProject(data as List<ProjectModel>)
        }
    }

}
