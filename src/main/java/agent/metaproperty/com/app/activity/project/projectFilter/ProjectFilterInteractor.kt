/*
 * Fetches the branch and category lists and the count of projects matching a filter over the REST
 * client, each through BaseController.baseCall with the context cast to an Activity. The lists are
 * returned directly from suspend calls. The count runs in its own coroutine on the main dispatcher
 * and reaches the presenter through Output.
 */
package agent.metaproperty.com.app.activity.project.projectFilter

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.model.CategoryModel
import agent.modelApi.BaseDataApi

import android.app.Activity
import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ProjectFilterInteractor(private val output: ProjectFilterController.Output, private val context: Context) :
    ProjectFilterController.Interactor {
    override suspend fun getBranches(): MutableList<BranchModel>? {
        val branches = BaseController.baseCall(RestClient.getClient().getBranch(), context as Activity)
        // Any status other than SUCCESS yields null, which the presenter reads as nothing loaded.
        return if (branches.statusAccessing == ConfigApp.SUCCESS) branches.data as MutableList<BranchModel> else null
    }

    override suspend fun getCategory(): MutableList<CategoryModel>? {
        val category = BaseController.baseCall(RestClient.getClient().getProjectCategoryAsync(), context as Activity)

        return if (category.statusAccessing == ConfigApp.SUCCESS) category.data as MutableList<CategoryModel> else null
    }

    /** The count asked last: an earlier one still on its way is dropped, or its older total could land last. */
    private var countJob: Job? = null

    override fun countTotalFilterData(param: HashMap<String, Any>) {
        countJob?.cancel()
        countJob = CoroutineScope(Dispatchers.Main).launch {
            val countProject =
                BaseController.baseCall(RestClient.getClient().getProjectAsync(param), context as Activity)
            // Only a success reports back, so any other status leaves the shown total unchanged.
            when (countProject.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    // A missing total counts as zero, so a success without a total still reports 0
                    // to the output.
                    val totalData: Int = Integer.parseInt(countProject.total ?: "0")
                    output.onSuccessCountData(totalData)
                }
                else -> ConfigApp.TIME_OUT
            }
        }
    }
}
