/*
 * Shows one property listing in detail. The presenter loads the listing from the launching intent
 * and calls back into the view methods here. Those methods fill the image carousel, the indicator
 * dots, the information and specification lists and the action menu. Once data arrives, a scroll
 * observer swaps the inline menu grid for a pinned copy when the content section scrolls past. The
 * same menu adapter drives both grids. Favourite toggling, reporting, contacting the owner and
 * sharing go through dialogs and a bottom sheet, with requests forwarded to the presenter. On
 * back, the favourite flag and the list position from the intent go back through the presenter
 * unless no position was given.
 */
package agent.metaproperty.com.app.activity.listingDetail

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ImageHolder
import agent.metaproperty.com.adapterHolder.IndicatorHolder
import agent.metaproperty.com.adapterHolder.ReportListingHolder
import agent.metaproperty.com.adapterHolder.listingDetailHolder.ListingDetailMenuHolder
import agent.metaproperty.com.adapterHolder.listingDetailHolder.TextFieldHolder
import agent.metaproperty.com.app.activity.addListing.AddListingActivity
import agent.metaproperty.com.model.IndicatorModel
import agent.metaproperty.com.model.ListingDetailMenuModel
import agent.metaproperty.com.model.ListingDetailModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.model.TextFieldModel
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.OnListScrollListener
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.android.synthetic.main.activity_listing_detail.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Serves as the presenter's view and as the callback target for the holders built below, which
 * each receive this activity as their listener.
 */
class ListingDetailActivity : BaseAppCompatActivity(),
    ListingDetailInterface.View,
    ListingDetailInterface.AdapterEvent,
    ListingDetailInterface.MenuHolderToParent,
    OnListScrollListener,
    ImageHolder.ImageHolderListener {
    /**
     * Share sheet over clShare. onCreate makes it hideable with zero peek height, so the code only
     * moves it between fully expanded and hidden.
     */
    private val bottomShareView by lazy { BottomSheetBehavior.from(clShare) }
    /**
     * Created eagerly with this view, so presenter calls made from onCreate can reach the view
     * methods.
     */
    val presenter: ListingDetailInterface.Presenter = ListingDetailPresenter(this)
    /**
     * One adapter instance backs both rvMenuDetailListing and rvMenuDetailListingCopy, so changing
     * an item's animate flag shows in both grids.
     */
    private val adapterMenu: GenericAdapter<ListingDetailMenuModel> by lazy {
        GenericAdapter(
            ListingDetailMenuHolder(
                this,
                presenter
            )
        )
    }
    private val adapterIndicator: GenericAdapter<IndicatorModel> by lazy { GenericAdapter(IndicatorHolder(this)) }
    /**
     * Scale-in played on the heart icon at every favourite change, whether from a tap or from the
     * presenter. Its duration and interpolator are set in onCreate.
     */
    private val animation: Animation by lazy {
        AnimationUtils.loadAnimation(
            this,
            R.anim.scale_in
        )
    }
    private val adapterList: GenericAdapter<MediaModel> by lazy {
        GenericAdapter(
            ImageHolder(
                this,
                this,
                this
            ), rvImageListing
        )
    }
    private val adapterInformationListing: GenericAdapter<TextFieldModel> by lazy { GenericAdapter(TextFieldHolder(this, this)) }
    private val adapterSpecificationListing: GenericAdapter<TextFieldModel> by lazy { GenericAdapter(TextFieldHolder(this, this)) }
    private val adapterReportListing: GenericAdapter<ReportCategoryModel> by lazy { GenericAdapter(ReportListingHolder(this, this)) }
    /**
     * True while the pinned menu copy is showing. It stops the scroll listener from redoing the
     * swap and rebinding every menu item on each scroll event.
     */
    private var isUpdated = false
    /**
     * Index of the indicator dot marked last. onScrolled updates it together with the new position
     * and then moves it.
     */
    private var positionBanner = 0
    /**
     * Holds 1 when the listing is a favourite and 0 otherwise. onBackPressed hands it to
     * presenter.backToListing.
     */
    private var isFavorite = 0
    /**
     * Assigned in showDialogReport and read by onSelectedCategory. onSelectedCategory must
     * therefore not run before the report dialog has been shown, or the lateinit access throws.
     */
    private lateinit var alertDialogLayout: AlertDialog
    private val scrollListener =
        ViewTreeObserver.OnScrollChangedListener {
            // The threshold is the content section's top. With a top of 600, a scrollY of 601
            // switches to the pinned menu, and a scrollY of 600 or less restores the inline one.
            val top = clContent.top

            // Any scroll movement closes an open share sheet.
            if (bottomShareView.state == BottomSheetBehavior.STATE_EXPANDED)
                this.hideShareView()
            if (nsv.scrollY > top) {
                if (!isUpdated) {
                    inVisibleView(cvMenuListingDetail)
                    showView(cvMenuListingDetailCopy)
                    // Flags every menu item to animate and sets isUpdated, so this branch runs
                    // once per crossing.
                    updateDataAnimateTrue()
                }
            } else if (isUpdated) {
                showView(cvMenuListingDetail)
                hideView(cvMenuListingDetailCopy)
                updateDataAnimateFalse()
            }
        }

    override fun showDialogInfoNettoPrice() {
        val dialogCompose = ViewUtility.showDialog(this, R.layout.dialog_info)
        dialogCompose?.apply {
            val tvDesc = findViewById<TextView>(R.id.tvDesc)
            val tvOkay = findViewById<TextView>(R.id.tvOkay)

            val desc = getString(R.string.info_net_price)

            // The info string has to hold two format slots. They are filled in order with the
            // commission net price and the listing price, both formatted without a currency
            // symbol.
            val result = String.format(
                desc, ViewUtility.convertToPriceFormatWithoutCurrency(presenter.getCommissionNetPrice()),
                ViewUtility.convertToPriceFormatWithoutCurrency(presenter.getPrice().toString())
            )

            tvDesc.text = result

            tvOkay.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun showDialogOwnerListing() {
        val ownerData = presenter.getOwnerData()
        if (ownerData != null) {
            val dialogCompose = ViewUtility.showDialog(this, R.layout.dialog_chat_under_development)
            if (dialogCompose != null) {
                // The contact database controller is created only when the contact check below
                // first touches it.
                val realmContact by lazy { RealmControllerUser() }
                with(dialogCompose) {
                    val civAvatar = findViewById<ImageView>(R.id.civAvatar)
                    val tvAgentName = findViewById<TextView>(R.id.tvAgentName)
                    val tvSeeProfile = findViewById<TextView>(R.id.tvSeeProfile)
                    val tvDesc = findViewById<TextView>(R.id.tvDesc)
                    val tvChatNow = findViewById<TextView>(R.id.tvChatNow)

                    ImageUtility.setImage(this@ListingDetailActivity, ownerData.avatar, civAvatar)
                    tvAgentName.text = ownerData.identityName

                    var desc =
                        "Jika ada yang ingin kamu tanyakan, silahkan chat ${ownerData.identityName} ya"

                    // A missing agentId falls back to 0 for the lookup. When the agent is not a
                    // saved contact, a second paragraph is appended and the button switches to the
                    // add-friend label.
                    if (realmContact.getContactAgentById(ownerData.agentId ?: 0) == null) {
                        desc += "\n\nSebelum kamu memulai chat, tambahkan ${ownerData.identityName} sebagai teman dulu ya "
                        tvChatNow.text = getString(R.string.add_friend)
                    }
                    tvDesc.text = desc

                    tvSeeProfile.setOnClickListener {
                        // The profile opens only when an encrypted agent id is present, but the
                        // dialog closes either way.
                        ownerData.agentIdEncrypt?.let { it1 -> presenter.goToProfile(it1) }
                        dismiss()
                    }

                    tvChatNow.setOnClickListener {
                        // The button label doubles as state. Only the chat-now label opens the
                        // chat room; any other label sends a friend request. That request's
                        // callback hides the loader and switches the label, so the next tap opens
                        // the chat.
                        if (tvChatNow.text == getString(R.string.chat_now)) {
                            presenter.goToRoomChat(ownerData.agentId.toString())
                            dismiss()
                        } else {
                            showView(lavLoading)
                            presenter.addAsFriend(ownerData) {
                                hideView(lavLoading)
                                tvChatNow.text = getString(R.string.chat_now)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The chosen category name replaces the placeholder text, which the send button later checks
     * before it submits.
     */
    override fun onSelectedCategory(reportCategoryModel: ReportCategoryModel) {
        val tvSelectedCategory = alertDialogLayout.findViewById<TextView>(R.id.tvSelectedCategory)
        val rvCategory = alertDialogLayout.findViewById<RecyclerView>(R.id.rvCategory)
        val fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        fadeOut.duration = 250
        rvCategory.startAnimation(fadeOut)
        hideView(rvCategory)
        tvSelectedCategory.text = reportCategoryModel.categoryName
    }

    override fun setFavouriteListing() {
        // Applies favourite state pushed by the presenter, not by a tap. isFavorite stays in step
        // with what is returned on back.
        isFavorite = 1
        ivFavoriteListing.startAnimation(animation)
        ivFavoriteListing.setImageResource(R.drawable.ic_favorite_love)
    }

    override fun setUnfavoriteListing() {
        isFavorite = 0
        ivFavoriteListing.startAnimation(animation)
        ivFavoriteListing.setImageResource(R.drawable.ic_unfavorite_love)
    }

    override fun setSpecification(specification: ArrayList<TextFieldModel>) {
        // Appends to the adapter, so the specification list shows whatever the presenter has
        // delivered in total.
        adapterSpecificationListing.addAll(specification)
    }

    override fun setInformationListing(infoListing: ArrayList<TextFieldModel>) {
        adapterInformationListing.addAll(infoListing)

    }

    /**
     * Updates only the previously marked dot and the new one. For example, moving from banner 0 to
     * 2 rebinds dot 0 and dot 2 with selectedPosition 2, then positionBanner becomes 2.
     */
    override fun onScrolled(currentPosition: Int) {
        var modelIndicator = adapterIndicator.getData(positionBanner)
        modelIndicator.selectedPosition = currentPosition
        adapterIndicator.updateData(positionBanner, modelIndicator)

        modelIndicator = adapterIndicator.getData(currentPosition)
        modelIndicator.selectedPosition = currentPosition
        adapterIndicator.updateData(currentPosition, modelIndicator)
        positionBanner = currentPosition
    }

    override fun successReportListing() {
        hideView(iLoading)
        // Runs on the main dispatcher so the views can be touched. It shows the success animation
        // for 1800 ms and then hides it.
        CoroutineScope(Dispatchers.Main).launch {
            showView(lavSuccess)
            lavSuccess.playAnimation()
            delay(1800)
            hideView(lavSuccess)
        }
    }

    override fun failedGetDataToServer() {
        ViewUtility.showErrorAccessDatabaseDialog(this)
    }

    override fun setDataListing(data: ListingDetailModel) {

        // Hides the whole additional-information block when there is nothing to show.
        setAdditionalInformation(data.info)

        tvAddress.text = data.fullAddress
        tvProjectId.text = "#${data.listingId}".toString()
        tvTitleListing.text = data.productname

        // The cast needs media to be an ArrayList at runtime; any other list type throws
        // ClassCastException here.
        setMediaListingDetail(data.cover, data.media as ArrayList<MediaModel>)
        iLoading.visibility = View.GONE
        // The menu-swap listener is attached only once listing data is bound, so scrolling during
        // loading does nothing.
        nsv.viewTreeObserver.addOnScrollChangedListener(scrollListener)

        // Only BOOKED and SOLD show a status badge. Any other status, null included, hides it.
        when (data.status) {
            "BOOKED" -> {
                showView(ivStatus)
                ivStatus.setImageResource(R.drawable.ic_booked)
            }
            "SOLD" -> {
                showView(ivStatus)
                ivStatus.setImageResource(R.drawable.ic_sold)
            }
            else -> {
                hideView(ivStatus)
            }
        }

        // For the viewer's own listing, the edit action appears. Both grids drop from 4 to 3
        // columns to fit the three menu items that getMenuListingDetail builds for the owner.
        if (data.creator?.agentId != null && data.creator?.agentId.toString() == SessionManager.agentId) {
            showView(tvEditListing)
            adapterMenu.clearData()
            rvMenuDetailListing.layoutManager = null
            rvMenuDetailListingCopy.layoutManager = null
            rvMenuDetailListing.layoutManager =
                GridLayoutManager(this@ListingDetailActivity, 3)
            rvMenuDetailListingCopy.layoutManager =
                GridLayoutManager(this@ListingDetailActivity, 3)
        }

        // Builds the menu from the creator id. When the creator or its agentId is null, no menu
        // items are added.
        data.creator?.agentId?.let { getMenuListingDetail(it.toString()) }?.let {
            adapterMenu.addAll(
                it
            )
        }
    }

    override fun onItemClick(position: Int) {
        // Ignores the position. Any image tap, including the cover, opens the image viewer through
        // the presenter.
        presenter.goToViewImage()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_detail)

        ivToolbarBack.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN  )
        ivShare.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN  )

        rvMenuDetailListing.layoutManager =
            GridLayoutManager(this, 4)
        (rvMenuDetailListing.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        rvMenuDetailListingCopy.layoutManager =
            GridLayoutManager(this, 4)
        (rvMenuDetailListingCopy.itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
            false

        tvShareLink.text = getString(R.string.share_info_listing)

        rvImageListing.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvIndicator.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvInformationListing.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvSpecificationListing.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        adapterList.isLoadOnLastItem(true)
        rvMenuDetailListing.adapter = adapterMenu
        // Both menu recyclers share adapterMenu; see the field comment.
        rvMenuDetailListingCopy.adapter = adapterMenu
        rvInformationListing.adapter = adapterInformationListing
        rvSpecificationListing.adapter = adapterSpecificationListing
        rvImageListing.adapter = adapterList
        rvIndicator.adapter = adapterIndicator

        // The app list and the copy text inside the share sheet start hidden; only the link and
        // image options are wired below.
        hideView(llShareApps)
        hideView(tvCopyText)

        // Starts loading the listing from the intent extras, and fetches report categories up
        // front so the report dialog can fill its list from the presenter later.
        presenter.getListingData(intent)
        presenter.getCategoryReportToServer()



        animation.duration = 200
        animation.interpolator =
            AccelerateInterpolator(0.3f)
        val snapHelper = PagerSnapHelper()
        // Snaps the horizontal carousel to one image per swipe.
        snapHelper.attachToRecyclerView(rvImageListing)

        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        // Hideable with a zero peek height, so the hidden state removes the sheet entirely instead
        // of leaving a strip.
        bottomShareView.isHideable = true
        bottomShareView.peekHeight = 0

        this.hideShareView()
        // The loading overlay stays until setDataListing hides it.
        showView(iLoading)
        // Flips the icon and isFavorite locally first, then asks the presenter to persist the
        // change.
        rlFavoriteListing.setOnClickListener {
            ivFavoriteListing.startAnimation(animation)
            if (isFavorite == 1) {
                isFavorite = 0
                ivFavoriteListing.setImageResource(R.drawable.ic_unfavorite_love)
            } else {
                isFavorite = 1
                ivFavoriteListing.setImageResource(R.drawable.ic_favorite_love)
            }
            presenter.setAsFavoriteListing()
        }

        tvReportListing.setOnClickListener {
            showDialogReport()
        }

        tvEditListing.setOnClickListener {
            val intent = Intent(this, AddListingActivity::class.java)
            // Opens the editor for the same listing by forwarding this activity's "id" extra.
            intent.putExtra("id", this.intent.getStringExtra("id"))
            startActivity(intent)
        }

        ivShare.setOnClickListener {
            if (bottomShareView.state == BottomSheetBehavior.STATE_EXPANDED)
                hideShareView()
            else
                showShareView()

        }

        ivCoverListing.setOnClickListener {
            this.onItemClick(0)
        }

        tvShareLink.setOnClickListener {
            // Share mode 1 is used for the link option and 2 for the image option. The sheet
            // closes after either.
            presenter.shareTo(1)
            hideShareView()
        }

        tvShareImage.setOnClickListener {
            presenter.shareTo(2)
            hideShareView()
        }
    }

    private fun showShareView() {
        bottomShareView.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun hideShareView() {
        bottomShareView.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun setMediaListingDetail(cover: String?, listMedia: ArrayList<MediaModel>) {
        // A cover with at most one media item shows as a static image; for example, 1 media plus a
        // cover hides the carousel. With 3 media, or with no cover, the carousel and dots are
        // used.
        if (listMedia.size <= 1 && cover != null) {
            hideView(rvImageListing)
            hideView(rvIndicator)
            ImageUtility.setImage(this, cover, ivCoverListing)
            return
        }

        showView(rvImageListing)
        inVisibleView(ivCoverListing)

        val listRvIndicator = ArrayList<IndicatorModel>()
        // Adds one indicator dot per media item, so dot indexes line up with carousel positions in
        // onScrolled.
        listMedia.forEach { _ ->
            listRvIndicator.add(IndicatorModel())
        }
        adapterList.addAll(listMedia)
        adapterIndicator.addAll(listRvIndicator)
    }

    private fun setAdditionalInformation(info: String?) {
        // Treats null, an empty string and the literal text "Empty" alike as no information.
        if (info.isNullOrEmpty() || info == "Empty") {
            hideView(llAdditionalInformation)
            hideView(tvAdditionalInformation)
            hideView(tvAdditionalInformationTitle)
        } else
            tvAdditionalInformation.text = info
    }

    private fun getMenuListingDetail(creator: String?): ArrayList<ListingDetailMenuModel> {
        val listMenu = ArrayList<ListingDetailMenuModel>()
        // Menu ids run from 1 to 4, starting at 2 for the signed-in agent's own listing. An owner
        // gets ids 2, 3 and 4, which fit the 3-column grid; others get all four.
        for (i in (if (creator == SessionManager.agentId) 2 else 1)..4)
            listMenu.add(ListingDetailMenuModel(i))
        return listMenu
    }

    private fun getMenuListingDetailCopy(): ArrayList<ListingDetailMenuModel> {
        val listMenu = ArrayList<ListingDetailMenuModel>()
        for (i in 1..4) {
            val menu = ListingDetailMenuModel(i)
            menu.animate = true
            listMenu.add(menu)
        }
        return listMenu
    }

    private fun updateDataAnimateTrue() {
        // Rebinds each item so both grids, which share this adapter, redraw with the new flag.
        for (position in 0 until adapterMenu.allData.size) {
            val menuItem = adapterMenu.allData[position]
            menuItem.animate = true
            adapterMenu.updateData(position, menuItem)
        }
        isUpdated = true
    }

    private fun updateDataAnimateFalse() {
        for (position in 0 until adapterMenu.allData.size) {
            val menuItem = adapterMenu.allData[position]
            menuItem.animate = false
            adapterMenu.updateData(position, menuItem)
        }
        isUpdated = false
    }

    private fun showDialogReport() {
        // The non-null assertion throws if showDialog returns null. A fresh dialog is assigned on
        // every opening, replacing the one onSelectedCategory reads.
        alertDialogLayout = ViewUtility.showDialog(this, R.layout.dialog_report_listing)!!
        val rvCategory =
            alertDialogLayout.findViewById<RecyclerView>(R.id.rvCategory)
        val rlSelectCategory =
            alertDialogLayout.findViewById<RelativeLayout>(R.id.rlSelectCategory)
        val tvSend = alertDialogLayout.findViewById<TextView>(R.id.tvSend)
        val etInfoReportListing =
            alertDialogLayout.findViewById<EditText>(R.id.etInfoReportListing)
        val tvSelectedCategory =
            alertDialogLayout.findViewById<TextView>(R.id.tvSelectedCategory)
        val tvCancel = alertDialogLayout.findViewById<TextView>(R.id.tvCancel)

        rlSelectCategory.setOnClickListener {
            showView(rvCategory)
            val fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in)
            fadeIn.duration = 250
            rvCategory.startAnimation(fadeIn)
        }

        tvSend.setOnClickListener {
            // The selected-category text still equals the placeholder string until
            // onSelectedCategory replaces it, so that text is the check for a missing choice.
            if (tvSelectedCategory.text.toString() == resources.getString(R.string.select)) {
                showToast(resources.getString(R.string.required))
                return@setOnClickListener
            }
            if (etInfoReportListing.text.isEmpty()) {
                etInfoReportListing.error = resources.getString(R.string.required)
                return@setOnClickListener
            }
            // Closes the dialog before the request starts. The loading overlay is hidden again by
            // successReportListing.
            alertDialogLayout.dismiss()
            showView(iLoading)
            presenter.postReportListing(
                etInfoReportListing.text.toString(),
                tvSelectedCategory.text.toString()
            )
        }

        tvCancel.setOnClickListener {
            alertDialogLayout.dismiss()
        }

        rvCategory.layoutManager = LinearLayoutManager(this)
        rvCategory.adapter = adapterReportListing
        // The category adapter is shared across dialog openings and is filled only the first time,
        // so reopening the dialog does not duplicate categories.
        if (adapterReportListing.itemCount == 0)
            adapterReportListing.addAll(presenter.getCategoryReportList())
    }

    private fun isAppInstalled(packageName: String): Boolean {
        val pm: PackageManager = packageManager
        return try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun goToPlayStore() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.metaproperty")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.metaproperty")
                )
            )
        }
    }

    override fun onBackPressed() {
        // Back first closes an open share sheet and leaves the activity in place.
        if (bottomShareView.state == BottomSheetBehavior.STATE_EXPANDED) {
            this.hideShareView()
            return
        }

        // -404 marks an opening without a list position to report back to
        if (this.intent.getIntExtra("position", -404) == -404)
            this@ListingDetailActivity.finish()
        else {
            // Reports the list position and the current favourite flag to the presenter before the
            // normal back handling. The default of 0 is never used here, because the sentinel
            // check already passed.
            presenter.backToListing(this.intent.getIntExtra("position", 0), isFavorite)
            super.onBackPressed()
        }
    }

}
