/*
 * Groups the screen's contracts: the activity implements View, the interactor implements
 * Interactor and reports through Response, and Presenter sits between them. Router takes the same
 * three values as sendResultDataToParent.
 */
package agent.metaproperty.com.app.activity.visibilityListingGroup

import java.util.ArrayList

class VisibilityListingGroupInterface {
    interface View {
        fun backAndNotifiyList()
        fun hideLoading()
    }
    interface Router {
        fun notifyParent(fromFragment: Int, position: Int,listingViewType:Int)
    }
    interface Interactor {
        fun setListingViewType(listingId: String,listingViewType:String, groupIds: ArrayList<String>, agentIds: ArrayList<String>)
    }
    interface Presenter {
        fun sendResultDataToParent(fromFragment: Int, position: Int,listingViewType:Int)
        fun setListingViewType(listingId: String,listingViewType:String,groupIds: ArrayList<String>,agentIds: ArrayList<String>)
    }
    interface Response {
        fun successSetListingViewType()
        fun failedSetListingViewType()
    }
}
