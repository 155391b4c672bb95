/*
 * Shows one property listing and lets the user act on it: browse its photos, see its
 * specifications and map location, mark it as a favourite, share it, report it, or contact its
 * agent. The activity is the view half of a presenter pair. It forwards user actions to
 * `presenter`, and the presenter calls back through the `View` and `HolderToParent` methods with
 * data or results. Loading starts only once the Google map is ready: `onMapReady` asks the
 * presenter for the listing, and `setDataListing` then fills the screen and places the map marker.
 * `isFavorite` records the heart state and is handed back to the caller on back navigation.
 */
package agent.metaproperty.com.app.activity.newListingDetail

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ImageHolder
import agent.metaproperty.com.adapterHolder.InformationListingHolder
import agent.metaproperty.com.adapterHolder.MenuListingDetailHolder
import agent.metaproperty.com.adapterHolder.ReportListingHolder
import agent.metaproperty.com.adapterHolder.SpesificationHolder
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailInterface
import agent.metaproperty.com.app.activity.report.ReportActivity
import agent.metaproperty.com.model.FakeModel
import agent.metaproperty.com.model.ListingDetailModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.model.TextFieldModel
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.FirebaseEventTracking
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.OnListScrollListener
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Also implements the adapter, scroll and image-holder callbacks, so the row holders created below
 * report clicks and scroll positions straight to this activity.
 */
class NewListingDetail : BaseAppCompatActivity(), NewListingDetailController.View,
    NewListingDetailController.HolderToParent, ListingDetailInterface.AdapterEvent,
    OnMapReadyCallback, OnListScrollListener, ImageHolder.ImageHolderListener {

    /**
     * Assigned only in `onMapReady`, before the listing is requested, so `setMyLocation` can use
     * it by the time data arrives.
     */
    private lateinit var googleMap: GoogleMap
    /**
     * 1 when the listing is shown as a favourite and 0 otherwise; set only by
     * `setFavouriteListing` and `setUnfavoriteListing`.
     */
    private var isFavorite = 0
    /**
     * Holds the most recent report dialog; `onSelectedCategory` reads its views, so
     * `showDialogReport` must run before any category is picked.
     */
    private lateinit var alertDialogLayout: AlertDialog

    /**
     * The listing is requested here rather than in `onCreate`, so the marker code in
     * `setDataListing` always finds `googleMap` initialised; when the map is null, nothing is
     * requested.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        if (googleMap == null) {
            return
        }
        this.googleMap = googleMap
        val settings = googleMap.uiSettings
        settings.isCompassEnabled = false
        presenter.getListingData(intent)
    }

    /**
     * Builds the report dialog, where a category is picked from a hidden list and a free-text
     * reason is typed. Submitting closes the dialog, shows the loading overlay and passes both
     * values to the presenter, which answers through `successReportListing`.
     */
    private fun showDialogReport() {
        alertDialogLayout = ViewUtility.showDialog(
            this,
            R.layout.dialog_report_listing
        )!!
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

        // The category list stays hidden until the selector row is tapped, then fades in over 250
        // ms.
        rlSelectCategory.setOnClickListener {
            showView(rvCategory)
            val animation = AnimationUtils.loadAnimation(this, R.anim.fade_in)
            animation.duration = 250
            rvCategory.startAnimation(animation)
        }

        tvSend.setOnClickListener {
            // The label still reads the placeholder "select" text until `onSelectedCategory`
            // replaces it, so this detects a missing category.
            if (tvSelectedCategory.text.toString() == getString(R.string.select)) {
                showToast(getString(R.string.required))
                return@setOnClickListener
            }
            if (etInfoReportListing.text.isNullOrEmpty()) {
                etInfoReportListing.error = getString(R.string.required)
                return@setOnClickListener
            }
            // The dialog closes before the request is sent; the loading overlay stays up until
            // `successReportListing` hides it.
            alertDialogLayout.dismiss()
            val iLoading = findViewById<ConstraintLayout>(R.id.iLoading)
            showView(iLoading)

            presenter.postReportListing(
                etInfoReportListing.text.toString(),
                tvSelectedCategory.text.toString()
            )
        }

        // Cancel
        tvCancel.setOnClickListener {
            alertDialogLayout.dismiss()
        }

        rvCategory.apply {
            layoutManager = LinearLayoutManager(this@NewListingDetail)
            adapter = adapterReportListing
        }

        // `adapterReportListing` is lazy and outlives each dialog, so categories are added only on
        // the first opening; later dialogs reuse the filled adapter without duplicates.
        if (adapterReportListing.itemCount > 0) return

        adapterReportListing.addAll(presenter.getCategoryReportList())
    }

    /**
     * Called by the report category row holder. It fades the list out, hides it and writes the
     * chosen name into the label that `tvSend` checks.
     */
    override fun onSelectedCategory(reportCategoryModel: ReportCategoryModel) {
        val tvSelectedCategory = alertDialogLayout.findViewById<TextView>(R.id.tvSelectedCategory)
        val rvCategory =
            alertDialogLayout.findViewById<RecyclerView>(R.id.rvCategory)
        val animation = AnimationUtils.loadAnimation(this, R.anim.fade_out)
        animation.duration = 250
        rvCategory.startAnimation(animation)
        hideView(rvCategory)
        tvSelectedCategory.text = reportCategoryModel.categoryName
    }

    /**
     * Runs after a report is accepted: the loading overlay goes away and a success animation plays
     * for 1800 ms before it is hidden again.
     */
    override fun successReportListing() {
        val iLoading = findViewById<ConstraintLayout>(R.id.iLoading)
        hideView(iLoading)
        CoroutineScope(Dispatchers.Main).launch {
            val lavSuccess = findViewById<LottieAnimationView>(R.id.lavSuccess)
            showView(lavSuccess)
            findViewById<LottieAnimationView>(R.id.lavSuccess).playAnimation()
            delay(1800)
            hideView(findViewById<LottieAnimationView>(R.id.lavSuccess))
        }
    }

    /**
     * Logs a "listing_information" analytics event for this listing id, then opens a dialog
     * listing the specification rows from the presenter. If the dialog cannot be created, nothing
     * further happens.
     */
    override fun showSpecificationListing() {
        val context = this@NewListingDetail
        val bundle = Bundle()
        bundle.putString("listing_id", intent.getStringExtra("id"))
        FirebaseEventTracking.setFirebaseEvent(context, bundle, "listing_information")

        val dialog = ViewUtility.showDialog(context, R.layout.dialog_listing_information)
        ?: return

        // Passed to each information row. The net-price info action swaps the specification dialog
        // for an explanation dialog.
        val callback = object : ListingDetailInterface.InformationEvent {
            override fun showDialogInfoNettoPrice() {
                dialog.dismiss()

                val dialogInfoNet =
                    ViewUtility.showDialog(this@NewListingDetail, R.layout.dialog_info)

                if (dialogInfoNet != null) {
                    val tvDesc = dialogInfoNet.findViewById<TextView>(R.id.tvDesc)
                    val tvOkay = dialogInfoNet.findViewById<TextView>(R.id.tvOkay)

                    // Fills the format string with the commission net price and the full listing
                    // price, both formatted without a currency symbol.
                    tvDesc.text = String.format(
                        getString(R.string.info_net_price),
                        ViewUtility.convertToPriceFormatWithoutCurrency(presenter.getCommissionNetPrice()),
                        ViewUtility.convertToPriceFormatWithoutCurrency(presenter.getPrice().toString())
                    )

                    tvOkay.setOnClickListener {
                        dialogInfoNet.dismiss()
                        // Pressing okay reopens the specification dialog, which also logs the
                        // analytics event again.
                        showSpecificationListing()
                    }
                }
            }
        }

        // A lazy local delegate, so the adapter is built on first use inside `apply` below; each
        // dialog gets a new adapter.
        val adapter by lazy {
            GenericAdapter<TextFieldModel>(
                InformationListingHolder(
                    this,
                    callback
                )
            )
        }

        val rvSpecification = dialog.findViewById<RecyclerView>(R.id.rvSpecification)
        val tvOkay = dialog.findViewById<TextView>(R.id.tvOkay)

        rvSpecification.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }

        adapter.addAll(presenter.getSpecificationListing())

        tvOkay.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Logs an "estimate_kpr" event with the listing id before the presenter opens the calculator.
     */
    override fun goToCalculator() {
        val bundle = Bundle()
        bundle.putString("listing_id", intent.getStringExtra("id"))
        FirebaseEventTracking.setFirebaseEvent(this, bundle, "estimate_kpr")

        presenter.goToCalculator()
    }

    override fun goToComment() {
        presenter.goToComment()
    }

    /**
     * Opens the agent contact dialog for the listing owner; if the presenter has no owner data,
     * nothing happens.
     */
    @SuppressLint("SetTextI18n")
    override fun goToRoomChat() {
        val data = presenter.getOwnerData() ?: return
        val listingDetailModel = data

        val context = this@NewListingDetail
        val dialog = ViewUtility.showDialog(context, R.layout.dialog_chat_under_development)

        if (dialog != null) {
            val realmContact by lazy { RealmControllerUser() }
            val civAvatar = dialog.findViewById<ImageView>(R.id.civAvatar)
            val tvAgentName = dialog.findViewById<TextView>(R.id.tvAgentName)
            val tvChatNow = dialog.findViewById<TextView>(R.id.tvChatNow)
            val tvSeeProfile = dialog.findViewById<TextView>(R.id.tvSeeProfile)
            val tvDesc = dialog.findViewById<TextView>(R.id.tvDesc)

            ImageUtility.setImage(
                context,
                listingDetailModel.avatar,
                civAvatar
            )

            tvAgentName.text = listingDetailModel.identityName

            var desc =
                "Jika ada yang ingin kamu tanyakan, silahkan chat ${listingDetailModel.identityName} ya"

            // The owner is looked up among stored contacts by `agentId`, with a missing id looked
            // up as 0. When no contact is found, extra text is added and the button becomes "add
            // friend".
            if (realmContact.getContactAgentById(listingDetailModel.agentId ?: 0) == null) {
                desc += "\n\nSebelum kamu memulai chat, tambahkan ${listingDetailModel.identityName} sebagai teman dulu ya "
                tvChatNow.text = getString(R.string.add_friend)
            }

            tvDesc.text = desc

            // Opens the agent profile only when an encrypted agent id exists; the dialog closes
            // either way.
            tvSeeProfile.setOnClickListener {
                listingDetailModel.agentIdEncrypt?.let {
                    presenter.goToProfile(
                        it
                    )
                }
                dialog.dismiss()
            }

            tvChatNow.setOnClickListener {
                // The button label decides the action. With the "chat now" label the chat opens.
                // Otherwise the agent is added as a friend, and on completion the label changes to
                // "chat now", so the next tap opens the chat.
                if (tvChatNow.text == getString(R.string.chat_now)) {
                    presenter.goToRoomChat(listingDetailModel.agentId.toString())
                    dialog.dismiss()
                } else {
                    val lavLoading = findViewById<LottieAnimationView>(R.id.lavLoading)
                    showView(lavLoading)
                    presenter.addAsFriend(listingDetailModel) {
                        hideView(findViewById<LottieAnimationView>(R.id.lavLoading))
                        tvChatNow.text = getString(R.string.chat_now)
                    }
                }
            }
        }
    }

    /**
     * Sets up layouts, adapters, colour tints and listeners, then shows the loading overlay. The
     * overlay stays until `setDataListing` hides it once the map is ready and the data has
     * arrived.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_listing_detail)
        val context = this@NewListingDetail

        findViewById<RecyclerView>(R.id.rvImageListing).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<TextView>(R.id.tvShareLink).text = getString(R.string.share_info_listing)

        // Four columns match the four items from `generateMenuListingDetail`.
        findViewById<RecyclerView>(R.id.rvMenuProject).layoutManager =
            GridLayoutManager(this, 4)

        // The three-column and two-column grids hold the two parts of the specification list split
        // in `setInformationListing`.
        findViewById<RecyclerView>(R.id.rvMenuSpecification1).layoutManager =
            GridLayoutManager(this, 3)

        findViewById<RecyclerView>(R.id.rvMenuSpecification2).layoutManager =
            GridLayoutManager(this, 2)

        findViewById<RecyclerView>(R.id.rvMenuProject).adapter = adapterMenu
        findViewById<RecyclerView>(R.id.rvMenuSpecification1).adapter = adapterSpecification
        findViewById<RecyclerView>(R.id.rvMenuSpecification2).adapter = adapterSpecificationSecond

        adapterMenu.addAll(generateMenuListingDetail())

        val bundle = Bundle()
        bundle.putString("listing_id", intent.getStringExtra("id"))
        FirebaseEventTracking.setFirebaseEvent(context, bundle, "view_listing")

        findViewById<CircleImageView>(R.id.civError)
            .setColorFilter(
                ContextCompat.getColor(context, R.color.yellow_800),
                PorterDuff.Mode.SRC_IN
            )

        findViewById<ImageView>(R.id.ivFavorite)
            .setColorFilter(
                ContextCompat.getColor(context, R.color.white),
                PorterDuff.Mode.SRC_IN
            )

        findViewById<ImageView>(R.id.ivShare)
            .setColorFilter(
                ContextCompat.getColor(context, R.color.white),
                PorterDuff.Mode.SRC_IN
            )

        findViewById<ImageView>(R.id.ivMore)
            .setColorFilter(
                ContextCompat.getColor(context, R.color.white),
                PorterDuff.Mode.SRC_IN
            )
        findViewById<ImageView>(R.id.ivEditListing)
            .setColorFilter(
                ContextCompat.getColor(context, R.color.white),
                PorterDuff.Mode.SRC_IN
            )

        // Scrolling down (positive difference) hides the label; scrolling up or no movement shows
        // it again.
        findViewById<NestedScrollView>(R.id.nsv)
            .setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
                val diff = (scrollY - oldScrollY)
                if (diff > 0) {
                    findViewById<TextView>(R.id.tvMestika).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvMestika).visibility = View.VISIBLE
                }
            }

        // The map fragment must be present in the layout, or the `!!` throws. `getMapAsync` later
        // calls `onMapReady`, which starts loading the listing.
        val mapFragment = (supportFragmentManager
            .findFragmentById(R.id.fMap) as SupportMapFragment?)!!
        mapFragment.getMapAsync(this)

        // The snap helper makes the horizontal image strip move one image per swipe.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(findViewById(R.id.rvImageListing))

        // `adapterList` is lazy and looks up `rvImageListing`, so it must first be used after
        // `setContentView`, as here.
        findViewById<RecyclerView>(R.id.rvImageListing).adapter = adapterList
        adapterList.isLoadOnLastItem(true)

        // Hideable with a peek height of 0, so the share sheet is either fully expanded or fully
        // hidden.
        bottomShareView.isHideable = true
        bottomShareView.peekHeight = 0

        val iLoading = findViewById<ConstraintLayout>(R.id.iLoading)
        showView(iLoading)

        val llShareApps = findViewById<LinearLayout>(R.id.llShareApps)
        hideView(llShareApps)
        val tvCopyText = findViewById<TextView>(R.id.tvCopyText)
        hideView(tvCopyText)

        onClick()
    }

    /**
     * Built when the activity object is constructed; its rows are the placeholder `FakeModel`
     * items added in `onCreate`.
     */
    private val adapterMenu = GenericAdapter<FakeModel>(MenuListingDetailHolder(this))

    /**
     * Registers all toolbar, share, report and map click handlers, plus the share-sheet state
     * callback.
     */
    private fun onClick() {

        findViewById<ImageView>(R.id.ivToolbarBack)
            .setColorFilter(
                ContextCompat.getColor(this, R.color.white),
                PorterDuff.Mode.SRC_IN
            )

        findViewById<ImageView>(R.id.ivFavorite)
            .setOnClickListener {
                // The icon is switched at once from the local state, then the presenter is told to
                // change the favourite on its side.
                if (isFavorite == 1) setUnfavoriteListing()
                else setFavouriteListing()

                presenter.setAsFavoriteListing()
            }

        findViewById<ImageView>(R.id.ivShare)
            .setOnClickListener {
                if (bottomShareView.state == BottomSheetBehavior.STATE_EXPANDED) hideShareView()
                else showShareView()
            }

        findViewById<TextView>(R.id.tvShareLink)
            .setOnClickListener {
                // Code 1 goes to the share-link option and 2 to the share-image option; the sheet
                // closes after either.
                presenter.shareTo(1)
                hideShareView()
            }

        findViewById<TextView>(R.id.tvShareImage)
            .setOnClickListener {
                presenter.shareTo(2)
                hideShareView()
            }

        findViewById<CardView>(R.id.cvReportListing)
            .setOnClickListener {
                // Opens the report screen for the same listing id this activity received.
                val intent = Intent(this, ReportActivity::class.java)
                intent.putExtra("id", this@NewListingDetail.intent.getStringExtra("id"))
                startActivity(intent)
            }

        findViewById<ImageView>(R.id.ivEditListing)
            .setOnClickListener {
                val id = intent.getStringExtra("id")
                if (id != null) presenter.goToEditListing(id)
            }

        // The overflow button toggles the report card between shown and hidden.
        findViewById<ImageView>(R.id.ivMore)
            .setOnClickListener {
                val cvReportListing = findViewById<CardView>(R.id.cvReportListing)
                if (isViewShow(cvReportListing)) {
                    hideView(cvReportListing)
                } else {
                    showView(cvReportListing)
                }
            }

        findViewById<ImageView>(R.id.ivSeeLocation)
            .setOnClickListener {
                presenter.goToSeeLocation()
            }

        findViewById<ImageView>(R.id.ivToolbarBack)
            .setOnClickListener { onBackPressed() }

        findViewById<LinearLayout>(R.id.clMestika)
            .setOnClickListener { presenter.goToMestikaKprWebView() }

        // Keeps the dim background in step with the sheet: shown when expanded, hidden when
        // collapsed or hidden. This also covers the user dragging the sheet away.
        bottomShareView.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> showView(
                        findViewById<View>(
                            R.id.backgroundAlphaTransparent
                        )
                    )
                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> hideView(
                        findViewById<View>(
                            R.id.backgroundAlphaTransparent
                        )
                    )
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    /**
     * The `true`/`false` flag is the only difference between the holders of the two specification
     * grids.
     */
    private val adapterSpecification =
        GenericAdapter<TextFieldModel>(SpesificationHolder(this, true))
    private val adapterSpecificationSecond =
        GenericAdapter<TextFieldModel>(SpesificationHolder(this, false))

    /**
     * Shows and fades in the dim background before expanding the sheet; the state callback shows
     * it again, which has no further effect.
     */
    private fun showShareView() {
        showView(
            findViewById<View>(
                R.id.backgroundAlphaTransparent
            )
        )

        findViewById<View>(R.id.backgroundAlphaTransparent).startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.fade_in
            )
        )
        bottomShareView.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Starts the fade-out and then hides the background at once, then hides the sheet.
     */
    private fun hideShareView() {
        findViewById<View>(R.id.backgroundAlphaTransparent).startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.fade_out
            )
        )
        hideView(
            findViewById<View>(
                R.id.backgroundAlphaTransparent
            )
        )

        bottomShareView.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Returns four items numbered 0 to 3, one per column of the menu grid.
     */
    private fun generateMenuListingDetail(): ArrayList<FakeModel> {
        val result = ArrayList<FakeModel>()
        for (i in 0..3) {
            result.add(FakeModel(i))
        }
        return result
    }

    /**
     * Lazy and shared by every report dialog, so categories are added once (see
     * `showDialogReport`).
     */
    private val adapterReportListing by lazy {
        GenericAdapter<ReportCategoryModel>(ReportListingHolder(this, this))
    }
    /**
     * Lazy because `clShare` exists only after `setContentView`; first used in `onCreate`.
     */
    private val bottomShareView: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(findViewById<ConstraintLayout>(R.id.clShare))
    }
    /**
     * Built with this activity as its view, at construction time and before `onCreate`.
     */
    val presenter: NewListingDetailController.Presenter =
        NewListingDetailPresenter(this)

    /**
     * Needs at least five entries: indices 0 to 2 go to the three-column grid and 3 to 4 to the
     * two-column grid. With fewer, `subList` throws; entries past index 4 are not shown.
     */
    override fun setInformationListing(infoListing: ArrayList<TextFieldModel>) {
        adapterSpecification.addAll(infoListing.subList(0, 3))
        adapterSpecificationSecond.addAll(infoListing.subList(3, 5))
    }

    /**
     * Runs after the map is ready, so `setMyLocation` can use `googleMap`. Hides the loading
     * overlay, then fills media, text, price, map, status badge and owner-only controls.
     */
    override fun setDataListing(data: ListingDetailModel) {
        val iLoading = findViewById<ConstraintLayout>(R.id.iLoading)
        hideView(iLoading)

        // The cast expects `media` to be an `ArrayList`; any other list type throws
        // `ClassCastException`.
        setMediaListingDetail(
            data.cover,
            data.media as ArrayList<MediaModel>
        )

        findViewById<TextView>(R.id.tvAddress).text = data.fullAddress
        findViewById<TextView>(R.id.tvProjectId).text = "#${data.listingId}"
        findViewById<TextView>(R.id.tvListingName).text = data.productname
        // The text "Empty" is treated as no information and shown as blank.
        findViewById<TextView>(R.id.tvAdditionalInformation).text =
            if (data.info.equals("Empty")) "" else data.info

        findViewById<TextView>(R.id.tvPrice).text =
            ViewUtility.convertToPriceFormatCurrency(data.priceOrZero.toString())
        val latitude = data.lat
        val longitude = data.lng
        // Without both coordinates, error overlays cover the map instead of placing a marker.
        if (latitude == null || longitude == null) {
            showView(findViewById<View>(R.id.viewTransparent))
            showView(findViewById<View>(R.id.viewError))
            showView(findViewById<LinearLayout>(R.id.llError))
        } else {
            setMyLocation(LatLng(latitude.toDouble(), longitude.toDouble()))
        }

        // Only "BOOKED" and "SOLD" show a badge; any other status, including null, hides it.
        when (data.status) {
            "BOOKED" -> {
                showView(findViewById<ImageView>(R.id.ivStatus))
                findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.ic_booked)
            }
            "SOLD" -> {
                showView(findViewById<ImageView>(R.id.ivStatus))
                findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.ic_sold)
            }
            else -> {
                hideView(findViewById<ImageView>(R.id.ivStatus))
            }
        }

        val creatorAgentId = data.creator?.agentId
        // The edit button and "my listing" label appear only when the creator's agent id, as a
        // string, equals the session's agent id.
        if (creatorAgentId != null && creatorAgentId.toString() == SessionManager.agentId) {
            showView(findViewById<ImageView>(R.id.ivEditListing))
            showView(findViewById<TextView>(R.id.tvMyListing))
        }
    }

    override fun failedGetDataToServer() {

    }

    /**
     * Plays the scale animation and records the favourite state that `onBackPressed` passes back.
     */
    override fun setFavouriteListing() {
        findViewById<ImageView>(R.id.ivFavorite).startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.scale_in
            )
        )
        isFavorite = 1
        findViewById<ImageView>(R.id.ivFavorite).setImageResource(R.drawable.ic_heart_filled)
    }

    override fun setUnfavoriteListing() {
        findViewById<ImageView>(R.id.ivFavorite).startAnimation(
            AnimationUtils.loadAnimation(
                this,
                R.anim.scale_in
            )
        )
        isFavorite = 0
        findViewById<ImageView>(R.id.ivFavorite).setImageResource(R.drawable.ic_heart_empty)
    }

    /**
     * Called by the image list as it scrolls. The position is 0-based, so position 2 of 5 images
     * shows "3 dari 5".
     */
    override fun onScrolled(currentPosition: Int) {
        findViewById<TextView>(R.id.tvPositionMedia).text = "${currentPosition + 1} dari ${adapterList.itemCount}"
    }

    private val adapterList by lazy {
        GenericAdapter<MediaModel>(
            ImageHolder(
                this,
                this,
                this
            ), findViewById(R.id.rvImageListing)
        )
    }

    /**
     * Any image tap opens the image viewer through the presenter; the position is not passed on.
     */
    override fun onItemClick(position: Int) {
        presenter.goToViewImage()
    }

    /**
     * Sets the counter to the first image (for example "1 dari 4") before the images are added,
     * since `onScrolled` updates it only on later scrolls.
     */
    private fun setMediaListingDetail(
        cover: String?,
        listMedia: ArrayList<MediaModel>
    ) {
        findViewById<TextView>(R.id.tvPositionMedia).text = "1 dari ${listMedia.size}"
        adapterList.addAll(listMedia)
    }

    /**
     * Clears earlier markers, moves the camera to zoom level 15 on the point, then adds one red
     * marker on the main thread.
     */
    private fun setMyLocation(
        latLong: LatLng
    ) {
        googleMap.clear()

        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                latLong,
                15F
            )
        )
        CoroutineScope(Dispatchers.Main).launch {
            googleMap.addMarker(
                makeMarker(
                    latLong.latitude,
                    latLong.longitude,
                    changeDrawableToBitmap(R.drawable.ic_location_red)
                )
            )
        }
    }

    private fun makeMarker(
        latitude: Double,
        longitude: Double,
        icon: Bitmap
    ): MarkerOptions {
        val marker = MarkerOptions()
        marker.position(LatLng(latitude, longitude))
        marker.icon(BitmapDescriptorFactory.fromBitmap(icon))
        return marker
    }

    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap, because the marker
     * icon needs a bitmap. A missing resource makes the `!!` throw.
     */
    private fun changeDrawableToBitmap(icon: Int): Bitmap {
        val drawable: Drawable? = ContextCompat.getDrawable(this, icon)
        val bitmap: Bitmap = Bitmap.createBitmap(
            drawable!!.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    override fun onBackPressed() {
        // An open share sheet takes the first back press and is only closed.
        if (bottomShareView.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideShareView()
            return
        }

        // -404 marks a missing "position" extra. In that case the activity just finishes;
        // otherwise the presenter gets the list position and current favourite state before the
        // normal back handling.
        if (intent.getIntExtra("position", -404) == -404) {
            finish()
        } else {
            presenter.backToListing(
                intent.getIntExtra("position", 0),
                isFavorite
            )

            super.onBackPressed()
        }
    }
}
