/*
 * Connects the own-listing screen's view to its data and navigation layers: requests from the view
 * go to the interactor or the router, and the interactor reports results back through this
 * object's Response methods, which forward them to the view. The presenter keeps no state of its
 * own; page, total and keyword live in the interactor.
 */
package agent.metaproperty.com.app.fragment.myListing

import agent.metaproperty.com.model.ListingModel

import android.app.Activity

class MyListingFragementPresenter(private val view: MyListingFragmentInterface.View, activity: Activity)
    : MyListingFragmentInterface.Presenter, MyListingFragmentInterface.Response{

    /**
     * Passing this as the Response is what routes each fetch result back into
     * onSuccessGetOwnListing, onErrorGetListing or onTimeOutGetListing.
     */
    private val interactor = MyListingFragmentInteractor(this)
    private val router = MyListingFragmentRouter(activity)

    override fun goToListingDetail(id: String) {
        router.goToListingDetail(id)
    }

    override fun getMyListing(status: Int) {
        interactor.getMyListingToServer(status)
    }

    override fun onSuccessGetOwnListing(data: ArrayList<ListingModel>) {
        view.addDataToAdapter(data)
    }

    override fun onErrorGetListing() {
        view.errorGetData()
    }

    override fun onTimeOutGetListing() {
        view.timeOutGetData()
    }

    override fun getTotalNonActiveListing(status: Int, response: ((Int) -> Unit)) {
        interactor.getTotalNonActiveListing(status){
            response.invoke(it)
        }
    }

    override fun restartPagination() {
        interactor.restartPagination()
    }

    override fun searchMyListing(status: Int, keyword: String) {
        interactor.searchMyListing(status, keyword)
    }

    override fun getSearchKeyword(): String {
        return interactor.getSearchKeyword()
    }
}
