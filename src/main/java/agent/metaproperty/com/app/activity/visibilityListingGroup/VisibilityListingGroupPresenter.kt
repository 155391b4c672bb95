/*
 * Sits between the view, an interactor and a router. setListingViewType passes the listing, its
 * view type and the chosen group and agent ids to the interactor. The interactor reports back
 * through successSetListingViewType, which sends the view back to refresh its list, or through
 * failedSetListingViewType, which only hides the loading indicator.
 */
package agent.metaproperty.com.app.activity.visibilityListingGroup

import android.app.Activity
import android.content.Context

class VisibilityListingGroupPresenter(private val view: VisibilityListingGroupInterface.View) : VisibilityListingGroupInterface.Presenter , VisibilityListingGroupInterface.Response {


    /**
     * Both casts require the view to be an Activity. Because the delegates are lazy, a mismatch
     * fails only at first use.
     */
    private val router: VisibilityListingGroupInterface.Router by lazy { VisibilityListingGroupRouter(view as Activity) }
    private val interactor: VisibilityListingGroupInterface.Interactor by lazy { VisibilityListingGroupInteractor(this,view as Context) }


    override fun sendResultDataToParent(fromFragment: Int, position:Int,listingViewType:Int) {
        router.notifyParent(fromFragment, position,listingViewType)
    }

    override fun setListingViewType(listingId: String, listingViewType: String, groupIds: ArrayList<String>, agentIds: ArrayList<String>) {
        interactor.setListingViewType(listingId,listingViewType,groupIds,agentIds)

    }


    override fun successSetListingViewType() {
        view.backAndNotifiyList()
    }

    override fun failedSetListingViewType() {
        view.hideLoading()
    }
}
