/*
 * Keeps the filter screen's chosen branch, location and category as list positions and turns them
 * into request parameters. Branch and category lists are loaded once and cached with an "all"
 * entry at position 0. Location positions index the same branch list, read by province. The filter
 * map feeds both the live count through the interactor, whose total returns via
 * onSuccessCountData, and the result handed to the router. filterHistory maps saved parameters
 * back to positions, so the lists must be loaded before it is called.
 */
package agent.metaproperty.com.app.activity.project.projectFilter

import agent.metaproperty.com.R
import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.model.CategoryModel

import android.app.Activity
import android.content.Context

class ProjectFilterPresenter(private val view: ProjectFilterController.View) :
    ProjectFilterController.Presenter, ProjectFilterController.Output {
    private var selectedBranch: Int = 0
    private var selectedCategory: Int = 0
    private var selectedLocation: Int = 0

    private val interactor by lazy {
        ProjectFilterInteractor(this, view as Context)
    }

    private val router by lazy {
        ProjectFilterRouter(view as Activity)
    }
    private val branchesModel = ArrayList<BranchModel>()
    private val categoriesModel = ArrayList<CategoryModel>()

    override suspend fun getBranches(): MutableList<BranchModel> {
        // A non-empty list means an earlier load succeeded; after a null response the list stays
        // empty, so the next call tries again.
        if (branchesModel.isNotEmpty()) return branchesModel

        val branchesResponse = interactor.getBranches()
        branchesResponse?.let {
            if (branchesModel.isNotEmpty()) branchesModel.clear()
            // The "all" entry takes position 0, so a response of three branches puts them at
            // positions 1 to 3.
            branchesModel.add(BranchModel().apply {
                this.branchName = (view as Context).getString(R.string.all)
                this.province = (view as Context).getString(R.string.all)
            })
            branchesModel.addAll(it)
        }
        return branchesModel

    }

    override suspend fun getCategories(): MutableList<CategoryModel> {
        if (categoriesModel.isNotEmpty()) return categoriesModel

        val categoriesResponse = interactor.getCategory()
        categoriesResponse?.let {
            if (categoriesModel.isNotEmpty()) categoriesModel.clear()
            categoriesModel.add(CategoryModel().apply { this.categoryDesc = (view as Context).getString(R.string.all) })
            categoriesModel.addAll(it)
        }

        return categoriesModel
    }

    override var branchesSelectedPosition: Int
        get() = selectedBranch
        set(position) { selectedBranch = position }

    override var locationSelectedPosition: Int
        get() = selectedLocation
        set(position) { selectedLocation = position }

    override var categorySelectedPosition: Int
        get() = selectedCategory
        set(position) { selectedCategory = position }

    override fun countTotalFilterData() {
        interactor.countTotalFilterData(filterParam())
    }

    override fun goBackToProject() {
        router.goToProjectList(filterParam())
    }

    override fun filterHistory(params: HashMap<String, Any>?) {
        params?.let {
            for (key: String in it.keys) {
                // Keys other than these three are ignored.
                when (key) {
                    "branch_id" -> setBranchSelectedPositionFromHistory(it[key] as Int)
                    "province" -> setLocationSelectedPositionFromHistory(it[key] as String)
                    "category" -> setCategorySelectedPositionFromHistory(it[key] as Int)
                }
            }
        }
    }

    override fun resetData() {
        // Position 0 is the "all" entry in every list, so a reset removes every filter from
        // filterParam.
        selectedCategory = 0
        selectedLocation = 0
        selectedBranch = 0
    }

    // Position 0 is the "all" entry, which adds no filter
    override fun isValid(number: Int): Boolean {
        return (number > 0)
    }

    override fun onSuccessCountData(totalData: Int) {
        view.successGetTotalData(totalData)
    }

    private fun filterParam(): HashMap<String, Any> {

        val filter = HashMap<String, Any>()
        // Positions index the cached lists directly, so selectedBranch 2 sends the id of the
        // second fetched branch. The location filter reads province from that same branch list.
        if (isValid(selectedBranch)) filter["branch_id"] = branchesModel[selectedBranch].id ?: ""
        if (isValid(selectedLocation)) filter["province"] = branchesModel[selectedLocation].province ?: ""
        if (isValid(selectedCategory)) filter["category"] = categoriesModel[selectedCategory].id ?: ""

        // limit is set to 0 whatever is chosen.
        filter["limit"] = 0

        return filter

    }

    private fun setBranchSelectedPositionFromHistory(branchId: Int) {
        val branchIdList = (branchesModel.map { it.id })
        // indexOf gives -1 when the id is not in the list, and isValid treats -1 like "all", so no
        // filter is sent for that key.
        selectedBranch = branchIdList.indexOf(branchId)
    }

    private fun setLocationSelectedPositionFromHistory(province: String) {
        val provinceList = (branchesModel.map { it.province })
        selectedLocation = provinceList.indexOf(province)
    }

    private fun setCategorySelectedPositionFromHistory(category: Int) {
        val categoryIdList = categoriesModel.map { it.id }
        selectedCategory = categoryIdList.indexOf(category)
    }
}
