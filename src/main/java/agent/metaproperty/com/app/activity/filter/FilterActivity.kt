/*
 * Builds a screen of listing filter rows from the parameter map passed in the intent, lets the
 * user change each row through list, agent or min/max inputs, and asks the presenter for a new
 * listing count after every change. Each edit finds the row by its typeFilter, updates the
 * FilterModel in filterAdapter and the matching key in the presenter's parameter map, and records
 * a chosen position. The count comes back through setResultFilter, which also hides the loading
 * overlay. When BuildConfig.IS_PAID is "0", the branch and location rows are kept and the branch
 * is taken from the session. Otherwise those two rows are dropped.
 */
package agent.metaproperty.com.app.activity.filter

import agent.metaproperty.com.BuildConfig
import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ContactAgentFilterHolder
import agent.metaproperty.com.adapterHolder.FilterHolder
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.FilterModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.activity_filter.*
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class FilterActivity : BaseAppCompatActivity(), FilterInterface.View {

    /**
     * Created on first use with this activity as its view. Every selection path below writes into
     * it, and filterListing and getTotalListingFilter read from it.
     */
    internal val presenter : FilterInterface.Presenter by lazy { FilterPresenter(this) }

    /**
     * Holds the filter rows. With IS_PAID "0" all 15 rows stay in type order, so a row's adapter
     * position equals its type; code that passes a type constant straight to updateData depends on
     * that.
     */
    internal val filterAdapter : GenericAdapter<FilterModel> by lazy {
        GenericAdapter(filterHolder)
    }

    /**
     * Draws each filter row. Its franchise flag is set in onCreate before the adapter is attached.
     */
    private val filterHolder : FilterHolder by lazy { FilterHolder(this, this) }

    /**
     * Shows the formatted "wrong value" message for the given subject and hides the overlay, since
     * no count request follows.
     */
    override fun onValueWrong(subject: String) {

        Toast.makeText(this, String.format(getString(R.string.wrong_value), subject), Toast.LENGTH_SHORT).show()
        val iLoading = findViewById<ConstraintLayout>(R.id.iLoading)
        iLoading.hideView()

    }

    /**
     * Stores a typed minimum for the row of the given type, then refreshes the count;
     * insertMaxParam and insertSingleParam follow the same steps for the other fields.
     */
    override fun insertMinParam(positionField: Int, value: String) {

        // Row positions differ from types when rows are dropped, so the position is looked up by
        // typeFilter. For example, with IS_PAID not "0", type 5 sits at position 3.
        val index =  filterAdapter.allData.map { it.typeFilter }.indexOf(positionField)
        val model = filterAdapter.getData(index)
        model.minValue = value
        // Changes the stored model without the updateData call that the dialog paths use.
        filterAdapter.updateDataWithOutNotify(index, model)

        // Records position 0 so that resetFilter, which walks hashMapPosition, clears this row
        // later.
        presenter.saveSelectedPosition(index, 0)
        presenter.setMinParam(positionField, value)
        presenter.getTotalListingFilter()
    }

    override fun insertMaxParam(positionField: Int, value: String) {

        val index = filterAdapter.allData.map { it.typeFilter }.indexOf(positionField)
        val model = filterAdapter.getData(index)
        model.maxValue = value
        filterAdapter.updateDataWithOutNotify(index, model)

        presenter.saveSelectedPosition(index, 0)
        presenter.setMaxParam(positionField, value)
        presenter.getTotalListingFilter()

    }

    /**
     * Reply to getTotalListingFilter. It hides the overlay, writes the count in price format
     * without currency, and shakes the text to show it changed.
     */
    override fun setResultFilter(totalListing: String) {

        val iLoading = findViewById<ConstraintLayout>(R.id.iLoading)
        iLoading.hideView()
        val animShake = AnimationUtils.loadAnimation(this, R.anim.shake)
        tvTotal.text = ViewUtility.convertToPriceFormatWithoutCurrency(totalListing)
        tvTotal.startAnimation(animShake)

    }

    override fun onFailedAccessDatabase() {
        ViewUtility.showErrorAccessDatabaseDialog(this)
    }

    /**
     * The agent row opens the searchable agent dialog, and every other type opens a single-choice
     * list.
     */
    override fun selectFilterField(positionField: Int) {

        if (positionField == FilterModel.AGENT) {

            showAgentDialog(positionField)

        }
        else showDialogList(positionField)
    }

    /**
     * Same flow as insertMinParam, but fills the single value and stores it under the row's own
     * key in the presenter map.
     */
    override fun insertSingleParam(positionField: Int, value: String) {

        val index =  filterAdapter.allData.map { it.typeFilter }.indexOf(positionField)
        val model = filterAdapter.getData(index)
        model.value = value
        filterAdapter.updateDataWithOutNotify(index, model)

        presenter.saveSelectedPosition(index, 0)
        presenter.setToHashMapParam(positionField, value)
        presenter.getTotalListingFilter()
    }

    /**
     * Shows the category name for the category id found in the intent's "param" map. When IS_PAID
     * is "0", it also forces the branch row to the session's branch.
     */
    override fun restoreCategory() {

        val param = intent.getSerializableExtra("param") as HashMap<String, String>
        val tempId = presenter.categoryId
        val tempCategory = presenter.category
        // PARAM_CATEGORY holds an id. The name is found at the same index in presenter.category,
        // e.g. if categoryId is ["3","7"] and category is ["House","Shop"], "7" gives "Shop".
        val categoryName = param[PARAM_CATEGORY]

        if (!categoryName.isNullOrEmpty()) {

            val categoryModel = FilterModel(FilterModel.CATEGORY)
            categoryModel.value = tempCategory[tempId.indexOf(categoryName)]

            val index = filterAdapter.allData.map { it.typeFilter }.indexOf(FilterModel.CATEGORY)
            filterAdapter.updateData(index, categoryModel)

        }

        // The branch is stored in the presenter map as the session id, while the row shows the
        // city name and the list position is found from that name.
        if (BuildConfig.IS_PAID == "0") {

            val branchModel = FilterModel(FilterModel.BRANCH)

            // Branch id to branch city name
            branchModel.value =  when(SessionManager.getBranchId().toInt()) {

                1 -> "Medan"
                2 -> "Batam"
                4 -> "Pekanbaru"
                5 -> "Jakarta"
                else -> ""
            }

            // FilterModel.BRANCH is used directly as an adapter position. This only holds in the
            // IS_PAID "0" list, where position equals type.
            filterAdapter.updateData(FilterModel.BRANCH, branchModel)
            presenter.setToHashMapParam(FilterModel.BRANCH, SessionManager.getBranchId().toString())
            // indexOf gives -1 when the city name is not in presenter.branch, and that value is
            // saved as the checked item.
            presenter.saveSelectedPosition(FilterModel.BRANCH, presenter.branch.indexOf(branchModel.value.toString()))

        }
    }

    /**
     * Requests the server lists first. The branch, location and category dialogs and
     * restoreCategory read the presenter lists these fill.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)

        presenter.getBranchAndLocationToServer()
        presenter.getCategoryToServer()

        toolbarTitle.text = resources.getString(R.string.filter)

        rvFilter.layoutManager = LinearLayoutManager(this)
        (rvFilter.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // The holder is told it is a franchise build whenever IS_PAID is not "0".
        filterHolder.setIsFranchise(BuildConfig.IS_PAID != "0")
        rvFilter.adapter = filterAdapter
        filterAdapter.addAll(getFilterData())
        // Restores the checked positions passed back from an earlier visit. The extra may be
        // absent, hence the nullable cast.
        presenter.restoreSelectedPosition(intent.getSerializableExtra("parameter_position") as HashMap<Int, Int>?)

        tvResult.setOnClickListener {

            presenter.filterListing()


        }

        ivToolbarBack.setOnClickListener { onBackPressed() }

        tvReset.setOnClickListener {

            resetFilter()
        }

    }

    /**
     * Shows the overlay, blanks every row that has a saved position, and clears the presenter
     * parameters. It then puts the session branch back for IS_PAID "0", so reset never drops the
     * branch, and requests a new count; setResultFilter hides the overlay.
     */
    private fun resetFilter() {

        val iLoading = findViewById<ConstraintLayout>(R.id.iLoading)
        iLoading.showView()
        // Keys of hashMapPosition are adapter positions, as saved by saveSelectedPosition, so they
        // index filterAdapter directly.
        presenter.hashMapPosition.forEach {

            val model = filterAdapter.getData(it.key)
            model.value = ""
            model.minValue = ""
            model.maxValue = ""

            filterAdapter.updateData(it.key, model)
        }

        presenter.resetParam()

        if (BuildConfig.IS_PAID == "0") {

            val branchModel = FilterModel(FilterModel.BRANCH)

            // Branch id to branch city name
            branchModel.value =  when(SessionManager.getBranchId().toInt()) {

                1 -> "Medan"
                2 -> "Batam"
                4 -> "Pekanbaru"
                5 -> "Jakarta"
                else -> ""
            }

            filterAdapter.updateData(FilterModel.BRANCH, branchModel)
            presenter.setToHashMapParam(FilterModel.BRANCH, SessionManager.getBranchId().toString())
            presenter.saveSelectedPosition(FilterModel.BRANCH, presenter.branch.indexOf(branchModel.value.toString()))

        }

        presenter.getTotalListingFilter()
    }

    /**
     * Parameter keys indexed by row type for IS_PAID "0". Types 0 and 4 have no key, and types 12
     * to 14 each read a min/max pair from the last six entries.
     */
    private val keyParamRealProduct get() = arrayOf(
            "",
            PARAM_BRANCH_ID,
            PARAM_PROVINCE,
            PARAM_AGENT,
            "",
            PARAM_LISTING_TYPE,
            PARAM_LISTING_FOR,
            PARAM_CATEGORY,
            PARAM_CONDITION,
            PARAM_BEDROOM,
            PARAM_BATHROOM,
            PARAM_TOTAL_FLOOR,
            PARAM_BUILD_WIDTH_MIN,
            PARAM_BUILD_WIDTH_MAX,
            PARAM_LAND_WIDTH_MIN,
            PARAM_LAND_WIDTH_MAX,
            PARAM_PMIN,
            PARAM_PMAX
    )

    /**
     * The same keys without branch and province, so here the key for type t sits at t - 2.
     */
    private val keyParamBranchProduct get() = arrayOf(
            "",
            PARAM_AGENT,
            "",
            PARAM_LISTING_TYPE,
            PARAM_LISTING_FOR,
            PARAM_CATEGORY,
            PARAM_CONDITION,
            PARAM_BEDROOM,
            PARAM_BATHROOM,
            PARAM_TOTAL_FLOOR,
            PARAM_BUILD_WIDTH_MIN,
            PARAM_BUILD_WIDTH_MAX,
            PARAM_LAND_WIDTH_MIN,
            PARAM_LAND_WIDTH_MAX,
            PARAM_PMIN,
            PARAM_PMAX
    )


    /**
     * Builds the 15 rows from the intent's "param" map and hands the map to the presenter.
     * Category is left for restoreCategory, and rows 0 and 4 keep their defaults.
     */
    private fun getFilterData() : ArrayList<FilterModel> {

        val list = ArrayList<FilterModel>()
        var skip = 0
        // The key array is chosen by build, and indexKey below shifts types to match it.
        val keyParam = if (BuildConfig.IS_PAID == "0") keyParamRealProduct else keyParamBranchProduct

        val param = intent.getSerializableExtra("param") as HashMap<String, String>

        param.forEach {

            Log.d("ada data apa aja", it.key + " -> " + it.value)
        }

        // One FilterModel per type 0 to 14. With an empty map the models keep their default
        // values.
        for (every in 0..14) {

            val model = FilterModel(every)

            val indexKey = if (BuildConfig.IS_PAID == "0") {
                every
            }else {
                every - 2
            }

            if (param.size > 0) {

                when(every) {
                    // Turns the stored branch id back into the city name, as restoreCategory
                    // stores it. An unknown id leaves the row empty.
                    1 -> model.value = when {
                        param[keyParam[every]] == "1" -> "Medan"
                        param[keyParam[every]] == "2" -> "Batam"
                        param[keyParam[every]] == "4" -> "Pekanbaru"
                        param[keyParam[every]] == "5" -> "Jakarta"
                        else -> ""
                    }
                    // Plain single-value rows read their key at indexKey, e.g. type 8 reads
                    // PARAM_CONDITION in both arrays.
                    2,5,8,9,10,11 -> model.value = param[keyParam[indexKey]]
                    3 -> model.value = param[PARAM_AGENT_NAME]
                    // The listing-for parameter holds the index into R.array.listing_for, as
                    // written by showDialogList. A missing or blank value shows the first entry.
                    6 -> {
                        val tempArray = resources.getStringArray(R.array.listing_for)
                        val tempString = param[keyParam[indexKey]]

                        if (!tempString.isNullOrBlank()) {
                            model.value = tempArray[tempString.toInt()]

                            Log.d("key param is ", tempString + " " + tempArray[tempString.toInt()] + " "  + model.value + " " + getString(model.resources))
                        }
                        else {
                            model.value = tempArray[0]
                        }
                    }

                    // skip counts the max keys already passed. Type 12 reads positions 12 and 13
                    // of the longer array, type 13 reads 14 and 15, and type 14 reads 16 and 17.
                    12 -> {
                        model.minValue = param[keyParam[indexKey + skip]]
                        skip += 1
                        model.maxValue = param[keyParam[indexKey + skip]]
                    }
                    13 -> {
                        model.minValue = param[keyParam[indexKey + skip]]
                        skip += 1
                        model.maxValue = param[keyParam[indexKey + skip]]
                    }
                    14 -> {
                        model.minValue = param[keyParam[indexKey + skip]]
                        skip += 1
                        model.maxValue = param[keyParam[indexKey + skip]]
                    }
                }
            }

            // The same map is merged on every pass of the loop, so the presenter holds all
            // incoming parameters before any dialog opens.
            presenter.mergeHashMapParam(param)

            // A 16-entry array means IS_PAID is not "0", so the branch and location rows (types 1
            // and 2) are left out, giving 13 rows.
            if (keyParam.size == 16) {
                if (every != 1 && every != 2) {
                    list.add(model)
                }
            }else {
                list.add(model)
            }
        }

        return list
    }


    /**
     * Opens a single-choice dialog for a list-type row. The checked item comes from the saved
     * position, and a choice saves the position, stores the parameter, relabels the row and
     * requests a new count.
     */
    private fun showDialogList(positionField : Int){

        if (positionField != FilterModel.AGENT) {

            val index = filterAdapter.allData.map { it.typeFilter }.indexOf(positionField)
            val builder = AlertDialog.Builder(this)
            // Any type not listed here, such as condition, uses the listing_condition array.
            val listItem = when(positionField) {

                FilterModel.BRANCH -> presenter.branch.toTypedArray()
                FilterModel.LOCATION -> presenter.location.toTypedArray()
                FilterModel.LISTING_TYPE -> resources.getStringArray(R.array.listing_type)
                FilterModel.LISTING_FOR -> resources.getStringArray(R.array.listing_for)
                FilterModel.CATEGORY -> presenter.category.toTypedArray()
                else -> resources.getStringArray(R.array.listing_condition)
            }

            builder.setSingleChoiceItems(listItem, presenter.getSelectedPosition(index), { dialogInterface, which ->

                presenter.saveSelectedPosition(index, which)
                // Branch stores an entry from presenter.locationId and category stores its id.
                // Listing-for stores the chosen index as text, e.g. the third entry gives "2",
                // with the first entry stored as empty. All other rows store the label itself.
                val selectedValue =

                        if (positionField == FilterModel.BRANCH) presenter.locationId[which]
                        else if (positionField == FilterModel.CATEGORY)presenter.categoryId[which]
                        else {

                            if (positionField == FilterModel.LISTING_FOR) {
                                if (which != 0) which.toString() else ""
                            }
                            else {
                                listItem[which]
                            }
                        }

                presenter.setToHashMapParam(positionField, selectedValue)
                val model = filterAdapter.getData(index)
                // The row always shows the label, whatever value was stored.
                model.value = listItem[which]
                filterAdapter.updateData(index, model)
                presenter.getTotalListingFilter()

                dialogInterface.dismiss()
            })

            val mDialog = builder.create()
            mDialog.show()
        }
    }

    /**
     * Opens the agent picker. Once the presenter delivers the contacts, it fills a three-column
     * grid, preselects the stored agent, and filters by name as the user types.
     */
    private fun showAgentDialog(positionField : Int) {

        val index = filterAdapter.allData.map { it.typeFilter }.indexOf(positionField)

        ViewUtility.showDialog(this, R.layout.dialog_select_agent)?.let { dialog ->

            var agentAdapter : GenericAdapter<ContactAgentModel>? = null

            val tvSelectAll = dialog.findViewById<TextView>(R.id.tvSelectAll)
            val iLoading = dialog.findViewById<ConstraintLayout>(R.id.iLoading)
            val tvSelect = dialog.findViewById<TextView>(R.id.tvSelect)
            val tvBack = dialog.findViewById<TextView>(R.id.tvBack)
            val etSearch = dialog.findViewById<EditText>(R.id.searchAgent)
            val ivClose = dialog.findViewById<ImageView>(R.id.ivClose)
            val rvAgentSelect = dialog.findViewById<RecyclerView>(R.id.rvListAgent)

            tvSelectAll.hideView()
            iLoading.showView()

            // Everything below runs in the callback, once the contacts are loaded.
            presenter.getAgentContact { data ->

                val list = ArrayList<ContactAgentModel>()
                // list keeps every contact, and listSearch mirrors what the grid currently shows,
                // so positions in the grid are positions in listSearch.
                val listSearch = ArrayList<ContactAgentModel>()

                val dialogInterface = object : FilterInterface.Dialog{

                    // Redraws a contact by its position in the shown, possibly filtered list, not
                    // the full one.
                    override fun updateAdapter(agentId: Int) {

                        val selectedIndex = listSearch.map { it.agentId }.indexOf(agentId)
                        agentAdapter!!.notifyItemChanged(selectedIndex)
                    }
                }

                iLoading.hideView()
                list.addAll(data)
                listSearch.addAll(data)

                // Preselects the contact whose agentId matches the agent id stored in the
                // presenter map.
                val indexAgent = list.map { it.agentId }.indexOf(presenter.getMapValue(PARAM_AGENT).toInt())

                val agentHolder = ContactAgentFilterHolder(this, dialogInterface)
                agentHolder.setSelectedContact(list[indexAgent])
                agentAdapter = GenericAdapter(agentHolder)
                (rvAgentSelect.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
                rvAgentSelect.layoutManager = GridLayoutManager(this, 3)
                rvAgentSelect.adapter = agentAdapter

                val handler by lazy { Handler() }
                // Builds a fresh Runnable for each text. Empty text shows every contact and hides
                // the clear icon, and other text shows only matching contacts.
                val searchRunnable = { text : String ->

                    Runnable {

                        if (text.isEmpty()) {

                            ivClose.hideView()
                            listSearch.clear()
                            listSearch.addAll(list)
                            agentAdapter!!.clearData()
                            agentAdapter!!.addAll(list)

                        }else {

                            listSearch.clear()
                            listSearch.addAll(list.filter {
                                // Matching ignores case in the default locale, and names
                                // containing "semua" are kept out of search results.
                                it.nameIdentity.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault())) && !it.nameIdentity.contains("semua")
                            })
                            ivClose.showView()
                            agentAdapter!!.clearData()
                            agentAdapter!!.addAll(listSearch)
                        }

                    }
                }

                agentAdapter!!.addAll(data)

                // Clears the search field and puts the full contact list back in the grid.
                ivClose.setOnClickListener {

                    ivClose.hideView()
                    etSearch.text.clear()
                    etSearch.clearFocus()
                    listSearch.clear()
                    listSearch.addAll(list)
                    agentAdapter!!.clearData()
                    agentAdapter!!.addAll(list)
                }

                // Confirms the highlighted contact. It stores both the agent id and the agent name
                // parameters, relabels the row and requests a new count before closing the dialog.
                tvSelect.setOnClickListener {

                    presenter.saveSelectedPosition(index, 0)
                    presenter.setToHashMapParam(FilterModel.AGENT, agentHolder.getContactSelected().agentId.toString())
                    presenter.setToHashMapParam(FilterModel.AGENT_NAME, agentHolder.getContactSelected().nameIdentity)

                    val model = filterAdapter.getData(index)
                    model.value = agentHolder.getContactSelected().nameIdentity

                    filterAdapter.updateData(index, model)
                    iLoading.showView()
                    presenter.getTotalListingFilter()

                    dialog.dismiss()
                }

                etSearch.addTextChangedListener(object : TextWatcher {

                    override fun afterTextChanged(p0: Editable?) {
                        // The search runs 100 ms after the last edit and goes through the
                        // activity's handler.
                        handler.postDelayed(searchRunnable(p0.toString()), 100L)
                    }

                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                    }

                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        handler.removeCallbacks(searchRunnable(""))
                    }
                })

                tvBack.setOnClickListener { dialog.dismiss() }
                dialog.show()
            }
        }
    }

    /**
     * Keys of the intent's "param" map and of the presenter parameters. The key arrays above list
     * them in row-type order.
     */
    companion object {
        const val PARAM_BRANCH_ID = "branch_id"
        const val PARAM_PROVINCE = "province"
        const val PARAM_AGENT = "agent_id"
        const val PARAM_BATHROOM = "bathroom"
        const val PARAM_BEDROOM = "bedroom"
        const val PARAM_AGENT_NAME = "agent_name"
        const val PARAM_BUILD_WIDTH_MAX = "buildwidth_max"
        const val PARAM_BUILD_WIDTH_MIN = "buildwidth_min"
        const val PARAM_CONDITION = "condition"
        const val PARAM_LAND_WIDTH_MAX = "landwidth_max"
        const val PARAM_LAND_WIDTH_MIN = "landwidth_min"
        const val PARAM_LISTING_TYPE = "listing_type"
        const val PARAM_LISTING_FOR = "listingfor"
        const val PARAM_PMIN = "pmin"
        const val PARAM_PMAX = "pmax"
        const val PARAM_CATEGORY = "category"
        const val PARAM_TOTAL_FLOOR = "totalfloor"
    }
}
