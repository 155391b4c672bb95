/*
 * Lets the user choose one of their active listings, preview it and post it through the presenter
 * as live content. The screen fills in through presenter callbacks: it may first show an intro
 * pager, then a loading view, then a list with pages, keyword search and empty states. Tapping a
 * row fills a preview panel whose background and text colors come from the cover image. The
 * selected listing and the preview flag are shared by item clicks, the back button, the close
 * button and the post button.
 */
package agent.metaproperty.com.app.activity.addListingLive

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.addListingLiveHolder.AddListingLiveHolder
import agent.metaproperty.com.adapterHolder.addListingLiveHolder.AddListingLiveIntroHolder
import agent.metaproperty.com.model.ListingLiveIntroductionModel
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.ViewUtility

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Works as the presenter's view and as the listener for list rows, which report taps and requests
 * for the next page.
 */
class AddListingLive : BaseAppCompatActivity(), ListingLiveInterfaces.View,
    AddListingLiveHolder.AddListingLiveHolderListener {

    /**
     * Set only in onItemClick and cleared in hidePreview; while it is null the post button does
     * nothing.
     */
    var selectedListing: ListingModel? = null
    /**
     * Tells onBackPressed whether the first back press should close the preview instead of
     * leaving.
     */
    private var isPreviewing: Boolean = false
    /**
     * Built lazily because it looks up rvListing, so its first use must come after setContentView;
     * initialize is its first user.
     */
    private val listingAdapter: GenericAdapter<ListingModel> by lazy {
        val configuration = AddListingLiveHolder(this, this)
        GenericAdapter(configuration, findViewById(R.id.rvListing))
    }
    private val presenter: ListingLiveInterfaces.Presenter by lazy {
        AddListingLivePresenter(this)
    }


    /**
     * setContentView must run before initialize, because initialize and the lazy adapter both look
     * up views in this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_listing_live)
        initialize()
        onClick()
    }

    /**
     * Back steps down one layer per press: close the preview, then clear a non-empty search and
     * reload everything, then leave. With the preview open and "abc" typed, it takes three presses
     * to exit.
     */
    override fun onBackPressed() {
        val keyword = findViewById<EditText>(R.id.etSearch).text.toString()
        if (isPreviewing) hidePreview()
        else if (keyword != "") {
            findViewById<EditText>(R.id.etSearch).setText("")
            presenter.resetKeyword()
            searchListing()
        } else super.onBackPressed()
    }

    /**
     * searchListing clears the adapter before each new search, so pages from an earlier keyword
     * are not mixed with these results.
     */
    override fun onSuccessGetActiveListing(listOfListing: List<ListingModel>) {
        findViewById<ConstraintLayout>(R.id.iLoading).visibility = View.GONE
        listingAdapter.addAll(listOfListing as MutableList<ListingModel>)
    }

    /**
     * Empty state for a search with no matches; its button only hides the panel and leaves the
     * list and keyword as they are.
     */
    override fun listingNotFound() {
        findViewById<ConstraintLayout>(R.id.iLoading).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clNoData).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivImage).setImageResource(R.drawable.ic_smile)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.listing_search_empty)
        findViewById<TextView>(R.id.tvReason).text = getString(R.string.listing_search_guide)
        findViewById<TextView>(R.id.tvButton).text = getString(R.string.i_want_to_try_again)
        findViewById<TextView>(R.id.tvButton).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.clNoData).visibility = View.GONE
        }
    }

    /**
     * Empty state when the user has no active listings at all; its button asks the presenter to
     * open the add-listing flow.
     */
    override fun noActiveListing() {
        findViewById<ConstraintLayout>(R.id.iLoading).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clNoData).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivImage).setImageResource(R.drawable.ic_smile)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.my_listing_active_empty)
        findViewById<TextView>(R.id.tvReason).text = getString(R.string.my_listing_guide)
        findViewById<TextView>(R.id.tvButton).text = getString(R.string.add_listing)
        findViewById<TextView>(R.id.tvButton).setOnClickListener {
            presenter.goToAddListing()
        }
    }

    /**
     * Sends the current search text so that later pages stay filtered by the same keyword.
     */
    override fun onLoadMore() {
        presenter.getMyActiveListing(findViewById<EditText>(R.id.etSearch).text.toString())
    }

    /**
     * The preview texts are set right away, while the tint is applied later, when the cover
     * download finishes.
     */
    override fun onItemClick(data: ListingModel) {
        // A missing id still shows the "# " prefix, and a missing price is formatted from "0".
        val listingId = "# ${data.listingId ?: ""}"
        val title = "${data.productname ?: ""}"
        val address = data.fullAddress
        val price = ViewUtility.convertToPriceFormatCurrency("${data.price ?: 0L}")

        ImageUtility.setImage(this, data.cover,
            findViewById(R.id.ivPreviewCover), imageDownloadListener = object : ImageUtility.ImageDownloadListener {
                override fun onImageDownloaded(drawable: Drawable?) {
                    drawable?.let {
                        // The palette needs a bitmap, so the downloaded drawable is treated as a
                        // BitmapDrawable.
                        val palette = Palette.from((drawable as BitmapDrawable).bitmap)
                            .generate()
                        // Uses the light muted swatch, and falls back to black when the palette
                        // finds no such swatch.
                        val color = palette.getLightMutedColor(ContextCompat.getColor(this@AddListingLive, R.color.black))

                        fun setTextColor(dominantColor: Int) {
                            val red = Color.red(dominantColor) / 255.0f
                            val green = Color.green(dominantColor) / 255.0f
                            val blue = Color.blue(dominantColor) / 255.0f

                            // Weights each 0..1 channel by 299/587/114 out of 1000, giving a
                            // brightness from 0 to 1. For example, (200,200,200) gives about 0.78
                            // and gets black text, while (60,60,60) gives about 0.24 and gets
                            // white text.
                            val luminance = (red * 299 + green * 587 + blue * 114) / 1000

                            // Create a list containing all the text-based views
                            val textViews = listOf<TextView>(
                                findViewById(R.id.tvId),
                                findViewById(R.id.tvListingTitle),
                                findViewById(R.id.tvAddressPreview),
                                findViewById(R.id.tvPricePreview)
                            )

                            // Set text color accordingly using forEach
                            val textColor = if (luminance > 0.5) {
                                ContextCompat.getColor(this@AddListingLive, R.color.black) // Dark text for light background
                            } else {
                                ContextCompat.getColor(this@AddListingLive, R.color.white) // Light text for dark background
                            }

                            textViews.forEach { textView ->
                                textView.setTextColor(textColor)
                            }
                        }

                        findViewById<ConstraintLayout>(R.id.clPreview).setBackgroundColor(color)
                        setTextColor(color)

                    }

                }
            })



        findViewById<TextView>(R.id.tvId).text = listingId
        findViewById<TextView>(R.id.tvListingTitle).text = title
        findViewById<TextView>(R.id.tvAddressPreview).text = address
        findViewById<TextView>(R.id.tvPricePreview).text = price

        // Stored before the preview opens, so the post button acts on this listing.
        selectedListing = data

        showPreview()
        // Reports the tap to the presenter for event logging.
        presenter.postFirebaseEvent(data)
    }

    /**
     * Shows the intro pages one at a time in a horizontal list that snaps to each page. Next and
     * back move by one position, and start swaps the intro for the loading view and the first
     * listing request.
     */
    override fun showIntro(data: List<ListingLiveIntroductionModel>) {

        val listener = object : AddListingLiveIntroHolder.AddListingLiveIntroListener {
            override fun next(position: Int) {
                findViewById<RecyclerView>(R.id.rvListingLiveIntro).scrollToPosition(position + 1)
            }

            override fun back(position: Int) {
                findViewById<RecyclerView>(R.id.rvListingLiveIntro).scrollToPosition(position - 1)
            }

            override fun start() {
                findViewById<RecyclerView>(R.id.rvListingLiveIntro).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.iLoading).visibility = View.VISIBLE
                // Called without a keyword, so the first load is not filtered.
                presenter.getMyActiveListing()
            }
        }

        val configuration = AddListingLiveIntroHolder(this, listener)

        val adapter = GenericAdapter<ListingLiveIntroductionModel>(configuration).apply {
            addAll(data)
        }

        findViewById<RecyclerView>(R.id.rvListingLiveIntro).apply {
            layoutManager = LinearLayoutManager(this@AddListingLive,
                RecyclerView.HORIZONTAL,
                false)
            this.adapter = adapter
            PagerSnapHelper().attachToRecyclerView(this)
        }

        findViewById<RecyclerView>(R.id.rvListingLiveIntro).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.iLoading).visibility = View.GONE
    }

    /**
     * Sets up the listing list and the search field, then asks the presenter whether the intro
     * should be shown first.
     */
    private fun initialize() {
        findViewById<TextView>(R.id.toolbarTitle).setText(R.string.add_story)
        findViewById<RecyclerView>(R.id.rvListing).apply {
            layoutManager = LinearLayoutManager(this@AddListingLive)
            adapter = listingAdapter
        }

        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchListing()
                ViewUtility.hideKeyboard(this@AddListingLive)
            }
            // Returning false lets the keyboard action go on to its default handling.
            false
        }

        presenter.checkIntroNeeded()
    }

    /**
     * The toolbar back icon goes through onBackPressed, so it follows the same steps as the system
     * back button.
     */
    private fun onClick() {
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            hidePreview()
        }

        findViewById<TextView>(R.id.tvPost).setOnClickListener {
            selectedListing?.let {
                presenter.postListingLive(it)
            }
        }
    }

    /**
     * Starts a fresh search: hides any empty state, shows the loader, drops the old rows and
     * resets the presenter's keyword state before fetching with the current text.
     */
    internal fun searchListing() {
        findViewById<ConstraintLayout>(R.id.clNoData).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.iLoading).visibility = View.VISIBLE
        listingAdapter.clearData()
        presenter.resetKeyword()
        presenter.getMyActiveListing(findViewById<EditText>(R.id.etSearch).text.toString())
    }

    /**
     * Sets the panel visible after starting the slide-up, so the panel animates into view.
     */
    private fun showPreview() {
        val slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.up_from_bottom)
        slideUpAnimation.interpolator = DecelerateInterpolator(2f)
        slideUpAnimation.duration = 500
        findViewById<ConstraintLayout>(R.id.clPreview).startAnimation(slideUpAnimation)
        findViewById<ConstraintLayout>(R.id.clPreview).visibility = View.VISIBLE
        isPreviewing = true
    }

    /**
     * Clears selectedListing as well as hiding the panel, so the post button cannot post a listing
     * that is no longer shown.
     */
    private fun hidePreview() {
        val slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.drop_from_top)

        slideDownAnimation.interpolator = DecelerateInterpolator(2f)
        slideDownAnimation.duration = 500
        findViewById<ConstraintLayout>(R.id.clPreview).startAnimation(slideDownAnimation)
        findViewById<ConstraintLayout>(R.id.clPreview).visibility = View.GONE
        isPreviewing = false
        selectedListing = null
    }
}
