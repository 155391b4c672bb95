/*
 * Declares the contracts of the project filter screen. The presenter keeps the chosen branch,
 * location and category positions and turns them into request parameters. The interactor fetches
 * lists and counts, the view shows a total, and the router returns the chosen parameters.
 */
package agent.metaproperty.com.app.activity.project.projectFilter

import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.model.CategoryModel

class ProjectFilterController {
    interface View {
        fun successGetTotalData(totalData: Int)
    }

    interface Interactor {
        suspend fun getBranches(): MutableList<BranchModel>?
        suspend fun getCategory(): MutableList<CategoryModel>?
        fun countTotalFilterData(param: HashMap<String, Any>)
    }

    interface Presenter {
        suspend fun getBranches(): MutableList<BranchModel>
        suspend fun getCategories(): MutableList<CategoryModel>
        var branchesSelectedPosition: Int
        var locationSelectedPosition: Int
        var categorySelectedPosition: Int
        fun countTotalFilterData()
        fun goBackToProject()
        fun resetData()
        fun filterHistory(params: HashMap<String, Any>?)
        fun isValid(number:Int): Boolean
    }

    /**
     * Implemented by the presenter so the interactor can hand back a total it counts
     * asynchronously.
     */
    interface Output {
        fun onSuccessCountData(totalData: Int)
    }

    interface Router {
        fun goToProjectList(param: HashMap<String, Any>)
    }
}
