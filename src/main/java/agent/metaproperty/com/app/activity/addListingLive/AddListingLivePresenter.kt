/*
 * Drives the add-listing-live screen by keeping the search keyword and a page cursor. Each fetch
 * request moves the cursor forward and hands the request to the interactor, which answers through
 * the Output callbacks. checkIntroNeeded either shows a four-slide intro or starts the first
 * fetch. resetKeyword must run before a new search so that paging restarts at page 1. The view
 * must be both a Context and an Activity, because the interactor and router are created from it by
 * casting.
 */
package agent.metaproperty.com.app.activity.addListingLive

import agent.metaproperty.com.R
import agent.metaproperty.com.model.ListingLiveIntroductionModel
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import java.util.HashMap

class AddListingLivePresenter(private val view: ListingLiveInterfaces.View)
    : ListingLiveInterfaces.Presenter, ListingLiveInterfaces.Output {

    /**
     * Both are lazy, so the casts of view only run the first time each one is used.
     */
    private val interactor: ListingLiveInterfaces.Interactor by lazy { AddListingLiveInteractor(this, view as Context) }
    private val router: ListingLiveInterfaces.Router by lazy { ListingLiveRouter(view as Activity) }
    private var keyword: String = ""
    /**
     * This is the last page requested, and 0 means none yet. Example: after resetKeyword, the next
     * two fetches send page 1, then page 2.
     */
    private var page = 0

    override fun getMyActiveListing(keyword: String) {
        this.keyword = keyword
        page += 1
        interactor.getMyActiveListing(myListingParam())
    }

    /**
     * This only clears state and does not fetch; the caller must call getMyActiveListing
     * afterwards.
     */
    override fun resetKeyword() {
        keyword = ""
        page = 0
    }

    override fun goToAddListing() {
        router.goToAddListing()
    }

    /**
     * The event is logged before the router finishes the activity.
     */
    override fun postListingLive(listing: ListingModel) {
        interactor.postFireBaseEventPostListingLive(listing)
        router.sendBackListingId(listing)
    }

    override fun postFirebaseEvent(listing: ListingModel) {
        interactor.postFirebaseEventPreview(listing)
    }

    override fun checkIntroNeeded() {
        fun string(id: Int) = (view as Context).getString(id)

        // On this path the intro is shown, saveListingIntro is called, and no listing fetch
        // starts.
        if (SessionManager.listingLiveIntro) {
            // The first slide has no foreground image; the other three each add one.
            val list = arrayListOf(
                    ListingLiveIntroductionModel(
                            string(R.string.listing_live),
                            string(R.string.listing_live_explanation),
                            R.drawable.img_listing_live_bg_1
                    )
            )
            list.add(
                    ListingLiveIntroductionModel(
                            string(R.string.listing_live_intro_title_2),
                            string(R.string.listing_live_intro_subtitle_2),
                            R.drawable.img_listing_live_bg_2,
                            R.drawable.img_listing_live_intro_1
                    )
            )
            list.add(
                    ListingLiveIntroductionModel(
                            string(R.string.listing_live_intro_title_3),
                            string(R.string.listing_live_intro_subtitle_3),
                            R.drawable.img_listing_live_bg_3,
                            R.drawable.img_listing_live_intro_2
                    )
            )
            list.add(
                    ListingLiveIntroductionModel(
                            string(R.string.listing_live_intro_title_4),
                            string(R.string.listing_live_intro_subtitle_4),
                            R.drawable.img_listing_live_bg_4,
                            R.drawable.img_listing_live_intro_3
                    )
            )
            view.showIntro(list)
            SessionManager.saveListingIntro()
        } else {
            getMyActiveListing()
        }
    }

    override fun onSuccessGetMyActiveListing(data: List<ListingModel>) {
        // An empty first page picks the empty state: listingNotFound when searching,
        // noActiveListing otherwise. An empty later page is passed through to the view.
        if (data.isEmpty() && page == 1) {
            if (keyword != "") view.listingNotFound() else view.noActiveListing()
        } else {
            view.onSuccessGetActiveListing(data)
        }
    }

    override fun onFailureGetMyActiveListing() {
    }

    /**
     * Example: page 2 with keyword "villa" gives listing_status=1, limit=10, page=2,
     * keyword=villa. The limit of 10 matches the interactor's division by 10.
     */
    private fun myListingParam(): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["listing_status"] = "1"
        params["limit"] = "10"
        params["page"] = page.toString()
        if (keyword != "") params["keyword"] = keyword
        return params
    }

}
