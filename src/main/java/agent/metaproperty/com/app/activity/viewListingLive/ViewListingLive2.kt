/*
 * Shows a pager of story-style fragments, one for each ListingModel in the launching intent, and
 * starts playing at the requested position. Fragments call back through the listener interface to
 * change page, report viewed story ids and open a detail panel. swipeUp animates the panel in and
 * arms a drag-down gesture on llParent, and swipeDown reverses the animation and restarts the
 * current fragment. Page-scroll states decide which fragment is reset or resumed, and settling at
 * the first or last page with no settle since the last idle closes the screen. Every finish in
 * this code goes through sendDataBack, which returns the collected story ids.
 */
package agent.metaproperty.com.app.activity.viewListingLive

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ListingLiveInformationHolder
import agent.metaproperty.com.app.fragment.ViewListingLiveFragment
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.UserModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewPagerTransformer
import agent.metaproperty.com.utility.ViewUtility

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import kotlinx.android.synthetic.main.activity_view_listing_live_2.*

class ViewListingLive2: BaseAppCompatActivity(), ViewListingLiveFragment.ViewListingLiveFragmentListener{

    // Set on ACTION_DOWN and compared against each ACTION_MOVE to measure how far the finger has
    // dragged.
    var lastTouchYPosition: Float = 0f

    // One fragment per listing, in intent order, so list indexes match pager positions.
    private val storiesFragment = ArrayList<ViewListingLiveFragment>()
    // Distinct story ids reported by fragments, returned to the caller as "viewedId".
    private val viewedLive = ArrayList<Int>()

    // True while the detail panel is up; onBackPressed uses it to close the panel instead of the
    // screen.
    private var isViewingLiveInformation = false
    // Pager index of the fragment treated as playing; kept so the previous fragment can be reset
    // when the page changes.
    private var lastPageSelected = 0
    // Cleared when the pager starts settling and set again on the next idle, so an idle that
    // follows a real page change does not close the screen.
    private var isNeedToCloseLive = true

    // Closes the detail popup when the user drags down by more than 100px
    private val eventTouchListener: View.OnTouchListener by lazy {
        object: View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Example: a touch at y=200 stores 200.5.
                        lastTouchYPosition = event.y+0.5f
                        return true
                    }

                    MotionEvent.ACTION_MOVE -> {

                        // Negative when the finger moves down: with 200.5 stored, a move to y=301
                        // gives -100.5, which passes the -100 threshold.
                        val detector = lastTouchYPosition - event.y
                        val threshold = -100f

                        if (detector < threshold) {
                            // Removed first so later moves in the same gesture cannot call
                            // swipeDown again; swipeUp re-arms it.
                            view.setOnTouchListener(null)
                            swipeDown()
                            return true
                        }

                        // Moves are consumed so the view keeps receiving the rest of the gesture.
                        return true
                    }

                    else -> {}
                }

                // Up, cancel and other actions are left unconsumed.
                return false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_listing_live_2)

        val listings = intent.getParcelableArrayListExtra<ListingModel>("listing")
        val listingPosition = intent.getIntExtra("position", 0)

        // Without a listing extra no fragments are created.
        if(listings != null) {
            insertStoryFragment(listings)
        }

        addViewPageListener()
        val adapter = ListingStoriesAdapter(supportFragmentManager)
        vp.adapter = adapter
        vp.setPageTransformer(true, ViewPagerTransformer())
        playFromSelectedPosition(listingPosition)
    }

    override fun onBackPressed() {
        // The current fragment is told of the touch before either branch runs.
        storiesFragment[lastPageSelected].onScreenTouch()
        if(isViewingLiveInformation) {
            llParent.setOnTouchListener(null)
            swipeDown()
        }else {
            sendDataBack()
        }
    }

    // Moving past the last page finishes the screen with its result.
    override fun goNext() {
        val currentItem = vp.currentItem
        if(currentItem < storiesFragment.size-1) vp.currentItem = currentItem+1
        else sendDataBack()
    }

    // Moving back from the first page finishes the screen with its result.
    override fun goBack() {
        val currentItem = vp.currentItem
        if(currentItem == 0) sendDataBack()
        else vp.currentItem = currentItem-1
    }

    override fun onGetImageColor(color: Int) {
        llParent.setBackgroundColor(color)
    }

    // True from the start of settling until the next idle state.
    override fun isViewPagerAnimating(): Boolean {
        return !isNeedToCloseLive
    }

    override fun onLongPress() {
        Log.d("OnlongPress", "Activity")
        vp.isEnabled = false
    }

    // A null id is ignored and an id already in the list is not added twice.
    override fun onReadListingLive(storyId: Int?) {
        storyId?.let {
            val index = viewedLive.indexOf(it)
            if(index == -1) viewedLive.add(it)
        }
    }

    // Example with phoneHeight 1800 (1000 if unknown): popup third 600, llSecond shrinks to 0.2
    // and rises 600, and llDetail is sized and raised by -600+1800+100 = 1300.
    override fun swipeUp(listingModel: ListingModel) {
        val phoneHeight = ViewUtility.getPhoneHeight(this)?.toFloat() ?: 1000f
        val initialPopupHeight = phoneHeight/3

        val smallCircleSize = .2f
        val startTranslate = -initialPopupHeight
        val moveUpDetailPopup = -initialPopupHeight+phoneHeight+100f

        val smallCircleAnimatorX = ObjectAnimator.ofFloat(llSecond, "scaleX", smallCircleSize)
        val smallCircleAnimatorY = ObjectAnimator.ofFloat(llSecond, "scaleY", smallCircleSize)
        val smallMoveAnimatorTranslationY = ObjectAnimator.ofFloat(llSecond, "translationY", startTranslate)
        val detailMoveAnimatorTranslationY = ObjectAnimator.ofFloat(llDetail, "translationY", -moveUpDetailPopup)

        // The height is set before the animation starts, so the panel slides in at its full size.
        llDetail.layoutParams.height = moveUpDetailPopup.toInt()
        llDetail.requestLayout()

        smallCircleAnimatorX.duration = 500
        smallCircleAnimatorY.duration = 500
        detailMoveAnimatorTranslationY.duration = 500

        val holder = AnimatorSet()
        holder.playTogether(smallCircleAnimatorX, smallCircleAnimatorY, smallMoveAnimatorTranslationY, detailMoveAnimatorTranslationY)
        holder.interpolator = DecelerateInterpolator(2f)
        holder.start()

        isViewingLiveInformation = true

        initParentGesture()
        initListingData(listingModel)
    }

    // Reverses swipeUp: llSecond returns to full scale at its origin and llDetail drops by the
    // full phone height, then the current fragment's touch handling is restored and it is reset
    // with true.
    fun swipeDown() {
        val phoneHeight = ViewUtility.getPhoneHeight(this) ?: 1000

        val smallCircleAnimatorX = ObjectAnimator.ofFloat(llSecond, "scaleX", 1f)
        val smallCircleAnimatorY = ObjectAnimator.ofFloat(llSecond, "scaleY", 1f)
        val smallMoveAnimatorTranslationY = ObjectAnimator.ofFloat(llSecond, "translationY", 0f)
        val detailMoveAnimatorTranslationY = ObjectAnimator.ofFloat(llDetail, "translationY", phoneHeight.toFloat())

        smallCircleAnimatorX.duration = 500
        smallCircleAnimatorY.duration = 500
        detailMoveAnimatorTranslationY.duration = 500

        val holder = AnimatorSet()
        holder.playTogether(smallCircleAnimatorX, smallCircleAnimatorY, smallMoveAnimatorTranslationY, detailMoveAnimatorTranslationY)
        holder.interpolator = AccelerateInterpolator(2f)
        holder.start()

        val currentFragment = storiesFragment[lastPageSelected]
        currentFragment.initFragmentTouchEvent()
        currentFragment.reset(true)

        isViewingLiveInformation = false
    }

    private fun initParentGesture() {
        llParent.setOnTouchListener(eventTouchListener)
    }

    // Each fragment gets its listing under "listing" and this activity as listener.
    private fun insertStoryFragment(listings: ArrayList<ListingModel>) {
        for(listing in listings) {
            val liveFragment = ViewListingLiveFragment()
            val bundle = Bundle()

            bundle.putParcelable("listing", listing)

            liveFragment.arguments = bundle
            liveFragment.setListener(this)
            storiesFragment.add(liveFragment)
        }
    }

    private fun initListingData(listing: ListingModel) {

        // The view count and the list both come from storyLog; a null log shows 0 and an empty
        // list.
        val totalView = listing.storyLog?.size ?: 0
        val context = this
        val adapter = GenericAdapter<UserModel>(ListingLiveInformationHolder(context))

        adapter.addAll(listing.storyLog ?: ArrayList())
        rvStoryView.layoutManager = LinearLayoutManager(context)
        rvStoryView.adapter = adapter

        tvTotalView.text = totalView.toString()
    }

    private fun playFromSelectedPosition(listingPosition: Int) {
        lastPageSelected = listingPosition
        vp.currentItem = lastPageSelected
        // Posted so the reset runs later on the main thread rather than during onCreate.
        vp.post(java.lang.Runnable {
            storiesFragment[lastPageSelected].reset()
        })
    }

    private fun sendDataBack() {
        val intent = Intent()
        // The result carries every id collected by onReadListingLive.
        intent.putIntegerArrayListExtra("viewedId", viewedLive)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun addViewPageListener() {
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

            }
            override fun onPageScrollStateChanged(state: Int) {
                val currentItem = vp.currentItem
                Log.d("ScrollStateChanged", state.toString())
                // ViewPager scroll states: 0 idle, 1 dragging, 2 settling.
                when(state){
                    0 -> {
                        val adapterSize = storiesFragment.size-1
                        // Idle on the first or last page with no settle since the last idle ends
                        // the screen.
                        if((currentItem == 0 && isNeedToCloseLive) || (currentItem == adapterSize && isNeedToCloseLive)) {
                            sendDataBack()
                        }else {
                            isNeedToCloseLive = true

                            // After a page change the old fragment gets reset(false) and the new
                            // one a full reset(); on the same page the current fragment only runs
                            // calculateTime.
                            if(lastPageSelected != currentItem) {
                                storiesFragment[lastPageSelected].reset(false)
                                lastPageSelected = currentItem
                                storiesFragment[currentItem].reset()
                            }else {
                                storiesFragment[currentItem].calculateTime()
                            }
                        }
                    }
                    // A drag start notifies the playing fragment through onScreenTouch.
                    1 -> {
                        storiesFragment[lastPageSelected].onScreenTouch()
                    }
                    2 -> {
                        isNeedToCloseLive = false
                    }
                }
            }

        })
    }

    // Serves fragments straight from storiesFragment, so the count always equals the number of
    // listings.
    private inner class ListingStoriesAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return storiesFragment[position]
        }

        override fun getCount(): Int {
            return storiesFragment.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The pager may hand back a fragment it restored, so keep the list and listener in step.
            val fragment = super.instantiateItem(container, position) as ViewListingLiveFragment
            fragment.setListener(this@ViewListingLive2)
            // Later lookups such as storiesFragment[lastPageSelected] then reach the instance the
            // pager actually shows.
            storiesFragment[position] = fragment
            return fragment
        }
    }

}
