/*
 * Loads the agent's own listings from the server ten at a time and reports each page to a
 * Response. Page number, last known total and search keyword are state shared across calls. Call
 * restartPagination when starting a fresh list; otherwise the end check and the keyword parameter
 * keep using the old values. Each request runs in a coroutine on the Main dispatcher, so callbacks
 * reach the caller on the main thread.
 */
package agent.metaproperty.com.app.fragment.myListing

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.BaseDataApi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyListingFragmentInteractor(private val response: MyListingFragmentInterface.Response)
    : MyListingFragmentInterface.Interactor {

    private var page: Int = 0 // Last page loaded
    /**
     * -1 means no total yet, so the first page always passes the end check.
     */
    private var totalListing: Int = -1
    /**
     * Read by param for every request, including the count request, so a keyword left here also
     * filters getTotalNonActiveListing. Only restartPagination clears it.
     */
    var keyword: String = ""

    override fun restartPagination() {
        page = 0
        totalListing = -1
        keyword = ""
    }

    override fun getSearchKeyword(): String = keyword

    override fun getMyListingToServer(status: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            // Stops once the last page is loaded. A total of 25 gives 3, so this returns when page
            // is 3 or more.
            if (totalListing >= 0 && (totalListing + 9) / 10 <= page) return@launch //end
            // Incremented before the request so that it asks for the next page. The failure
            // branches below undo this, so the next call asks for the same page again.
            page += 1

            val stringCall =  RestClient.getClient(SessionManager.accessToken).getOwnListing(param(status.toString(), page.toString(), "10"))
            val stringResponse: BaseDataApi<List<ListingModel>> = BaseController.baseCall(stringCall)
            when(stringResponse.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (stringResponse.isStatus!!) {
                        response.onSuccessGetOwnListing(stringResponse.data as ArrayList<ListingModel>)
                        // Taken from each successful page so the end check can stop further loads.
                        // With a total of 0, page is 1 after this call and the next call returns
                        // at once, since 0 <= 1.
                        totalListing = stringResponse.total!!.toInt()
                    }
                }
                ConfigApp.FAILED -> {
                    page -= 1
                    response.onErrorGetListing()
                }
                ConfigApp.TIME_OUT -> {
                    page -= 1
                    response.onTimeOutGetListing()
                }
            }
        }
    }

    override fun getTotalNonActiveListing(status: Int, response: ((Int) -> Unit)) {
        CoroutineScope(Dispatchers.Main).launch {
            // Page 1 with limit 0 asks only for the count. The listings are ignored and only total
            // reaches the callback. Neither page nor totalListing is changed.
            val stringCall =  RestClient.getClient(SessionManager.accessToken).getOwnListing(param(status.toString(), "1", "0"))
            val stringResponse: BaseDataApi<List<ListingModel>> = BaseController.baseCall(stringCall)
            when(stringResponse.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (stringResponse.isStatus!!) {
                       response(stringResponse.total!!.toInt())
                    }
                }
                // Failure and timeout both report 0, so the caller cannot tell an error from an
                // empty status.
                ConfigApp.FAILED -> {
                    response(0)
                }
                ConfigApp.TIME_OUT -> {
                    response(0)
                }
            }
        }
    }

    override fun searchMyListing(status: Int, keyword: String) {
        CoroutineScope(Dispatchers.Main).launch {
            // Uses the same page and totalListing as getMyListingToServer, so search pages
            // continue from an earlier unfiltered load unless restartPagination ran first.
            if (totalListing >= 0 && (totalListing + 9) / 10 <= page) return@launch //end
            page += 1
            // Stored before param builds the map, so this request carries the keyword. Later
            // getMyListingToServer calls keep sending it until restartPagination clears it.
            this@MyListingFragmentInteractor.keyword = keyword

            val stringCall =  RestClient.getClient(SessionManager.accessToken).getOwnListing(param(status.toString(), page.toString(), "10"))
            val stringResponse: BaseDataApi<List<ListingModel>> = BaseController.baseCall(stringCall)
            when(stringResponse.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (stringResponse.isStatus!!) {
                        response.onSuccessGetOwnListing(stringResponse.data as ArrayList<ListingModel>)
                        totalListing = stringResponse.total!!.toInt()
                    }
                }
                ConfigApp.FAILED -> {
                    page -= 1
                    response.onErrorGetListing()
                }
                ConfigApp.TIME_OUT -> {
                    page -= 1
                    response.onTimeOutGetListing()
                }
            }
        }
    }

    /**
     * Builds the query map. The keyword is added only when it is non-empty, so an unfiltered
     * request has exactly three keys.
     */
    private fun param(status: String, page: String, limit: String): HashMap<String, String> {
        return hashMapOf<String, String>().apply {
            put("listing_status", status)
            put("page", page)
            put("limit", limit)

            if (keyword.isNotEmpty()) put("keyword", keyword)
        }
    }
}
