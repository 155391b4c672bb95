/*
 * Groups the hot-buyer filter screen's contracts as nested interfaces for the view, presenter,
 * interactor, result callback, dialog and router. The interactor reports the total count through
 * Response, while contacts come back by callback and branches by suspend return.
 */
package agent.metaproperty.com.app.activity.hotBuyer.hotBuyerFilter

import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.model.ContactAgentModel

class HotBuyerFilterInterface {

    interface View {
        fun selectFilter(code: Int)
        fun setResultFilter(resultTotal: String)
        fun failedAccessDatabase()
    }

    interface Presenter {
        /**
         * Non-null here, while the interactor's branch call may return null.
         */
        suspend fun getBranch(): ArrayList<BranchModel>
        var selectedPositionLocation: Int
        var selectedPositionBranch: Int
        fun setToHashMapParam(key: String, value: String)
        fun getMapValue(key: String) : String
        fun removeDataFromHashMap(key: String)
        fun sendResultBack()
        fun resetFilter()
        fun getTotalHotBuyerFilter()
        fun restoreParam(param: HashMap<String, String>, updateAdapter: (code: Int, value: String) -> Unit)
        /**
         * The callback list is non-null, unlike the interactor's nullable one.
         */
        fun getAgentContact(response: (listAgent: ArrayList<ContactAgentModel>) -> Unit)
    }

    interface Interactor {
        suspend fun getBranchAndLocationToServer() : ArrayList<BranchModel>?
        fun getTotalHotBuyerFilter(param: HashMap<String, String>)
        fun getAgentContact(response: (listAgent: java.util.ArrayList<ContactAgentModel>?) -> Unit)
    }

    interface Response {
        fun onFailedAccessDatabase()
        /**
         * The total arrives as a String.
         */
        fun onSuccessGetTotalListingFilter(total: String)
    }

    interface Dialog {
        fun updateAdapter(agentId: Int)
    }

    interface Router {
        fun sendResultBack(param: HashMap<String, String>)
    }
}
