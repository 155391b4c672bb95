/*
 * Shows one listing story: the agent's avatar and name, the listing's id, title, address, price
 * and cover, how long ago it was posted and, for the story's owner, who has seen it. A five-second
 * CountDownTimer drives the progress bar and then asks the listener to move on. A quick tap moves
 * back or forward, a hold hides the overlay and pauses the timer, and releasing resumes it. An
 * owner's upward swipe or tap on the seen row reports swipeUp. currentProgress and startDuration
 * are shared by calculateTime, onScreenTouch and reset, so a paused story resumes where it
 * stopped.
 */
package agent.metaproperty.com.app.fragment

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.detailProfileAgent.DetailProfileAgentActivity
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailActivity
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.palette.graphics.Palette
import java.util.Date
import kotlinx.android.synthetic.main.rv_item_view_listing_live.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ViewListingLiveFragment : Fragment() {
    /**
     * Set through setListener by the host. Navigation, colour and read events all go through it,
     * and each of those calls is skipped while it is null.
     */
    private var listener: ViewListingLiveFragmentListener? = null
    /**
     * Holds the running countdown so onScreenTouch can cancel it. It is null while the story is
     * paused or not yet started.
     */
    private var countDownTimer: CountDownTimer? = null
    private var listingLive: ListingModel? = null
    /**
     * Duration in milliseconds. It is also the progress bar's maximum, so elapsed milliseconds map
     * directly onto progress.
     */
    private val MAX_STORY_DURATION = 5000
    /**
     * Length of the next countdown. It is the full duration on a fresh start, or the remaining
     * time on a resume.
     */
    private var startDuration: Long = 5000
    /**
     * Elapsed milliseconds of the current story. Zero means the story has not started, which is
     * what makes calculateTime report a read.
     */
    private var currentProgress: Long = 0
    /**
     * Posts the runnable 500 ms after a finger goes down to hide the overlay. Releasing,
     * cancelling or swiping earlier removes it.
     */
    private val handler = Handler()
    private val runnable = object : Runnable {
        override fun run() {
            hideItemOnLongPress()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.rv_item_view_listing_live, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The story comes from the "listing" parcelable argument. An empty ListingModel is bound
        // when that entry is missing, and nothing is bound when there are no arguments.
        arguments?.let { bundle ->
            listingLive = bundle.getParcelable("listing")
            bind(listingLive ?: ListingModel())
        }
        initFragmentTouchEvent()
        onClick()

        pbLiveProgress.max = MAX_STORY_DURATION
    }

    private fun bind(data: ListingModel) {
        tvName.text = data.fullname ?: ""
        ImageUtility.setImage(
            context,
            data.avatar,
            civAvatar
        )

        // Built as a lambda and run once at the end of bind.
        val bindDetails = {
            val listingId = "# ${data.listingId ?: ""}"
            val title = data.productname ?: ""
            val address = data.fullAddress
            val price =
                ViewUtility.convertToPriceFormatCurrency(data.price?.toString() ?: 0.toString())
            val storyList = data.storyTime ?: (System.currentTimeMillis() / 1000)
            val storyDate = Date(storyList * 1000)
            val currentDate = Date(System.currentTimeMillis())
            val differenceInTime = currentDate.time - storyDate.time
            val differenceInMinutes = differenceInTime / 1000 / 60
            val differenceInHours = differenceInTime / 1000 / 3600
            val hour = differenceInHours.toInt()
            val minute = differenceInMinutes.toInt()
            val time = when {
                // storyTime is in seconds and defaults to now, which shows "just now". Hours win
                // over minutes: posted 5400 s ago gives hour 1 and minute 90, so the hour text is
                // used. At 3000 s, hour is 0 and the 50-minute text is used.
                hour != 0 ->
                    String.format(getString(R.string.hour_ago), "${hour}")
                minute != 0 ->
                    String.format(getString(R.string.minute_ago), "${minute}")
                else -> getString(R.string.just_now)
            }

            val setTextColor: (Int) -> Unit = { color ->
                val red = Color.red(color) / 255f
                val green = Color.green(color) / 255f
                val blue = Color.blue(color) / 255f

                // brightness of the background decides between black and white text
                val luminance = 0.299 * red + 0.587 * green + 0.114 * blue

                val listDynamicTextColor = listOf(tvId, tvListingTitle, tvAddress, tvPrice)
                var textColor: Int
                if (luminance > 0.5) {
                    // For example, grey 128,128,128 gives about 0.502, so the text is black. Both
                    // branches need the fragment attached for activity!!.
                    textColor = ContextCompat.getColor(activity!!, R.color.black)
                } else {
                    textColor = ContextCompat.getColor(activity!!, R.color.white)
                }

                listDynamicTextColor.forEach {
                    it.setTextColor(textColor)
                }
            }

            val updateSeen = {
                val loadAvatar = { url: String?, iv: ImageView ->
                    ImageUtility.setImage(context, url, iv)
                }
                //the story belongs to the current agent: show who has seen it
                if (data.agentId.toString() == SessionManager.agentId) {
                    // A missing story log counts as nobody having seen it.
                    val totalSeen = data.storyLog?.count() ?: 0
                    val seenText = String.format(getString(R.string.seen_by), totalSeen)
                    // At most three viewer avatars are filled, from the first log entries. With
                    // more than three viewers, the rest only count toward the total.
                    when (totalSeen) {
                        0 -> {
                            civAvatarSeen2.visibility = View.GONE
                            civAvatarSeen3.visibility = View.GONE
                            civAvatarSeen.visibility = View.GONE
                        }
                        1 -> {
                            loadAvatar(data.storyLog?.get(0)?.avatar, civAvatarSeen)
                            civAvatarSeen2.visibility = View.GONE
                            civAvatarSeen3.visibility = View.GONE
                        }
                        2 -> {
                            loadAvatar(data.storyLog?.get(0)?.avatar, civAvatarSeen)
                            loadAvatar(data.storyLog?.get(1)?.avatar, civAvatarSeen2)
                            civAvatarSeen3.visibility = View.GONE
                        }
                        else -> {
                            loadAvatar(data.storyLog?.get(0)?.avatar, civAvatarSeen)
                            loadAvatar(data.storyLog?.get(1)?.avatar, civAvatarSeen2)
                            loadAvatar(data.storyLog?.get(2)?.avatar, civAvatarSeen3)
                        }
                    }
                    //display the total number of people who have seen the story
                    tvTotalViewLive.text = seenText
                    // The owner gets the seen row instead of the contact and detail buttons.
                    // getListOfVisibilityEffectItem mirrors this split.
                    tvContact.visibility = View.GONE
                    tvSeeDetail.visibility = View.GONE
                } else {
                    clSeenLayout.visibility = View.GONE
                }
            }

            ImageUtility.setImage(context, data.cover, ivCover, null, object : ImageUtility.ImageDownloadListener{
                // Runs once the cover has loaded. Nothing is recoloured when no drawable arrives.
                override fun onImageDownloaded(drawable: Drawable?) {
                    val drawable = drawable as BitmapDrawable?
                    if (drawable != null) {

                        val bitmap = drawable.bitmap
                        val palette = Palette.from(bitmap).generate()

                        // light muted colour for the background, muted colour for the listener
                        val dominantColor =
                            palette.getLightMutedColor(ContextCompat.getColor(activity!!, R.color.black))
                        // Black is again the fallback when the palette has no muted swatch.
                        val topColor =
                            palette.getMutedColor(ContextCompat.getColor(activity!!, R.color.black))

                        clLive.setBackgroundColor(dominantColor)
                        // Only the host receives the muted colour. This fragment uses the light
                        // muted one.
                        listener?.onGetImageColor(topColor)

                        // Text contrast is judged against the background colour just applied, not
                        // the muted one.
                        setTextColor(dominantColor)
                    }
                }
            })
            tvTime.text = time
            tvId.text = listingId
            tvListingTitle.text = title
            tvAddress.text = address
            tvPrice.text = price

            updateSeen()
        }

        bindDetails()
    }

    /**
     * Callers cancel any earlier timer through onScreenTouch first, as reset and ACTION_DOWN do.
     * Example: paused at 3000 ms, startDuration becomes 2000. The first tick then gives 5000 -
     * 2000 = 3000, so the bar continues without a jump.
     */
    fun calculateTime() {
        if (currentProgress == 0L) {
            postReadStory()
        } else {
            startDuration = MAX_STORY_DURATION - currentProgress
        }

        countDownTimer = object : CountDownTimer(startDuration, 10) {
            override fun onTick(millisUntilFinished: Long) {
                currentProgress = MAX_STORY_DURATION - millisUntilFinished
                // The bar is looked up by safe call, so ticks after the view is gone leave it
                // untouched.
                pbLiveProgress?.progress = currentProgress.toInt()
            }

            override fun onFinish() {
                Handler().postDelayed({}, 100)
                // Reaching the end hands control to the host to show the next story.
                listener?.goNext()
            }
        }.start()
    }

    /**
     * The time and height of the last ACTION_DOWN. They are used to tell a tap from a hold and to
     * measure an upward drag.
     */
    private var lastTouchTime: Long = 0
    private var lastTouchYPosition = 0f

    private val eventTouchListener = object : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
            Log.d("event", motionEvent?.actionMasked.toString())
            val event = motionEvent!!.actionMasked
            when (event) {
                MotionEvent.ACTION_DOWN -> run {
                    lastTouchTime = System.currentTimeMillis()
                    lastTouchYPosition = motionEvent.y + 0.5f
                    onScreenTouch()
                    // The countdown is already stopped by onScreenTouch. If the finger stays down
                    // 500 ms, the overlay fades out.
                    handler.postDelayed(runnable, 500)
                }
                MotionEvent.ACTION_UP -> {
                    // Falls back to 1080 px when no width is reported. The back zone is the left
                    // 15 %: at 1080 px it is 162 px, so a tap at x=100 goes back and one at x=500
                    // goes forward.
                    val phoneWidth = ViewUtility.getPhoneWidth(context!!) ?: 1080
                    val xPosition = motionEvent.x
                    val sizeArrow = 0.15 * phoneWidth

                    val currentTouchTime = System.currentTimeMillis()

                    val timeDifference = currentTouchTime - lastTouchTime
                    handler.removeCallbacks(runnable)
                    // Under 150 ms counts as a tap. It only navigates while the pager is not
                    // animating, and it does not restart the countdown here.
                    if (timeDifference < 150) {
                        if (listener != null && !listener!!.isViewPagerAnimating()) {
                            if (xPosition > 0 && xPosition < sizeArrow) {
                               listener?.goBack()
                            } else {
                                listener?.goNext()
                            }
                        }
                    } else {
                        // A longer press restores the overlay and resumes from currentProgress.
                        // For presses between 150 and 500 ms the overlay never hid, and
                        // showItemOnLongPress skips the fade.
                        showItemOnLongPress()
                        calculateTime()
                    }
                }
                MotionEvent.ACTION_MOVE -> run {
                    val yPositionDelta = lastTouchYPosition - motionEvent.y
                    // The finger must have moved more than 100 px above where it went down.
                    if (yPositionDelta > 100) {
                        handler.removeCallbacks(runnable)
                        if ((listingLive?.agentId ?: "").toString() == SessionManager.agentId) {
                            // Only the owner's story reacts. Detaching the touch listener ignores
                            // the rest of the gesture, and it stays detached until
                            // initFragmentTouchEvent runs again.
                            clLive.setOnTouchListener(null)
                            listener?.swipeUp(listingLive ?: ListingModel())
                        }
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    handler.removeCallbacks(runnable)
                }
                else -> return false
            }
            // Returning true consumes these events so the later UP and MOVE events keep arriving.
            return true
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initFragmentTouchEvent() {
        clLive.setOnTouchListener(eventTouchListener)
    }

    /**
     * Pauses without touching currentProgress, so the next calculateTime resumes rather than
     * restarts.
     */
    fun onScreenTouch() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    fun setListener(viewListingLiveFragmentListener: ViewListingLiveFragmentListener) {
        this.listener = viewListingLiveFragmentListener
    }

    private fun onClick() {
        clSeenLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Tapping the seen row raises the same swipeUp callback as the owner's upward
                // swipe. It needs both a story and a listener.
                if (this@ViewListingLiveFragment.listingLive != null && this@ViewListingLiveFragment.listener != null) {
                    this@ViewListingLiveFragment.listener!!.swipeUp(this@ViewListingLiveFragment.listingLive!!)
                }
            }

        })

        tvSeeDetail.setOnClickListener {
            val intent = Intent(context, ListingDetailActivity::class.java)
            // The detail screen receives the listing id as a string, "0" when it is missing.
            intent.putExtra("id", (listingLive?.listingId ?: 0).toString())
            context?.startActivity(intent)
        }

        tvContact.setOnClickListener {
            val intent = Intent(context, DetailProfileAgentActivity::class.java)
            intent.putExtra("id", listingLive?.encryptAgent)
            context?.startActivity(intent)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the layout from shifting while the overlay is hidden.
     */
    private fun hideItemOnLongPress() {
        context?.let {
            val animation = AnimationUtils.loadAnimation(it, R.anim.fade_out)
            animation.duration = 200
            val accelerateInterpolator = AccelerateInterpolator(2f)
            animation.interpolator = accelerateInterpolator

            getListOfVisibilityEffectItem().forEach { v ->
                v.startAnimation(animation)
                v.visibility = View.INVISIBLE
            }
        }
    }

    private fun showItemOnLongPress() {
        context?.let {
            // The top gradient stands in for the whole group. If it is already visible, no fade
            // runs.
            if (vTopGradient.visibility != View.VISIBLE) {
                val animation = AnimationUtils.loadAnimation(it, R.anim.fade_in)
                animation.duration = 200
                val accelerateInterpolator = AccelerateInterpolator(2f)
                animation.interpolator = accelerateInterpolator

                getListOfVisibilityEffectItem().forEach { v ->
                    v.startAnimation(animation)
                    v.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Lists the overlay views that fade with a hold. The owner's list adds the seen row, and
     * others' lists add the contact and detail buttons, matching what bind leaves in use.
     */
    private fun getListOfVisibilityEffectItem(): MutableList<View> {
        val listViews = listOf(
            vTopGradient,
            vBottomGradient,
            civAvatar,
            llProfileParent,
            pbLiveProgress,
        ).toMutableList()

        if (listingLive?.agentId.toString() == SessionManager.agentId) {
            listViews.add(clSeenLayout)
        } else {
            listViews.add(tvContact)
            listViews.add(tvSeeDetail)
        }

        return listViews
    }

    //once open a story -> user will read that story
    private fun postReadStory() {
        val currentUserId = SessionManager.agentId
        // Looks for an entry by the current user in the story log.
        val isCurrentUserRead = listingLive?.storyLog?.firstOrNull {
            it?.userId.toString() == currentUserId
        }

        // The listener hears about the read at once. The server call then runs on an IO coroutine,
        // and its result is not awaited.
        var markRead = {
            listener?.onReadListingLive(listingLive?.storyId)

            CoroutineScope(Dispatchers.IO).launch {
                BaseController.baseCall(
                    RestClient.getClient().postReadStory(listingLive?.storyId.toString()),
                    activity
                )
            }
        }

        when {
            // A story with isRead false is marked read, while a missing isRead counts as read. The
            // owner's own story is also marked when the owner is absent from its log.
            !(listingLive?.isRead ?: true) -> markRead()
            listingLive?.agentId.toString() == currentUserId && isCurrentUserRead == null -> markRead()
        }
    }

    /**
     * Stops the timer, shows the overlay without animation and zeroes progress. With haveToCount
     * true it starts a fresh countdown, which also runs postReadStory because progress is 0.
     */
    fun reset(haveToCount: Boolean = true) {
        onScreenTouch()
        // When views or the attached context are unavailable, the thrown null-pointer or state
        // exception is swallowed and the reset stops where it failed.
        try {
            getListOfVisibilityEffectItem().forEach { v ->
                v.visibility = View.VISIBLE
            }

            onScreenTouch()
            currentProgress = 0
            startDuration = MAX_STORY_DURATION.toLong()
            pbLiveProgress.progress = 0
            if (haveToCount) calculateTime()
        } catch (_: NullPointerException) {

        } catch (_: IllegalStateException) {

        }
    }

    /**
     * Implemented by the host that pages through stories. This fragment calls every member except
     * onLongPress.
     */
    interface ViewListingLiveFragmentListener {
        fun isViewPagerAnimating(): Boolean
        fun goNext()
        fun goBack()
        fun onGetImageColor(color: Int)
        fun onReadListingLive(storyId: Int?)
        fun swipeUp(listingModel: ListingModel)
        fun onLongPress()
    }
}
