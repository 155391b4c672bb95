/*
 * Runs a notification screen with two tabs: a two-column title strip drawn by a RecyclerView above
 * a ViewPager holding an information fragment and a product fragment. getData fills fragmentList,
 * which the pager adapter and the read callbacks share by index, so it must run before the pager
 * adapter is attached. The mark-as-read tap shows the loading overlay and asks the presenter to
 * mark the current tab read. Each of the three read callbacks hides that overlay first. Swipes and
 * title taps stay in sync through the page position kept by titleHolder.
 */
package agent.metaproperty.com.app.activity.notification

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.NotificationTitleHolder
import agent.metaproperty.com.app.fragment.InformationNotification.InformationNotificationFragment
import agent.metaproperty.com.app.fragment.productNotification.ProductNotificationFragment
import agent.metaproperty.com.model.FakeModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

class NotificationActivity : BaseAppCompatActivity(), NotificationInterface.View {
    /**
     * Index 0 holds the information fragment and index 1 the product fragment, and callers cast by
     * that index, so the order must not change.
     */
    private val fragmentList = ArrayList<Fragment>()
    private lateinit var viewPagerAdapter : ViewPagerAdapter

    private val presenter: NotificationInterface.Presenter by lazy {
        NotificationPresenter(this)
    }
    private val titleHolder: NotificationTitleHolder by lazy {
        NotificationTitleHolder(this)
    }
    private val adapter: GenericAdapter<FakeModel> by lazy {
        GenericAdapter(titleHolder as AdapterConfiguration)
    }

    /**
     * typeFragment is a page index, used both to pick the fragment and to choose which cast
     * applies.
     */
    override fun successReadNotification(typeFragment: Int) {
        findViewById<ConstraintLayout>(R.id.iLoading).hideView()

        // Page 0 is the information tab, any other page the product tab
        if (typeFragment == 0) {
            (fragmentList[typeFragment] as InformationNotificationFragment).markAllRead()
        } else {
            (fragmentList[typeFragment] as ProductNotificationFragment).markAllRead()
        }
    }

    override fun failedReadNotification() {
        findViewById<ConstraintLayout>(R.id.iLoading).hideView()
        ViewUtility.showErrorAccessDatabaseDialog(this, false)
    }

    /**
     * The dialog action shows the overlay again and retries the same read for the tab that timed
     * out.
     */
    override fun timeOutReadNotification(typeFragment: Int) {
        findViewById<ConstraintLayout>(R.id.iLoading).hideView()
        ViewUtility.showErrorNetworkDialog(this) {
            this.findViewById<ConstraintLayout>(R.id.iLoading).showView()
            if (typeFragment == 0) {
                presenter.readAllNotificationInformation()
            } else {
                presenter.readAllNotificationProduct()
            }
        }
    }

    /**
     * Setting currentItem fires onPageSelected, which redraws titles only when titleHolder's
     * position differs from the new page.
     */
    override fun changeSelectedPosition(newPosition: Int, oldPosition: Int) {
        adapter.notifyItemChanged(oldPosition)
        this.findViewById<ViewPager>(R.id.vpContent).currentItem = newPosition
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_notification)

        this.findViewById<TextView>(R.id.toolbarTitle).text = this.resources.getString(R.string.notification)

        this.findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            this.onBackPressed()
        }

        (this.findViewById<RecyclerView>(R.id.rvTitle).itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // Two columns give one title per tab on a single row.
        this.findViewById<RecyclerView>(R.id.rvTitle).layoutManager = GridLayoutManager(this, 2)
        adapter.addAll(getData())
        this.findViewById<RecyclerView>(R.id.rvTitle).adapter = adapter

        viewPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        this.findViewById<ViewPager>(R.id.vpContent).adapter = viewPagerAdapter
        // A limit of 2 keeps both pages loaded beside the current one.
        this.findViewById<ViewPager>(R.id.vpContent).offscreenPageLimit = 2

        this.findViewById<ViewPager>(R.id.vpContent).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Swiping from page 0 to 1, for example, stores 1 and then redraws title items 0 and
            // 1.
            override fun onPageSelected(position: Int) {
                if (titleHolder.getPagePosition() != position) {
                    val oldPosition = titleHolder.getPagePosition()
                    titleHolder.setNewPagePosition(position)
                    adapter.notifyItemChanged(oldPosition)
                    adapter.notifyItemChanged(titleHolder.getPagePosition())
                }
            }
        })

        this.findViewById<TextView>(R.id.tvMarkAsRead).setOnClickListener {
            this.findViewById<ConstraintLayout>(R.id.iLoading).showView()

            // The visible page decides which tab is marked read.
            if (this.findViewById<ViewPager>(R.id.vpContent).currentItem == 0) {
                presenter.readAllNotificationInformation()
            } else {
                presenter.readAllNotificationProduct()
            }
        }
    }

    private fun getData() : ArrayList<FakeModel> {
        val arrayList = arrayListOf<FakeModel>()
        // FragmentPagerAdapter tags its fragments with "android:switcher:<pager id>:<position>",
        // so after recreation the restored instances are reused. This keeps markAllRead aimed at
        // the fragments actually shown.
        val informationFragment = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vpContent}:0") ?: InformationNotificationFragment()
        val productFragment = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vpContent}:1") ?: ProductNotificationFragment()

        fragmentList.add(informationFragment)
        fragmentList.add(productFragment)
        // One title item per tab, with values 0 and 1 matching the fragment indices.
        arrayList.add(FakeModel(0))
        arrayList.add(FakeModel(1))

        return arrayList
    }

    private inner class ViewPagerAdapter constructor(
        manager: FragmentManager
    ) : FragmentPagerAdapter(manager) {
        /**
         * Pages come straight from the shared fragmentList, so the count is 2 once getData has
         * run.
         */
        override fun getItem(position: Int) = fragmentList[position]

        override fun getCount() = fragmentList.size

        /**
         * The pager shows no titles of its own.
         */
        override fun getPageTitle(position: Int): CharSequence? = ""
    }
}
