/*
 * Binds listing records into rows of a RecyclerView, showing for each row either an autoplaying
 * video, a swipeable image gallery with indicator dots, or a single cover image. MyListingHolder
 * serves as the AdapterConfiguration for a GenericAdapter: getViewHolder inflates Item rows and
 * bindToHolder fills them from a ListingModel. Video playback is handed to VideoConfiguration,
 * which reports back through the VideoHolderInterface callbacks. Those callbacks act on
 * holderVideoOnPlay, so onPlayVideo must have chosen a row before buffering, start or sound events
 * arrive. Each row's gallery page is kept in listIndexLastScroll by layout position, so rebinding
 * a row restores the page it was on.
 */
package agent.metaproperty.com.adapterHolder.myListingHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ImageHolder
import agent.metaproperty.com.adapterHolder.IndicatorHolder
import agent.metaproperty.com.app.activity.Comment.CommentActivity
import agent.metaproperty.com.app.activity.selectedAgentAndGroup.SelectedAgentAndGroup
import agent.metaproperty.com.app.fragment.myListing.MyListingFragmentInterface
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.FakeModel
import agent.metaproperty.com.model.IndicatorModel
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.OnListScrollListener
import agent.metaproperty.com.utility.VideoConfiguration
import agent.metaproperty.com.utility.VideoHolderInterface
import agent.metaproperty.com.utility.ViewUtility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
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
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import java.io.Serializable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MyListingHolder(activity: Activity, view: MyListingFragmentInterface.View) : ExtensionFunction(), AdapterConfiguration, VideoHolderInterface {
    private val activity: Activity
    private val view: MyListingFragmentInterface.View
    /**
     * The row whose TextureView was last given a surface listener in onPlayVideo; the buffering
     * and start callbacks dereference it with !!, so they rely on onPlayVideo having run first.
     */
    private var holderVideoOnPlay: Item? = null
    /**
     * Created on first use, with this holder registered as the target for its playback callbacks.
     */
    private val videoCon by lazy {
        VideoConfiguration(this, activity)
    }
    /**
     * Maps a row's layout position to the gallery page last shown there; a missing key is read as
     * page 0. Keys are positions, not listing ids, so a saved page belongs to whatever listing is
     * later bound into that slot.
     */
    private val listIndexLastScroll = HashMap<Int, Int>()
    /**
     * -1 means no row is currently chosen to play video.
     */
    private var positionVideoOnPlay = -1

    /**
     * Clears the play marker and stops the blinking play icon; the holder is only touched when a
     * position is recorded, and onPlayVideo sets both fields together.
     */
    override fun onMediaPlayerRefreshed() {
        if (positionVideoOnPlay != -1) {
            positionVideoOnPlay = -1
            holderVideoOnPlay!!.ivPlay.clearAnimation()
        }
    }

    /**
     * Passes each row's visibility percentage, as measured by VideoConfiguration, on to the
     * fragment view.
     */
    override fun onHolderCalculated(positionHolder: Int, percentage: Int) {
        view.onRecyclerViewCalculated(positionHolder, percentage)
    }

    /**
     * While the video loads, the sound frame and the play icon stay visible and the icon blinks
     * until videoOnStart clears the animation.
     */
    override fun videoOnBuffering() {
        showView(holderVideoOnPlay!!.flSound)
        showView(holderVideoOnPlay!!.ivPlay)
        holderVideoOnPlay!!.ivPlay.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink))
    }

    /**
     * Once frames arrive, the blink is stopped and the cover image is swapped for the video
     * surface.
     */
    override fun videoOnStart() {
        holderVideoOnPlay!!.ivPlay.clearAnimation()
        hideView(holderVideoOnPlay!!.ivPlay)
        showView(holderVideoOnPlay!!.ttvVideo)
        hideView(holderVideoOnPlay!!.ivCoverListing)

    }

    /**
     * Pops in the sound-off icon with a 500 ms scale-in, then hideSoundsIcon removes it after 1.5
     * s; nothing happens when no row is playing.
     */
    override fun onVideoSoundsOff() {
        holderVideoOnPlay?.also {
            val animation = AnimationUtils.loadAnimation(activity, R.anim.scale_in)
            animation.duration = 500
            animation.interpolator = AccelerateInterpolator(2f)
            it.ivSound.setImageResource(R.drawable.ic_sound_off)
            it.flSound.startAnimation(animation)
            it.flSound.visibility = View.VISIBLE

            hideSoundsIcon()
        }
    }

    /**
     * Same pop-in and delayed hide as onVideoSoundsOff, but with the sound-on icon.
     */
    override fun onVideoSoundsOn() {
        holderVideoOnPlay?.also {
            val animation = AnimationUtils.loadAnimation(activity, R.anim.scale_in)
            animation.duration = 500
            animation.interpolator = AccelerateInterpolator(2f)
            it.ivSound.setImageResource(R.drawable.ic_sound_on)
            it.flSound.startAnimation(animation)
            it.flSound.visibility = View.VISIBLE

            hideSoundsIcon()
        }
    }

    /**
     * VideoConfiguration measures how much of each visible row is showing and reports back per row
     * through onHolderCalculated.
     */
    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
        videoCon.calculateItemShowUp(linearLayoutManager, recyclerView)
    }

    override fun onLoadMore() {
        view.loadMoreListing()
    }

    init {
        this.activity = activity
        this.view = view
    }

    /**
     * One listing row. It is also the OnListScrollListener handed to its ImageHolder, and it moves
     * the indicator dots when the gallery page changes.
     */
    inner class Item(view: View) : RecyclerView.ViewHolder(view), OnListScrollListener {
        val ivCoverListing: ImageView
        val rlMediaArea: RelativeLayout
        val tvListingTitle: TextView
        val tvListingRegion: TextView
        val tvListingAddress: TextView

        val tvIdListing: TextView
        val tvListingPrice: TextView
        val tvListingType: TextView
        val tvView: TextView
        val tvComment: TextView
        val tvListingStatusPrivacy: TextView

        /**
         * Assigned at declaration so it is already set when init first touches the lazy
         * adapterList, because property initializers and init blocks run in declaration order.
         */
        val rvImageListing: RecyclerView = view.findViewById(R.id.rvImageListing)
        val rvIndicator: RecyclerView

        val ivPlay: ImageView
        val flSound: FrameLayout
        val ivSound: ImageView
        val ttvVideo: TextureView

        val ivFavoriteListing: ImageView
        val ivStatus: ImageView
        val ivComment: ImageView
        val ivShare: ImageView
        val llInfoSelectedAgent: LinearLayout
        private val rlFavoriteListing: RelativeLayout
        val ivAccount: ImageView
        val tvInfo: TextView

        private val adapterList by lazy {
            GenericAdapter<MediaModel>(ImageHolder(activity, this), rvImageListing)
        }
        private val adapterIndicator by lazy {
            GenericAdapter<IndicatorModel>(IndicatorHolder(activity))
        }

        /**
         * Moves the selection from the saved page to the new one, then stores the new page.
         * Example: saved page 0 and a swipe to 2 give dot 0 and dot 2 both selectedPosition 2, and
         * the map entry for this row becomes 2.
         */
        override fun onScrolled(currentPosition: Int) {
            val lastIndex = if (listIndexLastScroll[layoutPosition] == null) 0 else listIndexLastScroll[layoutPosition] as Int
            updatePreviousIndicator(lastIndex, currentPosition)
            updateCurrentIndicator(currentPosition)
            listIndexLastScroll[layoutPosition] = currentPosition
        }

        /**
         * Rebuilds both adapters from scratch on each bind, with one IndicatorModel per media
         * item, then scrolls back to the page saved for this row position.
         */
        fun addDataToListImageWithIndicator(listMedia: ArrayList<MediaModel>) {
            adapterIndicator.clearData()
            adapterList.clearData()
            var lastIndex = if (listIndexLastScroll[layoutPosition] == null) 0 else listIndexLastScroll[layoutPosition] as Int
            val listIndicator = arrayListOf<IndicatorModel>()
            listMedia.forEach {
                listIndicator.add(IndicatorModel())
            }
            //one indicator per image of the gallery
            adapterList.addAll(listMedia)
            adapterIndicator.addAll(listIndicator)
            rvImageListing.scrollToPosition(lastIndex)
            // Dot 0 also receives the restored page, so with a saved page of 3 both dot 0 and dot
            // 3 end up with selectedPosition 3.
            updatePreviousIndicator(0, lastIndex)
            updateCurrentIndicator(lastIndex)
        }

        /**
         * Writes the new selection into the dot that was selected before and pushes it back so
         * that dot rebinds.
         */
        private fun updatePreviousIndicator(previousPosition: Int, currentPosition: Int) {
            adapterIndicator.getData(previousPosition).also {
                it.selectedPosition = currentPosition
                adapterIndicator.updateData(previousPosition, it)
            }
        }

        /**
         * Writes the selection into the newly shown dot and pushes it back for redraw.
         */
        private fun updateCurrentIndicator(currentPosition: Int) {
            adapterIndicator.getData(currentPosition).also {
                it.selectedPosition = currentPosition
                adapterIndicator.updateData(currentPosition, it)
            }
        }

        /**
         * Each lookup expects the id in rv_item_listing. Both lists scroll horizontally, and
         * PagerSnapHelper makes the gallery stop on one image per swipe.
         */
        init {
            ivCoverListing = view.findViewById(R.id.ivCoverListing)
            rlMediaArea = view.findViewById(R.id.rlMediaArea)
            tvListingTitle = view.findViewById(R.id.tvListingTitle)
            tvListingRegion = view.findViewById(R.id.tvListingRegion)
            tvListingAddress = view.findViewById(R.id.tvListingAddress)
            tvIdListing = view.findViewById(R.id.tvIdListing)
            tvListingPrice = view.findViewById(R.id.tvListingPrice)
            tvListingType = view.findViewById(R.id.tvListingType)
            tvView = view.findViewById(R.id.tvView)
            tvComment = view.findViewById(R.id.tvComment)
            tvListingStatusPrivacy = view.findViewById(R.id.tvListingStatusPrivacy)

            rvIndicator = view.findViewById(R.id.rvIndicator)

            ivPlay = view.findViewById(R.id.ivPlay)
            flSound = view.findViewById(R.id.flSound)
            ivSound = view.findViewById(R.id.ivSound)
            ttvVideo = view.findViewById(R.id.ttvVideo)

            ivFavoriteListing = view.findViewById(R.id.ivFavoriteListing)
            ivStatus = view.findViewById(R.id.ivStatus)
            ivComment = view.findViewById(R.id.ivComment)
            ivShare = view.findViewById(R.id.ivShare)
            llInfoSelectedAgent = view.findViewById(R.id.llInfoSelectedAgent)
            rlFavoriteListing = view.findViewById(R.id.rlFavoriteListing)
            ivAccount = view.findViewById(R.id.ivAccount)
            tvInfo = view.findViewById(R.id.tvInfo)
            hideView(rlFavoriteListing)
            rvImageListing.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            rvIndicator.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            adapterList.isLoadOnLastItem(true)
            rvImageListing.adapter = adapterList
            rvIndicator.adapter = adapterIndicator
            PagerSnapHelper().attachToRecyclerView(rvImageListing)
            // Tapping the playing video toggles its sound, which leads to the onVideoSoundsOn or
            // onVideoSoundsOff callback.
            ttvVideo.setOnClickListener {
                videoCon.setVideoSound()
            }

            view.setOnClickListener {
                this@MyListingHolder.view.goToListingDetail(layoutPosition)
            }
        }
    }

    override fun getContext(): Context = activity

    /**
     * Every listing uses the same row layout, so one view type is enough.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(activity).inflate(R.layout.rv_item_listing, parent, false))
    }

    /**
     * Holders are recycled, so every visible part is set or reset on each bind instead of relying
     * on the row's earlier state.
     */
    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        holder as Item
        data as ListingModel
        Log.d("ListingId", "id = ${data.listingId}")
        setMediaSize(data.scale, holder)

        // The agent info bar starts hidden and only settings 5 and 8 show it; a setting not in the
        // when leaves the label text unchanged.
        showView(holder.tvListingStatusPrivacy)
        hideView(holder.llInfoSelectedAgent)
        when (data.listingViewSetting) {
            1 -> holder.tvListingStatusPrivacy.text = activity.resources.getString(R.string.all_user_and_agent)
            2 -> holder.tvListingStatusPrivacy.text = activity.resources.getString(R.string.only_user)
            3 -> holder.tvListingStatusPrivacy.text = activity.resources.getString(R.string.only_agent)
            6 -> holder.tvListingStatusPrivacy.text = activity.resources.getString(R.string.not_published)
            8 -> {
                holder.tvListingStatusPrivacy.text = activity.resources.getString(R.string.only_agent_in_list_and_user)
                holder.tvInfo.text = getContext().getString(R.string.see_detail)
                holder.ivAccount.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_account))
                showView(holder.llInfoSelectedAgent)
            }
            5 -> {
                holder.tvListingStatusPrivacy.text = activity.resources.getString(R.string.choosed_agent)
                holder.tvInfo.text = getContext().getString(R.string.see_detail)
                holder.ivAccount.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_account))
                showView(holder.llInfoSelectedAgent)
            }
        }
        // Tints the account icon white whatever the setting is.
        holder.ivAccount.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN)

        // Only a value of exactly 1 renders as sale; any other value, including 0, renders as
        // rent.
        if (data.listingfor != 1) {//if not for sale set listing type rent and change background
            holder.tvListingType.text = getContext().getString(R.string.rent)
            holder.tvListingType.setBackgroundResource(R.drawable.background_orange_rounded)
            holder.tvListingPrice.setBackgroundResource(R.drawable.background_orange_rounded)
        } else {
            holder.tvListingType.text = getContext().getString(R.string.sale)
            holder.tvListingType.setBackgroundResource(R.drawable.background_red_rounded)
            holder.tvListingPrice.setBackgroundResource(R.drawable.background_red_rounded)
        }
        // Only isFavorite == 1 shows the filled heart.
        if (data.isFavorite != 1) {//set icon favorite for heart
            holder.ivFavoriteListing.setImageResource(R.drawable.ic_unfavorite)
        } else {
            holder.ivFavoriteListing.setImageResource(R.drawable.ic_favorite)
        }
        //set comment count
        holder.tvComment.text = data.totalCommentAgent.toString()

        //show video, gallery or single cover image
        if (data.video!!.isNotEmpty()) {
            val video = data.video!!
            setMediaSize(video[0].scale, holder)
            showView(holder.flSound)
            hideView(holder.ivCoverListing)
            hideView(holder.rvImageListing)
            hideView(holder.rvIndicator)
            listingVideo(holder, listData)
        } else {
            hideView(holder.flSound)
            hideView(holder.ivPlay)
            if (data.media!!.size > 1) { //greater one for showing the listing gallery
                hideView(holder.ivCoverListing)
                showView(holder.rvImageListing)
                showView(holder.rvIndicator)
                holder.addDataToListImageWithIndicator(data.media as ArrayList<MediaModel>)
            } else {
                showView(holder.ivCoverListing)
                hideView(holder.rvImageListing)
                hideView(holder.rvIndicator)
                ImageUtility.setImage(activity, data.coverMedium, holder.ivCoverListing) //set image on image view
            }
        }
        // The status badge is shown first and then hidden again unless the status is SOLD or
        // BOOKED.
        showView(holder.ivStatus)
        when (data.status) {
            "SOLD" -> holder.ivStatus.setImageResource(R.drawable.ic_sold) //if sold show sold
            "BOOKED" -> holder.ivStatus.setImageResource(R.drawable.ic_booked) //if booked show booked
            else -> hideView(holder.ivStatus)
        }
        holder.tvListingTitle.text = data.productname
        holder.tvView.text = "${(data.view?.view.toString())} Views"
        holder.tvListingRegion.text = data.addressPosfix()
        holder.tvListingAddress.text = data.fullAddress
        holder.tvIdListing.text = "#${data.listingId}"
        holder.tvListingPrice.text = data.getPrice(activity)

        holder.ivShare.setOnClickListener {
        }
        // Packs a summary of the listing into a HashMap, which is Serializable and so can travel
        // as a single extra to CommentActivity; the screen then slides up from the bottom.
        holder.ivComment.setOnClickListener {
            val map = HashMap<String, Any>().apply {
                put("id", data.listingId.toString())
                put("cover", data.cover!!)
                put("price", data.getPrice(getContext()))
                put("address", data.fullAddress)
                put("type", "1")
                put("status", ConfigApp.LISTING_COMMENT)
            }
            val intent = Intent(activity, CommentActivity::class.java)
            intent.putExtra("subjectForComment", map)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.up_from_bottom, R.anim.stay)
        }
        // Opens the privacy dialog for this listing and row, passing 0 when no view setting is
        // present.
        holder.tvListingStatusPrivacy.setOnClickListener {
            view.showDialog(data.listingId.toString(), holder.layoutPosition, data.listingViewSetting ?: 0)
        }
        // Opens the selected agent and group screen with the listing id and its view setting,
        // which may be null.
        holder.llInfoSelectedAgent.setOnClickListener {
            getContext().startActivity(Intent(getContext(), SelectedAgentAndGroup::class.java).apply {
                putExtra("listingId", data.listingId.toString())
                putExtra("listingViewType", data.listingViewSetting as Serializable?)
            })
        }
    }

    /**
     * The media area spans the phone width. "L" and null give a 16:9 height, and any other scale
     * gives 1.2 times the width. Example: width 1080 gives 1080 / 1.7778 ≈ 607 for "L" and 1296
     * otherwise.
     */
    private fun setMediaSize(scale: String?, holder: Item) {
        val width: Int = ViewUtility.getPhoneWidth(activity)!!
        val params = scale?.let {
            if (it == "L") {
                ConstraintLayout.LayoutParams(width, (width / (16f / 9f)).toInt())
            } else {
                ConstraintLayout.LayoutParams(width, (width * 1.2f).toInt())
            }
        } ?: run {
            ConstraintLayout.LayoutParams(width, (width / (16f / 9f)).toInt())
        }
        holder.rlMediaArea.layoutParams = params
    }

    /**
     * The first and last rows play directly, because they lack a neighbour to compare. Any other
     * row plays only when its visibility is strictly greater than both neighbours'. Example: 40 /
     * 70 / 30 plays the middle row, but 70 / 70 / 30 does not. A row that loses while marked as
     * playing gets its cover back and the player is refreshed.
     */
    private fun <T> listingVideo(holder: RecyclerView.ViewHolder, listData: ArrayList<T>) {
        if (holder.layoutPosition == 0 || holder.layoutPosition == listData.size - 1) {
            onPlayVideo(holder as Item, (listData as ArrayList<ListingModel>)[holder.layoutPosition])
        } else {
            val previousIndex = getIndex(listData[holder.layoutPosition - 1])
            val currentIndex = getIndex(listData[holder.layoutPosition])
            val nextIndex = getIndex(listData[holder.layoutPosition + 1])
            if (currentIndex > previousIndex && currentIndex > nextIndex) {
                onPlayVideo(holder as Item, (listData as ArrayList<ListingModel>)[holder.layoutPosition])
            } else {
                if (positionVideoOnPlay == holder.layoutPosition) {
                    holder as Item
                    showView(holder.ivCoverListing)
                    hideView(holder.ttvVideo)
                    videoCon.refreshMediaPlayer((listData as ArrayList<ListingModel>)[holder.layoutPosition].listingId.toString())
                }
            }
        }
    }

    /**
     * Placeholder FakeModel rows and unknown types count as 0% visible, so a listing with any
     * visibility outranks them.
     */
    private fun <T> getIndex(data: T): Int {
        return when (data) {
            is FakeModel -> {
                0
            }
            is ListingModel -> {
                data.viewPercentage
            }
            else -> {
                0
            }
        }
    }

    override fun onLoadInLastItem(position: Int) {
    }

    /**
     * Does nothing unless the first video has a URL. If the TextureView's surface already exists,
     * its availability callback will not fire for a newly set listener, so the listener is invoked
     * by hand and buffering starts at once. Otherwise playback waits for the surface to become
     * available.
     */
    private fun onPlayVideo(holder: Item, data: ListingModel) {
        data.video!![0].video?.also {
            holderVideoOnPlay = holder
            positionVideoOnPlay = holder.layoutPosition
            if (holder.ttvVideo.isAvailable) {
                val ttvVideo = holder.ttvVideo
                val listener = videoCon.getSurfaceTextureListener(it, data.listingId.toString())
                val surface = ttvVideo.surfaceTexture
                if (surface != null) {
                    listener.onSurfaceTextureAvailable(surface, ttvVideo.width, ttvVideo.height)
                }
                holder.ttvVideo.surfaceTextureListener = listener
                videoOnBuffering()
                //prepare the video sound
                videoCon.prepareVideoSound()
            } else {
                hideView(holder.ivPlay)
                hideView(holder.flSound)
                holder.ttvVideo.surfaceTextureListener = videoCon.getSurfaceTextureListener(it, data.listingId.toString())
            }
        }
    }

    /**
     * Starts a coroutine on the main thread that waits 1.5 s and then scales the sound frame out
     * over 500 ms. It uses whichever row holds holderVideoOnPlay when the delay ends.
     */
    private fun hideSoundsIcon() {
        CoroutineScope(Dispatchers.Main).launch {
            delay(1500)
            val animation = AnimationUtils.loadAnimation(activity, R.anim.scale_out)
            animation.duration = 500
            animation.interpolator = AccelerateInterpolator(2f)
            holderVideoOnPlay!!.flSound.startAnimation(animation)
            holderVideoOnPlay!!.flSound.visibility = View.GONE
        }
    }
}
