/*
 * Lets the user browse, create, edit and delete saved quick-search criteria kept in
 * SessionManager.criteriaFilter. A horizontal title list shows each criterion's name. The selected
 * one is rendered as read-only detail rows from listHashMapCriteriaFilter, a list of maps rebuilt
 * from the session in the same order. The tvAddCriteriaSearch label works as a mode switch: "add"
 * opens an empty 16-row form, and "save criteria" or "save change" hand the collected parameters
 * to the presenter. Form edits arrive through the HolderToParent callbacks, which update the form
 * row and the presenter's parameter map together, and isUpdated decides how back navigation ends.
 */
package agent.metaproperty.com.app.activity.addQuickSearch

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.AddCriteriaSearchHolder
import agent.metaproperty.com.adapterHolder.ContactAgentFilterHolder
import agent.metaproperty.com.adapterHolder.QuickSearchTitleHolder
import agent.metaproperty.com.adapterHolder.listingDetailHolder.TextFieldHolder
import agent.metaproperty.com.app.activity.filter.FilterInterface
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.CriteriaSearchModel
import agent.metaproperty.com.model.QuickSearchModel
import agent.metaproperty.com.model.TextFieldModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.activity_add_quick_search.*

import java.util.Locale

class AddQuickSearchActivity : BaseAppCompatActivity(), AddQuickSearchController.HolderToParent,
    AddQuickSearchController.View {
    /**
     * Set by the delete and save paths; when true, onBackPressed calls presenter.setResultBack
     * instead of the default back handling.
     */
    private var isUpdated: Boolean = false
    /**
     * Created lazily on first use, which happens in onCreate when branch, location and category
     * data are requested.
     */
    internal val presenter: AddQuickSearchController.Presenter by lazy { AddQuickSearchPresenter(this) }
    /**
     * Index i matches SessionManager.criteriaFilter[i] and title row i.
     * setDetailViewCriteriaSearch reads it by position, so it has to be rebuilt or trimmed
     * whenever the session list changes.
     */
    private val listHashMapCriteriaFilter = arrayListOf<HashMap<String, String>>()

    private val filterHolder by lazy { AddCriteriaSearchHolder(this, this) }
    private val quickSearchTitleHolder by lazy { QuickSearchTitleHolder(this) }
    /**
     * Title list; quickSearchTitleHolder tracks the selected title, and that selection is the
     * index used by edit, delete and save-change.
     */
    private val adapter by lazy { GenericAdapter<QuickSearchModel>(quickSearchTitleHolder) }
    /**
     * Form rows indexed 0..15 as built by getFilterData; every positionField passed to the
     * callbacks and dialogs is an index into this adapter.
     */
    internal val filterAdapter by lazy { GenericAdapter<CriteriaSearchModel>(filterHolder) }
    /**
     * Read-only detail rows for the selected criterion, filled by setDetailViewCriteriaSearch.
     */
    private val adapterTextField by lazy { GenericAdapter<TextFieldModel>(TextFieldHolder(this)) }

    /**
     * Field 4 is the agent field and gets its own searchable dialog; every other field uses a
     * single-choice list.
     */
    override fun selectFilterField(positionField: Int) {
        if (positionField == 4) {
            showAgentDialog(positionField)
        } else {
            showDialogList(positionField)
        }
    }

    /**
     * Negative positions are ignored. The row model is updated without notifying the adapter, the
     * stored choice index is reset to 0, and the value is mirrored into the presenter's parameter
     * map.
     */
    override fun insertSingleParam(positionField: Int, value: String) {
        if (positionField >= 0) {
            val sampleModel = filterAdapter.getData(positionField)
            sampleModel.value = value
            filterAdapter.updateDataWithOutNotify(positionField, sampleModel)
            presenter.saveSelectedPosition(positionField, 0)
            presenter.setToHashMapParam(positionField, value)
        }
    }

    /**
     * There is no negative-position check here or in insertMaxParam, so positionField must be a
     * valid form row.
     */
    override fun insertMinParam(positionField: Int, value: String) {
        val sampleModel = filterAdapter.getData(positionField)
        sampleModel.minValue = value
        filterAdapter.updateDataWithOutNotify(positionField, sampleModel)
        presenter.saveSelectedPosition(positionField, 0)
        presenter.setMinParam(positionField, value)
    }

    override fun insertMaxParam(positionField: Int, value: String) {
        val sampleModel = filterAdapter.getData(positionField)
        sampleModel.maxValue = value
        filterAdapter.updateDataWithOutNotify(positionField, sampleModel)
        presenter.saveSelectedPosition(positionField, 0)
        presenter.setMaxParam(positionField, value)
    }

    /**
     * Shows the first criterion if any titles are loaded; otherwise hides the detail views and
     * shows the no-data panel.
     */
    override fun startBindViewCriteriaDetail() {
        if (adapter.getItemCount() > 0) {
            setDetailViewCriteriaSearch(0)
        } else {
            hideView(cvDetail)
            hideView(ivEdit)
            hideView(ivDelete)
            hideView(tvTitleDetail)
            showNoData()
        }
    }

    /**
     * Fills the shared no-data panel with the search icon and the "no quick filter" text, and
     * hides its reason and button.
     */
    private fun showNoData() {
        showView(clNoData)
        ivImage.setImageResource(R.drawable.ic_search_black_24dp)
        tvTitle.text = getString(R.string.no_quick_filter)
        hideView(tvReason)
        hideView(tvButton)
    }

    /**
     * Resets the title selection and reads its drawable before the title list is cleared and
     * rebuilt from the session. It then cross-fades the detail header to that background and shows
     * entry 0.
     */
    override fun reloadCriteriaSearch() {
        quickSearchTitleHolder.restartSelectedCriteria()
        val lastBackground = quickSearchTitleHolder.getLastDrawable()
        adapter.clearData()
        loadTitle()
        setDetailCriteriaSearch(lastBackground, 0)
    }

    /**
     * Rebuilds every map from the session first so the detail rows read fresh values. Only the
     * title at this position is replaced.
     */
    override fun updateCriteriaSearchAtPosition(position: Int) {
        reNewListHashMap()
        val criteriaSearch = convertToHashMap(SessionManager.criteriaFilter[position])
        val quickModel = QuickSearchModel()
        quickModel.tabName = criteriaSearch["criteria_name"]
        adapter.updateData(position, quickModel)
        setDetailViewCriteriaSearch(position)
    }

    override fun notifyItemAtPosition(position: Int) {
        adapter.notifyItemChanged(position)
    }

    /**
     * The button label is re-animated only when it differs from "add criteria search". The form is
     * cleared, and the header background fades from its current drawable to the given resource
     * over 500 ms. Because cross-fade is off, the new layer fades in over the old one rather than
     * both fading. The detail rows are then filled for the position.
     */
    override fun setDetailCriteriaSearch(background: Int, position: Int) {
        if (tvAddCriteriaSearch.text != getString(R.string.add_criteria_search))
            setTextAnimation(tvAddCriteriaSearch, getString(R.string.add_criteria_search))

        showView(cvDetail)
        showView(ivEdit)
        showView(ivDelete)
        showView(tvTitleDetail)

        filterAdapter.clearData()

        val drawable = arrayOf<Drawable?>(
            tvTitleDetail.background,
            ContextCompat.getDrawable(this, background)
        )
        val crossFade = TransitionDrawable(drawable)
        crossFade.isCrossFadeEnabled = false
        tvTitleDetail.background = crossFade
        crossFade.startTransition(500)

        setDetailViewCriteriaSearch(position)
    }

    /**
     * Layout managers and adapter settings are applied before the adapters are attached. Change
     * animations are turned off on the title list so notifyItemChanged on a selection redraws in
     * place without a fade.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_quick_search)
        rvQuickSearchTitle.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvParam.layoutManager = LinearLayoutManager(this)
        rvField.layoutManager = LinearLayoutManager(this)
        filterAdapter.setAdapterSendAllDataByParam()
        (rvQuickSearchTitle.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        ivDelete.setColorFilter(
            ContextCompat.getColor(this, R.color.colorAccent),
            PorterDuff.Mode.SRC_IN
        )

        rvQuickSearchTitle.adapter = adapter
        rvParam.adapter = adapterTextField
        rvField.adapter = filterAdapter

        // init loads the titles and wires the listeners. clNoData is then hidden even if loadTitle
        // just showed it for an empty session.
        init()
        hideView(clNoData)

        // The add button stays inert until presenter.getCategory() is non-empty, and category ids
        // are resolved to names through the presenter's parallel lists.
        presenter.getBranchAndLocationToServer()
        presenter.getCategoryToServer()

        // Presets the no-data content so later showView(clNoData) calls display the search icon
        // and text.
        ivImage.setImageResource(R.drawable.ic_search_black_24dp)
        tvTitle.text = getString(R.string.no_quick_filter)
        hideView(tvReason)
        hideView(tvButton)
    }

    /**
     * Rebuilds the maps from the session in session order, leaving the title adapter untouched.
     */
    private fun reNewListHashMap() {
        listHashMapCriteriaFilter.clear()
        for (criteria in SessionManager.criteriaFilter) {
            val criteriaSearch = convertToHashMap(criteria)
            listHashMapCriteriaFilter.add(criteriaSearch)
        }
    }

    /**
     * On an empty session it only toggles views and returns, leaving the adapter and the map list
     * as they were. adapter.addAll appends, so callers that reload clear the adapter first.
     */
    private fun loadTitle() {
        val criteriaSearch = SessionManager.criteriaFilter

        if (criteriaSearch.isEmpty()) {
            hideView(cvDetail)
            hideView(ivEdit)
            hideView(tvTitleDetail)
            showView(clNoData)
            return
        }

        val listQuickModel = arrayListOf<QuickSearchModel>()

        listHashMapCriteriaFilter.clear()
        for (criteria in criteriaSearch) {
            val criteriaSearch = convertToHashMap(criteria)
            val quickModel = QuickSearchModel()
            quickModel.tabName = criteriaSearch["criteria_name"]
            listQuickModel.add(quickModel)

            listHashMapCriteriaFilter.add(criteriaSearch)
        }
        adapter.addAll(listQuickModel)
    }

    private fun init() {
        loadTitle()

        ivToolbarBack.setOnClickListener { onBackPressed() }
        // Switching the label to "save change" puts the button into update mode for the currently
        // selected criterion.
        ivEdit.setOnClickListener {
            tvAddCriteriaSearch.text = getString(R.string.save_change)
            fillCriteriaDataToFillForm()
        }
        // Removes the selected index from the session, the title adapter and the map list, keeping
        // the three aligned. The new selection is the previous item, or 0 when the first was
        // deleted. Example: with 3 items and index 2 selected, index 2 is removed and index 1 is
        // selected; with index 0 selected, the selection stays 0 and shows what was item 1.
        ivDelete.setOnClickListener {
            SessionManager.removeCriteriaFilterAtPosition(quickSearchTitleHolder.getSelectedPosition())

            adapter.removeItemAtPosition(quickSearchTitleHolder.getSelectedPosition())

            listHashMapCriteriaFilter.removeAt(quickSearchTitleHolder.getSelectedPosition())

            val newIndex =
                if (quickSearchTitleHolder.getSelectedPosition() == 0) 0 else quickSearchTitleHolder.getSelectedPosition() - 1
            quickSearchTitleHolder.setSelectedPosition(newIndex)

            // Read after setSelectedPosition, so the background belongs to the new selection.
            val lastBackground = quickSearchTitleHolder.getLastDrawable()

            adapter.notifyItemChanged(newIndex)

            isUpdated = true
            // When the last criterion is deleted, the detail views are hidden and no-data is
            // shown; isUpdated is already true, so back still reports a result.
            if (adapter.getItemCount() == 0) {
                showView(clNoData)
                hideView(cvDetail)
                hideView(ivEdit)
                hideView(ivDelete)
                hideView(tvTitleDetail)
                return@setOnClickListener
            }

            Log.d("position detail", ">>>>>>>>>>>> $newIndex")
            setDetailCriteriaSearch(lastBackground, newIndex)
            isUpdated = true
        }
        // The current label decides the action: "save change" updates the selected criterion,
        // "save criteria search" saves a new one, and "add criteria search" opens an empty form.
        // Every save resets the label to "add", clears the form and shows the detail views again.
        tvAddCriteriaSearch.setOnClickListener {
            if (presenter.getCategory().size == 0) return@setOnClickListener

            if (tvAddCriteriaSearch.text == getString(R.string.save_change)) {
                isUpdated = true
                setTextAnimation(tvAddCriteriaSearch, getString(R.string.add_criteria_search))
                presenter.updateParamCriteriaSearchAtPosition(quickSearchTitleHolder.getSelectedPosition())
                filterAdapter.clearData()


                showView(cvDetail)
                showView(ivEdit)
                showView(ivDelete)
                showView(tvTitleDetail)

            } else if (tvAddCriteriaSearch.text == getString(R.string.save_criteria_search)) {
                isUpdated = true
                setTextAnimation(tvAddCriteriaSearch, getString(R.string.add_criteria_search))
                presenter.saveParamCriteriaSearch()
                filterAdapter.clearData()


                showView(cvDetail)
                showView(ivEdit)
                showView(ivDelete)
                showView(tvTitleDetail)
            } else if (tvAddCriteriaSearch.text == getString(R.string.add_criteria_search)) {
                // Add mode: the detail views and no-data panel are hidden while the 16 empty form
                // rows are shown.
                setTextAnimation(tvAddCriteriaSearch, getString(R.string.save_criteria_search))

                adapter.notifyDataSetChanged()
                hideView(clNoData)
                hideView(cvDetail)
                hideView(ivEdit)
                hideView(ivDelete)
                hideView(tvTitleDetail)

                filterAdapter.clearData()
                // Empties the presenter's parameter map so a new criterion starts with no values
                // left from one edited earlier.
                presenter.setHashMapParam(hashMapOf())
                filterAdapter.addAll(getFilterData())
            }
        }
    }

    /**
     * Formats the criteria_search string with the name and bolds the last name.length characters,
     * which bolds the name when it ends the formatted text. Example: a formatted length of 20 with
     * a 4-letter name bolds 16..20. A null name gives an empty bold range.
     */
    private fun setDetailViewCriteriaSearch(position: Int) {
        showView(cvDetail)
        showView(ivEdit)
        showView(ivDelete)
        showView(tvTitleDetail)

        adapterTextField.clearData()
        var criteriaTitle =
            listHashMapCriteriaFilter[position]["criteria_name"]
        criteriaTitle = String.format(
            getString(R.string.criteria_search),
            criteriaTitle
        )
        val criteriaSearchSpan = SpannableStringBuilder(criteriaTitle)
        val nameCriteriaSearch = listHashMapCriteriaFilter[position]["criteria_name"]
        setBold(
            criteriaSearchSpan,
            criteriaSearchSpan.length - (nameCriteriaSearch?.length ?: 0),
            criteriaSearchSpan.length
        )
        tvDetailCriteriaSearch.text = criteriaSearchSpan

        val tempDetail = arrayListOf<TextFieldModel>()
        // The name, the agent id and the min keys are skipped because each min is shown inside its
        // max row. A min value with no matching max key is therefore never shown.
        for (s in listHashMapCriteriaFilter[position].entries) {
            if (s.key != "criteria_name" &&
                s.key != "agent_id" &&
                s.key != "buildwidth_min" &&
                s.key != "landwidth_min" &&
                s.key != "pmin"
            ) {
                val textFieldModel = TextFieldModel()

                // listingfor is an index into the listing_for array, and category ids map to names
                // through the presenter's parallel id and name lists. Listed branch ids map to
                // fixed names and any other id gives "". Ranges read "min m - max m", so land
                // widths of 5 and 10 show "5m - 10m". Prices pass both ends through
                // convertToPriceFormatCurrency, and other keys show their raw value.
                val value = when (s.key) {
                    "listingfor" -> resources.getStringArray(R.array.listing_for)[s.value.toInt()]
                    "category" -> presenter.getCategory()[presenter.getCategoryId().indexOf(s.value)]
                    "landwidth_max" -> "${listHashMapCriteriaFilter[position]["landwidth_min"]}m - ${listHashMapCriteriaFilter[position]["landwidth_max"]}m"
                    "branch_id" -> {
                        when (s.value) {
                            "1" -> "Medan"
                            "2" -> "Batam"
                            "4" -> "Pekanbaru"
                            "5" -> "Jakarta"
                            else -> ""
                        }
                    }
                    "buildwidth_max" -> "${listHashMapCriteriaFilter[position]["buildwidth_min"]}m - ${listHashMapCriteriaFilter[position]["buildwidth_max"]}m"
                    "pmax" -> "${ViewUtility.convertToPriceFormatCurrency(listHashMapCriteriaFilter[position]["pmin"])} - ${ViewUtility.convertToPriceFormatCurrency(
                        listHashMapCriteriaFilter[position]["pmax"])}"
                    else -> {
                        s.value
                    }
                }

                textFieldModel.setData(s.key, value)
                tempDetail.add(textFieldModel)
            }
        }
        adapterTextField.addAll(tempDetail)
    }

    /**
     * Builds 16 blank rows with ids 0..15; a row's index is the field position used everywhere
     * else in this activity.
     */
    private fun getFilterData(): ArrayList<CriteriaSearchModel> {
        val listData = arrayListOf<CriteriaSearchModel>()

        for (i in 0..15) {
            listData.add(CriteriaSearchModel(i))
        }

        return listData
    }

    private fun showDialogList(positionField: Int) {
        if (positionField == 4) return

        val builder = AlertDialog.Builder(this)
        // Picks the options by field: 2 branch, 3 location, 6 listing type, 7 listing for, 8
        // category, and any other field the listing conditions.
        val listItem = when (positionField) {
            2 -> presenter.getBranch().toTypedArray()
            3 -> presenter.getLocation().toTypedArray()
            6 -> resources.getStringArray(R.array.listing_type)
            7 -> resources.getStringArray(R.array.listing_for)
            8 -> presenter.getCategory().toTypedArray()
            else -> resources.getStringArray(R.array.listing_condition)
        }
        // Preselects the index stored for this field. Field 2 stores getLocationId()[which]. Field
        // 7 stores the index as text, so which = 2 stores "2" and which = 0 stores "". Field 8
        // stores the category id, and other fields store the shown text. The form row always shows
        // the chosen label, and updateData redraws it.
        builder.setSingleChoiceItems(listItem, presenter.getSelectedPosition(positionField)) { dialog, which ->

            val data = when (positionField) {
                2 -> presenter.getLocationId()[which]
                7 -> if (which != 0) which.toString() else ""
                8 -> presenter.getCategoryId()[which]
                else -> listItem[which]
            }

            presenter.saveSelectedPosition(positionField, which)
            presenter.setToHashMapParam(positionField, data)

            val sampleModel = filterAdapter.getData(positionField)
            sampleModel.value = listItem[which]
            filterAdapter.updateData(positionField, sampleModel)

            dialog.dismiss()

        }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    private fun showAgentDialog(positionField: Int) {
        // Does nothing if ViewUtility.showDialog returns null. The loading view stays up until
        // presenter.getAgentContact delivers the agents.
        val dialog = ViewUtility.showDialog(this, R.layout.dialog_select_agent)
        var adapterAgent: GenericAdapter<ContactAgentModel>? = null

        dialog?.let {
            val tvSelectAll: TextView = dialog.findViewById(R.id.tvSelectAll)
            val iLoading: ConstraintLayout = dialog.findViewById(R.id.iLoading)
            val tvSelect: TextView = dialog.findViewById(R.id.tvSelect)
            val tvBack: TextView = dialog.findViewById(R.id.tvBack)
            val searchAgent: EditText = dialog.findViewById(R.id.searchAgent)
            val ivClose: ImageView = dialog.findViewById(R.id.ivClose)
            val rvListAgent: RecyclerView = dialog.findViewById(R.id.rvListAgent)

            hideView(tvSelectAll)
            showView(iLoading)

            presenter.getAgentContact { data ->
                val contactAgent = arrayListOf<ContactAgentModel>()
                val listSearchAgent: ArrayList<ContactAgentModel> by lazy { arrayListOf<ContactAgentModel>() }

                val filterDialog = object : FilterInterface.Dialog {
                    override fun updateAdapter(agentId: Int) {
                        val listAgentId = listSearchAgent.map { it.agentId }
                        val position = listAgentId.indexOf(agentId)
                        adapterAgent!!.notifyItemChanged(position)
                    }
                }

                hideView(iLoading)

                contactAgent.addAll(data)
                listSearchAgent.addAll(data)

                val listAgentId = contactAgent.map { it.agentId }
                // The agent_id parameter must parse as an Int and match a loaded agent; indexOf
                // returns -1 otherwise, and contactAgent[-1] throws.
                val position = listAgentId.indexOf(presenter.getMapValue("agent_id").toInt())

                val agentHolder = ContactAgentFilterHolder(this, filterDialog)
                agentHolder.setSelectedContact(contactAgent[position])

                adapterAgent = GenericAdapter(agentHolder)

                (rvListAgent.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
                // Agents are laid out three per row.
                rvListAgent.layoutManager = GridLayoutManager(this, 3)
                rvListAgent.adapter = adapterAgent

                val handler by lazy { Handler() }

                adapterAgent!!.addAll(data)

                // Builds the search task that filters the agent list by the typed text
                val getRunnable = { text: String ->
                    Runnable {
                        if (text.isEmpty()) {
                            hideView(ivClose)
                            listSearchAgent.clear()
                            listSearchAgent.addAll(contactAgent)
                            adapterAgent!!.clearData()
                            adapterAgent!!.addAll(contactAgent)
                        } else {
                            listSearchAgent.clear()
                            listSearchAgent.addAll(contactAgent.filter {
                                it.nameIdentity.toLowerCase(Locale.getDefault())
                                    .contains(text.toLowerCase(Locale.getDefault())) and !it.nameIdentity.contains(
                                    "semua"
                                )
                            })
                            showView(ivClose)
                            adapterAgent!!.clearData()
                            adapterAgent!!.addAll(listSearchAgent)
                        }
                    }
                }

                // Clearing the text also fires the TextWatcher, which posts an empty-text search
                // that rebuilds the full list again.
                ivClose.setOnClickListener {
                    hideView(ivClose)
                    searchAgent.text.clear()
                    searchAgent.clearFocus()

                    adapterAgent!!.clearData()
                    adapterAgent!!.addAll(contactAgent)
                }
                // Stores the agent id under form field 4 and the agent name under parameter index
                // 17, which has no form row since rows stop at 15. Row 4 displays the name.
                tvSelect.setOnClickListener {
                    presenter.saveSelectedPosition(positionField, 0)
                    presenter.setToHashMapParam(positionField, "${agentHolder.getContactSelected().agentId}")
                    presenter.setToHashMapParam(17, "${agentHolder.getContactSelected().nameIdentity}")

                    val sampleModel = filterAdapter.getData(positionField)
                    sampleModel.value = "${agentHolder.getContactSelected().nameIdentity}"
                    filterAdapter.updateData(positionField, sampleModel)

                    showView(iLoading)
                    dialog.dismiss()
                }
                searchAgent.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Each edit posts a search 100 ms later on the main-thread handler.
                        handler.postDelayed(getRunnable(s.toString()), 100)
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        handler.removeCallbacks(getRunnable(""))
                    }
                })

                tvBack.setOnClickListener {
                    dialog.dismiss()
                }

                // The dialog is shown only once the agent data has arrived, so nothing appears
                // while loading fails or is pending.
                dialog.show()
            }
        }
    }

    /**
     * Loads the selected session entry into a map and makes it the presenter's parameter map, so a
     * later save starts from the existing values. Keys then go into form rows: 0 name, 2 branch, 3
     * province, 4 agent name, 6 type, 7 listing for, 8 category, 9 condition, 10 bedroom, 11
     * bathroom, 12 floors, 13 build width, 14 land width, 15 price. Any other key is ignored.
     */
    private fun fillCriteriaDataToFillForm() {
        filterAdapter.clearData()

        val listData = getFilterData()

        // The lambdas change the row object in place; putting it back into listData stores the
        // same reference.
        val addValue = { index: Int, value: String ->
            val quickSearchModel = listData[index]
            quickSearchModel.value = value
            listData[index] = quickSearchModel
        }

        val addMinValue = { index: Int, value: String ->
            val quickSearchModel = listData[index]
            quickSearchModel.minValue = value
            listData[index] = quickSearchModel
        }

        val addMaxValue = { index: Int, value: String ->
            val quickSearchModel = listData[index]
            quickSearchModel.maxValue = value
            listData[index] = quickSearchModel
        }

        val criteriaSearch = convertToHashMap(SessionManager.criteriaFilter[quickSearchTitleHolder.getSelectedPosition()])
        presenter.setHashMapParam(criteriaSearch)

        for (s in criteriaSearch) {
            when (s.key) {
                "criteria_name" -> addValue(0, s.value)
                "listing_type" -> addValue(6, s.value)
                "listingfor" -> {
                    val value = resources.getStringArray(R.array.listing_for)[s.value.toInt()]
                    addValue(7, value)
                }
                "bathroom" -> addValue(11, s.value)
                "category" -> addValue(8, presenter.getCategory()[presenter.getCategoryId().indexOf(s.value)])
                "landwidth_max" -> addMaxValue(14, s.value)
                "landwidth_min" -> addMinValue(14, s.value)
                "province" -> addValue(3, s.value)
                "condition" -> addValue(9, s.value)
                "branch_id" -> addValue(2, when (s.value) {
                    "1" -> "Medan"
                    "2" -> "Batam"
                    "4" -> "Pekanbaru"
                    "5" -> "Jakarta"
                    else -> ""
                })
                "totalfloor" -> addValue(12, s.value)
                "buildwidth_max" -> addMaxValue(13, s.value)
                "buildwidth_min" -> addMinValue(13, s.value)
                "bedroom" -> addValue(10, s.value)
                "pmax" -> addMaxValue(15, s.value)
                "pmin" -> addMinValue(15, s.value)
                "agent_id" -> addValue(4, criteriaSearch["agent_name"].orEmpty())
            }
        }

        filterAdapter.addAll(listData)
    }

    /**
     * Without a save or delete in this session, back behaves normally; otherwise the presenter
     * handles returning the result.
     */
    override fun onBackPressed() {
        if (isUpdated) {
            presenter.setResultBack()
        } else {
            super.onBackPressed()
        }
    }
}
