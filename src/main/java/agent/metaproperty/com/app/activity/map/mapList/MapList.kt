/*
 * Shows a list of map listings passed in through the intent and lets the user page, sort, search,
 * filter and share them. The presenter holds the data and returns each page, sorted list, filter
 * result and search result, while this activity keeps the user's state: keyword, sort position,
 * page, and whether a filter is applied or a panel is showing. Search input is debounced through a
 * main-thread handler, so a search runs only after typing pauses for DELAY. The sort and filter
 * panels never show together, and the back press closes them, then any active search, before
 * leaving. Sharing opens a bottom sheet whose buttons stay disabled until onFinishGetShareData
 * delivers the listing or project detail.
 */
package agent.metaproperty.com.app.activity.map.mapList

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.SimpleCheckHolder
import agent.metaproperty.com.adapterHolder.SimpleMenuHolder
import agent.metaproperty.com.adapterHolder.mapListHolder.MapListHolder
import agent.metaproperty.com.model.ListingDetailModel
import agent.metaproperty.com.model.ListingMapModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ProjectDetailModel
import agent.metaproperty.com.model.SimpleMenuModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.android.synthetic.main.activity_map_list.*

class MapList : BaseAppCompatActivity(),
    SimpleMenuHolder.SimpleMenuListener,
    MapListController.View,
    MapListHolder.MapListListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_list)

        hideView(llShareApps)
        hideView(tvCopyText)
        // onInitialize gives the presenter its data and fills the adapters before onClick wires
        // the buttons that read them.
        onInitialize()
        onClick()
    }

    // Unwinds one layer per press, in a fixed order. A search is cleared by a full reset, which
    // also drops any filter. A filter applied with no keyword does not block leaving the activity.
    override fun onBackPressed() {
        when {
            sortShowing -> {
                hideSort()
            }

            filterShowing -> {
                hideFilter()
            }

            keyword.isNotBlank() -> {
                renewData(true)
            }

            else -> {
                super.onBackPressed()
            }
        }
    }

    // Keeps exactly one sort row selected. A non-reset renewData re-sorts whatever the list holds
    // now, so a filtered or searched result is reordered rather than replaced.
    override fun onSimpleMenuSelected(position: Int) {
        val data = sortAdapter.allData
        data.forEach { it.selected = false }
        data[position].selected = true
        sortAdapter.notifyDataSetChanged()
        sortCategory = position
        renewData()
        hideSort()
    }

    override fun setCategoryData(categories: List<SimpleMenuModel>) {
        // The category grid is attached empty in onInitialize, so this call is where its items
        // come from.
        categoryAdapter.addAll(categories.toMutableList())
    }

    override fun onShareClick() {
        // Acts as a toggle. When the sheet is open, hiding it lets the state callback clear
        // bottomSheetOpen.
        if (!bottomSheetOpen) {
            iLoading.visibility = View.VISIBLE
            shareView.state = BottomSheetBehavior.STATE_EXPANDED
            // Open from now on: the detail may come back before the sheet has settled.
            bottomSheetOpen = true
            tvShareImage.isEnabled = false
            tvShareLink.isEnabled = false
        } else {
            shareView.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    override fun onFinishGetShareData(listing: ListingDetailModel?, project: ProjectDetailModel?) {
        // A reply that arrives after the sheet closed is dropped. When both models are given, the
        // listing wins. When the listing is null, the project must be non-null.
        if (bottomSheetOpen) {
            iLoading.visibility = View.GONE

            val shareText: String
            val title: String
            val media: List<MediaModel>
            if (listing != null) {
                shareText = listing.getShareText(this)
                title = listing.productname ?: ""
                media = listing.media ?: emptyList()
            } else {
                shareText = project!!.shareText(this)
                title = project.projectname ?: ""
                media = project.media ?: emptyList()
            }

            // The listeners are replaced on each reply, so they capture this reply's text and
            // media. The buttons disabled in onShareClick are re-enabled only after the listeners
            // are set.
            tvShareLink.setOnClickListener {
                presenter.shareText(shareText)
            }

            tvShareImage.setOnClickListener {
                presenter.shareImage(media, shareText, title)
            }

            tvShareImage.isEnabled = true
            tvShareLink.isEnabled = true
        }
    }

    override fun loadMoreListing() {
        // Adds the next page while no filter or search is applied and the adapter holds fewer
        // items than the display data; otherwise it drops the loading row.
        if (!filterApplied && keyword.isBlank() &&
            mapListAdapter.itemCount < presenter.getDisplayData().size
        ) {
            // page is the index of the last page added. The first page is 0, added in
            // onInitialize.
            page += 1
            mapListAdapter.addAll(presenter.getPaginationListing(page))
        } else {
            mapListAdapter.removeLoading()
        }
    }

    private fun onInitialize() {
        // Without the "data" extra, the presenter is never given map data.
        intent.getParcelableArrayListExtra<ListingMapModel>("data")?.let {
            presenter.setMapData(it)
        }
        toolbarTitle.text = getString(R.string.maps)

        rvResult.layoutManager = LinearLayoutManager(this)
        rvResult.adapter = mapListAdapter
        mapListAdapter.addAll(presenter.getPaginationListing(page).toMutableList())

        rvSort.layoutManager = LinearLayoutManager(this)
        rvSort.adapter = sortAdapter
        sortAdapter.addAll(presenter.makeSortData())

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                // Each change records its time. onTextChanged has already removed the pending run,
                // so only the post from the last keystroke survives. For example, keystrokes at 0
                // ms and 400 ms leave one run, at 1400 ms.
                keyword = text.toString()
                lastTypingTime = System.currentTimeMillis()
                if (keyword.isNotBlank()) {
                    handler.postDelayed(
                        typingRunnable,
                        DELAY
                    )
                } else {
                    // Passes isFromTyping so the reset does not call setText("") on etSearch,
                    // which would fire this watcher again.
                    renewData(true, true)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                handler.removeCallbacks(typingRunnable)
            }
        })

        // Builds one watcher per price field so each watcher rewrites its own EditText.
        val priceWatcher = { editText: EditText ->
            object : TextWatcher {
                override fun afterTextChanged(text: Editable?) {
                    // For example, "Rp 1.500" becomes "1500" before it is re-formatted.
                    val raw = clearCurrencyAndDot(editText.text.toString())
                    Log.d("price", raw)
                    // Detached while setText runs, since otherwise setText would call
                    // afterTextChanged again without end. It is re-attached after the text is set.
                    editText.removeTextChangedListener(this)
                    if (raw.isNotBlank()) {
                        val formatted = ViewUtility.convertToPriceFormatCurrency(raw)
                        editText.setText(formatted)
                        // Moves the caret to the end, because setText would otherwise place it at
                        // the start.
                        editText.setSelection(formatted.length)
                    } else {
                        editText.setText("")
                    }
                    editText.addTextChangedListener(this)
                }

                override fun beforeTextChanged(pr: CharSequence?, st: Int, co: Int, af: Int) {

                }

                override fun onTextChanged(pr: CharSequence?, st: Int, be: Int, co: Int) {

                }
            }
        }
        etMaxPrice.addTextChangedListener(priceWatcher(etMaxPrice))
        etMinPrice.addTextChangedListener(priceWatcher(etMinPrice))

        rvTypeListing.layoutManager = GridLayoutManager(this, 2)
        rvTypeListing.adapter = typeAdapter
        typeAdapter.addAll(presenter.makeTypeData())

        rvCategory.layoutManager = GridLayoutManager(this, 2)
        rvCategory.adapter = categoryAdapter

        rvListingStatus.layoutManager = LinearLayoutManager(this)
        rvListingStatus.adapter = listingStatusAdapter
        listingStatusAdapter.addAll(presenter.makeListingStatusData())

        //share stuff

        shareView.isHideable = true
        // With a peek height of 0 and hiding allowed, the hidden state takes the sheet fully
        // off-screen. The sheet starts hidden.
        shareView.peekHeight = 0
        hideShareView()
        shareView.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the fully expanded state counts as open; dragging or collapsing counts as
                // closed. Settling keeps the flag, as the share click set it.
                if (newState != BottomSheetBehavior.STATE_SETTLING) {
                    bottomSheetOpen = newState == BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
    }

    // The search debounce window, in milliseconds.
    private val DELAY: Long by lazy { 1000L }

    // Lazy, so rvResult is read only after setContentView has run in onCreate.
    private val mapListAdapter: GenericAdapter<ListingMapModel> by lazy {
        GenericAdapter(
            MapListHolder(
                this,
                this
            ), rvResult
        )
    }

    private val sortAdapter: GenericAdapter<SimpleMenuModel> by lazy {
        GenericAdapter(
            SimpleMenuHolder(this, this)
        )
    }

    private val typeAdapter: GenericAdapter<SimpleMenuModel> by lazy { GenericAdapter(SimpleCheckHolder(this)) }

    private val categoryAdapter: GenericAdapter<SimpleMenuModel> by lazy { GenericAdapter(SimpleCheckHolder(this)) }

    private val listingStatusAdapter: GenericAdapter<SimpleMenuModel> by lazy { GenericAdapter(SimpleCheckHolder(this)) }

    // Created on first use, in onInitialize, with this activity as its view.
    private val presenter: MapListController.Presenter by lazy { MapListPresenter(this) }

    private val shareView: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(clShare)
    }

    private var keyword: String = ""

    // Holds the position of the selected sort row. onSimpleMenuSelected overwrites it with the
    // tapped position, and it is passed to every sort and filter call.
    private var sortCategory: Int = LISTING_TO_PROJECT

    private var page: Int = 0

    private var sortShowing: Boolean = false

    private var filterShowing: Boolean = false

    // Set by the filter button and cleared by a reset. While it is set, pagination stops and
    // searches run over the filter result.
    private var filterApplied: Boolean = false

    private var bottomSheetOpen: Boolean = false

    private var lastTypingTime: Long = 0

    // Bound to the main looper, so typingRunnable runs on the UI thread where it may touch the
    // adapters.
    private val handler = Handler(Looper.getMainLooper())

    private fun onClick() {
        ivToolbarBack.setOnClickListener { onBackPressed() }
        // Each button first hides the other panel, which keeps the two panels from showing
        // together.
        ivSort.setOnClickListener {
            hideFilter()
            if (sortShowing) {
                hideSort()
            } else {
                showSort()
            }
        }
        ivFilter.setOnClickListener {
            hideSort()
            if (filterShowing) {
                hideFilter()
            } else {
                showFilter()
            }
        }

        tvFilter.setOnClickListener {
            // Replaces the list with the filter result. The current keyword is not applied again
            // here.
            val filter = presenter.getFilterData(
                typeAdapter.allData,
                categoryAdapter.allData,
                listingStatusAdapter.allData,
                filterParams()
            )
            mapListAdapter.clearData()
            mapListAdapter.addAll(filter)
            filterApplied = true
            hideFilter()
        }

        tvCancel.setOnClickListener {
            renewData(true)
            hideFilter()
        }
    }

    private val typingRunnable = object : Runnable {
        override fun run() {
            // Re-checks the elapsed time, so a run that fires before DELAY has passed since the
            // last keystroke does nothing.
            if (System.currentTimeMillis() >= lastTypingTime + DELAY) {
                searchFromData(keyword)
            }
        }
    }

    // With reset, drops the search and filter state and loads all display data, sorted. Otherwise
    // it only re-sorts the current items.
    private fun renewData(reset: Boolean = false, isFromTyping: Boolean = false) {
        rvResult.scrollToPosition(0)
        if (reset) {
            // Cancels any pending search so it cannot overwrite the reset list.
            handler.removeCallbacks(typingRunnable)
            keyword = ""
            filterApplied = false
            mapListAdapter.clearData()
            // Loads every display item at once rather than by page. Later loadMoreListing calls
            // then find nothing missing and only remove the loading row.
            mapListAdapter.addAll(presenter.getSortedData(presenter.getDisplayData(), sortCategory))

            if (!isFromTyping) {
                etSearch.setText("")
            }
            // Marks every type and category option as selected again, which is their state before
            // any filter.
            val typeData = typeAdapter.allData.map { it.selected = true }
            val categoryData = categoryAdapter.allData.map { it.selected = true }

            // Clearing the price fields fires their watchers with blank text, which leaves the
            // fields empty.
            etMaxPrice.setText("")
            etMinPrice.setText("")
            typeAdapter.notifyDataSetChanged()
            categoryAdapter.notifyDataSetChanged()
        } else {
            // Takes a sorted copy before clearData empties the list it was read from.
            val sorted = presenter.getSortedData(mapListAdapter.allData, sortCategory)
            mapListAdapter.clearData()
            mapListAdapter.addAll(sorted)
        }
    }

    private fun searchFromData(keyword: String) {
        // Searches the full sorted data, or the applied filter's result, so the result keeps any
        // filter already applied.
        mapListAdapter.clearData()
        if (filterApplied) {
            mapListAdapter.addAll(
                presenter.getFilterData(
                    typeAdapter.allData,
                    categoryAdapter.allData,
                    listingStatusAdapter.allData,
                    filterParams()
                )
            )
        } else {
            mapListAdapter.addAll(presenter.getSortedData(presenter.getDisplayData(), sortCategory))
        }
        // Searches what the adapter now holds, the filter result or the full sorted data, and then
        // shows only the matches.
        val found = presenter.getSearchFromData(mapListAdapter.allData, keyword)
        mapListAdapter.clearData()
        mapListAdapter.addAll(found)
        rvResult.scrollToPosition(0)
    }

    private fun hideSort() {
        // Guarded, so callers such as the filter button may call it whether or not the panel is
        // showing.
        if (sortShowing) {
            ViewUtility.hideViewWithScaleAnimation(this, cvSort)
            sortShowing = false
        }
    }

    private fun showSort() {
        if (!sortShowing) {
            val animSlideIn = AnimationUtils.loadAnimation(this, R.anim.scale_in_from_top)
            // Scales in over 300 ms. The view is made visible after the animation starts, and the
            // flag blocks a second start.
            animSlideIn.duration = 300
            animSlideIn.interpolator = AccelerateInterpolator(2f)
            cvSort.startAnimation(animSlideIn)
            cvSort.visibility = View.VISIBLE
            sortShowing = true
        }
    }

    private fun showFilter() {
        if (!filterShowing) {
            val animationScale = ViewUtility.scaleInAnimation(this, 250, AccelerateInterpolator(3f))
            cvFilter.startAnimation(animationScale)
            cvFilter.visibility = View.VISIBLE
            filterShowing = true
        }
    }

    private fun hideFilter() {
        if (filterShowing) {
            ViewUtility.hideViewWithScaleAnimation(this, cvFilter)
            filterShowing = false
        }
    }

    private fun hideShareView() {
        shareView.state = BottomSheetBehavior.STATE_HIDDEN
    }

    // For example, "Rp 2.000.000" becomes "2000000".
    private fun clearCurrencyAndDot(text: String): String {
        return text.replace("Rp", "")
            .replace(" ", "")
            .replace(".", "")
    }

    private fun getPrice(editText: EditText): Long {
        val priceStr = editText.text.toString()

        // A blank field gives 0. Otherwise the text is stripped the same way the price watcher
        // strips it, then parsed.
        return if (priceStr.isBlank()) {
            0
        } else {
            clearCurrencyAndDot(priceStr).toLong()
        }
    }

    private fun filterParams(): HashMap<String, Any> {
        // Builds the map passed to getFilterData, holding both price bounds and the current sort
        // position.
        val map = HashMap<String, Any>()
        map["maxPrice"] = getPrice(etMaxPrice)
        map["minPrice"] = getPrice(etMinPrice)
        map["sort"] = sortCategory
        return map
    }

}
