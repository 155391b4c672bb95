package agent.metaproperty.com.app.activity.event

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.EventHolder
import agent.metaproperty.com.adapterHolder.SimpleMenuHolder
import agent.metaproperty.com.model.EventModel
import agent.metaproperty.com.model.SimpleMenuModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.MonthYearPickerDialog
import agent.metaproperty.com.utility.ViewUtility

import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_event.*

class EventActivity : BaseAppCompatActivity(), EventInterface.View,
  SimpleMenuHolder.SimpleMenuListener {
  private var isSearch = false
  private var upcomingEvent = false
  private var historyEvent = false
  private var filter = false
  private var isShowCategory = false
  // Event list adapter, bound to rvEvent; getEvent empties it before each fresh load, and
  // loadMoreNotification appends to it.
  private val adapter by lazy { GenericAdapter<EventModel>(EventHolder(this@EventActivity), rvEvent) }
  private val categoryAdapter by lazy { GenericAdapter<SimpleMenuModel>(SimpleMenuHolder(this@EventActivity, this@EventActivity)) }
  private val presenter: EventInterface.Presenter by lazy {
    EventPresenter(this@EventActivity)
  }

  // Category 0 switches to upcoming "my events" and any other position to history, so the two
  // flags never stay true together. It also clears the search before reloading, so the new list is
  // unfiltered by text.
  override fun onSimpleMenuSelected(position: Int) {
    this@EventActivity.setSelectedCategory(position)
    if (position == 0) {
      upcomingEvent = true
      historyEvent = false
    } else {
      historyEvent = true
      upcomingEvent = false
    }
    isSearch = false
    etSearch.setText("")
    this@EventActivity.getEvent()
    this@EventActivity.hideAndShowRvCategory()
  }

  // Fetches the next page without calling loadingAndDisableFunction, so the adapter and pagination
  // are kept and results are appended.
  override fun loadMoreNotification() {
    presenter.getEvent(isSearch, etSearch.text.toString())
  }

  // Marks the event as joined in the list before the presenter replies; failedJoinEvent or
  // timeOutJoinEvent set join back to 0 if the request does not go through.
  override fun joinToEvent(idEvent: String) {
    val dataTemp = adapter.allData
    val position = dataTemp.map { it.id }.indexOf(idEvent.toInt())
    val data = adapter.getData(position)
    data.join = 1
    adapter.updateData(position, data)
    presenter.joinToEvent(idEvent)
  }

  // With rows already shown, an error row is added to the list; only an empty list gets the
  // blocking dialog.
  override fun failedAccessServer() {
    this@EventActivity.hideLoadingAndEnableFunction()
    if (adapter.itemCount != 0) {
      adapter.addError()
    } else {
      ViewUtility.showErrorAccessDatabaseDialog(this@EventActivity, false)
    }
  }

  // The dialog's retry reloads from the first page with the current search text. When rows exist,
  // a retry row is added to the list instead.
  override fun timeOutAccessServer() {
    if (adapter.itemCount == 0) {
      hideView(iLoading)
      ViewUtility.showErrorNetworkDialog(this@EventActivity) {
        showView(iLoading)
        getEvent(etSearch.text.toString())
      }
    } else {
      adapter.addRetry()
    }
  }

  // Undoes the optimistic join. The row is looked up by id again because the list may have changed
  // while the request ran.
  override fun failedJoinEvent(idEvent: String) {
    val dataTemp = adapter.allData
    val position = dataTemp.map { it.id }.indexOf(idEvent.toInt())
    if (position != -1) {
      val data = adapter.getData(position)
      data.join = 0
      adapter.updateData(position, data)
    }
    ViewUtility.showErrorAccessDatabaseDialog(this@EventActivity, false)
  }

  // If the event is no longer listed, the retry only resends the request. Otherwise the row shows
  // not joined while the dialog is open, and retrying sets it back to joined before resending.
  override fun timeOutJoinEvent(idEvent: String) {
    val dataTemp = adapter.allData
    val position = dataTemp.map { it.id }.indexOf(idEvent.toInt())
    if (position == -1) {
      ViewUtility.showErrorNetworkDialog(this@EventActivity) { presenter.joinToEvent(idEvent) }
      return
    }
    val data = adapter.getData(position)
    data.join = 0
    adapter.updateData(position, data)
    ViewUtility.showErrorNetworkDialog(this@EventActivity) {
      data.join = 1
      adapter.updateData(position, data)
      presenter.joinToEvent(idEvent)
    }
  }

  override fun insertListEventToAdapter(events: ArrayList<EventModel>) {
    this@EventActivity.hideLoadingAndEnableFunction()
    adapter.addAll(events)
  }

  // Text choice: a search shows "not found"; the all-events mode (neither flag set) shows "no
  // event"; both my-event modes, history included, keep the upcoming-event text.
  override fun showNoData() {
    this@EventActivity.hideLoadingAndEnableFunction()

    var reason = R.string.no_upcoming_event_reason
    var title = R.string.no_upcoming_event

    if (isSearch) {
      title = R.string.event_not_found
      reason = R.string.event_not_found_subtitle
    } else if (!upcomingEvent && !historyEvent) {
      title = R.string.no_event
      reason = R.string.wait_for_next_event
    }

    iNoData.findViewById<ImageView>(R.id.ivImage).setImageResource(R.drawable.ic_smile)
    iNoData.findViewById<TextView>(R.id.tvTitle).setText(title)
    iNoData.findViewById<TextView>(R.id.tvReason).setText(reason)
    hideView(iNoData.findViewById<TextView>(R.id.tvButton))
    ViewUtility.changeVisibilityWithConstraintAnimation(clContentParent, listOf(R.id.iNoData), listOf(View.VISIBLE))
  }

  override val isUpcomingEvent get() = upcomingEvent

  override val isHistoryEvent get() = historyEvent

  override val isFilter get() = filter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_event)

    toolbarTitle.text = resources.getString(R.string.event)
    rvEvent.layoutManager = LinearLayoutManager(this@EventActivity)
    rvEvent.adapter = adapter
    rvCategory.layoutManager = LinearLayoutManager(this@EventActivity)
    rvCategory.adapter = categoryAdapter

    this@EventActivity.generateCategoryData()

    // A blank key turns search mode off, so searching on empty text reloads the normal list.
    // Returning false leaves the editor's default action handling in place.
    etSearch.setOnEditorActionListener { _, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        val key = etSearch.text.toString()
        isSearch = key.isNotBlank()

        this@EventActivity.getEvent(key)
      }
      false
    }

    ivToolbarBack.setOnClickListener {
      this@EventActivity.onBackPressed()
    }

    ivMyEvent.setOnClickListener {
      this@EventActivity.getMyEvent()
    }

    tvCategory.setOnClickListener {
      this@EventActivity.hideAndShowRvCategory()
    }

    // The dialog opens on the presenter's current month and year, which are 0 and 0 when no filter
    // is set.
    ivFilter.setOnClickListener {
      val bundle = Bundle()
      val pdFragment = MonthYearPickerDialog()
      bundle.putInt("month", presenter.month)
      bundle.putInt("year", presenter.year)

      pdFragment.arguments = bundle
      pdFragment.setListener(monthYearPickerListener)

      Log.d("check month and year", "${presenter.month} - ${presenter.year}")

      pdFragment.show(supportFragmentManager, "MonthYearDialog")
    }

    // First load in all-events mode, since both mode flags start false.
    this@EventActivity.getEvent()

    ivMyEvent.setColorFilter(ContextCompat.getColor(this@EventActivity, R.color.light_blue_500), PorterDuff.Mode.SRC_IN)

  }

  // Back undoes one layer at a time, in order: search, then month filter, then my-events mode
  // (getMyEvent toggles back to all events), and only then closes the screen.
  override fun onBackPressed() {
    if (isSearch) {
      isSearch = false
      this@EventActivity.getEvent()
    } else if (filter) {
      this@EventActivity.resetFilter()
    } else if (upcomingEvent || historyEvent) {
      this@EventActivity.getMyEvent()
    } else {
      super.onBackPressed()
    }
  }

  // Toggles between all events and my events. Leaving my events hides its header and category list
  // and selects category 0 again, so the next entry starts on upcoming. Either way the filter, the
  // search text and the month/year are cleared.
  private fun getMyEvent() {
    val titleId: Int
    if (upcomingEvent || historyEvent) {
      ViewUtility.changeVisibilityWithConstraintAnimation(clContentParent, listOf(R.id.clMyEvent, R.id.rvCategory), listOf(View.GONE, View.GONE))
      if (isShowCategory) {
        hideAndShowRvCategory()
      }
      setSelectedCategory()
      titleId = R.string.event
      upcomingEvent = false
      historyEvent = false
      ivMyEvent.setImageResource(R.drawable.ic_event_star)
    } else {
      ViewUtility.changeVisibilityWithConstraintAnimation(clContentParent, listOf(R.id.clMyEvent), listOf(View.VISIBLE))
      titleId = R.string.my_event
      upcomingEvent = true
      ivMyEvent.setImageResource(R.drawable.ic_event_available)
    }

    filter = false
    isSearch = false
    presenter.setMonthYear(0, 0)
    etSearch.setText("")
    toolbarTitle.text = resources.getString(titleId)
    // The reload runs 300 ms later on a new Handler rather than straight away.
    Handler().postDelayed({ getEvent() }, 300)
  }

  // Every call starts from the first page: loadingAndDisableFunction clears the list and restarts
  // pagination before the request.
  private fun getEvent(searchKey: String = "") {
    this@EventActivity.loadingAndDisableFunction()
    presenter.getEvent(isSearch, searchKey)
  }

  private fun hideAndShowRvCategory() {
    if (isShowCategory) {
      ViewUtility.changeVisibilityWithConstraintAnimation(clContentParent, listOf(R.id.rvCategory), listOf(View.GONE))
    } else {
      ViewUtility.changeVisibilityWithConstraintAnimation(clContentParent, listOf(R.id.rvCategory), listOf(View.VISIBLE))
    }

    isShowCategory = !isShowCategory
  }

  // Search, my-events and filter controls stay disabled until hideLoadingAndEnableFunction runs
  // from one of the presenter callbacks, which blocks a second load while one is in flight.
  private fun loadingAndDisableFunction() {
    showView(iLoading)
    hideView(iNoData)
    adapter.clearData()
    presenter.restartPagination()
    etSearch.isEnabled = false
    ivMyEvent.isEnabled = false
    ivFilter.isEnabled = false
  }

  private fun hideLoadingAndEnableFunction() {
    hideView(iLoading)
    etSearch.isEnabled = true
    ivMyEvent.isEnabled = true
    ivFilter.isEnabled = true
  }

  // Month and year 0 mean no month filter; the list is reloaded from the first page.
  private fun resetFilter() {
    filter = false
    presenter.setMonthYear(0, 0)
    getEvent()
  }

  // Picking a month turns the filter on and reloads. Reset from the dialog does the same as
  // pressing back while a filter is set.
  private val monthYearPickerListener = object : MonthYearPickerDialog.MonthYearPickerListener {
    override fun onDateSelected(month: Int, year: Int) {
      filter = true
      presenter.setMonthYear(month, year)
      getEvent()
    }

    override fun onReset() {
      resetFilter()
    }
  }

  // Builds one category per string in R.array.my_event, with the first one selected, matching the
  // default position used by setSelectedCategory.
  private fun generateCategoryData() {
    val simpleMenuModels = ArrayList<SimpleMenuModel>()
    val title = resources.getStringArray(R.array.my_event)

    for ((index, value) in title.withIndex()) {
      simpleMenuModels.add(SimpleMenuModel(value, index, icon = 0, selected = index == 0))
    }

    tvCategory.text = title[0]
    categoryAdapter.addAll(simpleMenuModels)
  }

  // Position must be a valid index into the category list. The default 0 is the upcoming category,
  // so a call with no argument resets the selection.
  private fun setSelectedCategory(position: Int = 0) {
    val datas = categoryAdapter.allData
    for (data in datas) {
      data.selected = false
    }
    datas[position].selected = true
    tvCategory.text = datas[position].title

    categoryAdapter.notifyDataSetChanged()
  }
}
