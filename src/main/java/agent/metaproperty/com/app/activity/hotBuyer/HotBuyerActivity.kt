/*
 * Shows hot buyer entries in a paged RecyclerView and switches among five list modes held in
 * STATE: the plain list, keyword search, filter result, favorites, and search within favorites.
 * Each method that enters a mode sets STATE, clears the adapter, restarts presenter pagination and
 * asks the presenter for the first page. The presenter answers through the HotBuyerInterface.View
 * callbacks (addHotBuyerData, failedAccessServer, timeOutAccessServer and others), which fill the
 * adapter or show an empty or error state. loadNextPage and the network retry dispatch on STATE,
 * so later pages and retries follow the current mode. onBackPressed steps back one mode before it
 * leaves the screen, and adapter events open a report dialog, a share bottom sheet or a chat
 * dialog.
 */
package agent.metaproperty.com.app.activity.hotBuyer

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.HotBuyerHolder
import agent.metaproperty.com.adapterHolder.ReportListingHolder
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailInterface
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.CreatorModel
import agent.metaproperty.com.model.HotBuyerModel
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.OnListScrollListener
import agent.metaproperty.com.utility.ViewUtility

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * List mode values stored in STATE. loadNextPage, timeOutAccessServer, addHotBuyerData and
 * onBackPressed branch on them, so a new mode needs a branch in each of those methods.
 */
const val HOT_BUYER = 2
const val FILTER = 3
const val FAVORITE = 4
const val SEARCH = 1
const val FAVORITE_SEARCH = 5

/**
 * Acts as the presenter's view, receives row events from the adapter holders, and gets paging
 * callbacks through OnListScrollListener.
 */
class HotBuyerActivity:BaseAppCompatActivity()
                        ,HotBuyerInterface.View
                        ,ListingDetailInterface.AdapterEvent
                        ,OnListScrollListener{

    // Set only by showDialogReport. onSelectedCategory reads it, so a report dialog must have been
    // shown first; chatCreatorHotBuyer uses a local of the same name and leaves this field
    // untouched.
    private lateinit var alertDialogLayout:AlertDialog
    // Written by the search IME listener after it starts a search, and read by loadNextPage in
    // SEARCH and by the retry and refresh paths; a search must have run before any of those reads.
    private lateinit var keyword:String

    // Left empty: this screen takes no action on scroll position, and further pages arrive through
    // loadNextPage.
    override fun onScrolled(currentPosition: Int) {
    }

    // If the creator's agentId is found in the local contacts through RealmControllerUser, the
    // chat room opens at once; otherwise a dialog asks the user to add the creator as a friend
    // first. A null agentId is treated as 0 for both the lookup and the chat call.
    override fun chatCreatorHotBuyer(creator: CreatorModel, hotBuyerId: String) {
        val realm = RealmControllerUser()
        if(realm.getContactAgentById(creator.agentId ?: 0) != null){
            presenter.goToRoomChat(creator.agentId ?: 0,hotBuyerId)
        }else{
            // This local shadows the field. When showDialog returns null, nothing is shown and the
            // click does nothing.
            val alertDialogLayout = ViewUtility.showDialog(this, R.layout.dialog_chat_under_development)

            if (alertDialogLayout != null) {
                val ivUserAvatar = alertDialogLayout.findViewById<ImageView>(R.id.civAvatar)
                val tvUsername = alertDialogLayout.findViewById<TextView>(R.id.tvAgentName)
                val tvChatNow = alertDialogLayout.findViewById<TextView>(R.id.tvChatNow)
                val tvSeeProfile = alertDialogLayout.findViewById<TextView>(R.id.tvSeeProfile)
                val tvDescription = alertDialogLayout.findViewById<TextView>(R.id.tvDesc)
                val tvListedBy = alertDialogLayout.findViewById<TextView>(R.id.listedBy)

                // This dialog layout is shared, so its profile link and listed-by label are hidden
                // for this use.
                hideView(tvSeeProfile)
                hideView(tvListedBy)

                tvUsername.text = creator.identityName
                ImageUtility.setImage(this@HotBuyerActivity, creator.avatar, ivUserAvatar)

                // Description text for the dialog, with the creator's identityName embedded.
                val buttonStringChat = "Sebelum kamu memulai chat, tambahkan ${creator.identityName}" +
                        " sebagai teman dulu ya "
                // The button starts as "add friend". The click handler below decides its action by
                // comparing this label with R.string.chat_now, so the label itself carries the
                // dialog's state.
                tvChatNow.text = getString(R.string.add_friend)

                tvDescription.text = buttonStringChat
                tvChatNow.setOnClickListener {
                    if (tvChatNow.text == getString(R.string.chat_now)) {
                        presenter.goToRoomChat(creator.agentId ?: 0,hotBuyerId)
                        alertDialogLayout.dismiss()
                    } else {

                        // The loading animation is looked up in the activity layout, not in the
                        // dialog.
                        val lavLoading = findViewById<LottieAnimationView>(R.id.lavLoading)
                        showView(lavLoading)

                        // When the friend request completes, the label switches to chat_now. The
                        // next click then takes the first branch, which opens the chat and
                        // dismisses the dialog.
                        presenter.addAsFriend(creator) {
                            hideView(lavLoading)
                            tvChatNow.text = getString(R.string.chat_now)
                        }
                    }
                }
            }
        }

    }

    // Lazy, so it must first be touched after setContentView. onCreate makes it hideable with
    // peekHeight 0, so it is only ever expanded or hidden.
    private val bottomShareView: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from<ConstraintLayout>(findViewById(R.id.clShare))
    }

    // The hot buyer adapter is built with rvHotBuyer. The report adapter is attached to the
    // dialog's rvCategory only in showDialogReport.
    private val adapterHotBuyer:GenericAdapter<HotBuyerModel> by lazy {
        GenericAdapter(HotBuyerHolder(this),findViewById<RecyclerView>(R.id.rvHotBuyer))
    }

    // One instance serves every report dialog. showDialogReport attaches it again to each new
    // dialog's rvCategory, and its items persist between dialogs.
    private val adapterReportListing:GenericAdapter<ReportCategoryModel> by lazy {
        GenericAdapter(ReportListingHolder(this,this))
    }

    // Starts at HOT_BUYER. It is changed only by searchHotBuyer, searchHotBuyerFavorite,
    // loadFavoriteHotBuyer, loadHotBuyer and loadFilterHotBuyer, each before its first request, so
    // callbacks see the new mode.
    private var STATE = HOT_BUYER
    // Created lazily with this activity as its view; the first access is the getHotBuyer call in
    // onCreate.
    internal val presenter:HotBuyerInterface.Presenter by lazy {
        HotBuyerPresenter(this)
    }

    // Fades out and hides the category list over 250 ms, then writes the chosen name into
    // tvSelectedCategory. The send button treats any text other than R.string.select as a valid
    // choice.
    override fun onSelectedCategory(reportCategoryModel: ReportCategoryModel) {
        val tvSelectedCategory = alertDialogLayout.findViewById<TextView>(R.id.tvSelectedCategory)
        val rvCategory = alertDialogLayout.findViewById<RecyclerView>(R.id.rvCategory)
        val anim = AnimationUtils.loadAnimation(this@HotBuyerActivity, R.anim.fade_out)
        anim.duration = 250
        rvCategory.startAnimation(anim)
        hideView(rvCategory)
        tvSelectedCategory.text = reportCategoryModel.categoryName
    }

    override fun showShareView() {
        bottomShareView.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun reportHotBuyer(id: String) {
        showDialogReport(id)
    }
    // Pairs with addLoading in showDialogReport. When the dialog opened with no cached categories,
    // a loading item was added, so the last item is dropped before the real categories are added.
    override fun addReportCategory(data: ArrayList<ReportCategoryModel>) {
        adapterReportListing.removeLastItem()
        adapterReportListing.addAll(data)
    }

   // Continues paging in the current mode. HOT_BUYER and FILTER both call getHotBuyer, because the
   // filter differs only in the params set through setNewParam. FAVORITE_SEARCH reads the search
   // box, not the keyword field.
   override fun loadNextPage() {
        when (STATE) {
            HOT_BUYER -> {
                presenter.getHotBuyer()
            }
            SEARCH -> {
                presenter.searchHotBuyer(keyword)
            }
            FILTER->{
                presenter.getHotBuyer()
            }
            FAVORITE->{
                presenter.getFavoriteHotBuyer()
            }
            FAVORITE_SEARCH->{
                val keyword = findViewById<EditText>(R.id.etSearch)
                presenter.searchHotBuyerFavorite(keyword.text.toString())
            }
        }

    }

   // Optimistic toggle: the row is updated without a redraw and the toast is shown before the
   // server answers. Example: isFavorit=1 sets the flag to 1 and shows success_favorite; if the
   // callback reports false, the flag is 1, so previousState is 0 and the row is redrawn as not
   // favorite.
   override fun setAsFavoriteListing(position: Int,isFavorit:Int) {

        val listing = adapterHotBuyer.getData(position)
        listing.isFavorite = isFavorit
        adapterHotBuyer.updateDataWithOutNotify(position,listing)

        val message: String = if (isFavorit == 0)
            resources.getString(R.string.delete_favorite)
        else
            resources.getString(R.string.success_favorite)

        val toast = Toast.makeText(this, message, Toast.LENGTH_SHORT)
        toast.show()

        presenter.setAsFavoriteListing(listing.id.toString()) {
            if (!it) {
                val previousState = if (listing.isFavorite == 1)
                    0
                else
                    1
                listing.isFavorite = previousState
                adapterHotBuyer.updateData(position, listing)
            }
        }
    }

    // With rows already shown, the error is reported inside the list through addError. With an
    // empty list, the loading animation is hidden and a dialog is shown instead.
    override fun failedAccessServer() {
        if (adapterHotBuyer.itemCount != 0) {
            adapterHotBuyer.addError()
        } else {
            hideView(findViewById<LottieAnimationView>(R.id.lavLoading))
            ViewUtility.showErrorAccessDatabaseDialog(
                this
            )
        }
    }

   // An empty list gets a network dialog whose retry reruns the current mode. A non-empty list
   // gets an in-list retry item.
   override fun timeOutAccessServer() {
        if (adapterHotBuyer.itemCount == 0) {

            val lavLoading = findViewById<LottieAnimationView>(R.id.lavLoading)
            hideView(lavLoading)

            ViewUtility.showErrorNetworkDialog(this) {

                val lavLoading = findViewById<LottieAnimationView>(R.id.lavLoading)
                showView(lavLoading)

                // SEARCH, FAVORITE and FAVORITE_SEARCH retry through the full mode methods, which
                // clear the list and restart pagination. HOT_BUYER and FILTER call getHotBuyer
                // directly, keeping the paging position.
                when (STATE) {
                    HOT_BUYER -> {
                        presenter.getHotBuyer()
                    }
                    SEARCH -> {
                        searchHotBuyer(keyword)
                    }
                    FILTER -> {
                        presenter.getHotBuyer()
                    }
                    FAVORITE -> {
                        loadFavoriteHotBuyer()
                    }
                    FAVORITE_SEARCH->{
                        searchHotBuyerFavorite(keyword)
                    }
                }
            }
        } else {
            adapterHotBuyer.addRetry()
        }
    }

    // Only an empty first page shows a no-data layout. In HOT_BUYER no branch matches, so an empty
    // first page leaves the list blank. Once rows exist, an empty page is passed on to addAll.
    override fun addHotBuyerData(data: ArrayList<HotBuyerModel>) {
        hideView(findViewById<LottieAnimationView>(R.id.lavLoading))
        if(adapterHotBuyer.itemCount == 0 && data.isEmpty()){
            when(STATE){
                SEARCH -> {
                    showNoDataFilter()
                }
                FILTER -> {
                    showNoDataFilter()
                }
                FAVORITE->{
                    showNoDataFavorite()
                }
                FAVORITE_SEARCH-> {
                    showNoDataFilter()
                }
            }
        }else{
            adapterHotBuyer.addAll(data)
        }
    }

    override fun successReportListing() {
        hideView(findViewById<LottieAnimationView>(R.id.lavLoading))
        // Runs on the main dispatcher, so the views can be touched. The success animation stays
        // visible for 1800 ms, then is hidden.
        CoroutineScope(Dispatchers.Main).launch {
            showView(findViewById<LottieAnimationView>(R.id.lavSuccess))
            findViewById<LottieAnimationView>(R.id.lavSuccess).playAnimation()
            delay(1800L)
            hideView(findViewById<LottieAnimationView>(R.id.lavSuccess))
        }
    }
    override fun hideShareView() {
        bottomShareView.state = BottomSheetBehavior.STATE_HIDDEN
    }

    // setContentView must come before any findViewById or lazy view property, because all of them
    // look up views in this layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hot_buyer)

        findViewById<RecyclerView>(R.id.rvHotBuyer).layoutManager =
            LinearLayoutManager(this)

        // The cast assumes the default animator. With change animations off, updateData on a
        // single row rebinds it in place without a crossfade.
        val itemAnimator = findViewById<RecyclerView>(R.id.rvHotBuyer).itemAnimator
        (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        findViewById<ImageView>(R.id.ivFavoriteList).setColorFilter(
            ContextCompat.getColor(this, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN
        )

        findViewById<RecyclerView>(R.id.rvHotBuyer).adapter = adapterHotBuyer
        adapterHotBuyer.setRecyclerViewScrollListener(this)
        // The first page loads in the initial HOT_BUYER mode.
        presenter.getHotBuyer()

        // These three settings keep the share sheet fully hidden until showShareView expands it.
        bottomShareView.isHideable = true
        bottomShareView.peekHeight = 0
        hideShareView()

        hideView(findViewById<LinearLayout>(R.id.llShareApps))
        hideView(findViewById<TextView>(R.id.tvCopyText))

        findViewById<TextView>(R.id.toolbarTitle).text =
            resources.getString(R.string.hot_buyer)

        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<EditText>(R.id.etSearch).setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // An empty keyword, or any action other than search, returns false, so the event is not
        // consumed. In FAVORITE or FAVORITE_SEARCH the search stays within favorites; from any
        // other mode, including FILTER, it becomes a plain SEARCH.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = v.text.toString()
                if (keyword.isNotEmpty()) {

                    // Hides the soft keyboard only when some view holds focus.
                    val view = this.currentFocus
                    if (view != null) {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                    }

                    try {
                        if(STATE == FAVORITE
                            || STATE == FAVORITE_SEARCH
                        ) {
                            searchHotBuyerFavorite(keyword)
                            this.keyword = keyword
                        }else{
                            searchHotBuyer(keyword)
                            this.keyword = keyword
                        }
                    } catch (e: NullPointerException) { }

                    return@setOnEditorActionListener true
                }
            }
            false
        }

        findViewById<FloatingActionButton>(R.id.fabAddHotBuyer).setOnClickListener {
            presenter.goToAddHotBuyer()
        }

        findViewById<ImageView>(R.id.ivFavoriteList).setOnClickListener {
            loadFavoriteHotBuyer()
        }

        findViewById<ImageView>(R.id.ivFilter).setOnClickListener {
            presenter.goToFilterHotBuyer()
        }

        // The no-data button acts as back: it shows loading, hides the empty layout, and lets
        // onBackPressed move to the parent mode, which reloads.
        findViewById<View>(R.id.iNoData).findViewById<TextView>(R.id.tvButton).setOnClickListener {
            showView(findViewById<LottieAnimationView>(R.id.lavLoading))
            hideNoDataLayout()
            onBackPressed()
        }
    }

    // Fills the shared iNoData include with the search-empty texts, then animates clError into
    // view. showNoDataFavorite writes the same views, and hideNoDataLayout reverses both.
    private fun showNoDataFilter(){
        findViewById<View>(R.id.iNoData).findViewById<ImageView>(R.id.ivImage)
            .setImageResource(R.drawable.ic_smile)
        findViewById<View>(R.id.iNoData).findViewById<TextView>(R.id.tvTitle).text =
                getString(R.string.hot_buyer_search_empty)
        findViewById<View>(R.id.iNoData).findViewById<TextView>(R.id.tvReason).text =
                getString(R.string.listing_search_guide)
        findViewById<View>(R.id.iNoData).findViewById<TextView>(R.id.tvButton).text =
                getString(R.string.i_want_to_try_again)
        ViewUtility.changeVisibilityWithConstraintAnimation(
            findViewById(R.id.clParentInvalidQr),
            listOf(R.id.clError),
            listOf(View.VISIBLE)
        )
    }
    // Same as showNoDataFilter but with favorite texts; its button label points back to the hot
    // buyer list, matching onBackPressed from FAVORITE.
    private fun showNoDataFavorite(){
        findViewById<View>(R.id.iNoData).findViewById<ImageView>(R.id.ivImage)
            .setImageResource(R.drawable.ic_smile)
        findViewById<View>(R.id.iNoData).findViewById<TextView>(R.id.tvTitle).text =
                getString(R.string.hot_buyer_favorite_empty)
        findViewById<View>(R.id.iNoData).findViewById<TextView>(R.id.tvReason).text =
                getString(R.string.hot_buyer_favorite_guide)
        findViewById<View>(R.id.iNoData).findViewById<TextView>(R.id.tvButton).text =
                getString(R.string.back_to_hot_buyer_list)
        ViewUtility.changeVisibilityWithConstraintAnimation(
            findViewById(R.id.clParentInvalidQr),
            listOf(R.id.clError),
            listOf(View.VISIBLE)
        )
    }
    // Called at the start of most mode changes and of every back press, so a stale empty message
    // never covers newly loaded rows.
    private fun hideNoDataLayout(){
        ViewUtility.changeVisibilityWithConstraintAnimation(
            findViewById(R.id.clParentInvalidQr),
            listOf(R.id.clError),
            listOf(View.GONE)
        )
    }

    // Order matters: STATE is set before the request so paging and callbacks use SEARCH, and the
    // adapter is cleared and pagination restarted before page one is requested. The presenter's
    // filter params are not reset here.
    private fun searchHotBuyer(keyword: String) {
        hideNoDataLayout()
        STATE = SEARCH
        val tvTitle = findViewById<TextView>(R.id.toolbarTitle)
        tvTitle.text = resources.getString(R.string.result)
        findViewById<EditText>(R.id.etSearch).clearFocus()

        showView(findViewById<LottieAnimationView>(R.id.lavLoading))

        adapterHotBuyer.clearData()
        presenter.restartPagination()
        presenter.searchHotBuyer(keyword)
    }
    // Same sequence as searchHotBuyer, but it stays in the favorites scope with STATE
    // FAVORITE_SEARCH.
    private fun searchHotBuyerFavorite(keyword: String) {
        hideNoDataLayout()
        STATE = FAVORITE_SEARCH
        val tvTitle = findViewById<TextView>(R.id.toolbarTitle)
        tvTitle.text = resources.getString(R.string.result)
        findViewById<EditText>(R.id.etSearch).clearFocus()
        showView(findViewById<LottieAnimationView>(R.id.lavLoading))

        adapterHotBuyer.clearData()
        presenter.restartPagination()
        presenter.searchHotBuyerFavorite(keyword)
    }

    // Clears the search box and hides the add button and the favorite and filter icons while
    // favorites are shown; loadHotBuyer shows them again. It does not hide the no-data layout
    // itself, and onBackPressed does that before calling it.
    private fun loadFavoriteHotBuyer() {
        STATE = FAVORITE
        val tvTitle = findViewById<TextView>(R.id.toolbarTitle)
        tvTitle.text = resources.getString(R.string.favorite_hotbuyer)

        adapterHotBuyer.clearData()
        findViewById<EditText>(R.id.etSearch).text.clear()
        findViewById<EditText>(R.id.etSearch).clearFocus()
        presenter.restartPagination()
        presenter.getFavoriteHotBuyer()

        showView(findViewById<LottieAnimationView>(R.id.lavLoading))

        ViewUtility.hideViewWithScaleAnimation(this, findViewById(R.id.fabAddHotBuyer))

        ViewUtility.changeVisibilityWithConstraintAnimation(
            findViewById(R.id.clParentInvalidQr),
            listOf(R.id.ivFavoriteList,R.id.ivFilter),
            listOf(View.GONE,View.GONE)
        )
    }

    // This is the only mode method that calls resetParam, so returning to the plain list drops any
    // filter params. It also restores the icons and the add button.
    private fun loadHotBuyer() {
        STATE = HOT_BUYER
        val tvTitle = findViewById<TextView>(R.id.toolbarTitle)
        tvTitle.text = resources.getString(R.string.hot_buyer)

        adapterHotBuyer.clearData()
        presenter.resetParam()
        presenter.restartPagination()
        presenter.getHotBuyer()
        showView(findViewById<LottieAnimationView>(R.id.lavLoading))

        showView(findViewById<ImageView>(R.id.ivFavoriteList))
        showView(findViewById<ImageView>(R.id.ivFilter))
        ViewUtility.showViewWithScaleAnimation(this, findViewById(R.id.fabAddHotBuyer))
    }

    // Does not change params: onActivityResult calls setNewParam before this, so the first
    // getHotBuyer already uses the new filter.
    private fun loadFilterHotBuyer() {
        hideNoDataLayout()
        STATE = FILTER
        val tvTitle = findViewById<TextView>(R.id.toolbarTitle)
        tvTitle.text = resources.getString(R.string.result)

        showView(findViewById<LottieAnimationView>(R.id.lavLoading))
        adapterHotBuyer.clearData()
        findViewById<EditText>(R.id.etSearch).clearFocus()
        presenter.restartPagination()
        presenter.getHotBuyer()
    }

    // Back steps one mode up: SEARCH and FILTER go to HOT_BUYER with the search box cleared,
    // FAVORITE goes to HOT_BUYER, FAVORITE_SEARCH goes to FAVORITE, and only HOT_BUYER leaves the
    // screen.
    override fun onBackPressed() {
        hideNoDataLayout()

        when (STATE) {
            HOT_BUYER->{
                super.onBackPressed()
            }
            SEARCH->{
                findViewById<EditText>(R.id.etSearch).text.clear()
                findViewById<EditText>(R.id.etSearch).clearFocus()
                loadHotBuyer()
            }
            FILTER -> {
                findViewById<EditText>(R.id.etSearch).text.clear()
                findViewById<EditText>(R.id.etSearch).clearFocus()
                loadHotBuyer()
            }
            FAVORITE -> {
                loadHotBuyer()
            }
            FAVORITE_SEARCH -> {
                findViewById<EditText>(R.id.etSearch).text.clear()
                findViewById<EditText>(R.id.etSearch).clearFocus()
                loadFavoriteHotBuyer()
            }
        }
    }
    // Only RESULT_OK results that carry data are handled; anything else is ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == ConfigApp.FILTER) {
                // The "filter" extra is cast to HashMap<String, String>; a "keyword" entry is
                // mirrored into the search box, and without one the box is cleared.
                val filterData = data.getSerializableExtra("filter")
                filterData as HashMap<String, String>
                if (filterData.containsKey("keyword")) {
                    findViewById<EditText>(R.id.etSearch)
                        .setText(filterData["keyword"].toString())
                } else {
                    findViewById<EditText>(R.id.etSearch).text.clear()
                }

                // setNewParam must run before loadFilterHotBuyer so that the first request carries
                // the new filter.
                presenter.setNewParam(filterData)
                loadFilterHotBuyer()
            }else if (requestCode == ConfigApp.ADD_HOT_BUYER) {
                // Without the "isRefresh" extra this defaults to false and nothing reloads. In
                // SEARCH the last keyword is searched again. In any other mode the list is cleared
                // and getHotBuyer is requested while STATE stays as it was.
                var isRefresh = data.getBooleanExtra("isRefresh", false)
                if(isRefresh && STATE == SEARCH){
                    searchHotBuyer(keyword)
                }else if(isRefresh){
                    adapterHotBuyer.clearData()
                    presenter.restartPagination()
                    presenter.getHotBuyer()
                }
            }
        }

    }


    // Stores the dialog in the field that onSelectedCategory reads. The !! throws if showDialog
    // returns null.
    private fun showDialogReport(hotBuyerId:String) {
        alertDialogLayout =
            ViewUtility.showDialog(this, R.layout.dialog_report_listing)!!

        val rvCategory = alertDialogLayout.findViewById<RecyclerView>(R.id.rvCategory)
        val rlSelectCategory = alertDialogLayout.findViewById<RelativeLayout>(R.id.rlSelectCategory)
        val tvReport = alertDialogLayout.findViewById<TextView>(R.id.tvSend)
        val etInfoReportListing = alertDialogLayout.findViewById<EditText>(R.id.etInfoReportListing)
        val tvSelectedCategory = alertDialogLayout.findViewById<TextView>(R.id.tvSelectedCategory)
        val tvCancel = alertDialogLayout.findViewById<TextView>(R.id.tvCancel)
        val tvTitle = alertDialogLayout.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = resources.getString(R.string.report_hot_buyer)

        rvCategory.layoutManager =
            LinearLayoutManager(this)

        // Categories come from the presenter's cache. When it is empty, a loading item is shown
        // and addReportCategory replaces it once the categories arrive.
        rvCategory.adapter = adapterReportListing
        if (presenter.getCategoryReport().isEmpty()) {
            adapterReportListing.addLoading()
        } else {
            adapterReportListing.clearData()
            adapterReportListing.addAll(presenter.getCategoryReport())
        }

        // Tapping the selector fades the category list in over 250 ms; onSelectedCategory fades it
        // out again.
        rlSelectCategory.setOnClickListener {
            showView(rvCategory)
            val anim = AnimationUtils.loadAnimation(this, R.anim.fade_in)
            anim.duration = 250
            rvCategory.startAnimation(anim)
        }

        tvReport.setOnClickListener {

            // A category is required, detected by the label still showing R.string.select, and a
            // non-empty description is required. Either failure keeps the dialog open.
            if (tvSelectedCategory.text.toString() == resources.getString(R.string.select)) {
                val message = resources.getString(R.string.required)
                showToast(message)
                return@setOnClickListener
            } else if (etInfoReportListing.text.isEmpty()) {
                etInfoReportListing.error =
                    resources.getString(R.string.required)
                return@setOnClickListener
            }

            // The dialog closes and loading shows before the request; successReportListing later
            // hides loading and plays the success animation.
            alertDialogLayout.dismiss()
            showView(findViewById<LottieAnimationView>(R.id.lavLoading))
            presenter.postReportListing(
                etInfoReportListing.text.toString(),
                tvSelectedCategory.text.toString(),
                hotBuyerId
            )
        }

        tvCancel.setOnClickListener {
            alertDialogLayout.dismiss()
        }
    }

}
