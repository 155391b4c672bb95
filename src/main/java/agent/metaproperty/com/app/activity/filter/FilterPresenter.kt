/*
 * Keeps the state of a listing filter screen: chosen values go into a string map of request
 * parameters, and spinner positions go into a second map keyed by field constant. Lookups go to
 * the interactor, whose Response callbacks fill the branch, location and category lists and notify
 * the view. getTotalListingFilter checks each min/max pair before asking for a count.
 * filterListing passes both maps to the router, which returns them to the calling screen.
 */
package agent.metaproperty.com.app.activity.filter

import agent.metaproperty.com.R
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.FilterModel
import android.content.Context
import android.util.Log

class FilterPresenter(val view: FilterInterface.View) : FilterInterface.Presenter, FilterInterface.Response {

    /**
     * The view must also be a Context, because the cast throws otherwise.
     */
    private val interactor: FilterInterface.Interactor = FilterInteractor(this, view as Context)
    /**
     * This cast also requires the view to be a FilterActivity.
     */
    private val router: FilterInterface.Router = FilterRouter(view as FilterActivity)
    /**
     * These lists are only appended to by the success callbacks and never cleared, so a second
     * successful load adds the same entries again.
     */
    private val listBranch: MutableList<String> by lazy { ArrayList<String>() }
    private val listLocation: MutableList<String> by lazy { ArrayList<String>() }
    private val listLocationId: MutableList<String> by lazy { ArrayList<String>() }
    private val listCategory: MutableList<String> by lazy { ArrayList<String>() }
    private val listCategoryId: MutableList<String> by lazy { ArrayList<String>() }
    private val contactAgent: MutableList<ContactAgentModel> by lazy { ArrayList<ContactAgentModel>() }
    private val paramFilter: HashMap<String, String> by lazy { HashMap<String, String>() }
    private val paramSelectedPosition: HashMap<Int, Int> by lazy { HashMap<Int, Int>() }

    override fun getCategoryToServer() {
        interactor.getCategory()
    }

    /**
     * Clears only the chosen values and positions; the loaded branch, location and category lists
     * stay.
     */
    override fun resetParam() {
        paramFilter.clear()
        paramSelectedPosition.clear()
    }

    override val hashMapPosition: HashMap<Int, Int> get() = paramSelectedPosition

    override val category: List<String> get() = listCategory

    override val categoryId: List<String> get() = listCategoryId

    /**
     * Keys already present are overwritten; keys not in the argument are kept.
     */
    override fun mergeHashMapParam(param: HashMap<String, String>) {

        for(map in param){
            paramFilter[map.key] = map.value
        }
    }

    override val locationId: List<String> get() = listLocationId

    override fun getSelectedPosition(key: Int): Int {

        // A field with no saved position reads as index 0.
        return if(paramSelectedPosition.containsKey(key)){
            paramSelectedPosition[key]!!

        }else{
            0
        }
    }

    /**
     * Entries with the same key replace the current positions.
     */
    override fun restoreSelectedPosition(param: HashMap<Int, Int>?) {
        if(param != null) paramSelectedPosition.putAll(param) // return parameter selected sebelumnya
    }

    override fun saveSelectedPosition(key: Int, value: Int) {

        paramSelectedPosition[key] = value
    }

    override fun onSuccessGetCategory(category: List<String>, categoryId: List<String>) {
        listCategory.addAll(category)
        listCategoryId.addAll(categoryId)

        // The view is told only after both lists are filled, so it can read category and
        // categoryId here.
        view.restoreCategory()
    }

    override fun onSuccessGetBranchAndLocation(branch: List<String>, location: List<String>, locationId : List<String>) {

       listBranch.addAll(branch)
       listLocation.addAll(location)
       listLocationId.addAll(locationId)

    }

    override fun onSuccessGetTotalListingFilter(totalListing: String) {
        view.setResultFilter(totalListing)
    }

    override fun filterListing() {
        router.backToFilterListing(paramFilter ,paramSelectedPosition)
    }

    override fun getTotalListingFilter() {

        //validation range setiap spinner
        if(validationMinMaxValue("buildwidth_min","buildwidth_max", R.string.building_area)
            && validationMinMaxValue("landwidth_min","landwidth_max", R.string.land_area)
            && validationMinMaxValue("pmin","pmax", R.string.price)){

            // This runs only when all three pairs pass, and && stops at the first failing pair, so
            // the view hears about one pair at most.
            val paramTotalListing = HashMap<String,String>()
            paramFilter.forEach{
                if(it.key != "agent_name") paramTotalListing[it.key] = it.value // contact agent dihilangkan di parameter hashmap
            }

            interactor.getTotalListingFilter(paramTotalListing)
        }

    }

    override fun onFailedGetBranchAndLocation() {
        view.onFailedAccessDatabase()
    }

    override fun getBranchAndLocationToServer() {
        interactor.getBranchAndLocationToServer()
    }

    override val branch: List<String> get() = listBranch

    override val location: List<String> get() = listLocation

    override fun setMinParam(positionField: Int, value: String) {

        // Any field other than building or land area is treated as price.
        val paramField = when (positionField) {
            FilterModel.BUILDING_AREA -> { "buildwidth_min" }
            FilterModel.LAND_AREA -> { "landwidth_min" }
            else -> { "pmin" } // price
        }

        // An empty value removes the key, and validation then reads that bound as 0.
        if(value.isEmpty()){
            paramFilter.remove(paramField)
        }else{
            paramFilter[paramField] = value
        }
    }

    override fun setMaxParam(positionField: Int, value: String) {

        val paramField = when (positionField) {
            FilterModel.BUILDING_AREA -> { "buildwidth_max" }
            FilterModel.LAND_AREA -> { "landwidth_max" }
            else -> { "pmax" } // price
        }

        if(value.isEmpty()){
            paramFilter.remove(paramField)

        }else{
            paramFilter[paramField] = value
        }
    }

    override fun setToHashMapParam(positionField: Int, value: String) {

        val paramField = when (positionField) {
            FilterModel.CATEGORY -> {
                "category"
            }
            FilterModel.CONDITION -> {
                "condition"
            }
            FilterModel.LISTING_TYPE -> {
                "listing_type"
            }
            FilterModel.BRANCH -> {
                "branch_id"
            }
            FilterModel.LOCATION -> {
                "province"
            }
            FilterModel.BATHROOM -> {
                "bathroom"
            }
            FilterModel.BEDROOM -> {
                "bedroom"
            }
            FilterModel.TOTAL_FLOOR -> {
                "totalfloor"
            }
            FilterModel.AGENT -> {
                "agent_id"
            }

            FilterModel.AGENT_NAME -> { "agent_name" }
            else -> //listing for
            {
                "listingfor"
            }
        }

        // Each mapping is logged before the map is changed.
        Log.d("param listing filter", "$paramField  value $value")


        // Empty, "0" and "Semua" remove the key so the field is left out of the request; for
        // example BEDROOM with "3" stores bedroom=3, and BEDROOM with "0" removes it.
        if(value.isEmpty() || value == "0" || value == "Semua"){
            paramFilter.remove(paramField)

        }else{
            paramFilter[paramField] = value
        }

    }

    private fun validationMinMaxValue(keyMin : String, keyMax : String, subject : Int) : Boolean {


        // A max of 0 means no upper bound; min 500 with max 200 fails, and min 500 with no max
        // passes.
        if(getHashMapValue(keyMin) > getHashMapValue(keyMax) && getHashMapValue(keyMax) != 0L){
            val contextState = view as FilterActivity
            // The resource id becomes the field label shown in the error.
            val subjectField = contextState.resources.getString(subject)
            view.onValueWrong(subjectField)

            return false
        }
        return true
    }

    private fun getHashMapValue(key : String) : Long {
        // A missing key reads as 0; a stored value that is not numeric makes toLong throw.
        return if (paramFilter.containsKey(key)) paramFilter.get(key)!!.toLong() else 0
    }

    override fun getAgentContact(response: (ArrayList<ContactAgentModel>) -> Unit) {
        // The list is cleared before the request so results from an earlier branch do not mix in.
        contactAgent.clear()
        // With no branch chosen, the string "1" is sent.
        val paramResponse = paramFilter["branch_id"] ?: "1"
        interactor.getAgentContact(paramResponse){
            contactAgent.addAll(it)
            // The callback gets the presenter's own list, which the lazy initializer created as an
            // ArrayList.
            response(contactAgent as ArrayList<ContactAgentModel>)
        }
    }

    /**
     * Missing keys read as "0", the same value that setToHashMapParam treats as unset.
     */
    override fun getMapValue(key: String): String = if(paramFilter.containsKey(key)) paramFilter[key]!! else "0"




}
