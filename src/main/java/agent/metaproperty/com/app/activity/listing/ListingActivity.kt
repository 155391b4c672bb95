/*
 * Shows a paged list of listings in a RecyclerView, fed by a GenericAdapter with a ListingHolder,
 * and switches between five modes: full listing, keyword search, filter result, favourites, and
 * search within favourites. STATE holds the current mode, and onLoadData, refreshListing and the
 * timeout retry all pick the matching presenter call from it. The load* methods set STATE, clear
 * the adapter and restart pagination before asking the presenter for data. The presenter answers
 * through the View callbacks (insertDataToAdapter, onSuccessGetListingFavorite,
 * onTimeOutGetListing, onErrorGetListing). onBackPressed and onActivityResult move between modes,
 * and a bottom sheet offers sharing of one listing.
 */
package agent.metaproperty.com.app.activity.listing

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ListingHolder
import agent.metaproperty.com.adapterHolder.StoryHolder
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.FirebaseEventTracking
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.OnListScrollListener
import agent.metaproperty.com.utility.RecyclerViewUtilityInterface
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.android.synthetic.main.activity_listing.*

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ListingActivity : BaseAppCompatActivity(), ListingController.View,
    OnListScrollListener, RecyclerViewUtilityInterface {

    /**
     * Mode codes that are only ever compared for equality against STATE, so their numeric order
     * carries no meaning.
     */
    private val SEARCH by lazy { 1 }
    private val LISTING by lazy { 2 }
    private val LISTING_FAVORITE by lazy { 3 }
    private val LISTING_FAVORITE_SEARCH by lazy { 5 }
    private val FILTER by lazy { 4 }
    /**
     * Starts in LISTING, and onCreate confirms this through loadListing.
     */
    private var STATE: Int = LISTING
    private var isFabShowing = false

    /**
     * Reads the search box's live text on every access, so paging and refresh always use what is
     * typed now.
     */
    private val keyword: String get() = etSearch.text.toString()
    /**
     * Unlike keyword, this is evaluated once, on first use, and keeps that value afterwards. Its
     * first use is in loadListingFavorite, right after the search box is cleared.
     */
    private val keyFavorite by lazy { etSearch.text.toString() }
    private val bottomShareView by lazy { BottomSheetBehavior.from(clShare) }

    private val listingHolder: ListingHolder by lazy { ListingHolder(this, this, this) }

    /**
     * Built lazily because rvListing only exists after setContentView. Its first access is in
     * onCreate, after the layout is set.
     */
    private val adapterList: GenericAdapter<ListingModel> by lazy {
        GenericAdapter(
            listingHolder,
            rvListing,
            this
        )
    }

    private val presenter: ListingController.Presenter by lazy { ListingPresenter(this) }

    override fun removeLoading() {
        // The guard keeps removeLoading from being called on an empty adapter.
        if (adapterList.itemCount > 0) adapterList.removeLoading()
    }

    override fun onFailureAddNewSotry() {
    }

    override fun onSuccessAddNewStory() {
        listingHolder.renewMyStory()
    }

    /**
     * Reloads the listing from page one with default parameters. Clearing starts at position 2 so
     * the first two rows stay, which are the rows insertDataToAdapter adds with listingId -1 and
     * -2. STATE is not changed.
     */
    override fun resetAllListing() {
        listingHolder.setLastSeenListing(status = false)
        iLoading.showView()
        presenter.restartPagination()
        presenter.resetParam()
        adapterList.clearAtPositionFrom(2, adapterList.itemCount - 1)
        presenter.getDataListing()
    }

    override fun setLastSeenListing() {
        // Runs on the main thread because it touches views. The one-second delay keeps the loader
        // visible before the stored last-seen list is handed to insertDataToAdapter. The adapter
        // still holds its two first rows at that point, so an empty stored list ends in an
        // addNoData row.
        CoroutineScope(Dispatchers.Main).launch {
            iLoading.showView()
            listingHolder.setLastSeenListing(status = true)
            adapterList.clearAtPositionFrom(2, adapterList.itemCount - 1)
            delay(1000)
            iLoading.hideView()
            FirebaseEventTracking.setFirebaseEvent(
                this@ListingActivity,
                null,
                "recently_listing"
            )
            insertDataToAdapter(SessionManager.getLastSeenListing())

        }

    }

    /**
     * Same reset sequence as resetAllListing, but the filter is applied with an empty position
     * map. STATE is left as it was, so onLoadData keeps using the current mode for later pages.
     */
    override fun getListingByParamQuickFilter(param: HashMap<String, String>) {
        iLoading.showView()
        listingHolder.setLastSeenListing(status = false)
        presenter.restartPagination()
        presenter.resetParam()
        adapterList.clearAtPositionFrom(2, adapterList.itemCount - 1)
        presenter.setParamFilter(param, hashMapOf())
        presenter.setFilterListing()
    }

    override fun scrollToBottom() {
        // isFabShowing turns true when the button is hidden. The guard makes the scale animation
        // run only once per scroll direction, not on every scroll event.
        if (!isFabShowing) {
            isFabShowing = true
            val anim = AnimationUtils.loadAnimation(this, R.anim.scale_out)
            anim.duration = 250
            fabAddListing.startAnimation(anim)
            fabAddListing.hideView()
        }
    }

    override fun scrollToTop() {
        if (isFabShowing) {
            isFabShowing = false
            val anim = AnimationUtils.loadAnimation(this, R.anim.scale_in)
            anim.duration = 250
            fabAddListing.startAnimation(anim)
            fabAddListing.showView()
        }
    }

    override fun hideShareView() {
        bottomShareView.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun onScrolled(currentPosition: Int) {
        // Any scroll of the list hides the share sheet, and its state callback then resets the
        // presenter's share data.
        bottomShareView.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun showShareView(idListing: String) {
        // The sheet opens first, and the share link is then requested on the Default dispatcher,
        // off the main thread.
        bottomShareView.state = BottomSheetBehavior.STATE_EXPANDED
        CoroutineScope(Dispatchers.Default).launch {
            presenter.getShareLink(listingId = idListing)
        }
    }

    override fun onRecyclerViewCalculated(position: Int, percentage: Int) {
        // Stores the visible percentage on the row's model and pushes it back so the holder can
        // redraw that row.
        val data = adapterList.getData(position)
        data.viewPercentage = percentage
        adapterList.updateData(position, data)
    }

    /**
     * Called by the adapter when the next page is needed. Both favourite modes page with the live
     * search text.
     */
    override fun onLoadData() {
        if (STATE == LISTING)
            presenter.getDataListing()
        else if (STATE == SEARCH)
            presenter.searchListing(keyword)
        else if (STATE == FILTER)
            presenter.setFilterListing()
        else if (STATE == LISTING_FAVORITE || STATE == LISTING_FAVORITE_SEARCH)
            presenter.getListingFavorite(keyword)
    }

    override fun onTimeOutGetListing() {
        // With no rows yet, a full-screen dialog offers a retry of the current mode; for LISTING
        // the retry is a full loadListing reset. With rows present, the last row is replaced by a
        // TIMEOUT row at the list end.
        if (adapterList.itemCount == 0) {
            iLoading.hideView()
            ViewUtility.showErrorNetworkDialog(this) {
                iLoading.showView()
                if (STATE == LISTING)
                    loadListing()
                else if (STATE == SEARCH)
                    presenter.searchListing(keyword)
                else if (STATE == FILTER)
                    presenter.setFilterListing()
                else if (STATE == LISTING_FAVORITE || STATE == LISTING_FAVORITE_SEARCH)
                    presenter.getListingFavorite(keyword)
            }
        } else {
            adapterList.removeLastItem()
            adapterList.addVariantHolder(ListingModel(GenericAdapter.TIMEOUT))
        }
    }

    override fun onErrorGetListing() {
        // With an empty list a dialog is shown. Otherwise the loading row is removed and an ERROR
        // row is appended in its place.
        if (adapterList.itemCount == 0) {
            ViewUtility.showErrorAccessDatabaseDialog(this)
            iLoading.hideView()
        } else {
            removeLoading()
            adapterList.addVariantHolder(ListingModel(GenericAdapter.ERROR))
        }
    }

    override fun onSuccessGetListingFavorite(listFavorite: ArrayList<ListingModel>) {
        iLoading.hideView()
        srlRefresh.isRefreshing = false
        // Empty state appears only when nothing is shown and nothing came back. A favourite search
        // gets the search wording, plain favourites get the favourite wording. Favourites never
        // get the -1/-2 first rows.
        if (adapterList.itemCount == 0 && listFavorite.isEmpty()) {
            if (STATE == LISTING_FAVORITE_SEARCH) showNoDataFilter()
            else showNoDataFavorite()
        } else adapterList.addAll(listFavorite)

    }

    /**
     * Cases: empty adapter with an empty result shows the no-data layout; empty adapter with
     * results first adds marker rows -1 and -2, so a first page of 10 gives 12 rows. Exactly 2
     * rows with an empty result appends an addNoData row; any other case just appends.
     */
    override fun insertDataToAdapter(listListing: ArrayList<ListingModel>) {
        iLoading.hideView()
        if (adapterList.itemCount == 0 && listListing.isEmpty()) {
            srlRefresh.isRefreshing = false
            showNoDataFilter()
        } else {
            if (adapterList.itemCount == 0 && listListing.isNotEmpty()) {
                if (adapterList.itemCount == 0){
                    adapterList.addData(ListingModel().apply {
                        listingId = -1
                    })
                    adapterList.addData(ListingModel().apply {
                        listingId = -2
                    })
                }

                // During pull-to-refresh, refreshListing has cleared the stories, so they are
                // fetched again here.
                if (srlRefresh.isRefreshing) {
                    listingHolder.getStory()
                }
            } else if (adapterList.itemCount == 2 && listListing.isEmpty())
                adapterList.addNoData()
            hideNoDataLayout()
            srlRefresh.isRefreshing = false
            adapterList.addAll(listListing)
        }

    }

    override fun goToListingDetail(position: Int) {
        // Passes the position along so the detail screen can return it with the favourite flag,
        // which onActivityResult uses.
        presenter.goToListingDetail(
            listingId = adapterList.getData(position).listingId.toString(),
            position = position
        )
    }

    override fun setAsFavoriteListing(position: Int, isFavorite: Int) {
        // Updates the row before the presenter call, so the heart changes at once.
        // onFailedSetFavoriteListing flips it back if the call fails. A null listingId throws at
        // the !!.
        val data = adapterList.getData(position)
        data.isFavorite = isFavorite
        adapterList.updateData(position, data)
        presenter.setAsFavoriteListing(idListing = data.listingId!!, position)
        val context = this@ListingActivity
        val bundle = Bundle()
        bundle.putString("listing_id", data.listingId!!.toString())
        FirebaseEventTracking.setFirebaseEvent(
            context,
            bundle,
            "listing_favourite"
        )
        // isFavorite 0 shows the removal message; any other value shows the success message.
        Toast.makeText(
            context,
            if (isFavorite == 0) resources.getString(R.string.delete_favorite)
            else resources.getString(R.string.success_favorite),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onFailedSetFavoriteListing(position: Int) {
        val data = adapterList.getData(position)
        // Reverts the optimistic toggle: 1 becomes 0, and any other value becomes 1.
        data.isFavorite = if (data.isFavorite == 1) 0 else 1
        adapterList.updateData(position, data)
        ViewUtility.showErrorAccessDatabaseDialog(this@ListingActivity)
    }

    override fun hideLoading() {
        iLoading.hideView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing)
        rvListing.layoutManager = LinearLayoutManager(this)
        (rvListing.itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
            false       // fix item blink while updated
        rvListing.adapter = adapterList
        adapterList.setRecyclerViewScrollListener(this)
        // Adapter wiring has to finish before loadListing, because loadListing clears the adapter
        // and requests the first page.
        adapterList.setAdapterSendAllDataByParam()
        loadListing()

        // Hideable with zero peek height, so STATE_HIDDEN takes the sheet fully off screen, and
        // hideShareView starts it closed.
        bottomShareView.isHideable = true
        bottomShareView.peekHeight = 0
        hideShareView()
        eventListener()
        llShareApps.hideView()
        tvCopyText.hideView()
        tvShareLink.text = getString(R.string.share_info_listing)

        // Falls back to 1080 when the width is unknown. For 1080 the refresh spinner moves from
        // 108 px to 270 px.
        val width = ViewUtility.getPhoneWidth(this) ?: 1080
        srlRefresh.setProgressViewOffset(true, (width * 0.10).toInt(), (width * 0.25).toInt())
    }

    private fun eventListener() {
        ivToolbarBack.setOnClickListener { onBackPressed() }
        ivFavoriteList.setColorFilter(
            ContextCompat.getColor(this, R.color.colorAccent),
            PorterDuff.Mode.SRC_IN
        )
        ivFavoriteList.setOnClickListener {
            loadListingFavorite()
        }
        ivFilter.setOnClickListener { presenter.goToFilterListing() }
        // tvShareLink passes 1 and tvShareImage passes 2 to shareTo. The loader is shown, then the
        // sheet is hidden, which also triggers resetShareData through the state callback.
        tvShareLink.setOnClickListener { iLoading.showView();presenter.shareTo(1);hideShareView() }
        tvShareImage.setOnClickListener { iLoading.showView();presenter.shareTo(2);hideShareView() }
        // The empty-state button steps back one mode through onBackPressed, for example from
        // favourites back to the full listing.
        iNoData.findViewById<TextView>(R.id.tvButton).setOnClickListener {
            iLoading.showView()
            hideNoDataLayout()
            onBackPressed()
        }
        fabAddListing.setOnClickListener {
            presenter.goToAddListing()
        }
        etSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Only the search action with non-empty text is handled and returns true. Any other
        // action, or empty text, returns false so the system default still applies.
        etSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val search = v.text.toString()
                if (search.isNotEmpty()) {
                    currentFocus?.let {
                        val imm =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(it.windowToken, 0)
                    }
                    try {
                        // While in either favourite mode, a search stays inside favourites rather
                        // than searching all listings.
                        if (STATE == LISTING_FAVORITE || STATE == LISTING_FAVORITE_SEARCH) {
                            loadSearchFavoriteListing(search)
                            return@setOnEditorActionListener true
                        }
                        loadSearchListing(search)
                    } catch (e: NullPointerException) {
                        Log.e("Main error 244", Log.getStackTraceString(e))
                    }
                    return@setOnEditorActionListener true
                }

            }
            return@setOnEditorActionListener false
        }
        bottomShareView.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(view: View, position: Float) {

            }

            override fun onStateChanged(view: View, newState: Int) {
                // Every path that hides the sheet (back, scroll, share, hideShareView) ends here
                // and clears the presenter's share data.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    presenter.resetShareData()
                }
            }
        })
        srlRefresh.setOnRefreshListener {
            // Pull-to-refresh leaves last-seen display off before reloading the current mode.
            listingHolder.setLastSeenListing(status = false)
            refreshListing()
        }
    }

    private fun showNoDataFilter() {
        // Fills the shared no-data layout with search wording, then animates it visible inside
        // clParentInvalidQr.
        iNoData.findViewById<ImageView>(R.id.ivImage).setImageResource(R.drawable.ic_smile)
        iNoData.findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.listing_search_empty)
        iNoData.findViewById<TextView>(R.id.tvReason).text =
            getString(R.string.listing_search_guide)
        iNoData.findViewById<TextView>(R.id.tvButton).text =
            getString(R.string.i_want_to_try_again)
        ViewUtility.changeVisibilityWithConstraintAnimation(clParentInvalidQr, listOf(R.id.iNoData), listOf(View.VISIBLE))
    }

    private fun showNoDataFavorite() {
        iNoData.findViewById<ImageView>(R.id.ivImage).setImageResource(R.drawable.ic_smile)
        iNoData.findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.listing_favorite_empty)
        iNoData.findViewById<TextView>(R.id.tvReason).text =
            getString(R.string.listing_favorite_guide)
        iNoData.findViewById<TextView>(R.id.tvButton).text =
            getString(R.string.back_to_listing_list)
        ViewUtility.changeVisibilityWithConstraintAnimation(clParentInvalidQr, listOf(R.id.iNoData), listOf(View.VISIBLE))
    }

    /**
     * Called before any new load so an old empty state does not stay over fresh results.
     */
    private fun hideNoDataLayout() {
        ViewUtility.changeVisibilityWithConstraintAnimation(clParentInvalidQr, listOf(R.id.iNoData), listOf(View.GONE))
    }

    /**
     * Full reset to the default mode: filter parameters and pagination are both reset, and the
     * favourite and filter icons and the add button are restored.
     */
    private fun loadListing() {
        hideNoDataLayout()
        STATE = LISTING
        toolbarTitle.text = resources.getString(R.string.listing)
        adapterList.clearData()
        presenter.resetParam()
        presenter.restartPagination()
        presenter.getDataListing()
        iLoading.showView()

        ivFavoriteList.showView()
        ivFilter.showView()
        showFabAddListing()
    }

    /**
     * Does not reset filter parameters. It clears the search box, then hides the add button and
     * the favourite and filter icons while favourites are shown.
     */
    private fun loadListingFavorite(){
        STATE = LISTING_FAVORITE
        toolbarTitle.text = resources.getString(R.string.listing_favorite)
        adapterList.clearData()
        presenter.restartPagination()
        etSearch.text.clear()
        etSearch.clearFocus()
        presenter.getListingFavorite(keyFavorite)
        iLoading.showView()
        hideFabAddListing()
        ViewUtility.changeVisibilityWithConstraintAnimation(clParentInvalidQr, listOf(R.id.ivFavoriteList, R.id.ivFilter), listOf(View.GONE, View.GONE))
    }

    private fun loadFilterListing(
        paramFilter: HashMap<String, String>,
        paramPosition: HashMap<Int, Int>
    ) {
        hideNoDataLayout()
        STATE = FILTER
        toolbarTitle.text = resources.getString(R.string.result)
        iLoading.showView()
        adapterList.clearData()
        presenter.restartPagination()
        // A filter with a "keyword" entry puts that text in the search box, so later paging and
        // refresh with keyword stay consistent.
        if (paramFilter.containsKey("keyword"))
            etSearch.setText(paramFilter["keyword"].toString())
        else etSearch.text.clear()
        etSearch.clearFocus()
        presenter.setParamFilter(paramFilter, paramPosition)
        presenter.setFilterListing()
    }

    private fun loadSearchListing(s: String) {
        STATE = SEARCH
        toolbarTitle.text = resources.getString(R.string.result)
        iLoading.showView()
        adapterList.clearData()
        presenter.restartPagination()
        etSearch.clearFocus()
        presenter.searchListing(s)
    }

    private fun loadSearchFavoriteListing(s: String) {
        STATE = LISTING_FAVORITE_SEARCH
        toolbarTitle.text = resources.getString(R.string.result)
        iLoading.showView()
        adapterList.clearData()
        presenter.restartPagination()
        etSearch.clearFocus()
        presenter.getListingFavorite(s)
    }

    private fun refreshListing() {
        // The adapter, stories and quick-search row are all cleared. insertDataToAdapter then
        // re-adds the -1/-2 rows and, since refreshing is on, reloads stories.
        listingHolder.clearStory()
        adapterList.clearData()
        listingHolder.clearQuickSearchHolder()
        presenter.restartPagination()
        if (STATE == LISTING)
            presenter.getDataListing()
        else if (STATE == SEARCH)
            presenter.searchListing(keyword)
        else if (STATE == FILTER)
            presenter.setFilterListing()
        else if (STATE == LISTING_FAVORITE || STATE == LISTING_FAVORITE_SEARCH)
            presenter.getListingFavorite(keyword)
    }

    private fun hideFabAddListing() {
        val context = this
        ViewUtility.hideViewWithScaleAnimation(context, fabAddListing)
    }

    private fun showFabAddListing() {
        val context = this
        ViewUtility.showViewWithScaleAnimation(context, fabAddListing)
    }

    override fun onBackPressed() {
        // An open share sheet takes the first back press and is only closed.
        if (bottomShareView.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomShareView.state = BottomSheetBehavior.STATE_HIDDEN
            return
        }
        hideNoDataLayout()
        // Mode steps back: LISTING leaves the screen, favourites and search or filter return to
        // the listing, and a favourite search returns to plain favourites.
        if (STATE == LISTING)
            super.onBackPressed()
        else if (STATE == LISTING_FAVORITE) {
            loadListing()
        }
        else if (STATE == SEARCH || STATE == FILTER) {
            etSearch.text.clear()
            etSearch.clearFocus()
            loadListing()
        } else if(STATE == LISTING_FAVORITE_SEARCH) {
            etSearch.text.clear()
            etSearch.clearFocus()
            loadListingFavorite()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are only handled for RESULT_OK; a cancelled result changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ConfigApp.FILTER) {
                // Unchecked casts of the filter screen's extras, and data must not be null here.
                val param = data!!.getSerializableExtra("filter_parameter") as HashMap<String, String>
                val position = data.getSerializableExtra("parameter_position") as HashMap<Int, Int>
                loadFilterListing(param, position)
            } else if (requestCode == ConfigApp.LISTING_DETAIL) {
                // Position defaults to 0, so a missing extra updates the favourite flag of the
                // first row.
                val position = data!!.getIntExtra("position", 0)
                val isFavourite = data.getIntExtra("isFavourite", 0)
                val dataAdapter = adapterList.getData(position)
                dataAdapter.isFavorite = isFavourite
                adapterList.updateData(position, dataAdapter)
            } else if (requestCode == ConfigApp.ADD_LISTING_LIVE) {
                data?.let {
                    val listing = data.getParcelableExtra<ListingModel>("listing")
                    listing?.apply {
                        // The new listing is marked as uploading before it is added to the story
                        // row, then posted through the presenter.
                        viewPercentage = StoryHolder.UPLOADING
                    }
                    listing?.let {
                        listingHolder.addNewStory(it)
                    }
                    presenter.postListingLive("${listing?.listingId ?: ""}")
                }
            }else if (requestCode == ConfigApp.VIEW_LISTING_LIVE){
                data?.let {
                    // IDs viewed on the live screen are marked as read in the story row.
                    val id = it.getIntegerArrayListExtra("viewedId")
                    id?.let {
                        listingHolder.updateListingLiveToRead(it)
                    }
                }

                Log.d("ListingActivity","Here")

            } else if(requestCode == ConfigApp.ADD_QUICK_SEARCH){
                Log.d(">>>>>>>>>>>>>","set result back")
                // A filter chosen on the "view all" screen comes back as filter_parameter.
                val param = data?.getSerializableExtra("filter_parameter") as HashMap<String, String>?
                if (param != null) {
                    // A "viewLastSeen" type shows stored last-seen listings; any other filter runs
                    // as a quick filter. With no filter returned, the current mode is refreshed
                    // with the spinner shown.
                    if (param["type"] == "viewLastSeen") setLastSeenListing() else getListingByParamQuickFilter(param)
                } else if(resultCode == RESULT_OK){
                    srlRefresh.isRefreshing = true
                    refreshListing()
                }
            }
        }
    }

}
