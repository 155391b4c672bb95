/*
 * Builds the rows of a scrolling project feed. Each row is either a project card or a horizontal
 * quick-search tab strip. The adapter binds each card through ProjectItem.setData, which sizes the
 * media area and then shows either an image pager with page dots or a video. Video playback goes
 * to a lazily created VideoConfiguration, and player callbacks come back through the
 * VideoHolderInterface methods. Those callbacks restyle whichever card is stored in playingHolder.
 * Favorite, share, load-more and visibility-percentage events go out to the host through
 * ProjectHolderHandler, and the quick-search tabs are fetched once and cached in quickSearchMenu
 * for every tab row.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.Comment.CommentActivity
import agent.metaproperty.com.app.activity.newProjectDetail.NewProjectDetail
import agent.metaproperty.com.app.activity.project.ProjectController
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.IndicatorModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ParamModel
import agent.metaproperty.com.model.ProjectModel
import agent.metaproperty.com.model.QuickSearchModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.OnListScrollListener
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.VideoConfiguration
import agent.metaproperty.com.utility.VideoHolderInterface
import agent.metaproperty.com.utility.ViewUtility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import java.io.Serializable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Row configuration for GenericAdapter. It creates and binds both row types, passes paging and
 * visibility events to projectHandler, and reacts to video player callbacks for the one card that
 * is currently playing.
 */
class ProjectHolder(
    private val context: Activity,
    private val projectHandler: ProjectHolderHandler,
    val view: ProjectController.View
) : ExtensionFunction(), AdapterConfiguration, VideoHolderInterface {

    /**
     * Card whose views receive the video player callbacks. playVideo sets it, and it keeps
     * pointing at the last card that started playback.
     */
    private var playingHolder: ProjectItem? = null
    /**
     * Maps a card's adapter position to the image page last shown in it. Rebinding a recycled view
     * can then restore the pager and its dot instead of starting again at page 0.
     */
    val imageScrollCache = hashMapOf<Int, Int>()
    private var animating = false
    /**
     * Adapter position of the card that last started video, or -1 after onMediaPlayerRefreshed.
     * projectVideo compares it with its own position to decide whether to stop showing the video.
     */
    private var playingVideoPosition = -1
    /**
     * Tabs shared by every QuickSearchItem. The network is asked only while this list is empty, so
     * later tab rows reuse the first result.
     */
    val quickSearchMenu = arrayListOf<QuickSearchModel>()

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // Project cards are bound in a fixed order: the top spacer, then the content and media,
        // then fresh click listeners for this item. A quick-search row needs no binding because it
        // fills its own tabs when it is created.
        when (holder) {
            is ProjectItem -> {
                val projectData = data as ProjectModel
                val projectsData = listData as List<ProjectModel>
                hideOrShowTopSpace(holder)
                holder.setData(projectData, projectsData)
                holder.onClickEvent(projectData)
            }
            else -> {
                holder as QuickSearchItem
            }
        }
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // The type -2 gets the story-list layout as a quick-search row, and every other type gets
        // a project card.
        when (viewType) {
            -2 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.rv_item_story_list, parent, false)
                holder = QuickSearchItem(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.rv_item_project, parent, false)
                holder = ProjectItem(view)
            }
        }
        return holder
    }

    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        // The view type is the model's projectId, or GenericAdapter.ITEM when that is null. A
        // model whose projectId is -2 is therefore shown as the quick-search row.
        return (data as ProjectModel).projectId ?: GenericAdapter.ITEM
    }

    override fun getContext(): Context {
        return context
    }

    override fun onLoadMore() {
        projectHandler.onLoadMore()
    }

    override fun onLoadInLastItem(position: Int) {
    }

    /**
     * Passes how much of the row at positionHolder is visible on to the host. projectVideo later
     * reads these percentages from the models to pick a card to play.
     */
    override fun onHolderCalculated(positionHolder: Int, percentage: Int) {
        projectHandler.onCalculatedHolderPercentage(positionHolder, percentage)
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
        videoConfiguration.calculateItemShowUp(linearLayoutManager, recyclerView)
    }

    /**
     * Shows the play and sound icons on the playing card, with the play icon blinking, and
     * schedules the sound icon to fade out.
     */
    override fun videoOnBuffering() {
        playingHolder?.run {
            val myAnim = AnimationUtils.loadAnimation(context, R.anim.blink)
            ivSound.showView()
            ivPlay.showView()
            ivPlay.startAnimation(myAnim)
            hideSoundIcon()
        }
    }

    /**
     * When playback really starts, the video surface replaces the cover image, and the blinking
     * play icon and the sound icon are removed.
     */
    override fun videoOnStart() {
        playingHolder?.run {
            ivPlay.clearAnimation()
            ivPlay.hideView()
            tvVideo.showView()
            ivCover.hideView()
            ivSound.hideView()
        }
    }

    /**
     * Runs only if a video was marked playing. It forgets that position and stops the play icon
     * blinking.
     */
    override fun onMediaPlayerRefreshed() {
        if (playingVideoPosition != -1) {
            playingVideoPosition = -1
            playingHolder?.ivPlay?.clearAnimation()
        }
    }

    /**
     * Switches the playing card's sound icon to the on state with a scale-in pop, then queues the
     * delayed fade-out.
     */
    override fun onVideoSoundsOn() {
        playingHolder?.run {
            ivSound.removeAnimation()
            ivSound.setImageResource(R.drawable.ic_sound_on)
            ivSound.startAnimation(scaleInAnimation())
            ivSound.showView()
        }
        hideSoundIcon()
    }

    override fun onVideoSoundsOff() {
        playingHolder?.run {
            ivSound.setImageResource(R.drawable.ic_sound_off)
            ivSound.startAnimation(scaleInAnimation())
            ivSound.showView()
        }
        hideSoundIcon()
    }

    /**
     * A new Animation is loaded on each call and set to 500 ms with an accelerating curve.
     */
    private fun scaleInAnimation(): Animation {
        val enterAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_in)
        enterAnimation.duration = 500
        enterAnimation.interpolator = AccelerateInterpolator(2f)
        return enterAnimation
    }

    /**
     * Created on first use and shared by every card, so only one player setup exists for this
     * feed.
     */
    private val videoConfiguration: VideoConfiguration by lazy {
        VideoConfiguration(this, context)
    }

    /**
     * One project card. It shows text details, a favorite toggle, and either a paged image list
     * with dot indicators or a TextureView video.
     */
    inner class ProjectItem(view: View) : RecyclerView.ViewHolder(view), OnListScrollListener,
        ImageHolder.ImageHolderListener {
        val tvCommission: TextView = view.findViewById(R.id.tvCommission)
        val tvView: TextView = view.findViewById(R.id.tvViews)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvCategory: TextView = view.findViewById(R.id.tvCategory)
        val tvAddress: TextView = view.findViewById(R.id.tvAddress)
        val tvId: TextView = view.findViewById(R.id.tvId)
        val tvTotalComment: TextView = view.findViewById(R.id.tvTotalComment)
        val tvPriceRange: TextView = view.findViewById(R.id.tvPriceRange)
        val ivAgreement: ImageView = view.findViewById(R.id.ivAgreement)
        val viewGradient: View = view.findViewById(R.id.viewGradient)
        val tvVideo: TextureView = view.findViewById(R.id.tvVideo)
        val vTopSpace: View = view.findViewById(R.id.vTopSpace)
        val ivComment: ImageView = view.findViewById(R.id.ivComment)
        val ivShare: ImageView = view.findViewById(R.id.ivShare)
        val ivFavorite: ImageView = view.findViewById(R.id.ivFavorite)
        val ivPlay: ImageView = view.findViewById(R.id.ivPlay)
        val ivSound: ImageView = view.findViewById(R.id.ivSound)
        val ivCover: ImageView = view.findViewById(R.id.ivCover)
        val cvParent: CardView = view.findViewById(R.id.cvParent)
        val rlMedia: RelativeLayout = view.findViewById(R.id.rlMedia)
        val flVideo: FrameLayout = view.findViewById(R.id.flVideo)

        val rvImage: RecyclerView = view.findViewById(R.id.rvImage)
        val rvIndicator: RecyclerView = view.findViewById(R.id.rvIndicator)
        val rlFavorite: RelativeLayout = view.findViewById(R.id.rlFavorite)
        /**
         * Both nested adapters are created lazily but forced in init. This card acts as the image
         * holder's scroll and click listener.
         */
        private val imageAdapter: GenericAdapter<MediaModel> by lazy {
            GenericAdapter(ImageHolder(context, this, this), rvImage)
        }

        private val adapterIndicator: GenericAdapter<IndicatorModel> by lazy {
            GenericAdapter(IndicatorHolder(context))
        }

        init {
            rvImage.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rvIndicator.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            imageAdapter.isLoadOnLastItem(true)
            rvImage.adapter = imageAdapter
            rvIndicator.adapter = adapterIndicator
            // Snaps the horizontal image list to one page at a time, so the scroll callback
            // reports a whole page index.
            PagerSnapHelper().attachToRecyclerView(rvImage)

            // Tapping the video toggles its sound through the shared player configuration.
            tvVideo.setOnClickListener {
                videoConfiguration.setVideoSound()
            }
        }

        /**
         * Image taps open the project detail. The id is read back from the "#id" label, so it
         * matches the projectId set in setData.
         */
        override fun onItemClick(position: Int) {
            val intent = Intent(context, NewProjectDetail::class.java)
            intent.putExtra("id", tvId.text.toString().removePrefix("#"))
            intent.putExtra("position", layoutPosition)
            context.startActivityForResult(intent, ConfigApp.PROJECT_DETAIL)
        }

        /**
         * The previous page comes from the cache, or 0 when this position has none yet. This lets
         * the old dot be cleared and the new one be marked.
         */
        override fun onScrolled(currentPosition: Int) {
            val previousPosition = imageScrollCache[layoutPosition] ?: 0
            updateIndicatorData(previousPosition, currentPosition)
        }

        private fun makeIndicatorData(images: List<MediaModel>): MutableList<IndicatorModel> {
            val indicatorData = arrayListOf<IndicatorModel>()
            for (i in images.indices) {
                indicatorData.add(IndicatorModel())
            }
            return indicatorData
        }

        /**
         * Does nothing while there are no dots, which covers single-image and video cards. Both
         * touched dots get selectedPosition set to the new page. For example, scrolling from page
         * 0 to page 2 updates dots 0 and 2 with the value 2 and stores 2 in the cache for this
         * card.
         */
        private fun updateIndicatorData(previousPosition: Int, currentPosition: Int) {
            if (adapterIndicator.itemCount != 0) {
                val previousModel = adapterIndicator.getData(previousPosition)
                val currentModel = adapterIndicator.getData(currentPosition)
                previousModel.selectedPosition = currentPosition
                currentModel.selectedPosition = currentPosition
                adapterIndicator.updateData(previousPosition, previousModel)
                adapterIndicator.updateData(currentPosition, currentModel)
                imageScrollCache[layoutPosition] = currentPosition
            }
        }

        /**
         * The media area always matches the phone width. With scale "L", the height is 16:9, so a
         * width of 1080 gives 607. Any other scale gives a height of 1.2 times the width, so 1080
         * gives 1296.
         */
        private fun setImageHolderSize(scale: String, holder: ProjectItem) {
            val width = ViewUtility.getPhoneWidth(context)!!
            val params = if (scale == "L") {
                ConstraintLayout.LayoutParams(
                    width, ((width / (16f / 9f))).toInt()
                )
            } else {
                ConstraintLayout.LayoutParams(
                    width, ((width * 1.2f)).toInt()
                )
            }
            holder.rlMedia.layoutParams = params
        }

        fun addDataToListImageWithIndicator(listMedia: List<MediaModel>) {
            // Posted to rvImage, so it runs later from the view's message queue. It reads
            // layoutPosition and restores the page at that later moment, not during binding.
            rvImage.post {
                val positionData = imageScrollCache[layoutPosition] ?: 0
                adapterIndicator.clearData()
                imageAdapter.clearData()
                imageAdapter.addAll(listMedia as MutableList<MediaModel>)
                // Dots are shown only for two or more images. A single image hides the indicator
                // strip and leaves the indicator adapter empty.
                if (listMedia.size > 1) {
                    rvIndicator.showView()
                    adapterIndicator.addAll(makeIndicatorData(listMedia))
                    rvImage.scrollToPosition(positionData)
                    // Puts the pager and its dot back on the cached page, for example page 3 when
                    // the user left this card on its fourth image.
                    updateIndicatorData(0, positionData)
                } else {
                    rvIndicator.hideView()
                }
            }
        }

        /**
         * Picks at most one card to play. The first and last positions always play. Any other card
         * plays only if its visible percentage beats both neighbours, so 30, 70, 0 plays the
         * middle card and 30, 70, 70 does not. A card that was playing but loses the comparison
         * returns to its cover, and the player is refreshed with its id.
         */
        private fun projectVideo(projectsData: List<ProjectModel>) {
            try {
                if (layoutPosition == 0 || layoutPosition == projectsData.size - 1) {
                    playVideo(projectsData[layoutPosition])
                } else {
                    val previousPercentage = projectsData[layoutPosition - 1].percentage ?: 0
                    val currentPercentage = projectsData[layoutPosition].percentage ?: 0
                    val nextPercentage = projectsData[layoutPosition + 1].percentage ?: 0
                    if (currentPercentage > previousPercentage && currentPercentage > nextPercentage) {
                        playVideo(projectsData[layoutPosition])
                    } else if (playingVideoPosition == layoutPosition) {
                        val projectId = projectsData[layoutPosition].projectId.toString()
                        ivCover.showView()
                        tvVideo.hideView()
                        videoConfiguration.refreshMediaPlayer(projectId)
                    }
                }
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }
        }

        private fun hideVideoAttribute() {
            tvVideo.hideView()
            flVideo.hideView()
            rvImage.showView()
        }

        private fun hideImageAttribute() {
            flVideo.showView()
            rvImage.hideView()
            rvIndicator.hideView()
        }

        /**
         * Marks this card as the callback target before anything else. Only the first video
         * entry's URL is used.
         */
        private fun playVideo(data: ProjectModel) {
            playingHolder = this
            playingVideoPosition = layoutPosition
            val videoUrl: String? = data.video?.get(0)?.video
            val projectId = data.projectId.toString()
            // If the TextureView already has a surface, the listener would not get an availability
            // callback for it. So the listener's callback is called by hand with the current
            // surface and size before it is attached, and then buffering is shown and sound is
            // prepared.
            if (videoUrl != null && tvVideo.isAvailable) {
                val surfaceTextureListener = videoConfiguration.getSurfaceTextureListener(videoUrl, projectId)
                tvVideo.surfaceTexture?.run {
                    surfaceTextureListener.onSurfaceTextureAvailable(this, tvVideo.width, tvVideo.height)
                }
                tvVideo.surfaceTextureListener = surfaceTextureListener
                videoOnBuffering()
                videoConfiguration.prepareVideoSound()
            } else if (videoUrl != null) {
                tvVideo.surfaceTextureListener = videoConfiguration.getSurfaceTextureListener(videoUrl, projectId)
            }
        }

        /**
         * Fills every text field, the MOU badge and the favorite icon. It then chooses between the
         * video and image layouts, with video taking priority when both lists are present. When
         * the card has neither, the media views keep whatever state they had before.
         */
        fun setData(data: ProjectModel, listProjectModel: List<ProjectModel>) {
            val isFavorite: Boolean
            val category: String? = data.category?.joinToString()
            val views = "${getContext().getString(R.string.view)} ${data.view?.view}"
            val category2 = data.projectname
            val addressId = "#${data.projectId}"
            val address = data.getFullAddress()
            val countComment = (data.totalComment ?: 0).toString()
            val images = data.media
            val video = data.video
            val priceRange = data.priceRange
            // The value is parsed as (favorite ?: 0) == 1, so a missing flag counts as not
            // favorite.
            isFavorite = data.favorite ?: 0 == 1
            if (data.isMou == 1) {
                ivAgreement.visibility = View.VISIBLE
                viewGradient.visibility = View.VISIBLE
            } else {
                ivAgreement.visibility = View.GONE
                viewGradient.visibility = View.GONE
            }
            // A commissionType of 1 shows the raw commission as a percentage, such as "5%". Any
            // other type uses the model's net commission text.
            val commission = if (data.commissionType == 1) {
                "${data.commission}%"
            } else {
                data.getNetCommission(getContext())
            }
            tvCategory.text = category
            tvView.text = views
            tvCommission.text = "${getContext().getString(R.string.commission)} $commission"

            if (priceRange.isNullOrEmpty()) tvPriceRange.hideView() else tvPriceRange.showView()
            tvPriceRange.text = priceRange
            tvTitle.text = category2
            tvId.text = addressId
            tvAddress.text = address
            tvTotalComment.text = countComment

            // The aspect scale comes from the first video when there is one, otherwise from the
            // first image. It falls back to "L" when that value is missing or there is no media.
            val scale: String = when {
                !video.isNullOrEmpty() -> {
                    if (video!![0].scale != null) video[0].scale!! else "L"
                }
                !images.isNullOrEmpty() -> {
                    if (images!!.isNotEmpty()) images[0].scale ?: "L" else data.scale ?: "L"
                }
                else -> {
                    "L"
                }
            }
            when {
                // The size is set before playback is decided, so the video surface already has its
                // final dimensions.
                !video.isNullOrEmpty() -> {
                    setImageHolderSize(scale, this)
                    projectVideo(listProjectModel)
                    hideImageAttribute()
                }
                !images.isNullOrEmpty() -> {
                    setImageHolderSize(scale, this)
                    hideVideoAttribute()
                    addDataToListImageWithIndicator(images!!)
                }
                else -> {
                }
            }
            if (isFavorite) {
                ivFavorite.setImageResource(R.drawable.ic_favorite_love)
            } else {
                ivFavorite.setImageResource(R.drawable.ic_unfavorite_love)
            }
        }


        /**
         * Runs on every bind and replaces the previous listeners. Each lambda therefore captures
         * the model currently shown in this recycled view.
         */
        fun onClickEvent(data: ProjectModel) {
            itemView.setOnClickListener {
                val intent = Intent(context, NewProjectDetail::class.java)
                intent.putExtra("id", "${data.projectId}")
                intent.putExtra("position", layoutPosition)
                context.startActivityForResult(intent, ConfigApp.PROJECT_DETAIL)
            }
            rlFavorite.setOnClickListener {
                // The current state is read from the model at tap time. The icon flips at once,
                // and the host receives the position with the new value, 0 or 1.
                var isFavorite = data.favorite ?: 0
                val enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in)
                enterAnimation.duration = 200
                enterAnimation.interpolator = AccelerateInterpolator(.3f)
                ivFavorite.startAnimation(enterAnimation)
                if (isFavorite == 1) {
                    ivFavorite.setImageResource(R.drawable.ic_unfavorite_love)
                    projectHandler.changeFavorite(layoutPosition, 0)
                } else {
                    ivFavorite.setImageResource(R.drawable.ic_favorite_love)
                    projectHandler.changeFavorite(layoutPosition, 1)
                }
            }
            ivComment.setOnClickListener {
                val intent = Intent(getContext(), CommentActivity::class.java)
                // Passes the model's comment parameters to the comment screen as a Serializable
                // extra. The comment screen then slides up from the bottom.
                intent.putExtra("subjectForComment", data.getCommentIntentParam() as Serializable)
                context.startActivity(intent)
                context.overridePendingTransition(R.anim.up_from_bottom, R.anim.stay)
            }
            ivShare.setOnClickListener {
                projectHandler.showShare(data)
            }
        }
    }

    /**
     * Row holding a horizontal strip of quick-search tabs. It is laid out and filled once, in its
     * constructor.
     */
    inner class QuickSearchItem(view: View) : RecyclerView.ViewHolder(view) {
        private val rvQuickSearchTab: RecyclerView = view.findViewById(R.id.rvStory)
        private val adapter: GenericAdapter<QuickSearchModel> by lazy {
            GenericAdapter(QuickSearchProjectHolder(getContext(), this@ProjectHolder.view))
        }

        init {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Sets side and bottom margins of size_8 and a top margin of size_64 around the strip.
            layoutParams.setMargins(
                getContext().resources.getDimension(R.dimen.size_8).toInt(),
                getContext().resources.getDimension(R.dimen.size_64).toInt(),
                getContext().resources.getDimension(R.dimen.size_8).toInt(),
                getContext().resources.getDimension(R.dimen.size_8).toInt()
            )
            rvQuickSearchTab.layoutParams = layoutParams
            rvQuickSearchTab.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
            rvQuickSearchTab.adapter = adapter
            setUpAdditionalTabProject()
        }

        /**
         * Uses the shared cache when it has entries. Otherwise it fetches both tab sources on IO
         * and fills the adapter on the main thread.
         */
        private fun setUpAdditionalTabProject() {
            if (quickSearchMenu.size != 0) {
                adapter.run {
                    clearData()
                    addAll(quickSearchMenu)
                }
            } else {
                CoroutineScope(Dispatchers.IO).launch {
                    val filterParam = async { getQuickSearch() }
                    val filterWishList = async { getQuickFilterProject() }
                    // The two requests run in parallel, and their results are joined with the
                    // quick-search tabs first, followed by the filter tabs.
                    val menu = filterParam.await() + filterWishList.await()
                    withContext(Dispatchers.Main) {
                        // The cache is filled only if it is still empty at this point, so another
                        // row finishing first does not cause duplicate tabs. The adapter always
                        // shows the cache contents.
                        if (quickSearchMenu.isEmpty()) quickSearchMenu.addAll(menu)
                        adapter.run {
                            clearData()
                            addAll(quickSearchMenu)
                        }
                    }
                }
            }
        }

        /**
         * Returns an empty list unless the call succeeds. On success the list starts with a
         * "Semua" tab that has no parameters, followed by the tabs from the server.
         */
        suspend fun getQuickSearch(): ArrayList<QuickSearchModel> {
            val quickSearchMenu = arrayListOf<QuickSearchModel>()
            val apiCall = RestClient.getClient(SessionManager.accessToken).getQuickSearchProjectAsync()
            val api = BaseController.baseCall(apiCall, context)
            if (api.statusAccessing == ConfigApp.SUCCESS) {
                withContext(Dispatchers.Main) {
                    val quickSearchModel = QuickSearchModel()
                    quickSearchModel.tabName = "Semua"
                    quickSearchMenu.add(quickSearchModel)
                    quickSearchMenu.addAll(api.data as MutableList<QuickSearchModel>)
                }
            }
            return quickSearchMenu
        }

        /**
         * Turns each server filter into a tab named after the filter. Each tab carries one
         * parameter, filter_id, whose value is the filter's id. A failed call or null data gives
         * an empty list.
         */
        suspend fun getQuickFilterProject(): ArrayList<QuickSearchModel> {
            val quickSearchProject = arrayListOf<QuickSearchModel>()
            val apiCall = RestClient.getClient(SessionManager.accessToken).getQuickFilterProjectAsync()
            val api = BaseController.baseCall(apiCall, context)
            if (api.statusAccessing == ConfigApp.SUCCESS) {
                val data = api.data
                if (data != null) {
                    data.forEach {
                        val quickSearchModel = QuickSearchModel()
                        val listParams: ArrayList<ParamModel> = arrayListOf()
                        val paramModel = ParamModel()
                        quickSearchModel.tabName = it.filterName
                        paramModel.key = "filter_id"
                        paramModel.param = it.id.toString()
                        listParams.add(paramModel)
                        quickSearchModel.param = listParams
                        quickSearchProject.add(quickSearchModel)
                    }
                }
            }
            return quickSearchProject
        }
    }

    /**
     * Callbacks the host screen provides for card actions and feed paging.
     */
    interface ProjectHolderHandler {
        fun changeFavorite(position: Int?, isFavorite: Int)
        fun showShare(projectData: ProjectModel)
        fun onCalculatedHolderPercentage(holderPosition: Int, percentage: Int)
        fun onLoadMore()
    }

    /**
     * Only the first row shows the top spacer, and every other row collapses it.
     */
    private fun hideOrShowTopSpace(holder: ProjectItem) {
        if (holder.layoutPosition == 0) {
            holder.vTopSpace.visibility = View.VISIBLE
        } else {
            holder.vTopSpace.visibility = View.GONE
        }
    }


    /**
     * Runs on the main dispatcher and resolves playingHolder when the coroutine starts. After 1500
     * ms it plays a 500 ms scale-out on the sound icon, hides the icon and clears the animating
     * flag.
     */
    private fun hideSoundIcon() {
        CoroutineScope(Dispatchers.Main).launch {
            playingHolder?.run {
                val exitAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_out)
                exitAnimation.duration = 500
                exitAnimation.interpolator = AccelerateInterpolator(2f)
                delay(1500)
                ivSound.startAnimation(exitAnimation)
                ivSound.visibility = View.GONE
                animating = false
            }
        }
    }

    /**
     * Clears the view's animation while [animating] is set.
     */
    private fun View.removeAnimation() {
        // Leaves any running animation in place unless animating is true.
        if (animating) {
            this.clearAnimation()
        }
    }
}
