/*
 * Shows a list of project filter rows and lets the user pick a branch, location or category from
 * single-choice dialogs, keeping each chosen index on ProjectFilterPresenter. On start it loads
 * branches and categories through the presenter, restores any filter passed under the "params"
 * extra, and writes the chosen names into adapter rows 1, 2 and 4. Each pick stores its index,
 * updates the row text and asks the presenter to recount. The count returns through
 * successGetTotalData, which hides the loading view and shows the total with a shake animation.
 */
package agent.metaproperty.com.app.activity.project.projectFilter

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ProjectFilterHolder
import agent.metaproperty.com.model.FilterModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility
import android.app.AlertDialog
import android.os.Bundle
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_filter.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProjectFilter : BaseAppCompatActivity(),ProjectFilterController.View {

    private val filterAdapter by lazy {
        // The holder's click callback passes the row's code into showSingleChooseDialog.
        GenericAdapter<FilterModel>(ProjectFilterHolder(this){ showSingleChooseDialog(it) })
    }

     val presenter: ProjectFilterPresenter by lazy {
        ProjectFilterPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        onInitialize()
        onClick()
    }

    override fun successGetTotalData(totalData:Int) {
        // iLoading may still be visible from showSingleChooseDialog or from an earlier step, so it
        // is hidden once the count arrives.
        hideView(iLoading)

        val slideAnimation = AnimationUtils.loadAnimation(this, R.anim.shake)
        tvTotal.text = ViewUtility.convertToPriceFormatWithoutCurrency(totalData.toString())
        tvTotal.startAnimation(slideAnimation)

    }

    private fun onInitialize() {

        // Dispatchers.Main posts this block instead of running it at once, so the five rows are
        // already added below before updateAdapterData reads rows 1, 2 and 4.
        CoroutineScope(Dispatchers.Main).launch {
            presenter.getBranches()
            presenter.getCategories()
            val filterModel = intent.getSerializableExtra("params") as HashMap<String,Any>?
            presenter.filterHistory(filterModel)
            // Rows are filled only when an earlier filter was passed in; otherwise they keep their
            // defaults.
            filterModel?.let {
                updateAdapterData()
            }
        }

        toolbarTitle.text = getString(R.string.filter)

        rvFilter.layoutManager = LinearLayoutManager(this)
        rvFilter.adapter = filterAdapter
        filterAdapter.addAll(generate())
    }

    private fun onClick(){
        ivToolbarBack.setOnClickListener { onBackPressed() }
        tvResult.setOnClickListener { presenter.goBackToProject() }
        tvReset.setOnClickListener { resetFilter() }
    }

    internal fun showSingleChooseDialog(code : Int){
        showView(iLoading)
        // Codes equal adapter positions from generate(): 1 is branch, 2 is location and 4 is
        // category, while rows 0 and 3 open no dialog.
        when(code){
            1 -> { showBranchDialog() }
            2 -> { showLocationDialog() }
            4 -> { showCategoryDialog() }
            else -> { }
        }
    }

    /**
     * The order of this list fixes the row positions used everywhere else: 0 area header, 1
     * branch, 2 location, 3 specification, 4 category.
     */
    private fun generate(): List<FilterModel> {
        val choiceAreaModel = FilterModel(FilterModel.BRANCH_AND_LOCATION)
        val branchModel = FilterModel(FilterModel.BRANCH)
        val locationModel = FilterModel(FilterModel.LOCATION)
        val specificationProjectModel = FilterModel(FilterModel.SPECIFICATION_PROJECT)
        val categoryModel = FilterModel(FilterModel.CATEGORY)

        val list = mutableListOf<FilterModel>()
        list.add(choiceAreaModel)
        list.add(branchModel)
        list.add(locationModel)
        list.add(specificationProjectModel)
        list.add(categoryModel)
        return list
    }

    private fun showBranchDialog() {
        CoroutineScope(Dispatchers.Main).launch {

            val branches = presenter.getBranches()
            // Dialog indices match indices in getBranches(), so the stored position can index that
            // list directly.
            val branchList = branches.map { it.branchName!! }.toTypedArray()
            showDialog(R.string.choose_branch, branchList, presenter.branchesSelectedPosition) { selectedPosition ->
                presenter.branchesSelectedPosition = selectedPosition
                onDialogSelected(branchList, selectedPosition, 1)
                presenter.countTotalFilterData()
            }

            // Loading is hidden as soon as the dialog is shown, whether or not the user picks
            // anything.
            hideView(iLoading)

        }
    }

    private fun showLocationDialog() {
        CoroutineScope(Dispatchers.Main).launch {

            val branches = presenter.getBranches()
            val branchesWithProvince = branches.filter { it.province != null }
            val locationList = branchesWithProvince.map { it.province!! }.toTypedArray()
            // Positions are kept as indices of the whole branch list, which filterParam reads.
            showDialog(R.string.choose_location, locationList, branchesWithProvince.indexOf(branches.getOrNull(presenter.locationSelectedPosition))) { selectedPosition ->
                presenter.locationSelectedPosition = branches.indexOf(branchesWithProvince[selectedPosition])
                onDialogSelected(locationList, selectedPosition, 2)
                presenter.countTotalFilterData()
            }
            hideView(iLoading)

        }
    }

    private fun showCategoryDialog() {
        CoroutineScope(Dispatchers.Main).launch {

            val categories = presenter.getCategories()
            val categoryList = categories.map { it.categoryDesc!! }.toTypedArray()
            showDialog(R.string.choose_category, categoryList, presenter.categorySelectedPosition) { selectedPosition ->
                presenter.categorySelectedPosition = selectedPosition
                onDialogSelected(categoryList, selectedPosition, 4)
                presenter.countTotalFilterData()
            }
            hideView(iLoading)

        }
    }

    internal fun onDialogSelected(item : Array<String>, selectedPosition: Int,  adapterPosition: Int ){
        // adapterPosition must be one of the row positions from generate() and selectedPosition an
        // index into item.
        filterAdapter.getData(adapterPosition).value = item[selectedPosition]
        filterAdapter.notifyItemChanged(adapterPosition)
    }

    internal fun showDialog(dialogTitle: Int, dialogItem: Array<String>, selectedPosition: Int, onClickEvent: (Int) -> Unit) {
        val builder = AlertDialog.Builder(this).apply {
            setTitle(dialogTitle)
            // This selectedPosition is the tapped index and shadows the parameter. The callback
            // runs before dismiss, so one tap both stores the choice and closes the dialog.
            setSingleChoiceItems(dialogItem, selectedPosition) { dialog, selectedPosition ->
                onClickEvent(selectedPosition)
                dialog.dismiss()
            }
        }
        builder.create().show()
    }

    private fun resetFilter() {
        CoroutineScope(Dispatchers.Main).launch {
            // The rows are then rewritten from whatever positions resetData leaves on the
            // presenter.
            presenter.resetData()
            updateAdapterData()
        }
    }

    // Writes the presenter's selected positions back into the branch, location and category rows.
    internal suspend fun updateAdapterData(){
        // The nested also calls only bind the three positions. The location position indexes the
        // full branch list, matching the mapping in showLocationDialog.
        presenter.branchesSelectedPosition.also { branchesPosition->
            presenter.locationSelectedPosition.also { locationPosition ->
                presenter.categorySelectedPosition.also { categoryPosition ->
                    filterAdapter.getData(1).value = presenter.getBranches()[branchesPosition].branchName
                    filterAdapter.getData(2).value = presenter.getBranches()[locationPosition].province
                    filterAdapter.getData(4).value = presenter.getCategories()[categoryPosition].categoryDesc
                    // A full refresh is used because three rows change at once.
                    filterAdapter.notifyDataSetChanged()
                }

            }
        }
    }


}
