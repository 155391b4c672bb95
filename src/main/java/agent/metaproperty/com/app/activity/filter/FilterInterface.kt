/*
 * Groups the filter screen's contracts into one holder class with nested View, Presenter,
 * Interactor, Response, Router and Dialog interfaces. FilterInteractor implements Interactor and
 * answers through Response, except for agent contacts, which go through a lambda. Presenter
 * exposes branch, location and category data as parallel lists, along with maps of filter
 * parameters and selected positions. Router returns both maps when leaving the filter.
 */
package agent.metaproperty.com.app.activity.filter

import agent.metaproperty.com.model.ContactAgentModel

class FilterInterface {
    interface Interactor {
        fun getBranchAndLocationToServer()
        fun getTotalListingFilter(param: HashMap<String, String>)
        fun getCategory()
        /**
         * FilterInteractor calls this lambda only on success, and the list it passes starts with a
         * contact whose agentId is 0.
         */
        fun getAgentContact(branchId: String, response: (agent: ArrayList<ContactAgentModel>) -> Unit)
    }

    interface Presenter {
        fun getBranchAndLocationToServer()
        fun getTotalListingFilter()
        fun filterListing()
        fun getCategoryToServer()
        fun getAgentContact(response: (agent: ArrayList<ContactAgentModel>) -> Unit)
        /**
         * These lists are parallel: a location and its id share an index with the matching branch,
         * and so do category and categoryId.
         */
        val branch: List<String>
        val location: List<String>
        val locationId: List<String>
        val category: List<String>
        val categoryId: List<String>
        fun getMapValue(key: String): String
        fun setMinParam(positionField: Int, value: String)
        fun setMaxParam(positionField: Int, value: String)
        fun setToHashMapParam(positionField: Int, value: String)
        fun mergeHashMapParam(param: HashMap<String, String>)
        fun resetParam()
        /**
         * The positions map uses an Int field position as its key and a selected position as its
         * value. restoreSelectedPosition accepts null.
         */
        fun getSelectedPosition(key: Int): Int
        fun saveSelectedPosition(key: Int, value: Int)
        fun restoreSelectedPosition(param: HashMap<Int, Int>?)
        val hashMapPosition: HashMap<Int, Int>
    }

    interface Response {
        fun onSuccessGetBranchAndLocation(
            branch: List<String>,
            location: List<String>,
            locationId: List<String>
        )

        fun onSuccessGetCategory(
            category: List<String>,
            categoryId: List<String>
        )

        /**
         * FilterInteractor also calls this when the listing-count and category requests fail or
         * time out.
         */
        fun onFailedGetBranchAndLocation()
        fun onSuccessGetTotalListingFilter(totalListing: String)
    }

    interface View {
        fun setResultFilter(totalListing: String)
        fun onFailedAccessDatabase()
        fun selectFilterField(positionField: Int)
        fun insertMinParam(positionField: Int, value: String)
        fun insertMaxParam(positionField: Int, value: String)
        fun insertSingleParam(positionField: Int, value: String)
        fun restoreCategory()
        fun onValueWrong(subject: String)
    }

    interface Router {
        /**
         * Hands back both the filter parameters and the selected positions for each field.
         */
        fun backToFilterListing(param: HashMap<String, String>, paramPosition: HashMap<Int, Int>)
    }

    interface Dialog {
        fun updateAdapter(agentId: Int)
    }
}
