/*
 * Keeps the hot-buyer filter as a string map, plus cached branch/location and agent contact lists,
 * and links the view, an interactor and a router. The view adds and removes entries and sets
 * selected positions. getTotalHotBuyerFilter sends the map without "agent_name" to the interactor,
 * whose response callbacks pass the total or a failure to the view. restoreParam relies on
 * getBranch having loaded branches first, and sendResultBack hands the map to the router.
 */
package agent.metaproperty.com.app.activity.hotBuyer.hotBuyerFilter

import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.model.ContactAgentModel
import android.app.Activity
import android.content.Context

class HotBuyerFilterPresenter(private val view: HotBuyerFilterInterface.View) :
    HotBuyerFilterInterface.Presenter, HotBuyerFilterInterface.Response {

    override fun onFailedAccessDatabase() {

        view.failedAccessDatabase()
    }

    override fun onSuccessGetTotalListingFilter(total: String) {

        view.setResultFilter(total)
    }

    /**
     * Merges saved params into the current map, then reports a position and label through
     * updateAdapter for each known key: 3 for agent, 1 for branch, 2 for province.
     */
    override fun restoreParam(
        param: java.util.HashMap<String, String>,
        updateAdapter: (Int, String) -> Unit
    ) {

        paramFilter.putAll(param)

        for ((key) in paramFilter) {
            when (key) {
                "agent_id" -> {

                    updateAdapter(3, paramFilter["agent_name"]!!)
                }
                "branch_id" -> {

                    // Compares branch_id as text, so a branch with id 7 matches the saved value
                    // "7".
                    val collectId = dataBranchAndLocation.map { it.id.toString() }

                    selectedBranch = collectId.indexOf(paramFilter["branch_id"])

                    updateAdapter(1, dataBranchAndLocation[selectedBranch].branchName.toString())
                }

                "province" -> {

                    val collect = dataBranchAndLocation.map { it.province.toString() }
                    // Stores the index of the first branch whose province equals the saved
                    // province.
                    selectedLocation = collect.indexOf(paramFilter["province"])

                    updateAdapter(2, paramFilter["province"].toString())

                }
            }
        }
    }

    override fun getTotalHotBuyerFilter() {

        val filterForHttp = hashMapOf<String, String>()

        paramFilter.forEach {

            // agent_name only labels the restored agent, so it is left out of the request.
            if (it.key != "agent_name") {

                filterForHttp[it.key] = it.value
            }
        }

        interactor.getTotalHotBuyerFilter(filterForHttp)
    }

    override fun sendResultBack() {

        router.sendResultBack(paramFilter)
    }


    // variable
    private var paramFilter: HashMap<String, String> = hashMapOf()
    /**
     * Lazy, so the view is cast only on first use; the view must be a Context here and an Activity
     * for the router.
     */
    private val interactor: HotBuyerFilterInterface.Interactor by lazy {
        HotBuyerFilterInteractor(this, view as Context)
    }
    private val router: HotBuyerFilterInterface.Router by lazy {
        HotBuyerFilterRouter(view as Activity)
    }
    private val dataBranchAndLocation = arrayListOf<BranchModel>()
    private val contactAgent = arrayListOf<ContactAgentModel>()
    private var selectedLocation = 0
    private var selectedBranch = 0

    override fun getAgentContact(response: (data: ArrayList<ContactAgentModel>) -> Unit) {

        // Fetches only while the cache is empty; a null or empty result leaves it empty, so the
        // next call fetches again.
        if (contactAgent.size == 0) {
            interactor.getAgentContact {
                contactAgent.addAll(it ?: arrayListOf())
                response(contactAgent)
            }

        } else {

            response(contactAgent)
        }
    }

    override fun getMapValue(key: String): String {

        // Missing keys read as "0".
        return if (paramFilter.containsKey(key)) {
            paramFilter[key]!!
        } else {

            "0"
        }
    }

    override var selectedPositionLocation: Int
        get() = selectedLocation
        set(position) { selectedLocation = position }

    override var selectedPositionBranch: Int
        get() = selectedBranch
        set(position) { selectedBranch = position }

    /**
     * @param value as id / name
     * @param key as params
     */
    override fun setToHashMapParam(key: String, value: String) {

        paramFilter[key] = value

    }

    override fun removeDataFromHashMap(key: String) {

        if (paramFilter.containsKey(key)) {

            paramFilter.remove(key)
        }
    }

    /**
     * Clears params and positions but keeps the cached branch and contact lists.
     */
    override fun resetFilter() {

        paramFilter.clear()

        selectedLocation = 0
        selectedBranch = 0
    }

    override suspend fun getBranch(): ArrayList<BranchModel> {

        if (dataBranchAndLocation.isNotEmpty()) {

            return dataBranchAndLocation
        }

        // get new data from server
        val newData = interactor.getBranchAndLocationToServer()

        // On a null result the previous list, possibly empty, is returned unchanged.
        if (newData != null) {

            dataBranchAndLocation.clear()
            dataBranchAndLocation.addAll(newData)
        }

        return dataBranchAndLocation
    }
}
