/*
 * Declares the contracts for the add-quick-search screen, split into a presenter, view,
 * interactor, response callback, router and a callback from list items to their parent. Data
 * fetched by the interactor comes back through Response as parallel string lists that the
 * presenter hands out to the view. Agent contacts instead return through a lambda passed down the
 * chain.
 */
package agent.metaproperty.com.app.activity.addQuickSearch

import agent.metaproperty.com.model.ContactAgentModel

class AddQuickSearchController {

    /**
     * Holds the lists and search parameters for the screen; most setters and getters take the
     * field's position in the criteria list as their key.
     */
    interface Presenter {
        fun getBranchAndLocationToServer()
        fun getBranch(): List<String>
        fun getLocation(): List<String>
        fun getLocationId(): List<String>

        fun getCategory(): List<String>
        fun getCategoryId(): List<String>
        fun getCategoryToServer()

        /**
         * The lambda receives the contact list directly, bypassing Response.
         */
        fun getAgentContact(response: (ArrayList<ContactAgentModel>) -> Unit)

        fun setResultBack()
        fun setHashMapParam(data: HashMap<String, String>)
        fun setToHashMapParam(positionField: Int, value: String)
        fun getMapValue(key: String): String

        fun setMinParam(positionField: Int, value: String)
        fun setMaxParam(positionField: Int, value: String)
        fun updateParamCriteriaSearchAtPosition(position: Int)

        fun saveParamCriteriaSearch()

        fun saveSelectedPosition(key: Int, value: Int)
        fun getSelectedPosition(positionField: Int): Int


    }

    interface View {

        fun startBindViewCriteriaDetail()
        fun reloadCriteriaSearch()
        fun updateCriteriaSearchAtPosition(position: Int)

    }

    interface Interactor {
        fun getBranchAndLocationToServer()
        fun getCategory()
        fun getAgentContact(response: (ArrayList<ContactAgentModel>) -> Unit)
    }

    /**
     * The lists in each callback are parallel: index i of each list describes the same record.
     */
    interface Response {
        fun onSuccessGetBranchAndLocation(branch: List<String>, location: List<String>,
                locationId: List<String>)

        fun onSuccessGetCategory(category: List<String>, categoryId: List<String>)

    }

    interface Router {
        fun setResultBack()

    }

    /**
     * Lets a list item report edits and selections to its owner by field position, so the item
     * never writes parameters itself.
     */
    interface HolderToParent {
        fun notifyItemAtPosition(position: Int)

        fun selectFilterField(positionField: Int)

        fun insertSingleParam(positionField: Int, value: String)

        fun setDetailCriteriaSearch(background: Int, position: Int)

        fun insertMinParam(positionField: Int, value: String)

        fun insertMaxParam(positionField: Int, value: String)

    }

}
