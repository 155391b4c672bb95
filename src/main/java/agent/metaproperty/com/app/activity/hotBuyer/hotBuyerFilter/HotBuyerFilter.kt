/*
 * Shows the hot buyer filter screen as a list of four filter rows whose values are picked in
 * dialogs and stored in the presenter as key/value parameters. The presenter opens those dialogs
 * through selectFilter and returns the matching total through setResultFilter, and each new
 * selection asks it for a fresh total. On create the rows are built first, then the branch list is
 * loaded and the filter passed in the intent is restored into both the presenter and the rows. The
 * row order set in getData fixes the indices 1, 2 and 3 that the dialogs write to.
 */
package agent.metaproperty.com.app.activity.hotBuyer.hotBuyerFilter

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ContactAgentFilterHolder
import agent.metaproperty.com.adapterHolder.HotBuyerFilterHolder
import agent.metaproperty.com.app.activity.filter.FilterInterface
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.FilterModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.activity_filter.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class HotBuyerFilter : BaseAppCompatActivity(), HotBuyerFilterInterface.View {

    /**
     * Holds the filter rows; positions follow the order built in getData and are addressed
     * directly by index elsewhere.
     */
    private val filterAdapter: GenericAdapter<FilterModel> by lazy {
        GenericAdapter(HotBuyerFilterHolder(this))
    }

    private val presenter: HotBuyerFilterInterface.Presenter by lazy {
        HotBuyerFilterPresenter(this)
    }

    override fun failedAccessDatabase() {
        ViewUtility.showErrorAccessDatabaseDialog(this)
    }

    /**
     * Ends the loading state started by a tap on tvTotal, then shows the total in price format
     * without a currency and shakes it.
     */
    override fun setResultFilter(resultTotal: String) {
        iLoading.hideView()
        val shakeAnim = AnimationUtils.loadAnimation (this, R.anim.shake)
        lavLoading.cancelAnimation()
        tvTotal.text = ViewUtility.convertToPriceFormatWithoutCurrency(resultTotal)
        tvTotal.startAnimation(shakeAnim)
    }

    /**
     * Codes 1 and 2 open the branch and location dialogs; any other code opens the agent dialog. A
     * Main coroutine is needed because the branch and location dialogs are suspend functions.
     */
    override fun selectFilter(code: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            when (code) {
                1 -> showDialogBranch()
                2 -> showDialogLocation()
                else -> showDialogAgent()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        rvFilter.layoutManager = LinearLayoutManager(this)
        rvFilter.adapter = filterAdapter
        filterAdapter.addAll(getData())
        toolbarTitle.text = resources.getString(R.string.filter)

        // Must run after the rows are added, because restoring the intent filter writes row values
        // by position.
        prepareData()

        eventListener()
    }

    private fun eventListener() {
        ivToolbarBack.setOnClickListener { onBackPressed() }
        tvTotal.setOnClickListener {
            lavLoading.playAnimation()
            iLoading.showView()
            // The loading view stays visible until the presenter answers through setResultFilter.
            presenter.getTotalHotBuyerFilter()
        }
        tvReset.setOnClickListener {
            // Reset clears three things together: the shown total, the presenter parameters and
            // every row value.
            tvTotal.text = "0"
            presenter.resetFilter()
            resetFilterView()
        }
        tvResult.setOnClickListener { presenter.sendResultBack() }
    }

    private fun resetFilterView() {
        val data = filterAdapter.allData
        // Each row is written back through updateData so the adapter redraws it with the empty
        // value.
        for (index in 0 until data.count()) {
            data[index].value = ""
            filterAdapter.updateData(index, data[index])
        }
    }

    /**
     * The row model is changed in place and the same object is passed to updateData so that
     * position is refreshed.
     */
    private fun updateDataValue(position: Int, value: String) {
        filterAdapter.getData(position).value = value
        filterAdapter.updateData(position, filterAdapter.getData(position))
    }

    private fun getData(): ArrayList<FilterModel> {

        val data = ArrayList<FilterModel>()

        // This order makes branch position 1, location position 2 and agent position 3.
        data.add(FilterModel(FilterModel.BRANCH_AND_LOCATION))
        data.add(FilterModel(FilterModel.BRANCH))
        data.add(FilterModel(FilterModel.LOCATION))
        data.add(FilterModel(FilterModel.AGENT))

        return data
    }

    private fun prepareData() {
        CoroutineScope(Dispatchers.Main).launch {
            val branchData = async { presenter.getBranch() }
            // Restore the filter passed in the intent once the branch list has loaded
            launch {
                branchData.await()
                // Expects the extra "filter" to be a HashMap of strings; restoreParam reports each
                // restored row as an index and value pair.
                val intentData = intent.getSerializableExtra("filter") as HashMap<String, String>
                presenter.restoreParam(intentData) { index, value -> updateDataValue(index, value) }
            }
        }
    }

    /**
     * Opens a single-choice list with positionSelected checked; a tap reports the index and label
     * and then closes the dialog, so each dialog yields one pick.
     */
    private fun showDialog(
            title: Int,
            data: Array<String>,
            positionSelected: Int,
            onCLick: (which: Int, value: String) -> Unit) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setSingleChoiceItems(data, positionSelected) { dialog, which ->
            onCLick(which, data[which])
            dialog.dismiss()
        }
        val alert = builder.create()
        alert.show()
    }

    private suspend fun showDialogBranch() {
        val branch = presenter.getBranch()
        val branchName = branch.map { it.branchName.toString() }.toTypedArray()
        // Position 0 removes branch_id from the parameters, and any other position stores the id
        // found at the same index in the branch list.
        showDialog(R.string.select_branch, branchName, presenter.selectedPositionBranch) { which, value ->
            updateDataValue(1, value)
            presenter.selectedPositionBranch = which
            when (which) {
                0 -> presenter.removeDataFromHashMap("branch_id")
                else -> {
                    // A new coroutine is launched because the click callback cannot suspend, and
                    // the branch list is read again here to get the ids.
                    CoroutineScope(Dispatchers.Main).launch {
                        val id = presenter.getBranch().map { it.id }
                        presenter.setToHashMapParam("branch_id", id[which].toString())
                        presenter.getTotalHotBuyerFilter()
                    }
                }
            }
        }
    }

    private suspend fun showDialogLocation() {
        val branch = presenter.getBranch()
        // Branches without a province are left out, so the dialog index counts only branches that
        // have one.
        val province = branch.filter { it.province != null }.map { it.province!! }.toTypedArray()

        showDialog(R.string.select_location, province, presenter.selectedPositionLocation) { which, value ->
            updateDataValue(2, value)
            presenter.selectedPositionLocation = which
            when (which) {
                // Position 0 removes the province parameter; any other position stores the
                // province label itself and asks for a new total.
                0 -> presenter.removeDataFromHashMap("province")
                else -> {
                    presenter.setToHashMapParam("province", value)
                    presenter.getTotalHotBuyerFilter()
                }
            }
        }
    }

    private fun showDialogAgent() {
        // When showDialog returns null, apply is skipped and no agent dialog appears.
        val showAgentDialogView = ViewUtility.showDialog(this, R.layout.dialog_select_agent)
        showAgentDialogView?.apply {
            // Assigned only once the agent list arrives; updateAdapter and every listener read it
            // with !!, and they are all set up before show().
            var adapterAgent: GenericAdapter<ContactAgentModel>? = null

            val selectAll: TextView = findViewById(R.id.tvSelectAll)
            // The select-all option is hidden because only one agent can be chosen here.
            selectAll.hideView()

            val showhideLayout: ConstraintLayout = findViewById(R.id.iLoading)
            val okButton: TextView = findViewById(R.id.tvSelect)
            val cancelButton: TextView = findViewById(R.id.tvBack)
            val searchFrom: EditText = findViewById(R.id.searchAgent)
            val removeSearchText: ImageView = findViewById(R.id.ivClose)
            val contactRecyclerView: RecyclerView = findViewById(R.id.rvListAgent)

            // The loading layout stays visible until getAgentContact delivers the agent list.
            showhideLayout.showView()

            presenter.getAgentContact { data ->
                val agentContactCall = ArrayList<ContactAgentModel>()

                // Reusable buffer for search results, refilled on every search.
                val listSearchAgent: Lazy<ArrayList<ContactAgentModel>> = lazy {
                    ArrayList<ContactAgentModel>()
                }

                val contactFind = object : FilterInterface.Dialog {
                    override fun updateAdapter(agentId: Int) {
                        // The adapter position is found in the data the adapter currently shows,
                        // whether that is the full list or a search result, so positions match.
                        val indexSearch = adapterAgent!!.allData.map { it.agentId }.indexOf(agentId)
                        adapterAgent!!.notifyItemChanged(indexSearch)
                    }
                }

                showhideLayout.hideView()
                agentContactCall.addAll(data)
                listSearchAgent.value.addAll(data)

                // Finds the list position of the agent whose id matches the stored agent_id, so
                // that agent starts out selected.
                val index = agentContactCall.map { it.agentId }.indexOf(presenter.getMapValue("agent_id").toInt())

                val agentHolder = ContactAgentFilterHolder(this@HotBuyerFilter, contactFind).apply {
                    setSelectedContact(agentContactCall[index])
                }

                adapterAgent = GenericAdapter(agentHolder)

                (contactRecyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
                // Three agents are shown per grid row.
                contactRecyclerView.layoutManager = GridLayoutManager(this@HotBuyerFilter, 3)
                contactRecyclerView.adapter = adapterAgent
                showhideLayout.hideView()

                // The Handler is created on first use, which is the first text change.
                val handler: Lazy<Handler> = lazy { Handler() }

                adapterAgent!!.addAll(data)

                // Each Runnable captures one search text; an empty text hides the clear icon and
                // restores the full list.
                fun getRunnable(searchText: String = ""): Runnable = Runnable {
                    if (searchText.isEmpty()) {
                        removeSearchText.hideView()
                        adapterAgent!!.clearData()
                        adapterAgent!!.addAll(agentContactCall)
                    } else {
                        listSearchAgent.value.clear()
                        // Matching ignores case under the default locale, so typing "ALP" matches
                        // a name such as "Alpha Agent"; names containing "semua" are left out of
                        // the search results.
                        listSearchAgent.value.addAll(agentContactCall.filter { model ->
                            model.nameIdentity.toLowerCase(Locale.getDefault())
                                    .contains(searchText.toLowerCase(Locale.getDefault())) and
                                    !model.nameIdentity.contains("semua")
                        })
                        removeSearchText.showView()
                        adapterAgent!!.clearData()
                        adapterAgent!!.addAll(listSearchAgent.value)
                    }
                }

                // Clearing the text also fires the text watcher, but the full list is restored
                // here directly so it does not wait for the delay.
                removeSearchText.setOnClickListener {
                    removeSearchText.hideView()
                    searchFrom.apply {
                        text.clear()
                        clearFocus()
                    }
                    adapterAgent!!.clearData()
                    adapterAgent!!.addAll(agentContactCall)
                }

                okButton.setOnClickListener {
                    // The chosen agent's name and id go into the parameters, row 3 shows the name,
                    // and a new total is requested before the dialog closes.
                    presenter.setToHashMapParam("agent_name", agentHolder.getContactSelected().nameIdentity)
                    presenter.setToHashMapParam("agent_id", agentHolder.getContactSelected().agentId.toString())
                    filterAdapter.getData(3).value = agentHolder.getContactSelected().nameIdentity
                    filterAdapter.updateData(3, filterAdapter.getData(3))
                    showhideLayout.showView()
                    presenter.getTotalHotBuyerFilter()
                    dismiss()
                }

                searchFrom.addTextChangedListener(object : TextWatcher {

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        handler.value.removeCallbacks(getRunnable())
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // Each edit schedules the search for the current text 100 ms later.
                        handler.value.postDelayed(getRunnable(s.toString()), 100)
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                })

                cancelButton.setOnClickListener { dismiss() }

                // The dialog is shown only after the list, adapter and listeners are ready.
                show()
            }
        }
    }

}
