/*
 * Keeps the filter settings of one saved search criterion in a key/value map and translates
 * between form field positions and the map's keys. Branch, location and category option lists are
 * filled by the interactor through the Response callbacks. The category callback is what tells the
 * view to bind the criteria form, so the form is bound only after categories arrive. Saving turns
 * the whole map into JSON with Gson, stores it through SessionManager, and then asks the view to
 * refresh. Agent contacts are fetched once and then served from a cache.
 */
package agent.metaproperty.com.app.activity.addQuickSearch

import agent.metaproperty.com.R
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.gson.Gson

class AddQuickSearchPresenter(private val view: AddQuickSearchController.View) : AddQuickSearchController.Presenter,
    AddQuickSearchController.Response {

    private val router:AddQuickSearchController.Router by lazy { AddQuickSearchRouter(view as Activity) }
    /**
     * Passes this presenter as the interactor's Response. The view must also be a Context here,
     * and an Activity for the router and getSelectedPosition, or the casts throw
     * ClassCastException.
     */
    private val interactor:AddQuickSearchController.Interactor = AddQuickSearchInteractor(this, view as Context)
    private val paramFilter: HashMap<String, String> by lazy { HashMap<String, String>() }
    private val paramSelectedPosition: HashMap<Int, Int> by lazy { HashMap<Int, Int>() }

    private val listBranch: ArrayList<String> by lazy { arrayListOf<String>() }
    private val listLocation: ArrayList<String> by lazy { arrayListOf<String>() }
    private val listLocationId: ArrayList<String> by lazy { arrayListOf<String>() }

    private val listCategory: ArrayList<String> by lazy { arrayListOf<String>() }
    private val listCategoryId: ArrayList<String> by lazy { arrayListOf<String>() }
    private val contactAgent: ArrayList<ContactAgentModel> by lazy { arrayListOf<ContactAgentModel>() }

    /**
     * A missing key reads as "0". For example, getMapValue("pmin") before any minimum price is set
     * returns "0".
     */
    override fun getMapValue(key:String): String {
        return if (paramFilter.contains(key)) paramFilter.getValue(key) else "0"
    }

    override fun getBranch(): List<String> { return listBranch }
    override fun getCategory(): List<String> { return listCategory }
    override fun getLocation(): List<String> { return listLocation }
    override fun getLocationId(): List<String> { return listLocationId }
    override fun getCategoryId(): List<String> { return listCategoryId }

    override fun saveSelectedPosition(key: Int, value: Int) {
        paramSelectedPosition[key] = value
    }


    override fun getBranchAndLocationToServer() {
        interactor.getBranchAndLocationToServer()
    }

    override fun getCategoryToServer(){
        interactor.getCategory()
    }

    override fun setResultBack() { router.setResultBack() }

    /**
     * Turns a stored filter value into an index in that field's option list. A value that is not
     * found (-1) is clamped to 0, so "not found" and "first option" give the same result. Any
     * position not handled by an earlier branch falls through to the condition array.
     */
    override fun getSelectedPosition(positionField: Int): Int {
        var selectedPosition = 0
        if (positionField == 2) {  //branch
            selectedPosition = listLocationId.indexOf(paramFilter["branch_id"].toString())
            selectedPosition = if (selectedPosition <= 0) 0 else selectedPosition
        } else if (positionField == 3) { //provinsi
            selectedPosition = listLocation.indexOf(paramFilter["province"].toString())
            selectedPosition = if (selectedPosition <= 0) 0 else selectedPosition
        } else if (positionField == 6) {    //tipe listing
            val listingTypeArray =
                (view as Activity).resources.getStringArray(R.array.listing_type)
            selectedPosition = listingTypeArray.indexOf(paramFilter["listing_type"].toString())
            selectedPosition = if (selectedPosition <= 0) 0 else selectedPosition
        } else if (positionField == 7) { //listing for
            // Uses the stored listingfor value directly as the index. A value that is not numeric
            // makes toInt throw NumberFormatException.
            selectedPosition = paramFilter["listingfor"]?.toInt() ?: 0
        } else if (positionField == 8) {   //property kategori
            selectedPosition = listCategoryId.indexOf(paramFilter["category"].toString())
            selectedPosition = if (selectedPosition <= 0) 0 else selectedPosition
        } else {
            val listingTypeArray =
                (view as Activity).resources.getStringArray(R.array.listing_condition)
            selectedPosition = listingTypeArray.indexOf(paramFilter["condition"].toString())
            selectedPosition = if (selectedPosition <= 0) 0 else selectedPosition
        }
        return selectedPosition
    }

    override fun setHashMapParam(data: HashMap<String, String>) {
        // Clearing first means no key from an earlier criterion survives the load.
        paramFilter.clear()
        data.entries.forEach {
            paramFilter[it.key] = it.value
            Log.d("999999999999999" + it.key, "value " + it.value)
        }
    }

    override fun setMinParam(positionField: Int, value: String) {
        // Position 13 picks building width, 14 picks land width, and every other position picks
        // the price bound. An empty value removes the key instead of storing "".
        val newKey =
            if (positionField == 13) "buildwidth_min" else if (positionField == 14) "landwidth_min" else "pmin"
        if (value.length == 0) paramFilter.remove(newKey) else paramFilter[newKey] = value
    }

    override fun setMaxParam(positionField: Int, value: String) {
        val newKey =
            if (positionField == 13) "buildwidth_max" else if (positionField == 14) "landwidth_max" else "pmax"
        if (value.length == 0) paramFilter.remove(newKey) else paramFilter[newKey] = value
    }


    override fun setToHashMapParam(positionField: Int, value: String) {
        val agent_name ="agent_name"
        val category ="category"
        val province ="province"
        val model ="listing_type"
        val branch ="branch_id"
        // Unmapped positions, such as 1 or 5, fall back to "listingfor" and overwrite it.
        val key = when (positionField) {
            0 -> "criteria_name"
            2 -> branch
            3 -> province
            4 -> "agent_id"
            6 -> model
            7 -> "listingfor"
            8 -> category
            9 -> "condition"
            10 -> "bedroom"
            11 -> "bathroom"
            12 -> "totalfloor"
            17 -> agent_name
            else -> "listingfor"
        }
        // An empty string, "0" or the exact text "Semua" removes the key, so the saved JSON puts
        // no limit on that field.
        if (value.length == 0 || value.equals("0") || value.equals("Semua")) paramFilter.remove(key) else {
            Log.d("9999999999999999     " + key, "value $value")
            paramFilter[key] = value
        }
    }

    override fun onSuccessGetBranchAndLocation(
        branch: List<String>,
        location: List<String>,
        locationId: List<String>
    ) {
        // addAll appends rather than replaces, so a second callback would duplicate every entry.
        listBranch.addAll(branch)
        listLocation.addAll(location)
        listLocationId.addAll(locationId)
    }

    override fun onSuccessGetCategory(category: List<String>, categoryId: List<String>) {
        listCategory.addAll(category)
        listCategoryId.addAll(categoryId)
        // The form is bound only after categories load, so the category ids are ready for
        // getSelectedPosition.
        view.startBindViewCriteriaDetail()
    }

    override fun updateParamCriteriaSearchAtPosition(position:Int) {
        // Serializes every current entry, for example {"pmin":"100","bedroom":"2"}, and stores it
        // at the given index.
        val aStringjson = Gson().toJson(paramFilter)
        SessionManager.saveCriteriaFilter(aStringjson, position)
        view.updateCriteriaSearchAtPosition(position)
    }

    override fun saveParamCriteriaSearch() {
        val aStringjson = Gson().toJson(paramFilter)
        SessionManager.saveCriteriaFilter(aStringjson)
        view.reloadCriteriaSearch()
    }

    override fun getAgentContact(response: (ArrayList<ContactAgentModel>) -> Unit) {
        // Fetches only while the cache is empty. If the fetch returns no contacts, the next call
        // fetches again. The callback receives the cached list itself.
        if (contactAgent.size ==0 ){
            interactor.getAgentContact {
                contactAgent.addAll(it)
                response(contactAgent)
            }
        }
        else response(contactAgent)

    }

}
