/*
 * Declares the contracts for the hot buyer screen. The screen (View) forwards user actions to the
 * Presenter. The Presenter asks the Interactor for server work and the Router for navigation.
 * Server results come back to the Presenter through Response, and the Presenter then updates the
 * View. The outer class only groups the five interfaces and holds no state.
 */
package agent.metaproperty.com.app.activity.hotBuyer

import agent.metaproperty.com.model.CreatorModel
import agent.metaproperty.com.model.HotBuyerModel
import agent.metaproperty.com.model.ReportCategoryModel

class HotBuyerInterface {

    /**
     * Implemented by the screen; the presenter calls these to show results, and a timeout is
     * reported separately from any other access failure.
     */
    interface View {
        fun timeOutAccessServer()
        fun failedAccessServer()
        fun addHotBuyerData(data : ArrayList<HotBuyerModel>)
        fun reportHotBuyer(id: String)
        fun addReportCategory(data: ArrayList<ReportCategoryModel>)
        fun successReportListing()
        fun setAsFavoriteListing(position: Int, isFavorite: Int)
        fun loadNextPage()
        fun chatCreatorHotBuyer(creator: CreatorModel, hotBuyerId: String)
        fun showShareView()
        fun hideShareView()
    }

    /**
     * Callbacks the interactor delivers when a request finishes; the presenter implements this and
     * hands itself to the interactor on creation.
     */
    interface Response {
        fun onTimeOutAccessServer()
        fun onFailedAccessServer()
        fun onSuccessGetHotBuyer(data : ArrayList<HotBuyerModel>)
        fun onSuccessGetReportCategory(data : ArrayList<ReportCategoryModel>)
        fun onSuccessReportListing()
    }

    /**
     * Navigation targets; the filter route receives the presenter's current query parameters to
     * pass along to the next screen.
     */
    interface Router {
        fun goToFilterHotBuyer(param: HashMap<String, String>)
        fun goToAddHotBuyer()
        fun goToRoomChat(agentId: Int, hotBuyerId: String)
    }

    interface Presenter {
        fun goToFilterHotBuyer()
        fun goToAddHotBuyer()
        fun getFavoriteHotBuyer()
        fun setNewParam(param: HashMap<String, String>)
        fun goToRoomChat(agentId: Int, hotBuyerId: String)
        fun searchHotBuyerFavorite(keyword: String)
        fun resetParam()
        fun getHotBuyer()
        fun searchHotBuyer(keyword: String)
        fun addAsFriend(agent: CreatorModel, response: (Boolean) -> Unit)
        fun setAsFavoriteListing(id: String, response: (isSuccess: Boolean) -> Unit)
        fun restartPagination()
        /**
         * Returns whatever categories are already cached, so the caller may get an empty list
         * while a fetch is still running.
         */
        fun getCategoryReport(): ArrayList<ReportCategoryModel>
        fun postReportListing(infoReport: String, categoryReport: String, id: String)
    }

    /**
     * Server side of the screen; some results return through the lambdas given here, the others
     * through Response.
     */
    interface Interactor {
        fun addAsFriend(agentId: String, response: (isSuccess: Boolean) -> Unit)
        fun getFavoriteHotBuyer(keyword: String?)
        fun getHotBuyerToServer(param: HashMap<String, String>)
        fun searchHotBuyerToServer(param: HashMap<String, String>)
        fun setAsFavoriteListing(id: String, response: (isSuccess: Boolean) -> Unit)
        fun getCategoryReportToServer()
        fun restartPagination()
        fun postReportListingToServer(param: HashMap<String, String>, idListing: String)
    }
}
