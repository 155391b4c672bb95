/*
 * Hosts a three-page pager for choosing which agents and groups can see a listing: page 0 selects
 * agents, page 1 selects groups and page 2 creates or edits a group. generatePage builds the pages
 * once from the intent extras into fragmentList, and both the adapter and the typed getters read
 * that list by position. Pages change only through explicit currentItem updates: the add icon
 * moves forward, back moves backward, and saving or editing a group jumps to a fixed page.
 * setListingViewType collects ids from the first two pages and passes them to the presenter;
 * hideLoading and backAndNotifiyList are the View callbacks.
 */
package agent.metaproperty.com.app.activity.visibilityListingGroup

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.createListingGroup.CreateListingGroupFragment
import agent.metaproperty.com.app.fragment.selectAgentFragment.SelectAgentFragment
import agent.metaproperty.com.app.fragment.selectGroup.SelectGroupFragment
import agent.metaproperty.com.model.GroupModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.ViewPagerDisableSwipe

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

class VisibilityListingGroupActivity : BaseAppCompatActivity(),VisibilityListingGroupInterface.View {
    /**
     * Lazy, so the presenter is built on first use with this activity as its View.
     */
    private val presenter : VisibilityListingGroupInterface.Presenter by lazy { VisibilityListingGroupPresenter(this) }
    /**
     * Order is fixed: index 0 is SelectAgentFragment, 1 is SelectGroupFragment and 2 is
     * CreateListingGroupFragment. The getters cast by index, so reordering would make their casts
     * fail.
     */
    private val fragmentList = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visibility_listing_group)

        findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.select_agent)
        // Fills fragmentList before any click can reach the getters that index it.
        generatePage()
        findViewById<TextView>(R.id.tvBack).setOnClickListener {  onBackPressed() }
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.ivAddGroup).setOnClickListener { goToNextPage() }

        findViewById<ViewPagerDisableSwipe>(R.id.vpPage).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Page 0 shows the select-all label, page 1 shows the add-group icon and page 2 hides
            // both. The toolbar title follows the page.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        hideView(findViewById<ImageView>(R.id.ivAddGroup))
                        showView(findViewById<TextView>(R.id.tvSelectAll))
                        changeToolbarTitle(getString(R.string.select_agent))
                    }
                    1 -> {
                        hideView(findViewById<TextView>(R.id.tvSelectAll))
                        showView(findViewById<ImageView>(R.id.ivAddGroup))
                        changeToolbarTitle(getString(R.string.group))
                    }
                    2 -> {
                        hideView(findViewById<TextView>(R.id.tvSelectAll))
                        hideView(findViewById<ImageView>(R.id.ivAddGroup))
                        changeToolbarTitle(getString(R.string.create_group))
                    }
                }
            }
        })
        findViewById<TextView>(R.id.tvSelectAll).setOnClickListener {
            val view = findViewById<TextView>(R.id.tvSelectAll)
            // The label text is the toggle state. When it reads select_all, a click switches it to
            // cancel_all and selects every agent; otherwise it switches back and clears the
            // selection.
            if (view.text == resources.getString(R.string.select_all)) {
                view.text = resources.getString(R.string.cancel_all)
                getSelectAgentFragment().selectAll()
            } else {
                view.text = resources.getString(R.string.select_all)
                getSelectAgentFragment().removeAll()
            }
        }
    }

    /**
     * A missing position extra reads as -1, and then nothing is sent. fromFragment and
     * listingViewType are passed through as read, so they are -1 when absent.
     */
    override fun backAndNotifiyList() {
        val res = intent.getIntExtra("position",-1)
        val fromFragment = intent.getIntExtra("fromFragment",-1)
        val listingViewType = intent.getIntExtra("listingViewType",-1)
        if (res != -1)
            presenter.sendResultDataToParent(fromFragment,res,listingViewType)
    }

    private fun changeToolbarTitle(title:String){
        val x = findViewById<TextView>(R.id.toolbarTitle)
        hideView(x)
        x.text = title
        showView(x)
    }

    /**
     * Moves forward one page without passing the last page. With three pages, a click on page 1
     * goes to 2, and a click on page 2 stays there.
     */
    fun goToNextPage() {
        val page = findViewById<ViewPagerDisableSwipe>(R.id.vpPage)
        if (page.currentItem < fragmentList.size - 1) {
            page.currentItem += 1
        }
    }

    private fun generatePage() {
        // All three fragments get this same Bundle instance. listingViewType defaults to 0 here,
        // unlike the -1 default used elsewhere.
        val bundle = Bundle()
        bundle.putString("listingId",intent.getStringExtra("listingId"))
        bundle.putInt("listingViewType",intent.getIntExtra("listingViewType",0))
        bundle.putParcelableArrayList("selectedAgent",intent.getParcelableArrayListExtra("selectedAgent"))

        val f1 = pageFragment(0, bundle) { SelectAgentFragment() }
        val f2 = pageFragment(1, bundle) { SelectGroupFragment() }
        val f3 = pageFragment(2, bundle) { CreateListingGroupFragment() }

        fragmentList.add(f1)
        fragmentList.add(f2)
        fragmentList.add(f3)

        val viewPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        val fragmentPage = findViewById<ViewPagerDisableSwipe>(R.id.vpPage)
        fragmentPage.adapter = viewPagerAdapter
        // A limit of 3 covers both neighbours of any of the three pages, so every page stays
        // instantiated while the user moves between them.
        fragmentPage.offscreenPageLimit = 3
    }

    override fun onBackPressed() {
        val page = findViewById<ViewPagerDisableSwipe>(R.id.vpPage)
        // Page 0 leaves the activity, and any other page steps back one. Leaving page 2 first
        // refreshes the create page.
        if (page.currentItem == 0) super.onBackPressed()
        else {
            if (page.currentItem==2)
                getCreateListingGroupFragment().refreshPage()
            page.currentItem -= 1
        }
    }

    /**
     * Hands the new group to the group page, then shows page 1.
     */
    fun addNewGroup(group: GroupModel) {
        getSelectGroupFragment().addNewGroup(group)

        val page = findViewById<ViewPagerDisableSwipe>(R.id.vpPage)
        page.currentItem = 1
    }

    /**
     * Same flow as addNewGroup, but the group page updates an existing entry.
     */
    fun updateGroup(group: GroupModel) {
        getSelectGroupFragment().updateGroup(group)

        val page = findViewById<ViewPagerDisableSwipe>(R.id.vpPage)
        page.currentItem = 1
    }

    /**
     * Loads the group into the create page for editing, then shows page 2.
     */
    fun editGroup(group: GroupModel) {
        getCreateListingGroupFragment().editGroup(group)

        val page = findViewById<ViewPagerDisableSwipe>(R.id.vpPage)
        page.currentItem = 2
    }

    override fun hideLoading(){
        hideView(findViewById<ConstraintLayout>(R.id.clLoading))
    }

    fun showLoading(){
        showView(findViewById<ConstraintLayout>(R.id.clLoading))
    }

    fun setListingViewType() {
        // Group ids come from page 1 and agent ids from page 0.
        val selectedGroupId = getSelectGroupFragment().getSelectedGroupIds()

        val agent = getSelectAgentFragment()
        val selectedAgent = agent.getSelectedAgentIds()

        val viewType = intent.getIntExtra("listingViewType", -1)

        // Without a listingViewType extra, only a toast is shown. Otherwise loading is shown and
        // the type is sent as a string. The re-read with default 0 yields the same value, because
        // the extra is known to be present.
        if (viewType != -1) {
            showLoading()

            intent.getStringExtra("listingId")?.let {
                presenter.setListingViewType(it,intent.getIntExtra("listingViewType",0).toString(),selectedGroupId,selectedAgent)
            }
        }else{
            Toast.makeText(this,getString(R.string.sorry),Toast.LENGTH_SHORT).show()
        }
    }

    private fun pageFragment(position: Int, bundle: Bundle, create: () -> Fragment): Fragment {
        // Reuses a fragment the manager already holds under FragmentPagerAdapter's
        // "android:switcher:<pager id>:<position>" tag, as after recreation. Only newly created
        // fragments receive the bundle.
        return supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vpPage}:$position")
            ?: create().also { it.arguments = bundle }
    }

    private fun getSelectAgentFragment(): SelectAgentFragment {
        return fragmentList[0] as SelectAgentFragment
    }

    private fun getSelectGroupFragment(): SelectGroupFragment {
        return fragmentList[1] as SelectGroupFragment
    }

    private fun getCreateListingGroupFragment(): CreateListingGroupFragment {
        return fragmentList[2] as CreateListingGroupFragment
    }

    /**
     * Serves pages straight from fragmentList, so the count is 3 and every title is empty.
     */
    private inner class ViewPagerAdapter internal constructor(manager: FragmentManager) :
        FragmentPagerAdapter(manager) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }
        override fun getCount(): Int {
            return fragmentList.size
        }
        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }
    }
}
