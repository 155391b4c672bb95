/*
 * Loads listing pages, favorite listings, listing details and a listing story post from the server
 * through RestClient, and reports each outcome to the OutputResponse callbacks. Each request runs
 * in a new coroutine started on the main dispatcher, except the story post, which starts on IO.
 * The raw call goes through baseCall, and the code then branches on statusAccessing. The fields
 * page and totalListing are shared by every paginated method. A request advances page before
 * calling, a timeout steps it back, and a success stores the server's total. Calling
 * restartPagination before a new list makes counting begin again from page 1.
 */
package agent.metaproperty.com.app.activity.listing

import agent.metaproperty.com.app.activity.listing.ListingController.Interactor
import agent.metaproperty.com.app.activity.listing.ListingController.OutputResponse
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController.baseCall
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ListingDetailModel
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.SessionManager.accessToken
import agent.modelApi.BaseDataApi
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every method except getListingDetailToServer casts the stored context to Activity, so that
 * context must be an Activity.
 */
class ListingInteractor(val response: OutputResponse, private val context: Context) : Interactor {

    /**
     * The last page number requested; 0 means nothing has been requested yet.
     */
    private var page: Int = 0
    /**
     * Starts at 1 rather than 0 so that the first guard passes: (1 + 9) / 10 = 1, which is greater
     * than page 0.
     */
    private var totalListing: Int = 1

    /**
     * Returns both fields to their construction values. Without this, a new query keeps counting
     * from the old page.
     */
    override fun restartPagination() {
        page = 0
        totalListing = 1
    }

    override fun getListingFromServer(param: HashMap<String, String>) {
        CoroutineScope(Main).launch {
            // pages hold 10 listings each; stop once the current page reaches the last page
            if (page >= (totalListing + 9) / 10) {
                // An empty page clears the loading row the list added.
                response.onSuccessGetListing(ArrayList())
                return@launch
            }
            // Example: with a total of 25 the guard passes while page is at most 2 ((25 + 9)/10 =
            // 3). The first call sends page 1.
            page++
            val apiResponse = RestClient.getClient(token = accessToken).getListingFilter(page.toString(), "10", param)
            val getListingModel = baseCall(apiResponse, (context as Activity)) as BaseDataApi<MutableList<ListingModel>>
            when (getListingModel.statusAccessing!!) {
                ConfigApp.SUCCESS -> if (getListingModel.isStatus!!) {
                    response.onSuccessGetListing(getListingModel.data as ArrayList<ListingModel>)
                    // The total is stored after the callback, so the next call's guard uses the
                    // newest total from the server.
                    this@ListingInteractor.totalListing = getListingModel.total!!.toInt()
                }
                ConfigApp.TIME_OUT -> {
                    // Stepping back makes the next call ask for the same page again instead of
                    // skipping it.
                    this@ListingInteractor.page--
                    response.onTimeOutGetListing()
                }
                ConfigApp.FAILED -> response.onFailedGetListing()
            }
        }
    }

    override fun setAsFavoriteListing(idListing: Int, position: Int) {
        CoroutineScope(Main).launch {
            val apiResponse = RestClient.getClient(token = accessToken).setAsFavoriteListing(idListing.toString(), "LISTING")
            val getFavoriteListing = baseCall(apiResponse, (context as Activity)) as BaseDataApi<*>
            when (getFavoriteListing.statusAccessing!!) {
                // A successful toggle sends no callback.
                ConfigApp.SUCCESS -> { }
                // A timeout is reported like a failure. The position is passed on so that the
                // failure can name the row.
                ConfigApp.TIME_OUT -> response.onFailedSetFavoriteListing(position)
                ConfigApp.FAILED -> response.onFailedSetFavoriteListing(position)
            }
        }
    }

    override fun getListingFavoriteFromServer(keyword: String?) {
        // This guard differs from getListingFromServer. It is checked before the increment and
        // outside the coroutine, and it allows page up to totalListing / 10 + 1. With a total of
        // 25 the bound is 3, so the check passes while page is at most 3. When it fails, nothing
        // is reported.
        if (this@ListingInteractor.totalListing/10 + 1 >= page){
            page++
            CoroutineScope(Main).launch {
                // paramFavoriteListing reads page after the increment, so the request carries the
                // new page number.
                val apiResponse = RestClient.getClient(token = accessToken).getListingFavorite(paramFavoriteListing(keyword))
                val getListingModel = baseCall(apiResponse, (context as Activity)) as BaseDataApi<MutableList<ListingModel>>
                when (getListingModel.statusAccessing!!) {
                    ConfigApp.SUCCESS -> if (getListingModel.isStatus!!) {
                        response.onSuccessGetFavoriteListing(getListingModel.data as ArrayList<ListingModel>)
                        totalListing = getListingModel.total!!.toInt()
                    }
                    ConfigApp.TIME_OUT -> {
                        page--
                        response.onTimeOutGetListing()
                    }
                    ConfigApp.FAILED -> response.onFailedGetListing()
                }
            }
        }
    }

    override fun getFilterListing(param: HashMap<String, String>) {
        CoroutineScope(Main).launch {
            // This uses the same bound as the favorites guard. A failed check returns with no
            // callback, unlike getListingFromServer, which sends an empty list.
            if (totalListing/10 + 1 < page) return@launch
            page++
            val apiResponse = RestClient.getClient(token = accessToken).getListingFilter(page.toString(), "10", param)
            val getFilterListingModel = baseCall(apiResponse, (context as Activity)) as BaseDataApi<MutableList<ListingModel>>
            when (getFilterListingModel.statusAccessing!!) {
                ConfigApp.SUCCESS -> if (getFilterListingModel.isStatus!!) {
                    response.onSuccessGetListing(getFilterListingModel.data as ArrayList<ListingModel>)
                    totalListing = getFilterListingModel.total!!.toInt()
                }
                ConfigApp.TIME_OUT -> {
                    page--
                    response.onTimeOutGetListing()
                }
                ConfigApp.FAILED -> response.onFailedGetListing()
            }
        }
    }

    /**
     * This method shares the page counter with the other listing loaders, so switching between
     * search and filter without restartPagination keeps the old page.
     */
    override fun searchListing(param: HashMap<String, String>) {
        CoroutineScope(Main).launch {
            if (totalListing/10 + 1 < page) return@launch
            page++
            val apiResponse = RestClient.getClient(token = accessToken).getListingFilter(page.toString(), "10", param)
            val getSearchListing = baseCall(apiResponse, (context as Activity)) as BaseDataApi<MutableList<ListingModel>>
            when (getSearchListing.statusAccessing!!) {
                ConfigApp.SUCCESS -> if (getSearchListing.isStatus!!) {
                    response.onSuccessGetListing(getSearchListing.data as ArrayList<ListingModel>)
                    totalListing = getSearchListing.total!!.toInt()
                }
                ConfigApp.TIME_OUT -> {
                    page--
                    response.onTimeOutGetListing()
                }
                ConfigApp.FAILED -> response.onFailedGetListing()
            }
        }
    }

    /**
     * This method uses the Activity passed in, not the stored context.
     */
    override fun getListingDetailToServer(idListing: String, context: Activity) {
        CoroutineScope(Main).launch {
            val apiResponse = RestClient.getClient(token = accessToken).getListingDetail(idListing)
            val getListingDetail = baseCall(apiResponse, context) as BaseDataApi<*>
            // The check runs after the network call returns, so no callback reaches a screen that
            // is closing.
            if (context.isFinishing || context.isDestroyed) return@launch
            when (getListingDetail.statusAccessing!!) {
                ConfigApp.SUCCESS -> if (getListingDetail.isStatus!!) {
                    (getListingDetail.data as ListingDetailModel?)?.let { listingDetailModel ->
                        response.onSuccessGetShareLink(listingDetailModel)
                    }
                }
                // A timeout retries by calling this method again, which launches a new coroutine.
                // The shown code sets no limit on the number of retries.
                ConfigApp.TIME_OUT -> getListingDetailToServer(idListing, context)
                // Failures end here silently, with no callback.
                ConfigApp.FAILED -> { }
            }
        }
    }

    override fun postListingLive(listingId: String) {
        // This call starts on IO and switches to Main only for the callbacks. The client is
        // obtained without the access token.
        CoroutineScope(IO).launch {
            val addListingStory= RestClient.getClient().addListingStoryAsync(listingId)
            val response= baseCall(addListingStory, context as Activity) as BaseDataApi<*>
            withContext(Main){
                // Timeouts and failures are reported through the failed callback.
                when(response.statusAccessing){
                    ConfigApp.SUCCESS->{
                        if(response.isStatus==true){
                            this@ListingInteractor.response.onSuccessPostListingLive()
                        }else{
                            this@ListingInteractor.response.onFailedPostListingLive(response.message)
                        }
                    }
                    else -> this@ListingInteractor.response.onFailedPostListingLive(response.message)
                }
            }
        }
    }

    /**
     * Builds the query for favorites. The keyword entry is added only when the keyword is non-null
     * and non-empty.
     */
    private fun paramFavoriteListing(keyword: String?): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        hashMap["page"] = page.toString()
        if (!keyword.isNullOrEmpty()) hashMap["keyword"] = keyword
        return hashMap
    }

}
