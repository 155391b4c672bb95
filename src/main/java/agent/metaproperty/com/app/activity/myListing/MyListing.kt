/*
 * Shows the user's listings on three pager pages, one per listing status, with a three-column
 * title grid (rvTitle) that marks which page is selected. getData fills fragmentList and the
 * grid's items in page order, and ViewPagerAdapter serves fragments from that list. The selected
 * index lives in titleHolder; each page change updates it and redraws the affected grid cells. A
 * search bar sends queries to the current page's fragment. Dialogs change a listing's visibility
 * either through the presenter or through VisibilityListingGroupActivity, and each result is sent
 * back to the page whose status produced the request.
 */
package agent.metaproperty.com.app.activity.myListing

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ContactAgentHolder
import agent.metaproperty.com.adapterHolder.myListingHolder.MyListingTitleHolder
import agent.metaproperty.com.app.activity.lastAddListing.LastAddListingActivity
import agent.metaproperty.com.app.activity.visibilityListingGroup.VisibilityListingGroupActivity
import agent.metaproperty.com.app.fragment.myListing.MyListingFragment
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.FakeModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import kotlinx.android.synthetic.main.activity_my_listing.*

import java.util.Locale

class MyListing : BaseAppCompatActivity(), MyListingInterface.View {
    /**
     * Holds the selected page index that both the grid adapter and the pager listener read and
     * write, so the two views stay in step.
     */
    private val titleHolder: MyListingTitleHolder by lazy { MyListingTitleHolder(this) }
    private val presenter: MyListingInterface.Presenter = MyListingPresenter(this)
    /**
     * Index equals pager position. getData fills it, and instantiateItem overwrites entries with
     * the instances the FragmentManager actually attaches.
     */
    private val fragmentList = ArrayList<Fragment>()
    private val adapter: GenericAdapter<FakeModel> by lazy { GenericAdapter(titleHolder) }
    /**
     * Assigned in onCreate before any listener, back press or result handler can read it.
     */
    private lateinit var viewPagerAdapter: ViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_listing)

        rvTitle.layoutManager = GridLayoutManager(this, 3)
        // getData must run before the pager adapter exists, because getItem reads the fragmentList
        // that getData fills.
        adapter.addAll(getData())
        rvTitle.adapter = adapter

        toolbarTitle.text = resources.getString(R.string.my_listing)

        ivSearch.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN)
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        viewPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        vpContent.adapter = viewPagerAdapter
        // With only three pages, a limit of 3 keeps every fragment alive, so each page keeps its
        // search state and keyword while the user switches pages.
        vpContent.offscreenPageLimit = 3

        vpContent.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Both the old and the new cell are redrawn so only one shows as selected. For
                // example, moving from page 0 to page 2 notifies cells 0 and 2.
                if (titleHolder.getPagePosition() != position) {
                    val oldPosition = titleHolder.getPagePosition()
                    titleHolder.setNewPagePosition(position)
                    adapter.notifyItemChanged(oldPosition)
                    adapter.notifyItemChanged(titleHolder.getPagePosition())
                }
                // The fragment must be attached before its keyword is read. The bar then shows the
                // keyword of the page just selected.
                if (viewPagerAdapter.getItem(vpContent.currentItem).isAdded) {
                    etSearch.setText(viewPagerAdapter.getItem(vpContent.currentItem).getSearchKeyword())
                }
            }

        })

        etSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Returns true, consuming the action, only when a non-empty query was sent. Empty text or
        // any other action returns false, so the default editor handling still runs.
        etSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (v.text.toString().isNotEmpty()) {
                    // Hides the keyboard using the focused view's window token; this is skipped
                    // when no view has focus.
                    currentFocus?.let {
                        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
                    }
                    // A NullPointerException thrown by the fragment's search is logged instead of
                    // crashing the screen.
                    try {
                        viewPagerAdapter.getItem(vpContent.currentItem).searchListing(v.text.toString())
                    } catch (e: NullPointerException) {
                        Log.e("Main error 244", Log.getStackTraceString(e))
                    }
                    return@OnEditorActionListener true
                }
            }
            false
        })

        ivSearch.setOnClickListener { showViewWithAnimation(rlSearch) }

        // The first press clears the text and focus; only a press while the text is already empty
        // hides the bar.
        ivClose.setOnClickListener {
            if (etSearch.text.isNullOrEmpty()) {
                hideViewWithAnimation(rlSearch)
            } else {
                etSearch.text.clear()
                etSearch.clearFocus()
            }
        }

        fabAddListing.setOnClickListener {
            val intent = Intent(this, LastAddListingActivity::class.java)
            intent.putExtra("isFromMyListing", true)
            // The request code lets onActivityResult switch to page 1 and reload it after a
            // listing is added.
            startActivityForResult(intent, ConfigApp.ADD_LISTING_REFRESH_PAGE)
        }

        getIntentData()
    }

    /**
     * Back is handled in layers. An active search on the current page is cleared and that page
     * reloaded, and the bar is hidden only if no page is still searching. Otherwise a visible bar
     * is hidden. Otherwise the activity closes normally.
     */
    override fun onBackPressed() {
        if (viewPagerAdapter.getItem(vpContent.currentItem).isSearch) {
            etSearch.text.clear()
            viewPagerAdapter.getItem(vpContent.currentItem).reloadMyListing()

            if (!areThereAnySearchFragmentsLeft()) {
                hideViewWithAnimation(rlSearch)
            }
        } else if (rlSearch.visibility == View.VISIBLE) {
            hideViewWithAnimation(rlSearch)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Redraws the previously selected cell and moves the pager. If the page actually changes, the
     * pager then calls onPageSelected.
     */
    override fun changeSelectedPosition(newPosition: Int, oldPosition: Int) {
        adapter.notifyItemChanged(oldPosition)
        vpContent.currentItem = newPosition
    }

    /**
     * Runs last in onCreate, so the pager adapter exists. The fromAddListing extra opens the
     * screen on page 1, which holds status 4.
     */
    private fun getIntentData() {
        intent?.let {
            if (it.getBooleanExtra("fromAddListing", false)) {
                val oldPosition = titleHolder.getPagePosition()
                titleHolder.setNewPagePosition(1)
                adapter.notifyItemChanged(oldPosition)
                adapter.notifyItemChanged(titleHolder.getPagePosition())
                vpContent.currentItem = 1
            }
        }
    }

    /**
     * Page i receives status status[i], so page 0 gets 1, page 1 gets 4 and page 2 gets 2. Each
     * page also gets one FakeModel built with its index for the title grid.
     */
    private fun getData(): ArrayList<FakeModel> {
        val returnValue = ArrayList<FakeModel>()
        // listing status passed to each page's fragment
        val status = arrayOf(1, 4, 2)
        for (index in 0..2) {
            val bundle = Bundle()
            bundle.putInt("status", status[index])
            val fragment = MyListingFragment()
            fragment.arguments = bundle
            fragmentList.add(fragment)
            returnValue.add(FakeModel(index))
        }
        return returnValue
    }

    /**
     * Only moves the pager. The page listener then updates the title grid.
     */
    fun changeToPageNonActive(page: Int) {
        vpContent.currentItem = page
    }

    /**
     * Checks all three pages and returns true as soon as one is still in search mode.
     */
    private fun areThereAnySearchFragmentsLeft(): Boolean {
        for (index in 0..2) {
            if (viewPagerAdapter.getItem(index).isSearch) {
                return true
            }
        }
        return false
    }

    /**
     * Shows iLoading, then the presenter's callback reports success as a boolean. On success, the
     * row at position on the matching page is updated and a confirmation is shown. For example,
     * fromFragment 4 updates page 1. A fromFragment of any other value updates no page but still
     * shows the confirmation. Loading is hidden on both paths.
     */
    fun setListingViewType(fromFragment: Int, listingId: String, viewType: String, position: Int) {
        showView(iLoading)
        presenter.setListingViewType(listingId, viewType, {
            if (it) {
                // map the fragment's listing status to its page
                when (fromFragment) {
                    1 -> viewPagerAdapter.getItem(0).updateDataInAdapter(viewType, position)
                    2 -> viewPagerAdapter.getItem(2).updateDataInAdapter(viewType, position)
                    4 -> viewPagerAdapter.getItem(1).updateDataInAdapter(viewType, position)
                }
                successDialog()
            } else {
                ViewUtility.showErrorAccessDatabaseDialog(this)
            }
            hideView(iLoading)
        })
    }

    /**
     * Handles two request codes: a refresh after adding a listing, and a visibility choice made in
     * VisibilityListingGroupActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == ConfigApp.ADD_LISTING_REFRESH_PAGE && resultCode == Activity.RESULT_OK) {
            // After a successful add, page 1 is selected the same way getIntentData does it, and
            // then its listing is reloaded.
            val oldPosition = titleHolder.getPagePosition()
            titleHolder.setNewPagePosition(1)
            adapter.notifyItemChanged(oldPosition)
            adapter.notifyItemChanged(titleHolder.getPagePosition())
            vpContent.currentItem = 1
            viewPagerAdapter.getItem(1).reloadMyListing()
        } else if (requestCode == ConfigApp.LISTING_VIEW_TYPE_SELECTED_AGENT) {
            data?.let {
                val position = it.getIntExtra("position", -1)
                val listingViewType = it.getIntExtra("listingViewType", -1)

                if (position > -1) {
                    when (it.getIntExtra("fromFragment", 0)) {
                        // The same status-to-page mapping as setListingViewType, with the integer
                        // view type converted to a string for updateDataInAdapter.
                        1 -> viewPagerAdapter.getItem(0).updateDataInAdapter(listingViewType.toString(), position)
                        2 -> viewPagerAdapter.getItem(2).updateDataInAdapter(listingViewType.toString(), position)
                        4 -> viewPagerAdapter.getItem(1).updateDataInAdapter(listingViewType.toString(), position)
                    }
                }
            }
        }
    }

    /**
     * Each option's view type comes from its TextView's tag. Four options apply the tag directly
     * through setListingViewType. The two agent-list options open VisibilityListingGroupActivity
     * with the tag parsed as an Int, so those tags must be numeric. Their outcome returns through
     * onActivityResult. The dialog is dismissed before every action.
     */
    fun showDialogListingViewType(fromFragment: Int, listingId: String, position: Int) {
        ViewUtility.showDialog(this, R.layout.dialog_listing_view_type)?.let { dialog ->
            val tvAllAgentAndUser = dialog.findViewById<TextView>(R.id.tvAllAgentAndUser)
            val tvOnlyUser = dialog.findViewById<TextView>(R.id.tvOnlyUser)
            val tvOnlyAgent = dialog.findViewById<TextView>(R.id.tvOnlyAgent)
            val tvOnlyAgentInList = dialog.findViewById<TextView>(R.id.tvOnlyAgentInList)
            val tvOnlyAgentInListAndUser = dialog.findViewById<TextView>(R.id.tvOnlyAgentInListAndUser)
            val tvBack = dialog.findViewById<TextView>(R.id.tvBack)
            val tvNotPublished = dialog.findViewById<TextView>(R.id.tvNotPublished)

            dialog.show()

            tvAllAgentAndUser.setOnClickListener {
                dialog.dismiss()
                setListingViewType(fromFragment, listingId, tvAllAgentAndUser.tag.toString(), position)
            }

            tvOnlyUser.setOnClickListener {
                dialog.dismiss()
                setListingViewType(fromFragment, listingId, tvOnlyUser.tag.toString(), position)
            }

            tvOnlyAgent.setOnClickListener {
                dialog.dismiss()
                setListingViewType(fromFragment, listingId, tvOnlyAgent.tag.toString(), position)
            }

            tvBack.setOnClickListener {
                dialog.dismiss()
            }

            tvOnlyAgentInList.setOnClickListener {
                dialog.dismiss()
                val intent = Intent(this, VisibilityListingGroupActivity::class.java)
                intent.putExtra("listingId", listingId)
                intent.putExtra("listingViewType", tvOnlyAgentInList.tag.toString().toInt())
                intent.putExtra("fromFragment", fromFragment)
                intent.putExtra("position", position)
                startActivityForResult(intent, ConfigApp.LISTING_VIEW_TYPE_SELECTED_AGENT)
            }

            tvOnlyAgentInListAndUser.setOnClickListener {
                dialog.dismiss()
                val intent = Intent(this, VisibilityListingGroupActivity::class.java)
                intent.putExtra("listingId", listingId)
                intent.putExtra("listingViewType", tvOnlyAgentInListAndUser.tag.toString().toInt())
                intent.putExtra("fromFragment", fromFragment)
                intent.putExtra("position", position)
                startActivityForResult(intent, ConfigApp.LISTING_VIEW_TYPE_SELECTED_AGENT)
            }

            tvNotPublished.setOnClickListener {
                dialog.dismiss()
                setListingViewType(fromFragment, listingId, tvNotPublished.tag.toString(), position)
            }
        }
    }

    /**
     * Confirmation dialog shown after a visibility change succeeds; the subtitle is hidden and
     * only the title and the OK button remain.
     */
    private fun successDialog() {
        ViewUtility.showDialog(this, R.layout.dialog_announcement)?.let { dialog ->
            val tvOkay = dialog.findViewById<TextView>(R.id.tvOkay)
            val ivCheck = dialog.findViewById<ImageView>(R.id.ivCheck)
            val tvDialogTitle = dialog.findViewById<TextView>(R.id.tvDialogTitle)
            val tvDialogSubTitle = dialog.findViewById<TextView>(R.id.tvDialogSubTitle)

            ivCheck.setImageResource(R.drawable.ic_check_circle)
            tvDialogTitle.text = getString(R.string.success_setting_listing)
            hideView(tvDialogSubTitle)
            tvOkay.text = getString(R.string.okay)
            tvOkay.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }
    }

    /**
     * Shows the given agents in a three-column grid, with the holder switched by
     * setDisablePermission. A search field filters the grid by nameIdentity.
     */
    fun showDialogInfoListing(data: java.util.ArrayList<ContactAgentModel>) {
        ViewUtility.showDialog(this, R.layout.dialog_info_listing_setting)?.let { dialog ->
            val listSearchAgent by lazy { ArrayList<ContactAgentModel>() }
            val holder = ContactAgentHolder(this).apply { setDisablePermission() }
            val handler = Handler()
            val adapter: GenericAdapter<ContactAgentModel> = GenericAdapter(holder)
            val rvListSelectedAgent = dialog.findViewById<RecyclerView>(R.id.rvListSelectedAgent)
            val ivSelectedAgent = dialog.findViewById<ImageView>(R.id.ivSelectedAgent)
            val ivSearchToolbar = dialog.findViewById<ImageView>(R.id.ivSearchToolbar)
            val cvSearch = dialog.findViewById<CardView>(R.id.cvSearch)
            val etSearchAgent = dialog.findViewById<EditText>(R.id.etSearchAgent)
            val tvBack = dialog.findViewById<TextView>(R.id.tvBack)
            val ivClose = dialog.findViewById<ImageView>(R.id.ivClose)

            ivSelectedAgent.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN)
            rvListSelectedAgent.layoutManager = GridLayoutManager(this, 3)
            rvListSelectedAgent.adapter = adapter
            adapter.addAll(data)

            dialog.show()

            // filters the agent list by name, or restores the full list for empty input
            fun getRunnable(text: String = ""): Runnable {
                // Both sides are lowercased with the default locale. For example, the query "ann"
                // keeps "Anna" and "JOANNE". The full data list is never changed; only the adapter
                // contents are replaced.
                return Runnable {
                    if (text.isEmpty()) {
                        adapter.clearData()
                        adapter.addAll(data)
                    } else {
                        listSearchAgent.clear()
                        listSearchAgent.addAll(data.filter {
                            it.nameIdentity.toLowerCase(Locale.getDefault())
                                .contains(text.toLowerCase(Locale.getDefault()))
                        })
                        adapter.clearData()
                        adapter.addAll(listSearchAgent)
                    }
                }
            }

            // Clearing the text also fires the watcher, which posts an empty-query runnable that
            // restores the full list.
            ivClose.setOnClickListener {
                hideViewWithAnimation(cvSearch)
                etSearchAgent.text.clear()
            }
            ivSearchToolbar.setOnClickListener {
                showViewWithAnimation(cvSearch)
            }

            etSearchAgent.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(inputValue: Editable?) {
                    // The filter runs 100 ms after each edit, on the handler of the thread that
                    // built the dialog.
                    handler.postDelayed(getRunnable(inputValue.toString()), 100)
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    handler.removeCallbacks(getRunnable())
                }
            })

            tvBack.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    /**
     * An inner class, so it can read and replace entries in the activity's fragmentList.
     */
    private inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

        override fun getItem(position: Int): MyListingFragment {
            return fragmentList[position] as MyListingFragment
        }

        /**
         * After recreation, the FragmentManager may return an existing fragment rather than the
         * one stored in fragmentList. Storing the returned instance keeps getItem pointing at the
         * attached fragment.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            fragmentList[position] = fragment
            return fragment
        }

        /**
         * Pages have no titles; the selected page is shown through rvTitle.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return ""
        }

        /**
         * Fixed at 3, matching the loops in getData and areThereAnySearchFragmentsLeft.
         */
        override fun getCount(): Int {
            return 3
        }

    }
}
