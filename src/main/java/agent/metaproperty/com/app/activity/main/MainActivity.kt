/*
 * Runs the agent's home screen: a banner carousel with indicator dots, a main menu grid, a news
 * list, an optional promotional pop-up, a greeting and header details taken from SessionManager. A
 * MainPresenter built with this activity is asked for data, and the overridden View methods such
 * as onLoadBanner, loadNews and showDialogUpdate put the results on screen. Menu editing happens
 * in a bottom sheet, where addMenu, deleteMenu and drag moves change two adapters. saveMenu writes
 * those adapters to SessionManager, and restartBottomView reloads every menu adapter from it.
 * Banner auto-scroll is a chain: onPageChange marks the indicator, then schedules a delayed
 * scroll, replacing any earlier job.
 */
package agent.metaproperty.com.app.activity.main

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.BannerHolder
import agent.metaproperty.com.adapterHolder.IndicatorHolder
import agent.metaproperty.com.adapterHolder.MainMenuHolder
import agent.metaproperty.com.adapterHolder.MainMenuSelectHolder
import agent.metaproperty.com.adapterHolder.newsHolder.MainNewsHolder
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailActivity
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.app.activity.registerAsAgentPremium.RegisterAsAgentPremiumActivity
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView
import agent.metaproperty.com.model.AppVersionModel
import agent.metaproperty.com.model.BannerModel
import agent.metaproperty.com.model.IndicatorModel
import agent.metaproperty.com.model.MainMenuModel
import agent.metaproperty.com.model.NewsModel
import agent.metaproperty.com.realm.realmController.RealmControllerChat
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.FirebaseEventTracking
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.TimeConverter
import agent.metaproperty.com.utility.ViewUtility

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Serves as the presenter's view and also implements the two holder-to-parent interfaces. The menu
 * holders are given this activity as their parent.
 */
class MainActivity : BaseAppCompatActivity(), MainController.View,
    MainController.MainMenuHolderToParent, MainController.SelectedMenuHolderToParent {

    /**
     * When true, the pending auto-scroll computes no new position, so positionScroll stays -1 and
     * the banner does not move; holdBannerScroll sets it.
     */
    var holdBannerView = false

    /**
     * Index of the banner whose indicator dot was last marked; onPageChange refreshes that dot
     * before moving on.
     */
    private var positionBanner = 0

    /**
     * The current auto-scroll coroutine, replaced on every page change and cancelled in onDestroy;
     * it starts as a fresh active Job, so the first onPageChange simply cancels it.
     */
    private var job: Job = Job()
    /**
     * Direction of the back-and-forth auto-scroll: true moves toward the last banner, false toward
     * the first.
     */
    var isIncrement = true

    private val mainPresenter: MainController.Presenter by lazy { MainPresenter(this) }

    /**
     * Unlike the menu and news adapters, this adapter is also given its RecyclerView.
     */
    val adapterBanner by lazy { GenericAdapter<BannerModel>(BannerHolder(this, this), findViewById(R.id.rvBanner)) }

    /**
     * These two holders are kept as fields so that edit mode can be switched on them; adapterMenu
     * gets its own separate MainMenuHolder, which edit mode never reaches.
     */
    private val mainMenuSelectHolder = MainMenuSelectHolder(this)
    private val otherMenuHolder = MainMenuHolder(this)
    private val adapterMenu by lazy { GenericAdapter<MainMenuModel>(MainMenuHolder(this)) }
    private val adapterOtherMenu by lazy { GenericAdapter<MainMenuModel>(otherMenuHolder) }
    private val adapterMenuSelected by lazy { GenericAdapter<MainMenuModel>(mainMenuSelectHolder) }


    private val adapterNews by lazy { GenericAdapter<NewsModel>(MainNewsHolder(this)) }
    private val adapterIndicator by lazy { GenericAdapter<IndicatorModel>(IndicatorHolder(this), findViewById<RecyclerView>(R.id.rvIndicator)) }
    /**
     * Bottom sheet on clParent that hosts the menu editor; it is hidden until changeMenu expands
     * it.
     */
    private val bottomAddFriend by lazy { BottomSheetBehavior.from(findViewById<ConstraintLayout>(R.id.clParent)) }


    /**
     * Allows dragging in all four directions and passes 0 for swipe directions, so items can be
     * reordered but not swiped away.
     */
    private val callback = object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0) {

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {

            val fromPosition = viewHolder.layoutPosition
            val toPosition = target.layoutPosition
            // A drop onto the last index, as counted by adapterMenu (filled from the same mainMenu
            // list), is ignored. Any other move swaps the two selected items and switches the
            // button to save, so the next tap persists the order.
            if (toPosition!= adapterMenu.itemCount-1) {
                adapterMenuSelected.swapDataCollection(fromPosition, toPosition)
                findViewById<TextView>(R.id.tvChangeMenu).text = getString(R.string.save)
            }
            // Returning true even for ignored moves keeps the drag going.
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    }

    private val itemTouchHelper = ItemTouchHelper(callback)

    /**
     * The selected menu is a fixed set of slots in which an empty slot is a model with a null
     * title. If fewer than 8 slots are filled, the menu moves out of the other list into the first
     * null slot. For example, with 7 filled and slot 3 empty, indexOf returns 3 and the menu lands
     * there; with 8 filled, a toast is shown instead.
     */
    override fun addMenu(menu: MainMenuModel) {
        val totalMenu = adapterMenuSelected.allData.filter { it.title != null }
        if (totalMenu.size < 8) {
            // first empty slot in the selected menu
            val position = adapterMenuSelected.allData.map { it.title }.indexOf(null)
            Log.d("total menu adalah", "\$\$\$\$\$\$\$\$ $position  ")
            adapterOtherMenu.removeData(menu)
            adapterMenuSelected.updateData(position, menu)
            findViewById<TextView>(R.id.tvChangeMenu).text = getString(R.string.save)
        } else {
            Toast.makeText(this,getString(R.string.sorry_only_7_feature), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Puts an empty MainMenuModel in place of the removed item rather than deleting it, so the
     * slot count stays fixed and addMenu can refill that slot later; the item goes back to the
     * other list.
     */
    override fun deleteMenu(menu: MainMenuModel) {
        val position = adapterMenuSelected.allData.indexOf(menu)
        adapterMenuSelected.updateData(position, MainMenuModel())
        adapterOtherMenu.addData(menu)
    }

    override fun changeMenu() {
        FirebaseEventTracking.setFirebaseEvent(this, null, "more_home_menu")
        showBottomViewChangeMenu()
    }

    override fun showDialogUnderConstruction() {
        showDialogComingSoon()
    }

    override fun loadNews(news: ArrayList<NewsModel>) {
        adapterNews.clearData()
        adapterNews.addAll(news)
    }

    /**
     * Builds one indicator per banner. Because onPageChange suspends until its scroll job
     * finishes, it runs in its own coroutine and only when at least one banner exists.
     */
    override fun onLoadBanner(listBanner: ArrayList<BannerModel>) {
        adapterBanner.addAll(listBanner)

        //indicator
        val listIndicator = arrayListOf<IndicatorModel>()
        listBanner.forEach {
            listIndicator.add(IndicatorModel())
        }
        adapterIndicator.addAll(listIndicator)
        if (adapterBanner.itemCount != 0) {
            CoroutineScope(Dispatchers.Main).launch {
                onPageChange(0)
            }
        }
    }


    /**
     * PagerSnapHelper is attached in onCreate, so the smooth scroll ends snapped on a single
     * banner.
     */
    override suspend fun onAutoScrollPage(position: Int) {
        findViewById<RecyclerView>(R.id.rvBanner).smoothScrollToPosition(position)
    }

    /**
     * Marks the indicator for position, then waits 7 seconds and scrolls in a ping-pong pattern.
     * With 3 banners: from 2 while increasing, it flips to decreasing and goes to 1; from 1 while
     * decreasing it goes to 0; from 0 while decreasing it takes the last branch, flips back and
     * goes to 1.
     */
    override suspend fun onPageChange(position: Int) {
        try {
            // Cancelling the previous job drops its pending scroll, so only one delayed scroll is
            // ever waiting.
            if (job.isActive) {
                job.cancel()
            }

            // Both the previous dot and the new dot receive the new selectedPosition and are
            // refreshed, so each redraws against the same current index.
            val lastIndicatorData = adapterIndicator.getData(positionBanner)
            lastIndicatorData.selectedPosition = position
            adapterIndicator.updateData(positionBanner, lastIndicatorData)

            val currentIndicatorData = adapterIndicator.getData(position)
            currentIndicatorData.selectedPosition = position
            adapterIndicator.updateData(position, currentIndicatorData)

            positionBanner = position

            // The async block holds the delay and picks the next position; the inner launch
            // scrolls only if that value is in range. A value of -1 left by a held banner, or an
            // empty adapter, therefore causes no scroll.
            job = CoroutineScope(Dispatchers.Main).launch {
                var positionScroll = -1

                val waitProcess = async {
                    delay(7000)
                    if (!holdBannerView) {
                        positionScroll = if (isIncrement && position < adapterBanner.itemCount - 1) {
                            isIncrement = true
                            position + 1
                        }else if (isIncrement && position == adapterBanner.itemCount - 1) {
                            isIncrement = false
                            position - 1
                        } else if (!isIncrement && position > 0) {
                            isIncrement = false
                            position - 1
                        }else {
                            isIncrement = true
                            position + 1
                        }
                    }
                }

                launch {
                    waitProcess.await()
                    if (positionScroll in 0 until adapterBanner.itemCount) {
                        onAutoScrollPage(positionScroll)
                    }
                }
            }
            // Suspends the caller until the scroll is issued or this job is cancelled; any
            // exception, cancellation included, is caught and printed.
            job.join()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Both buttons call saveFirstOpen, so the choice is recorded either way; only accepting opens
     * the auto-start settings through the presenter.
     */
    override fun requestAutoStart() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.auto_start_text)
        builder.setPositiveButton(R.string.give_access) { dialog, _ ->
            dialog.dismiss()
            SessionManager.saveFirstOpen()
            mainPresenter.goToAutoStartSetting()
        }
        builder.setNegativeButton(R.string.reject) { dialog, _ ->
            dialog.dismiss()
            SessionManager.saveFirstOpen()
        }
        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }

    override fun showDialogUpdate(appVersion: AppVersionModel) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)

        val message = String.format(getString(R.string.please_update), appVersion.versionName)

        builder.setTitle(getString(R.string.new_app_availabe))

        builder.setMessage(message)
        builder.setCancelable(false)

        // Tries the Play Store app's market scheme first and falls back to the web store page when
        // no activity can handle it.
        builder.setPositiveButton(R.string.update) { _, _ ->
            val appPackageName = packageName
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (e: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }
        }
        // The "later" button is added only when force is not exactly "TRUE". Because the dialog
        // also ignores back and outside touches, a forced update leaves only the update button.
        if (appVersion.force != "TRUE") {
            builder.setNegativeButton(R.string.later) { dialog, _ ->
                dialog.dismiss()
            }
        }
        val alertDialog: AlertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)

        alertDialog.setIcon(R.mipmap.ic_launcher)
        alertDialog.show()
    }

    /**
     * Refreshes the header from the session and requests banners. onLoadBanner appends, which is
     * why onResume clears both banner adapters before calling this.
     */
    override fun prepareView() {
        hideView(findViewById(R.id.ivToolbarBack))
        findViewById<TextView>(R.id.tvAgentName).text = SessionManager.businessName
        findViewById<TextView>(R.id.tvPoint).text = SessionManager.point
        if (SessionManager.avatar.isNotEmpty()){
            ImageUtility.setImage(this, SessionManager.avatar, findViewById(R.id.civProfilePicture))
        }
        mainPresenter.getBanner()
    }

    override fun holdBannerScroll(hold: Boolean) {
        holdBannerView = hold
    }

    /**
     * Layout managers and adapters are attached before any data request, so presenter callbacks
     * always find adapters in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        //initiate all recycler view layout manager
        findViewById<RecyclerView>(R.id.rvBanner).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        hideView(findViewById(R.id.ivToolbarBack))
        findViewById<RecyclerView>(R.id.rvMenu).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rvIndicator).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvNews).layoutManager = LinearLayoutManager(this)

        findViewById<ImageView>(R.id.ivPremium).setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN)

        //list menu
        findViewById<RecyclerView>(R.id.rvMainMenuSelected).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rvOtherMenu).layoutManager = GridLayoutManager(this, 4)

        findViewById<RecyclerView>(R.id.rvMainMenuSelected).adapter = adapterMenuSelected
        findViewById<RecyclerView>(R.id.rvOtherMenu).adapter = adapterOtherMenu

        //initiate all recycler view adapter
        findViewById<RecyclerView>(R.id.rvBanner).adapter = adapterBanner
        adapterBanner.isLoadOnLastItem(true)
        findViewById<RecyclerView>(R.id.rvMenu).adapter = adapterMenu
        findViewById<RecyclerView>(R.id.rvNews).adapter = adapterNews
        findViewById<RecyclerView>(R.id.rvIndicator).adapter = adapterIndicator

        //initiate all helper & util
        PagerSnapHelper().attachToRecyclerView(findViewById(R.id.rvBanner))

        //initiate properties
        bottomAddFriend.isHideable = true
        // A peek height equal to the screen height, with the sheet hideable and then hidden, means
        // the sheet is either fully shown or gone.
        bottomAddFriend.peekHeight = ViewUtility.getPhoneHeight(this)!!
        hideBottomViewChangeMenu()

        //show popup
        initPopUpView()

        //checkAutoStart
        mainPresenter.checkAutoStart()

        //set initial value
        findViewById<TextView>(R.id.tvContributionStar).text = SessionManager.contributionStar.toString()
        appVersion()
        mainPresenter.getNews()

        setGreeting()
        initEventListener()

        // The premium label, icon and registration link all start hidden.
        hideView(findViewById(R.id.tvPremium))
        hideView(findViewById(R.id.ivPremium))

        hideView(findViewById(R.id.tvRegisterAgentPremium))
        mainPresenter.getMenu()
    }

    private fun initEventListener() {
        // Tapping the agent name marks restore as not done and deletes everything from the local
        // chat store, then closes that controller.
        findViewById<TextView>(R.id.tvAgentName).setOnClickListener {
            SessionManager.setRestoreUnDone()
            val realmControllerChat = RealmControllerChat()
            realmControllerChat.deleteAll()
            realmControllerChat.close()
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            ViewUtility.changeVisibilityWithConstraintAnimation(
                findViewById(R.id.clMainParent),
                listOf(R.id.clPopUp),
                listOf(View.GONE)
            )
        }

        findViewById<TextView>(R.id.tvSeeAllNews).setOnClickListener {
            mainPresenter.goToListNews()
        }

        findViewById<ImageView>(R.id.ivGoToProfile).setOnClickListener {
            mainPresenter.goToMyData()
        }

        findViewById<ImageView>(R.id.ivNotification).setOnClickListener {
            mainPresenter.goToNotification()
        }

        findViewById<LinearLayout>(R.id.llContributionStar).setOnClickListener {
            mainPresenter.goToViewContributionStar()
        }

        // Only a status of exactly 0 opens premium registration; null or any other value does
        // nothing.
        findViewById<TextView>(R.id.tvRegisterAgentPremium).setOnClickListener {
            val statusAgentPremium = SessionManager.statusAgentPremium
            if (statusAgentPremium != null) {
                if (statusAgentPremium == 0) {
                    val intent = Intent(this, RegisterAsAgentPremiumActivity::class.java)
                    startActivity(intent)
                }
            }
        }

        //on notif will change
        if (SessionManager.unreadNotification > 0) {
            showView(findViewById(R.id.ivNewNotification))
        }

        // The button's own text is the edit state: change_2 enters edit mode, save persists, and
        // anything else (cancel) leaves edit mode, which discards unsaved changes by reloading
        // from the session.
        findViewById<TextView>(R.id.tvChangeMenu).setOnClickListener {
            when (findViewById<TextView>(R.id.tvChangeMenu).text) {
                getString(R.string.change_2) -> {
                    setEditModeOn()
                }
                getString(R.string.save) -> {
                    saveMenu()
                }
                else -> {
                    setEditModeOff()
                }
            }
        }

        bottomAddFriend.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {}
                    // Hiding the sheet by swipe is treated like cancelling: the backdrop goes away
                    // and edit mode ends, which reloads the menus from SessionManager.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        hideBottomViewChangeMenu()
                        hideView(findViewById(R.id.viewBackground))
                        setEditModeOff()
                    }
                    else                        -> {}
                }
            }

            override fun onSlide(p0: View, p1: Float) {}
        })
    }

    /**
     * A save needs all 8 slots filled; with fewer, only a reminder toast is shown and edit mode
     * stays on. On success both lists are stored before setEditModeOff reloads the adapters from
     * those stored values.
     */
    private fun saveMenu() {
        val totalMenu = adapterMenuSelected.allData.filter { it.title != null }
        if (totalMenu.size < 8) {
            Toast.makeText(this, getString(R.string.pick_7_feature), Toast.LENGTH_SHORT).show()
        } else {
            findViewById<TextView>(R.id.tvChangeMenu).text = getString(R.string.change_2)
            SessionManager.saveMyMenu(adapterMenuSelected.allData)
            SessionManager.saveOtherMenu(adapterOtherMenu.allData)

            setEditModeOff()
            adapterMenu.clearData()
            refreshMainMenu()

        }
    }

    /**
     * Attaching the touch helper is what enables dragging. notifyDataSetChanged makes the visible
     * holders redraw with edit mode on.
     */
    private fun setEditModeOn() {
        findViewById<TextView>(R.id.tvChangeMenu).text = getString(R.string.cancel)
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.rvMainMenuSelected)) //ngeset supaya bisa di edit
        mainMenuSelectHolder.setEditMode(true)
        otherMenuHolder.setEditMode(true)
        adapterMenuSelected.notifyDataSetChanged()
        adapterOtherMenu.notifyDataSetChanged()
    }

    private fun setEditModeOff() {
        // Detaching with null turns dragging off.
        itemTouchHelper.attachToRecyclerView(null)
        findViewById<TextView>(R.id.tvChangeMenu).text = getString(R.string.change_2)
        mainMenuSelectHolder.setEditMode(false)
        otherMenuHolder.setEditMode(false)
        adapterMenuSelected.notifyDataSetChanged()
        adapterOtherMenu.notifyDataSetChanged()
        // Reloading from the session here is what discards unsaved edits when editing is
        // cancelled.
        restartBottomView()
    }

    /**
     * Both the main grid and the selected editor load from SessionManager.mainMenu, so they show
     * the same saved items; the other adapter loads otherMenu.
     */
    override fun restartBottomView() {
        adapterMenu.clearData()
        adapterMenuSelected.clearData()
        adapterOtherMenu.clearData()

        adapterMenu.addAll(SessionManager.mainMenu as MutableList<MainMenuModel>)
        adapterMenuSelected.addAll(SessionManager.mainMenu as MutableList<MainMenuModel>)
        adapterOtherMenu.addAll(SessionManager.otherMenu as MutableList<MainMenuModel>)
    }


    private fun refreshMainMenu() {
        adapterMenu.clearData()
        adapterMenu.addAll(SessionManager.mainMenu as MutableList<MainMenuModel>)
    }

    /**
     * The dimming background view is shown and hidden together with the sheet.
     */
    private fun showBottomViewChangeMenu() {
        showView(findViewById(R.id.viewBackground))
        bottomAddFriend.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun hideBottomViewChangeMenu() {
        hideView(findViewById(R.id.viewBackground))
        bottomAddFriend.state= BottomSheetBehavior.STATE_HIDDEN
    }

    private fun appVersion(){
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val appVersion = getString(R.string.app_version) + " " + packageInfo.versionName
        findViewById<TextView>(R.id.tvAppVersion).text = appVersion
    }

    /**
     * A non-empty popUpView is taken as the image URL and turns the pop-up on. A tap uses the
     * lowercased category: "project" and "listing" open their detail screens with the object id as
     * a string extra, and any other category opens the web view only if a link is set.
     */
    private fun initPopUpView() {
        if (SessionManager.popUpView.isNotEmpty()) {
            ViewUtility.changeVisibilityWithConstraintAnimation(
                findViewById(R.id.clMainParent),
                listOf(R.id.clPopUp),
                listOf(View.VISIBLE)
            )

            val imageUrl: String = SessionManager.popUpView
            ImageUtility.setImageUri(this, imageUrl, findViewById(R.id.ivPopUp))

            findViewById<ConstraintLayout>(R.id.clPopUp).setOnClickListener {
                when (SessionManager.popUpCategory.lowercase(Locale.getDefault())) {
                    "project" -> {
                        val intent = Intent(this, ProjectDetail::class.java)
                        intent.putExtra("id", SessionManager.popUpObjectId.toString())
                        startActivity(intent)
                    }
                    "listing" -> {
                        val intent = Intent(this, ListingDetailActivity::class.java)
                        intent.putExtra("id", SessionManager.popUpObjectId.toString())
                        startActivity(intent)
                    }
                    else -> {
                        if (SessionManager.popUrlLink.isNotEmpty()){
                            val intent = Intent(this, ViewLinkOnWebView::class.java)
                            intent.putExtra("link", SessionManager.popUrlLink)
                            startActivity(intent)
                        }
                    }
                }
            }
        } else {
            hideView(findViewById(R.id.clPopUp))
        }
    }

    /**
     * ViewUtility.showDialog can return null, in which case no dialog is set up.
     */
    private fun showDialogComingSoon() {
        val alert = ViewUtility.showDialog(this, R.layout.dialog_announcement)
        if (alert != null) {
            val tvOkay = alert.findViewById<TextView>(R.id.tvOkay)
            val ivIcon = alert.findViewById<ImageView>(R.id.ivIcon)

            val tvDialogTitle = alert.findViewById<TextView>(R.id.tvDialogTitle)
            val tvDialogSubTitle = alert.findViewById<TextView>(R.id.tvDialogSubTitle)

            ivIcon.setImageResource(R.drawable.ic_under_construction)
            tvDialogTitle.text = getString(R.string.sorry)
            tvDialogSubTitle.text = getString(R.string.messenger_under_develop)
            tvOkay.text = getString(R.string.back)

            tvOkay.setOnClickListener { alert.dismiss() }
        }
    }

    /**
     * Reads the current hour as a number through the HH pattern. Hours 5–10 give morning, 11–14
     * afternoon, 15–18 evening, and the rest, such as 19 or 3, night.
     */
    private fun setGreeting() {
        val timeHourMillis = System.currentTimeMillis()
        val hour = TimeConverter.getDate(timeHourMillis, TimeConverter.HH).toInt()
        findViewById<TextView>(R.id.tvGreeting).text = when (hour) {
            in 5..10 -> {
                getString(R.string.good_morning)
            }
            in 11..14 -> {
                getString(R.string.good_afternoon)
            }
            in 15..18 -> {
                getString(R.string.good_evening)
            }
            else -> {
                getString(R.string.good_night)
            }
        }
    }

    /**
     * An open menu sheet is closed, with edit mode ended, before back can leave the screen.
     */
    override fun onBackPressed() {
        if (bottomAddFriend.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideBottomViewChangeMenu()
            setEditModeOff()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Runs on every return to the screen: banners are cleared and reloaded, the version and agent
     * status are checked again, and the greeting and unread badge are refreshed.
     */
    override fun onResume() {
        super.onResume()
        adapterBanner.clearData()
        adapterIndicator.clearData()
        prepareView()
        mainPresenter.getAppVersion()
        mainPresenter.checkIsBlockedOrDeactiveAgent()
        setGreeting()

        if (SessionManager.unreadNotification > 0) {
            showView(findViewById(R.id.ivNewNotification))
        }
    }

    override fun onDestroy() {
        // Cancelling here stops a pending delayed scroll from reaching views after the activity is
        // destroyed.
        job.cancel()
        super.onDestroy()
    }

}
