/*
 * Drives the main listing feed. It builds three kinds of rows, chosen by listingId: a quick-search
 * tab strip (-2), a horizontal story strip (-1), and listing cards. A card shows a video, an image
 * carousel with page dots, or a single cover depending on its media, and reports favourite, share
 * and comment actions to the ListingController.View. Playback runs through a lazily built
 * VideoConfiguration that calls back into this class; holderVideoOnPlay and positionVideoOnPlay
 * record the one card currently playing, and the video callbacks act on that card. Story and
 * quick-search data are fetched in IO coroutines and cached in storyAdapter and quickSearchMenu,
 * so later binds reuse them.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.Comment.CommentActivity
import agent.metaproperty.com.app.activity.listing.ListingController
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.FakeModel
import agent.metaproperty.com.model.IndicatorModel
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ParamModel
import agent.metaproperty.com.model.QuickSearchModel
import agent.metaproperty.com.model.UserModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.OnListScrollListener
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.VideoConfiguration
import agent.metaproperty.com.utility.VideoHolderInterface
import agent.metaproperty.com.utility.ViewUtility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * These match the -1 and -2 listingId values that getViewHolder and bindToHolder test as literals.
 */
const val STORY = -1
const val QUICK_SEARCH = -2

class ListingHolder(val activity: Activity, val view: ListingController.View, private val context: Context) : ExtensionFunction(), AdapterConfiguration,VideoHolderInterface {

    /**
     * Shared by every story row of this holder. The first ItemStory creates it and it is kept
     * afterwards, so fetched stories survive rebinding.
     */
    var storyAdapter: GenericAdapter<ListingModel>? = null
    /**
     * Maps a card's adapter position to the carousel page last shown there, so a rebind restores
     * the same page and dot. Keys are positions, not listing ids.
     */
    private val listIndexLastScroll = HashMap<Int, Int>()
    /**
     * -1 means no card is playing; onPlayVideo sets this together with holderVideoOnPlay.
     */
    private var positionVideoOnPlay = -1
    private var holderVideoOnPlay: Item? = null
    /**
     * Set from outside through setLastSeenListing; it decides whether onLoadMore asks for more
     * data or only removes the loading row.
     */
    private var isLastSeenListing = false
    /**
     * Cache of quick-search tabs; while it is empty, the next quick-search bind fetches the tabs
     * again.
     */
    val quickSearchMenu = arrayListOf<QuickSearchModel>()

    /**
     * Built lazily, so the player exists only once a video card or a visibility calculation needs
     * it; it gets this holder as its VideoHolderInterface.
     */
    internal val videoCon: VideoConfiguration by lazy {
        VideoConfiguration(this, activity)
    }

    override fun getContext(): Context {
        return activity
    }

    /**
     * Resets the playing state when the player is refreshed. holderVideoOnPlay is non-null
     * whenever the position is not -1, because onPlayVideo sets both.
     */
    override fun onMediaPlayerRefreshed() {
        if (positionVideoOnPlay != -1) {
            this.positionVideoOnPlay = -1
            this.holderVideoOnPlay!!.ivPlay.clearAnimation()
        }
    }

    override fun onHolderCalculated(positionHolder: Int, percentage: Int) {
        view.onRecyclerViewCalculated(positionHolder, percentage)
    }

    /**
     * Assumes onPlayVideo has already chosen a card, since the !! throws if none exists. While the
     * video loads, the sound frame shows and the play icon blinks.
     */
    override fun videoOnBuffering() {
        this.holderVideoOnPlay!!.flSound.showView()
        this.holderVideoOnPlay!!.ivPlay.showView()
        this.holderVideoOnPlay!!.ivPlay.startAnimation(
            AnimationUtils.loadAnimation(
                activity, R.anim.blink
            )
        )
    }

    /**
     * Once playback begins, the video surface replaces the cover image and the blinking play icon
     * is removed.
     */
    override fun videoOnStart() {
        this.holderVideoOnPlay!!.ivPlay.clearAnimation()
        this.holderVideoOnPlay!!.ivPlay.hideView()
        this.holderVideoOnPlay!!.ttvVideo.showView()
        this.holderVideoOnPlay!!.ivCoverListing.hideView()
    }

    /**
     * Shows the sound-off icon with a scale-in, then schedules it to hide; does nothing if no card
     * is playing.
     */
    override fun onVideoSoundsOff() {
        holderVideoOnPlay?.let {
            val animation = AnimationUtils.loadAnimation(activity, R.anim.scale_in)
            animation.duration = 500
            animation.interpolator = AccelerateInterpolator(2F)

            it.ivSound.setImageResource(R.drawable.ic_sound_off)
            it.flSound.startAnimation(animation)
            it.flSound.visibility = View.VISIBLE
            hideSoundsIcon()
        }
    }

    override fun onVideoSoundsOn() {
        holderVideoOnPlay?.let {
            val animation = AnimationUtils.loadAnimation(activity, R.anim.scale_in)
            animation.duration = 500
            animation.interpolator = AccelerateInterpolator(2F)

            it.ivSound.setImageResource(R.drawable.ic_sound_on)
            it.flSound.startAnimation(animation)
            it.flSound.visibility = View.VISIBLE
            hideSoundsIcon()

        }
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
        videoCon.calculateItemShowUp(linearLayoutManager, recyclerView)
    }

    /**
     * The listing id itself becomes the view type, so -1 and -2 reach getViewHolder as the story
     * and quick-search rows. A null id becomes GenericAdapter.ITEM.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return if ((data as ListingModel).listingId == null) GenericAdapter.ITEM else data.listingId!!
    }

    /**
     * Both special rows inflate rv_item_story_list and use its rvStory list, and QuickSearchItem
     * then changes that list's margins. Every other view type gets a listing card.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // -2 is the quick search row, -1 the story row
        val itemView: RecyclerView.ViewHolder = when (viewType) {

            -2 -> QuickSearchItem(
                LayoutInflater.from(getContext()).inflate(R.layout.rv_item_story_list, parent, false)
            )
            -1 -> ItemStory(
                LayoutInflater.from(getContext()).inflate(R.layout.rv_item_story_list, parent, false)
            )
            else -> Item(
                LayoutInflater.from(activity).inflate(R.layout.rv_item_listing, parent, false)
            )
        }
        return itemView
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // Special rows are recognised by listingId again, so a model's id must agree with the view
        // type it produced in getItemViewType.
        val model = (data as ListingModel)
        if (model.listingId == -1) {
            (holder as ItemStory).bind()
            return
        }
        if (model.listingId == -2) {
            (holder as QuickSearchItem).getQuickSearch()
            return
        }
        (holder as Item).apply {
            // Only the first row shows the top spacer view.
            if (layoutPosition != 0) {
                viewTopItem.hideView()
            } else {
                viewTopItem.showView()
            }
            // Sizes the media box from the listing's scale first; for a video listing, the first
            // video's scale overrides it below.
            setMediaSize(model.scale, this)
            // A listingfor of 1 means sale; any other value, including null, shows rent.
            if (model.listingfor == 1) {
                // The ListingController.View is cast to Activity for string lookups, so it must be
                // an Activity.
                tvListingType.text = (view as Activity).getString(R.string.sale)
                tvListingType.setBackgroundResource(R.drawable.background_red_rounded)
                tvListingPrice.setBackgroundResource(R.drawable.background_red_rounded)
            } else {
                tvListingType.text = (view as Activity).getString(R.string.rent)
                tvListingType.setBackgroundResource(R.drawable.background_orange_rounded)
                tvListingPrice.setBackgroundResource(R.drawable.background_orange_rounded)
            }


            if (model.isFavorite == 1) {
                ivFavoriteListing.setImageResource(R.drawable.ic_favorite_love)
            } else {
                ivFavoriteListing.setImageResource(R.drawable.ic_unfavorite_love)
            }
            tvComment.text = "${model.totalCommentAgent}"
            // video and media must both be non-null or the !! throws. Exactly one media mode is
            // shown: video, a carousel for two or more images, or a single cover for zero or one
            // image.
            if (model.video!!.isNotEmpty()) {
                setMediaSize(model.video!![0].scale, this)
                flSound.showView()
                rvImageListing.hideView()
                rvIndicator.hideView()
                // listingVideo decides whether this card plays now, by comparing its visible share
                // with that of its neighbours.
                listingVideo(this, listData)
            } else {
                ttvVideo.hideView()
                flSound.hideView()
                ivPlay.hideView()
                if (model.media!!.size > 1) {
                    ivCoverListing.hideView()
                    rvImageListing.showView()
                    rvIndicator.showView()
                    addDataToListImageWithIndicator(model.media as ArrayList<MediaModel>)
                } else {
                    ttvVideo.hideView()
                    ivCoverListing.showView()
                    rvImageListing.hideView()
                    rvIndicator.hideView()
                    ImageUtility.setImage(
                        activity,
                        model.coverMedium,
                        ivCoverListing
                    )
                }
            }

            // The status icon is shown first, so a recycled card that hid it for another listing
            // shows it again when this listing is SOLD or BOOKED.
            ivStatus.showView()
            when (model.status) {
                "SOLD" -> ivStatus.setImageResource(R.drawable.ic_sold)
                "BOOKED" -> ivStatus.setImageResource(R.drawable.ic_booked)
                else -> ivStatus.hideView()
            }
            tvListingTitle.text = model.productname
            tvView.text = "${model.view?.view} Views"
            tvListingRegion.text = model.addressPosfix()
            tvListingAddress.text = model.fullAddress
            tvIdListing.text = "#${model.listingId}"
            tvListingPrice.text = model.getPrice(activity)

            // The icon flips at once based on data.isFavorite, and the View gets the row position
            // with 1 to favourite or 0 to unfavourite. This listener does not change
            // data.isFavorite, so the icon after the next bind depends on what the View writes
            // back.
            rlFavoriteListing.setOnClickListener {
                val animation = AnimationUtils.loadAnimation(activity, R.anim.scale_in)
                animation.duration = 200
                animation.interpolator = AccelerateInterpolator(.3f)
                holder.ivFavoriteListing.startAnimation(animation)

                if (data.isFavorite != 1) {
                    holder.ivFavoriteListing.setImageResource(R.drawable.ic_favorite_love)
                    view.setAsFavoriteListing(
                        holder.layoutPosition,
                        1
                    )
                } else {
                    holder.ivFavoriteListing.setImageResource(R.drawable.ic_unfavorite_love)
                    view.setAsFavoriteListing(
                        holder.layoutPosition,
                        0
                    )
                }
            }
            ivShare.setOnClickListener {
                view.showShareView("${data.listingId}")
            }

            ivComment.setOnClickListener {
                // Passed as one HashMap extra. cover must be non-null or the !! throws when the
                // icon is tapped.
                val subjectForComment = hashMapOf<String, Any?>(
                    Pair("id", "${data.listingId}"),
                    Pair("cover", data.cover!!),
                    Pair("price", data.getPrice(getContext())),
                    Pair("address", data.fullAddress),
                    Pair("type", "1"),
                    Pair("status", ConfigApp.LISTING_COMMENT)
                )

                val i = Intent(activity, CommentActivity::class.java)
                i.putExtra("subjectForComment", subjectForComment)
                activity.startActivity(i)
                // The comment screen slides up from the bottom while this screen stays in place.
                activity.overridePendingTransition(
                    R.anim.up_from_bottom, R.anim.stay
                )
            }
        }
    }

    /**
     * Holder for a listing card. It is also the scroll and click listener of its own image
     * carousel, so page changes and image taps come back here.
     */
    inner class Item(view: View) : RecyclerView.ViewHolder(view),
        OnListScrollListener, ImageHolder.ImageHolderListener {
        val viewTopItem: View = view.findViewById(R.id.viewTop)
        val ivCoverListing: ImageView = view.findViewById(R.id.ivCoverListing)
        val rlMediaArea: RelativeLayout = view.findViewById(R.id.rlMediaArea)
        val tvListingTitle: TextView = view.findViewById(R.id.tvListingTitle)
        val tvListingRegion: TextView = view.findViewById(R.id.tvListingRegion)
        val tvListingAddress: TextView = view.findViewById(R.id.tvListingAddress)
        val tvIdListing: TextView = view.findViewById(R.id.tvIdListing)
        val tvListingPrice: TextView = view.findViewById(R.id.tvListingPrice)
        val tvListingType: TextView = view.findViewById(R.id.tvListingType)
        val tvComment: TextView = view.findViewById(R.id.tvComment)
        val tvView: TextView = view.findViewById(R.id.tvView)
        val rvImageListing: RecyclerView = view.findViewById(R.id.rvImageListing)
        val rvIndicator: RecyclerView = view.findViewById(R.id.rvIndicator)
        val ivPlay: ImageView = view.findViewById(R.id.ivPlay)
        val flSound: FrameLayout = view.findViewById(R.id.flSound)
        val ivSound: ImageView = view.findViewById(R.id.ivSound)
        val ttvVideo: TextureView = view.findViewById(R.id.ttvVideo)
        val ivFavoriteListing: ImageView = view.findViewById(R.id.ivFavoriteListing)
        val ivStatus: ImageView = view.findViewById(R.id.ivStatus)
        val ivComment: ImageView = view.findViewById(R.id.ivComment)
        val ivShare: ImageView = view.findViewById(R.id.ivShare)
        val rlFavoriteListing: RelativeLayout = view.findViewById(R.id.rlFavoriteListing)

        /**
         * Built lazily per card; its ImageHolder reports pages through onScrolled and taps through
         * onItemClick.
         */
        private val adapterList: GenericAdapter<MediaModel> by lazy {
            GenericAdapter(
                ImageHolder(
                    activity,
                    (this as OnListScrollListener),
                    (this as ImageHolder.ImageHolderListener)
                ), rvImageListing
            )
        }
        private val adapterIndicator: GenericAdapter<IndicatorModel> by lazy {
            GenericAdapter(
                IndicatorHolder(
                    activity
                )
            )
        }

        /**
         * An image tap opens the same detail screen as a tap on the card, using the card's
         * position rather than the image's.
         */
        override fun onItemClick(position: Int) {
            view.hideShareView()
            view.goToListingDetail(layoutPosition)
        }

        /**
         * Example: moving from page 1 to page 3 gives dot 1 selectedPosition 3, so it turns
         * unselected; dot 3 gets 3 and turns selected, and 3 is stored for this card. With no
         * stored page, the previous page is taken as 0.
         */
        override fun onScrolled(currentPosition: Int) {
            val previousPosition = listIndexLastScroll[layoutPosition] ?: 0
            updatePreviousIndicator(previousPosition, currentPosition)
            updateCurrentIndicator(currentPosition)
            listIndexLastScroll[layoutPosition] = currentPosition
        }

        init {
            rvImageListing.layoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            rvIndicator.layoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            // Turns on last-item callbacks, which ImageHolder forwards here as onScrolled.
            adapterList.isLoadOnLastItem(true)
            rvImageListing.adapter = adapterList
            rvIndicator.adapter = adapterIndicator
            // PagerSnapHelper makes the carousel stop on one whole image per swipe.
            val snapHelper: SnapHelper = PagerSnapHelper()

            snapHelper.attachToRecyclerView(rvImageListing)
            // Tapping the video toggles its sound through the shared player.
            ttvVideo.setOnClickListener {
                videoCon.setVideoSound()
            }
            itemView.setOnClickListener {
                this@ListingHolder.view.hideShareView()
                this@ListingHolder.view.goToListingDetail(layoutPosition)
            }
        }

        /**
         * Clears both lists before refilling, since a recycled card still holds another listing's
         * images. One dot is made per image, so both lists have the same size. The page stored for
         * this position is restored and must index into the new list.
         */
        fun addDataToListImageWithIndicator(listMedia: ArrayList<MediaModel>) {
            adapterIndicator.clearData()
            adapterList.clearData()

            val position = listIndexLastScroll[layoutPosition] ?: 0
            val indicator: ArrayList<IndicatorModel> = arrayListOf()
            listMedia.forEach {
                indicator.add(IndicatorModel())
            }
            adapterList.addAll(listMedia)
            adapterIndicator.addAll(indicator)
            rvImageListing.scrollToPosition(position)
            // When restoring to a page other than 0, this deselects dot 0; when the page is 0,
            // both calls select dot 0.
            updatePreviousIndicator(0, position)
            updateCurrentIndicator(position)
        }

        /**
         * Writes the new page into the old dot, so the dot no longer matches its own position and
         * IndicatorHolder shows it unselected.
         */
        private fun updatePreviousIndicator(
            previousPosition: Int,
            currentPosition: Int
        ) {
            adapterIndicator.getData(previousPosition).apply {
                selectedPosition = currentPosition
                adapterIndicator.updateData(previousPosition, this)
            }
        }

        /**
         * Writing a dot's own index into it makes IndicatorHolder show it selected.
         */
        private fun updateCurrentIndicator(currentPosition: Int) {
            adapterIndicator.getData(currentPosition).apply {
                selectedPosition = currentPosition
                adapterIndicator.updateData(currentPosition, this)
            }

        }
    }

    private inner class ItemStory(view: View) : RecyclerView.ViewHolder(view) {
        val rvStory: RecyclerView = view.findViewById(R.id.rvStory)

        /**
         * Only the first story row creates the adapter: it seeds it with one blank ListingModel as
         * a placeholder until getStory replaces the list, then starts the fetch. Later story rows
         * reuse that adapter.
         */
        init {
            if (storyAdapter == null) {
                val model = ListingModel()
                storyAdapter =
                    GenericAdapter(StoryHolder(activity))
                storyAdapter?.addData(model)
                getStory()
            }

        }

        fun bind() {
            // The layout manager and animator are set on every bind. Change animations are turned
            // off so that updateData on story items redraws in place without a cross-fade.
            val layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
            rvStory.layoutManager = layoutManager
            (rvStory.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
            rvStory.adapter = storyAdapter

        }
    }

    /**
     * Reuses the story layout and takes its rvStory list as the tab strip.
     */
    inner class QuickSearchItem(view: View) : RecyclerView.ViewHolder(view) {
        val rvQuickSearchTab: RecyclerView = view.findViewById(R.id.rvStory)
        private val adapter: GenericAdapter<QuickSearchModel> by lazy {
            GenericAdapter(
                QuickSearchHolder(
                    activity,
                    this@ListingHolder.view
                )
            )
        }

        /**
         * Sets size_8 margins left and right and a size_16 margin below, in code, on the shared
         * list.
         */
        init {
            val param = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            param.setMargins(
                getContext().resources.getDimension(R.dimen.size_8).toInt(),
                0,
                getContext().resources.getDimension(R.dimen.size_8).toInt(),
                getContext().resources.getDimension(R.dimen.size_16).toInt()
            )
            rvQuickSearchTab.layoutParams = param
            rvQuickSearchTab.layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
            rvQuickSearchTab.adapter = adapter
        }

        /**
         * An empty cache triggers a fetch. Every completed fetch ends with "Lihat Semua", so the
         * cache is never left empty, and later binds take the else branch until
         * clearQuickSearchHolder empties it.
         */
        fun getQuickSearch() {
            if (quickSearchMenu.size == 0) {
                adapter.clearData()
                CoroutineScope(Dispatchers.IO).launch {
                    val menu = arrayListOf<QuickSearchModel>()
                    // Both requests start at once and run concurrently, but they are awaited only
                    // in the branch without additional tabs.
                    val quickSearch = async {
                        getFilterParam()
                    }
                    val wishList = async {
                        getFilterWishList()
                    }
                    // When the session has additional tabs, they replace the server tabs: two
                    // fixed labels come first, then one tab per entry, named by criteria_name,
                    // with its other keys except criteria_name and agent_name as params.
                    if (SessionManager.getMainAdditionalTab().isNotEmpty()) {
                        val listTab = arrayListOf("", "Semua")
                        listTab.forEach {
                            val model = QuickSearchModel()
                            model.tabName = it
                            menu.add(model)
                        }
                        SessionManager.getMainAdditionalTab().forEach {
                            val x = convertToHashMap(it)

                            val listParams = arrayListOf<ParamModel>()
                            val model = QuickSearchModel()
                            model.tabName = x["criteria_name"]
                            x.forEach { (key, value) ->
                                if (key != "criteria_name" && key != "agent_name") {
                                    val info = ParamModel()
                                    info.key = key
                                    info.param = value
                                    listParams.add(info)
                                }
                            }
                            model.param = listParams
                            menu.add(model)
                        }
                    } else {
                        val listWishList = wishList.await()
                        val quickSearchParam = quickSearch.await()
                        // Wish-list tabs come first and the combined list is cut to six. Example:
                        // 5 wish-list tabs and 4 quick-search tabs keep all 5 wish-list tabs and
                        // only the first quick-search tab.
                        val listTab = listWishList + quickSearchParam
                        menu.addAll(listTab.subList(0, minOf(6, listTab.size)))
                    }

                    val model = QuickSearchModel()
                    model.tabName = "Lihat Semua"
                    menu.add(model)
                    // The cache and the adapter are changed only on the main thread.
                    withContext(Dispatchers.Main) {
                        quickSearchMenu.clear()
                        quickSearchMenu.addAll(menu)
                        adapter.clearData()
                        adapter.addAll(quickSearchMenu)
                    }
                }

            } else {
                adapter.clearData()
                adapter.addAll(quickSearchMenu)
            }
        }

    }

    /**
     * On success, builds the fixed "" and "Semua" labels, then one tab per saved criteria filter,
     * then one tab per wish-list item with a single filter_id param. On failure, returns an empty
     * list. It must run in a coroutine, and context must be an Activity.
     */
    suspend fun getFilterWishList(): ArrayList<QuickSearchModel> {
        val tabLabel = arrayListOf<QuickSearchModel>()
        val quickSearch = BaseController.baseCall(
            RestClient.getClient(SessionManager.accessToken).getQuickWishListAsync(),
            context as Activity
        )
        if (quickSearch.statusAccessing == ConfigApp.SUCCESS) {
            val listTab = arrayListOf("", "Semua")


            listTab.forEach {
                val model = QuickSearchModel()
                model.tabName = it
                tabLabel.add(model)
            }

            SessionManager.criteriaFilter.forEach {
                val x = convertToHashMap(it)
                val listParams = arrayListOf<ParamModel>()
                val model = QuickSearchModel()
                model.tabName = x["criteria_name"]
                x.forEach { init ->
                    if (init.key != "criteria_name" && init.key != "agent_name") {
                        val info = ParamModel()
                        info.key = init.key
                        info.param = init.value
                        listParams.add(info)
                    }
                }
                model.param = listParams
                tabLabel.add(model)
            }

            quickSearch.data?.forEach {
                val model = QuickSearchModel()
                val info = ParamModel()
                val listParams = arrayListOf<ParamModel>()
                model.tabName = it.filterName
                info.key = "filter_id"
                info.param = "${it.id}"
                listParams.add(info)
                model.param = listParams

                tabLabel.add(model)
            }

        }
        return tabLabel
    }

    /**
     * On success, returns "Terakhir Dilihat" and "Harga Dibawah Pasaran" followed by the server's
     * tabs; null data adds nothing. On failure, returns an empty list.
     */
    suspend fun getFilterParam(): ArrayList<QuickSearchModel> {
        val listParam = arrayListOf<QuickSearchModel>()
        val quickSearch = BaseController.baseCall(
            RestClient.getClient(SessionManager.accessToken).getQuickSearchAsync(),
            context as Activity
        )
        if (quickSearch.statusAccessing == ConfigApp.SUCCESS) {
            val listTab = arrayListOf("Terakhir Dilihat", "Harga Dibawah Pasaran")
            listTab.forEach {
                val model = QuickSearchModel()
                model.tabName = it
                listParam.add(model)
            }
            listParam.addAll(quickSearch.data ?: arrayListOf())
        }
        return listParam
    }

    /**
     * Fetches stories in an IO coroutine and replaces storyAdapter's list on the main thread. If
     * the request fails, the list stays as it was.
     */
    fun getStory() {
        CoroutineScope(Dispatchers.IO).launch {
            val agentStoryApi = BaseController.baseCall(
                RestClient.getClient().getListingStory(),
                context as Activity
            )
            if (agentStoryApi.statusAccessing == ConfigApp.SUCCESS) {
                agentStoryApi.data?.let { listingData ->
                    val listingModel = arrayListOf<ListingModel>()
                    var isHaveAgentLiveListing = false
                    // Stories of the signed-in agent are inserted at index 0, so several of them
                    // end up in reverse order ahead of everyone else's stories, which keep the
                    // server order.
                    listingData.forEach {isLoop->
                        if ("${isLoop.agentId}" == SessionManager.agentId) {
                            // The agent's own story counts as read when the agent's id appears in
                            // its story log.
                            isLoop.isRead = isLoop.storyLog?.firstOrNull {
                                "${it.userId}" == SessionManager.agentId
                            } != null
                            isHaveAgentLiveListing = true
                            listingModel.add(0, isLoop)

                        } else {
                            listingModel.add(isLoop)
                        }
                    }
                    // Index 0 is the agent's own slot. Without an own story, a placeholder with
                    // the agent's avatar and name fills it, which addNewStory and renewMyStory
                    // rely on.
                    if (!isHaveAgentLiveListing) {
                        val modelMe = ListingModel()
                        modelMe.avatar = SessionManager.avatar
                        modelMe.fullname = SessionManager.getFullname()
                        listingModel.add(0, modelMe)
                    }

                    withContext(Dispatchers.Main) {
                        storyAdapter?.clearData()
                        storyAdapter?.addAll(listingModel)
                    }
                }
            }
        }
    }

    /**
     * When isLastSeenListing is true, the loading row is removed instead of requesting more data.
     */
    override fun onLoadMore() {
        if (isLastSeenListing) view.removeLoading() else view.onLoadData()
    }

    override fun onLoadInLastItem(position: Int) {

    }

    fun clearStory() {
        storyAdapter?.clearData()
    }

    /**
     * Overwrites slot 0, the agent's own story, tags it with the current agent id and redraws only
     * that item. SessionManager.agentId must be numeric for toInt.
     */
    fun addNewStory(listing: ListingModel) {
        listing.agentId = SessionManager.agentId.toInt()
        storyAdapter?.updateDataWithOutNotify(0, listing)
        storyAdapter?.notifyItemChanged(0)
    }

    /**
     * Resets the viewPercentage of slot 0 to 0 and writes it back through addNewStory; it does
     * nothing when storyAdapter is null.
     */
    fun renewMyStory() {
        storyAdapter?.allData?.get(0)?.let { storyModel ->
            storyModel.viewPercentage = 0
            addNewStory(storyModel)
        }
    }

    /**
     * Each id is matched to the first story with that storyId, and ids with no match are skipped.
     * A matched own story also gets a log entry for the agent, creating the log if it is null, so
     * a repeated id adds another entry. Every matched story is marked read.
     */
    fun updateListingLiveToRead(storiesId: ArrayList<Int>) {
        storyAdapter?.let { adapter ->
            val currentAgentId = SessionManager.agentId

            storiesId.forEachIndexed { index, _ ->
                adapter.allData.firstOrNull { it.storyId == storiesId[index] }?.let {
                    val indexInList = adapter.allData.indexOf(it)
                    if ("${it.agentId}" == currentAgentId) {
                        adapter.updateData(indexInList, it.apply {
                            if (storyLog == null) {
                                storyLog = arrayListOf()
                            }
                            storyLog!!.add(UserModel().apply {
                                isAgent = 1
                                userId = currentAgentId.toInt()
                                avatar = SessionManager.avatar
                                fullname = SessionManager.getFullname()
                            })
                            isRead = true
                        })
                    } else {
                        adapter.updateData(indexInList, it.apply {
                            isRead = true
                        })
                    }

                }
            }
        }

    }

    /**
     * The width is the full screen width. An "L" or null scale gives 16:9, and any other value
     * gives a height of 1.2 × width. Example: a width of 1080 gives a height of 607 for "L" and
     * 1296 otherwise.
     */
    private fun setMediaSize(scale: String?, holder: Item) {
        val mediaSize = ViewUtility.getPhoneWidth(activity)!!
        val params = when (scale) {
            "L", null -> ConstraintLayout.LayoutParams(mediaSize, (mediaSize / 1.77777778f).toInt())
            else -> ConstraintLayout.LayoutParams(mediaSize, (mediaSize * 1.20f).toInt())
        }
        holder.rlMediaArea.layoutParams = params
    }

    /**
     * The first and last rows always play. Any other row plays only if its visible percentage is
     * strictly higher than both neighbours': 30, 70, 0 plays, but 50, 50, 0 does not. If such a
     * row loses while it is the one playing, it swaps back to its cover and the player is
     * refreshed for its listing.
     */
    private fun <T> listingVideo(holder: Item, listData: ArrayList<T>) {
        if (holder.layoutPosition == 0 || holder.layoutPosition == listData.size - 1) {
            onPlayVideo(holder, listData[holder.layoutPosition] as ListingModel)
        } else {
            //untuk hide atau unhide video based on parent visibility
            val firstVideo = getIndex(listData[holder.layoutPosition - 1])
            val secondVideo = getIndex(listData[holder.layoutPosition])
            val thirdVideo = getIndex(listData[holder.layoutPosition + 1])
            Log.d("position holer in", "asdas id ${holder.tvIdListing.text}")
            if (secondVideo > firstVideo && secondVideo > thirdVideo) {
                onPlayVideo(holder, listData[holder.layoutPosition] as ListingModel)
            } else {
                if (positionVideoOnPlay == holder.layoutPosition) {
                    holder.ivCoverListing.showView()
                    holder.ttvVideo.hideView()
                    videoCon.refreshMediaPlayer("${(listData[holder.layoutPosition] as ListingModel).listingId}")
                }
            }
        }
    }

    /**
     * FakeModel rows and any other type count as 0% visible.
     */
    private fun <T> getIndex(data: T): Int {
        if (data is FakeModel) {
            return 0
        } else if (data is ListingModel) {
            return data.viewPercentage
        }
        return 0
    }

    /**
     * The playing card is recorded first, because the video callbacks read holderVideoOnPlay.
     */
    private fun onPlayVideo(holder: Item, data: ListingModel) {
        Log.d("play video start", "asdasdasda")
        this.holderVideoOnPlay = holder
        this.positionVideoOnPlay = holder.layoutPosition
        // If the surface already exists, onSurfaceTextureAvailable is called directly, because
        // TextureView fires it only when the surface is created. Otherwise the listener waits for
        // the surface, and the icons stay hidden until then.
        if (holder.ttvVideo.isAvailable) {
            val surface = videoCon.getSurfaceTextureListener(
                data.video!![0].video!!, "${data.listingId}"
            )
            holder.ttvVideo.surfaceTexture?.let {
                surface.onSurfaceTextureAvailable(
                    it,
                    holder.ttvVideo.width,
                    holder.ttvVideo.height
                )
            }
            holder.ttvVideo.surfaceTextureListener = surface
            videoOnBuffering()
            videoCon.prepareVideoSound()
        } else {
            holder.ivPlay.hideView()
            holder.flSound.hideView()
            holder.ttvVideo.surfaceTextureListener = videoCon.getSurfaceTextureListener(data.video!![0].video!!, "${data.listingId}")
        }
    }

    /**
     * Hides the sound icon after 1.5 s. holderVideoOnPlay is read when the delay ends, so the icon
     * hidden belongs to whichever card is playing at that moment.
     */
    private fun hideSoundsIcon() {
        CoroutineScope(Dispatchers.Main).launch {
            delay(1500)
            val animation = AnimationUtils.loadAnimation(activity, R.anim.scale_out)
            animation.duration = 500
            animation.interpolator = AccelerateInterpolator(2F)
            holderVideoOnPlay!!.flSound.startAnimation(animation)
            holderVideoOnPlay!!.flSound.visibility = View.GONE
        }
    }

    fun setLastSeenListing(status: Boolean) {
        isLastSeenListing = status
    }

    /**
     * Empties the cache so the next quick-search bind fetches the tabs again.
     */
    fun clearQuickSearchHolder() {
        quickSearchMenu.clear()
    }
}
