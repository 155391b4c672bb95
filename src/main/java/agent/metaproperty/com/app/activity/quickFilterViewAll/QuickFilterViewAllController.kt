/*
 * Declares the contracts of the quick filter view-all screen. The activity implements View and
 * HolderToParent and calls Presenter; Interactor supplies filter lists through suspend calls and
 * starts the category fetch, Response delivers the categories back, and Router carries the chosen
 * filter and tab-change notices.
 */
package agent.metaproperty.com.app.activity.quickFilterViewAll

import agent.metaproperty.com.model.QuickSearchModel

class QuickFilterViewAllController {
    interface HolderToParent {
        fun showInfo(quickFilter: QuickSearchModel)
        fun setFilter(dataFilter: HashMap<String, String>)
    }

    interface View {
        fun setDataToAdapter(data: ArrayList<QuickSearchModel>)

    }

    interface Presenter {
        /**
         * Read in parallel with category: the activity turns an id into the name at the same
         * index.
         */
        val categoryId: List<String>
        val category: List<String>

        fun getQuickFilter()
        fun saveMainAdditionalTab(additionalTab: ArrayList<QuickSearchModel>)
        fun setFilter(dataFilter: HashMap<String, String>)

        fun getCategoryToServer()
    }


    interface Interactor {
        fun getCategory()

        suspend fun getFilterParam(): ArrayList<QuickSearchModel>

        suspend fun getFilterWishList(): ArrayList<QuickSearchModel>
    }

    interface Response {

        /**
         * Names and ids arrive as two lists that match index by index.
         */
        fun onSuccessGetCategory(category: List<String>, categoryId: List<String>)

    }

    interface Router {
        fun setFilterParam(dataFilter: HashMap<String, String>)

        fun mainAdditionalTabChanged()
    }
}
