/*
 * Shows one property project to an agent: a paged image strip, summary text, specification cells,
 * a price list, a map pin and four bottom sheets for unit types, sharing, fees and a single unit's
 * specification. The activity is the view half of NewProjectDetailController. onCreate wires the
 * views and requests the map, onMapReady asks the presenter for the project using the "id" extra,
 * and the presenter answers through setDataProject and the other overrides. Unit types are browsed
 * in one RecyclerView that swaps between the tower/cluster adapter and the unit-type adapter, and
 * isTowerOrClusterShowing records which level is on screen. onBackPressed closes the first
 * expanded sheet before stepping up a level or leaving the screen.
 */
package agent.metaproperty.com.app.activity.newProjectDetail

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ImageHolder
import agent.metaproperty.com.adapterHolder.MenuProjectDetailHolder
import agent.metaproperty.com.adapterHolder.ProjectPriceListHolder
import agent.metaproperty.com.adapterHolder.ProjectUnitTypeMediaHolder
import agent.metaproperty.com.adapterHolder.SpesificationHolder
import agent.metaproperty.com.adapterHolder.TowerProjectHolder
import agent.metaproperty.com.adapterHolder.TypeUnitProjectHolder
import agent.metaproperty.com.app.activity.calculator.CalculatorActivity
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.model.FakeModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.PriceListModel
import agent.metaproperty.com.model.ProjectDetailModel
import agent.metaproperty.com.model.ProjectUnitModel
import agent.metaproperty.com.model.TextFieldModel
import agent.metaproperty.com.model.TowerModel
import agent.metaproperty.com.utility.ApplicationUtility
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.OnListScrollListener
import agent.metaproperty.com.utility.PermissionUtility
import agent.metaproperty.com.utility.TimeConverter
import agent.metaproperty.com.utility.ViewUtility
import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NewProjectDetail : BaseAppCompatActivity(), OnMapReadyCallback, NewProjectDetailController.View, NewProjectDetailController.HolderToParent, OnListScrollListener, ImageHolder.ImageHolderListener {
    /**
     * Opens the unit-type sheet with whichever adapter tvTypeUnitProject currently holds:
     * adapterTower by default, or adapterTypeProject when setDataProject found no towers.
     */
    override fun showUnitType() {
        // Both lists are empty only when the project has neither towers nor unit types. In that
        // case a notice dialog is shown and the sheet stays hidden.
        if (adapterTower.itemCount == 0 && adapterTypeProject.itemCount == 0) {
            val dialog = ViewUtility.showDialog(this, R.layout.dialog_announcement)
            dialog?.also {
                val tvOkay = it.findViewById<TextView>(R.id.tvOkay)
                val ivImage = it.findViewById<ImageView>(R.id.ivImage)
                val tvDialogTitle = it.findViewById<TextView>(R.id.tvDialogTitle)
                val tvDialogSubTitle = it.findViewById<TextView>(R.id.tvDialogSubTitle)
                ivImage.setImageResource(R.drawable.ic_hourglass_empty)
                ivImage.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN)
                tvDialogTitle.text = "Type unit kosong"
                tvDialogSubTitle.text = "Maaf, project ini tidak memiliki type unit"
                tvOkay.text = getString(R.string.okay)
                tvOkay.setOnClickListener { _ ->
                    it.dismiss()
                }
            }
            return
        }
        // Reaching here means the top level is shown, whether towers or the project's own unit
        // list, so back and close have no level to return to.
        showTowerView()
        isTowerOrClusterShowing = true
    }

    /**
     * Assigned only in onMapReady, which runs before the project is requested, so setMyLocation
     * can use it once setDataProject arrives.
     */
    private lateinit var googleMap: GoogleMap
    /**
     * Holds 1 for a favorite and 0 otherwise. It is kept in step with the heart icon by
     * setFavouriteListing and setUnfavoriteListing, and is reported back through
     * backToProjectList.
     */
    private var isFavorite: Int = 0
    /**
     * Is false only while one cluster's unit types fill the sheet (see
     * setTypeUnitClusterOrProject). Back and close use it to return to the cluster list instead of
     * closing or leaving.
     */
    private var isTowerOrClusterShowing: Boolean = true
    private val presenter: NewProjectDetailController.Presenter = NewProjectDetailPresenter(this)
    /**
     * adapterTower and adapterTypeProject take turns as the adapter of the same tvTypeUnitProject
     * RecyclerView.
     */
    private val adapterTower = GenericAdapter<TowerModel>(TowerProjectHolder(this))
    private val adapterTypeProject = GenericAdapter<ProjectUnitModel>(TypeUnitProjectHolder(this))
    private val adapterSpecification = GenericAdapter<TextFieldModel>(SpesificationHolder(this, true, true))
    private val adapterSpecificationSecond = GenericAdapter<TextFieldModel>(SpesificationHolder(this, false, true))
    private val adapterProjectPrice = GenericAdapter<PriceListModel>(ProjectPriceListHolder(this))
    /**
     * Lazy because findViewById can only find the RecyclerView after setContentView. The first
     * access is in onCreate, after the layout is set.
     */
    private val adapterList: GenericAdapter<MediaModel> by lazy {
        GenericAdapter(ImageHolder(this, this, this), findViewById<RecyclerView>(R.id.rvImageListing))
    }
    private val adapterSpecificationUnit = GenericAdapter<TextFieldModel>(SpesificationHolder(this, true))
    private val adapterSpecificationSecondUnit = GenericAdapter<TextFieldModel>(SpesificationHolder(this, false))
    /**
     * Each sheet behavior is lazy for the same reason. All four are first touched in onCreate,
     * after setContentView.
     */
    private val towerView: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(findViewById<ConstraintLayout>(R.id.clUnitType))
    }
    private val bottomShareView: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(findViewById<ConstraintLayout>(R.id.clShare))
    }
    private val bottomFeeView: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(findViewById<ConstraintLayout>(R.id.clFee))
    }
    private val bottomSpecUnit: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(findViewById<ConstraintLayout>(R.id.clSpecUnit))
    }

    /**
     * Backs the four-column project menu grid, whose items come from generateMenuListingDetail.
     */
    private val adapterMenu = GenericAdapter<FakeModel>(MenuProjectDetailHolder(this))
    /**
     * Holds the selected unit's media for the horizontally paged rvMediaUnit.
     */
    private val adapterMedia = GenericAdapter<MediaModel>(ProjectUnitTypeMediaHolder(this))

    override fun showSitePlan() {
        presenter.goToSitePlan()
    }

    override fun showFee() {
        showFeeView()
    }

    /**
     * Swaps the unit-type sheet for the unit specification sheet. The three adapters are cleared
     * first so a previously opened unit's entries never remain.
     */
    override fun showSpecUnitType(data: ProjectUnitModel) {
        hideTowerView()
        adapterSpecificationUnit.clearData()
        adapterSpecificationSecondUnit.clearData()
        adapterMedia.clearData()
        findViewById<TextView>(R.id.tvTitleUnit).text = data.unitname
        findViewById<TextView>(R.id.tvPriceUnit).text = ViewUtility.convertToPriceFormatCurrency(data.price.toString())
        val listing = data.getMainSpecificationListing(this)
        // The main listing is split over the two grids set up in onCreate. Entries 0 to 2 go to
        // the three-column rvSpec1 and entries 3 and 4 to the two-column rvSpec2. Because subList
        // needs those bounds, the listing must hold at least five entries or
        // IndexOutOfBoundsException is thrown.
        adapterSpecificationUnit.addAll(listing.subList(0, 3))
        adapterSpecificationSecondUnit.addAll(listing.subList(3, 5))
        adapterMedia.addAll(data.media as MutableList<MediaModel>)
        showSpecUnitView()
        // Both listeners are set again on each call, so they always capture the unit currently
        // shown.
        findViewById<TextView>(R.id.tvSeeFloorPlan).setOnClickListener {
            // A null or empty floor-plan list only shows a toast. Otherwise the list is passed to
            // ViewImage as the "media" parcelable extra.
            if (data.floorplan.isNullOrEmpty())
                Toast.makeText(this, R.string.no_floor_plan_available, Toast.LENGTH_SHORT).show()
            else {
                val intent = Intent(this, ViewImage::class.java)
                intent.putParcelableArrayListExtra("media", data.floorplan as ArrayList<MediaModel>)
                startActivity(intent)
            }
        }
        findViewById<TextView>(R.id.tvCalculateCredit).setOnClickListener {
            val intent = Intent(this, CalculatorActivity::class.java)
            intent.putExtra("price", data.price)
            startActivity(intent)
        }
    }

    override fun showComment() {
        presenter.goToComment()
    }

    /**
     * Called with one tower or cluster's unit types. The sheet is hidden, refilled and shown
     * again, and isTowerOrClusterShowing becomes false so back returns to the cluster list.
     */
    override fun setTypeUnitClusterOrProject(data: ArrayList<ProjectUnitModel>, nameTowerOrCluster: String) {
        CoroutineScope(Dispatchers.Main).launch {
            hideTowerView()
            findViewById<TextView>(R.id.tvTitle).text = nameTowerOrCluster
            findViewById<TextView>(R.id.tvTotal).text = data.size.toString()
            adapterTypeProject.clearData()
            adapterTypeProject.addAll(data)
            // Replaces adapterTower on the shared RecyclerView. The back and close paths put
            // adapterTower back.
            findViewById<RecyclerView>(R.id.tvTypeUnitProject).adapter = adapterTypeProject
            // Spaces the hide and the re-expand 500 ms apart on the main thread, so the sheet
            // visibly closes before it opens with the new list.
            delay(500)
            showTowerView()
            isTowerOrClusterShowing = false
        }
    }
    /**
     * Order matters here: setContentView must come before any lazy view property is read, and the
     * map is requested last. Project data only arrives after onMapReady.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_project_detail)
        findViewById<RecyclerView>(R.id.tvTypeUnitProject).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvImageListing).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.tvBrocure).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvMediaUnit).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvMenuProject).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rvSpec1).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rvSpec2).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvMenuProject).adapter = adapterMenu
        findViewById<RecyclerView>(R.id.tvBrocure).adapter = adapterProjectPrice
        // Each PagerSnapHelper makes its horizontal strip stop on exactly one item per swipe. A
        // helper can be attached to only one RecyclerView, so two are created.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.rvImageListing))
        val snapHelper2 = PagerSnapHelper()
        snapHelper2.attachToRecyclerView(findViewById<RecyclerView>(R.id.rvMediaUnit))
        findViewById<RecyclerView>(R.id.rvSpec1).adapter = adapterSpecificationUnit
        findViewById<RecyclerView>(R.id.rvSpec2).adapter = adapterSpecificationSecondUnit
        findViewById<RecyclerView>(R.id.rvMediaUnit).adapter = adapterMedia
        findViewById<RecyclerView>(R.id.rvMenuSpecification1).adapter = adapterSpecification
        findViewById<RecyclerView>(R.id.rvMenuSpecification2).adapter = adapterSpecificationSecond
        findViewById<RecyclerView>(R.id.tvTypeUnitProject).adapter = adapterTower
        findViewById<RecyclerView>(R.id.rvImageListing).adapter = adapterList
        adapterList.isLoadOnLastItem(true)
        // Each sheet has to be hideable before STATE_HIDDEN can be set. A peek height of 0 means a
        // sheet is either fully expanded or out of sight.
        towerView.isHideable = true
        towerView.peekHeight = 0
        towerView.state = BottomSheetBehavior.STATE_HIDDEN
        bottomShareView.isHideable = true
        bottomShareView.peekHeight = 0
        bottomShareView.state = BottomSheetBehavior.STATE_HIDDEN
        bottomFeeView.isHideable = true
        bottomFeeView.peekHeight = 0
        bottomFeeView.state = BottomSheetBehavior.STATE_HIDDEN
        bottomSpecUnit.isHideable = true
        bottomSpecUnit.peekHeight = 0
        bottomSpecUnit.state = BottomSheetBehavior.STATE_HIDDEN
        // This loading overlay stays until setDataProject or hideLoading removes it. It stays up
        // if the map or the "id" extra never arrives.
        findViewById<ConstraintLayout>(R.id.iLoading).showView()
        findViewById<ImageView>(R.id.ivToolbarBack).setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN)
        findViewById<CircleImageView>(R.id.civError).setColorFilter(ContextCompat.getColor(this, R.color.yellow_800), PorterDuff.Mode.SRC_IN)
        findViewById<ImageView>(R.id.ivFavorite).setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN)
        findViewById<ImageView>(R.id.ivShare).setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN)
        findViewById<ImageView>(R.id.ivMore).setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN)
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }
        // The icon flips at once and then the presenter is told. The presenter can correct the
        // icon through setFavouriteListing or setUnfavoriteListing.
        findViewById<ImageView>(R.id.ivFavorite).setOnClickListener {
            if (isFavorite == 1) setUnfavoriteListing() else setFavouriteListing()
            // The "id" extra is a string here. toInt throws NumberFormatException if it is not
            // numeric.
            val id = intent.getStringExtra("id")
            id?.also {
                presenter.setFavorite(it.toInt())
            }
        }
        findViewById<ImageView>(R.id.ivSeeLocation).setOnClickListener {
            presenter.goToSeeLocation()
        }
        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            // Tapping share toggles the share sheet, closing it if it is already open.
            if (bottomShareView.state == BottomSheetBehavior.STATE_EXPANDED) {
                hideShareView()
            } else {
                showShareView()
            }
        }
        // Copies the presenter's text summary of the project as plain text and then closes the
        // share sheet.
        findViewById<TextView>(R.id.tvCopyText).setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("text", presenter.getInformationProject())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, getString(R.string.message_copied), Toast.LENGTH_SHORT).show()
            hideShareView()
        }
        // The Facebook, Instagram and WhatsApp options raise the loading overlay before sharing.
        // The plain link and image options do not.
        findViewById<ImageView>(R.id.ivShareFB).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.iLoading).showView()
            share(ProjectDetail.SHARE_IMAGE_FACEBOOK)
        }
        findViewById<ImageView>(R.id.ivShareIG).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.iLoading).showView()
            share(ProjectDetail.SHARE_IMAGE_INSTAGRAM)
        }
        findViewById<ImageView>(R.id.ivShareWA).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.iLoading).showView()
            share(ProjectDetail.SHARE_IMAGE_WHATSAPP)
        }
        findViewById<ImageView>(R.id.ivShareOther).setOnClickListener {
            share(ProjectDetail.SHARE_LINK)
        }
        findViewById<TextView>(R.id.tvShareImage).setOnClickListener {
            share(ProjectDetail.SHARE_IMAGE)
        }
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            onBackPressed()
            // A unit list of one cluster was open: go back to the cluster list
            if (!isTowerOrClusterShowing) {
                CoroutineScope(Dispatchers.Main).launch {
                    findViewById<TextView>(R.id.tvTitle).text = "Cluster"
                    findViewById<TextView>(R.id.tvTotal).text = adapterTower.itemCount.toString()
                    findViewById<RecyclerView>(R.id.tvTypeUnitProject).adapter = adapterTower
                    delay(500)
                    showTowerView()
                    isTowerOrClusterShowing = true
                }
            }
        }
        // Closing a unit's specification returns to the unit-type sheet and marks the top level as
        // showing.
        findViewById<TextView>(R.id.tvCloseSpecUnit).setOnClickListener {
            hideSpecUnitView()
            isTowerOrClusterShowing = true
            showTowerView()
        }
        findViewById<TextView>(R.id.tvPostContent).setOnClickListener {
            share(ProjectDetail.POSTING_CONTENT)
        }
        // The cast fails with ClassCastException if fMap is not a SupportMapFragment. getMapAsync
        // later calls onMapReady on this activity.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.fMap) as SupportMapFragment
        mapFragment.getMapAsync(this)
        // Adds four menu items, exactly one row of the four-column grid.
        adapterMenu.addAll(generateMenuListingDetail())
        // One callback is shared by all four sheets, and they use one dimming view. HIDDEN hides
        // it only when no sheet is open or opening; the hide* functions also hide it themselves.
        val callback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(p0: View, state: Int) {
                if (state == BottomSheetBehavior.STATE_EXPANDED)
                    findViewById<View>(R.id.backgroundAlphaTransparent).showView()
                else if (state == BottomSheetBehavior.STATE_COLLAPSED || (state == BottomSheetBehavior.STATE_HIDDEN && listOf(towerView, bottomShareView, bottomFeeView, bottomSpecUnit).none { it.state == BottomSheetBehavior.STATE_EXPANDED || it.state == BottomSheetBehavior.STATE_SETTLING }))
                    findViewById<View>(R.id.backgroundAlphaTransparent).hideView()
            }

            override fun onSlide(p0: View, p1: Float) {
            }
        }
        towerView.setBottomSheetCallback(callback)
        bottomSpecUnit.setBottomSheetCallback(callback)
        bottomShareView.setBottomSheetCallback(callback)
        bottomFeeView.setBottomSheetCallback(callback)
    }

    /**
     * Removes the loading overlay that onCreate and the social share buttons raise.
     */
    fun hideLoading() {
        findViewById<ConstraintLayout>(R.id.iLoading).hideView()
    }

    /**
     * If ViewUtility.showDialog returns null, no dialog appears and action never runs. Otherwise
     * action runs before the dialog is dismissed.
     */
    fun showDialogShareHelpInfo(action: () -> Unit) {
        val view = ViewUtility.showDialog(this, R.layout.dialog_share_prepare)
        view?.also { dialog ->
            val tvOkay = dialog.findViewById<TextView>(R.id.tvOkay)
            tvOkay.setOnClickListener {
                action()
                dialog.dismiss()
            }
        }
    }

    /**
     * shouldShowRequestPermissionRationale is false when the user has chosen not to be asked
     * again, so in that case no new request is made. The return after the first request keeps the
     * loop from asking again for later results.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        grantResults.forEach {
            Log.d("test", System.currentTimeMillis().toString())
            // Ask again once as soon as one permission was refused
            if (it != PackageManager.PERMISSION_GRANTED && permissions.any { p -> ActivityCompat.shouldShowRequestPermissionRationale(this, p) }) {
                PermissionUtility.checkPermissionAndRequsetPermission(this, listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                return
            }
        }
    }

    /**
     * Shares only when the storage permission check returns true. Otherwise nothing is shared and
     * the share sheet stays open, so the user has to tap again.
     */
    private fun share(type: Int) {
        if (PermissionUtility.checkPermissionAndRequsetPermission(this, listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            presenter.shareTo(type)
            hideShareView()
        }
    }

    /**
     * Every show helper follows the same steps: show the dimming view, fade it in, then expand the
     * sheet. The shared callback hides the dimming view again once no sheet is open.
     */
    private fun showSpecUnitView() {
        findViewById<View>(R.id.backgroundAlphaTransparent).showView()
        findViewById<View>(R.id.backgroundAlphaTransparent).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        bottomSpecUnit.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Every hide helper starts the fade-out and then hides the dimming view at once, before the
     * sheet is set to hidden.
     */
    private fun hideSpecUnitView() {
        findViewById<View>(R.id.backgroundAlphaTransparent).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out))
        findViewById<View>(R.id.backgroundAlphaTransparent).hideView()
        bottomSpecUnit.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun showShareView() {
        findViewById<View>(R.id.backgroundAlphaTransparent).showView()
        findViewById<View>(R.id.backgroundAlphaTransparent).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        bottomShareView.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun hideShareView() {
        findViewById<View>(R.id.backgroundAlphaTransparent).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out))
        findViewById<View>(R.id.backgroundAlphaTransparent).hideView()
        bottomShareView.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun showFeeView() {
        findViewById<View>(R.id.backgroundAlphaTransparent).showView()
        findViewById<View>(R.id.backgroundAlphaTransparent).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        bottomFeeView.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun hideFeeView() {
        findViewById<View>(R.id.backgroundAlphaTransparent).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out))
        findViewById<View>(R.id.backgroundAlphaTransparent).hideView()
        bottomFeeView.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Also used when the sheet's list is swapped, after the 500 ms delay.
     */
    private fun showTowerView() {
        findViewById<View>(R.id.backgroundAlphaTransparent).showView()
        findViewById<View>(R.id.backgroundAlphaTransparent).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        towerView.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Called before the tower list is swapped and before a unit's specification sheet opens.
     */
    private fun hideTowerView() {
        findViewById<View>(R.id.backgroundAlphaTransparent).startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out))
        findViewById<View>(R.id.backgroundAlphaTransparent).hideView()
        towerView.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * FakeModel(i) carries only its index 0 to 3. MenuProjectDetailHolder decides what each cell
     * shows.
     */
    private fun generateMenuListingDetail(): ArrayList<FakeModel> {
        val data = arrayListOf<FakeModel>()
        for (i in 0..3) {
            data.add(FakeModel(i))
        }
        return data
    }

    /**
     * A null map leaves the screen on its loading overlay. Requesting the project only here means
     * googleMap is set before setDataProject calls setMyLocation.
     */
    override fun onMapReady(p0: GoogleMap?) {
        p0?.also {
            googleMap = it
            val id = intent.getStringExtra("id")
            id?.also {
                presenter.getProjectDetail(it)
            }
        }
    }

    /**
     * Fills the whole screen from one ProjectDetailModel and removes the loading overlay. Called
     * by the presenter after getProjectDetail.
     */
    override fun setDataProject(projectDetail: ProjectDetailModel) {
        findViewById<ConstraintLayout>(R.id.iLoading).hideView()
        findViewById<TextView>(R.id.tvProjectId).text = "#" + projectDetail.projectId
        findViewById<TextView>(R.id.tvProjectName).text = projectDetail.projectname
        findViewById<TextView>(R.id.tvDeveloper).text = projectDetail.developer
        // The updatedAt timestamp is converted from the TimeConverter.YYYY_MM_DD_HH_MM_SS layout
        // to the TimeConverter.DD_MMM_YYYY layout.
        findViewById<TextView>(R.id.tvLastUpdate).text = "Terakhir diupdate pada  " + TimeConverter.convertDate(projectDetail.updatedAt.toString(), TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.DD_MMM_YYYY)
        findViewById<TextView>(R.id.tvPrice).text = projectDetail.priceRange
        findViewById<TextView>(R.id.tvAddress).text = projectDetail.fullAddress
        adapterList.addAll(projectDetail.media as MutableList<MediaModel>)
        // Sets the image counter to the first position, for example "1 dari 4" when the project
        // has four images.
        onScrolled(0)
        // Towers are always added, even when the list is empty. In that case showUnitType falls
        // back to adapterTypeProject.
        adapterTower.addAll(projectDetail.tower as MutableList<TowerModel>)
        // Without towers the unit types are listed directly
        if (projectDetail.tower.isNullOrEmpty()) {
            adapterTypeProject.addAll(projectDetail.unit as MutableList<ProjectUnitModel>)
            findViewById<RecyclerView>(R.id.tvTypeUnitProject).adapter = adapterTypeProject
            findViewById<TextView>(R.id.tvTitle).text = projectDetail.projectname
            findViewById<TextView>(R.id.tvTotal).text = adapterTypeProject.itemCount.toString()
        }
        // Both coordinates are needed for the pin. If either is missing, an error overlay covers
        // the map instead.
        if (projectDetail.lat != null && projectDetail.lng != null) {
            setMyLocation(LatLng(projectDetail.lat!!, projectDetail.lng!!))
        } else {
            findViewById<View>(R.id.viewTransparent).showView()
            findViewById<View>(R.id.viewError).showView()
            findViewById<LinearLayout>(R.id.llError).showView()
        }
        // An isMou of exactly 1 gives the MOU label in green. Any other value, including null,
        // gives the not-MOU label in red.
        if (projectDetail.isMou == 1) {
            findViewById<TextView>(R.id.tvIsMou).text = getString(R.string.mou)
            findViewById<TextView>(R.id.tvIsMou).setTextColor(ContextCompat.getColor(this, R.color.green_event))
        } else {
            findViewById<TextView>(R.id.tvIsMou).text = getString(R.string.not_mou)
            findViewById<TextView>(R.id.tvIsMou).setTextColor(Color.RED)
        }

        val totalUnitModel = TextFieldModel()
        // A null totalUnit shows as "0 Unit". A value of 120 shows as "120 Unit".
        totalUnitModel.setData("", "${(projectDetail.totalUnit ?: "0")} Unit")
        val tenureModel = TextFieldModel().also {
            it.setData("", projectDetail.tenure.toString())
        }
        adapterSpecification.clearData()
        adapterSpecificationSecond.clearData()
        adapterSpecification.addData(totalUnitModel)
        // tenureModel is always built but only added when tenure is non-empty. Built from a null
        // tenure, its text would be "null".
        if (projectDetail.tenure.isNullOrEmpty().not()) adapterSpecification.addData(tenureModel)
        // The grid's column count follows the number of cells. With a build width other than "0",
        // the cells are units, tenure (if any) and width in three columns; otherwise units and
        // tenure fit two columns.
        if (projectDetail.buildWidth.isNullOrEmpty().not() && projectDetail.buildWidth != "0") {
            findViewById<RecyclerView>(R.id.rvMenuSpecification1).layoutManager = GridLayoutManager(this, 3)
            val widthModel = TextFieldModel()
            widthModel.setData("", projectDetail.buildWidth + getString(R.string.meter))
            adapterSpecification.addData(widthModel)
        } else
            findViewById<RecyclerView>(R.id.rvMenuSpecification1).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvMenuSpecification1).adapter = adapterSpecification
        findViewById<RecyclerView>(R.id.rvMenuSpecification2).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val nearbyModel = TextFieldModel()
        // Each nearby entry is followed by a newline, so ["School", "Mall"] becomes
        // "School\nMall\n". A null or empty list gives "" and no cell is added.
        val description = projectDetail.nearby?.joinToString("", transform = { "$it\n" }) ?: ""
        nearbyModel.setData("", description)
        if (description.isNotEmpty())
            adapterSpecificationSecond.addData(nearbyModel)
        // An info value of "Empty" is shown as blank text. A blank value also stops the separator
        // below from being added.
        findViewById<TextView>(R.id.tvAdditionalInformation).text = if (projectDetail.info == "Empty") "" else projectDetail.info
        adapterProjectPrice.addAll(projectDetail.pricelist as MutableList<PriceListModel>)
        // The agent's info follows the project's info. toString() drops the spans, so tags are removed and only plain text is shown. The
        // two-argument overload is used when ApplicationUtility.isAboveMarsmello() is true.
        findViewById<TextView>(R.id.tvAdditionalInformation).apply { if (text.isNotEmpty()) append("\n\n") }.append(if (!ApplicationUtility.isAboveMarsmello()) Html.fromHtml(projectDetail.infoAgent ?: "").toString() else Html.fromHtml(projectDetail.infoAgent
                ?: "", Html.FROM_HTML_MODE_LEGACY).toString())
        // Only a value of 1 changes the icon. Otherwise isFavorite keeps its starting 0 and the
        // empty heart stays.
        if (projectDetail.favorite == 1)
            setFavouriteListing()
    }

    /**
     * Used both by the favorite tap and by the presenter. It plays the scale animation each time,
     * even when the state does not change.
     */
    override fun setFavouriteListing() {
        findViewById<ImageView>(R.id.ivFavorite).startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in))
        isFavorite = 1
        findViewById<ImageView>(R.id.ivFavorite).setImageResource(R.drawable.ic_heart_filled)
    }

    override fun setUnfavoriteListing() {
        findViewById<ImageView>(R.id.ivFavorite).startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in))
        isFavorite = 0
        findViewById<ImageView>(R.id.ivFavorite).setImageResource(R.drawable.ic_heart_empty)
    }

    /**
     * Clears any earlier pin, then animates the camera to zoom level 15 on the point.
     */
    private fun setMyLocation(value: LatLng) {
        googleMap.clear()
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(value, 15f))
        // The marker is added in a coroutine posted to the main thread, so it is placed after the
        // current call returns.
        CoroutineScope(Dispatchers.Main).launch {
            googleMap.addMarker(makeMarker(value.latitude, value.longitude, changeDrawableToBitmap(R.drawable.ic_location_red)))
        }
    }

    private fun makeMarker(lat: Double, lng: Double, icon: Bitmap): MarkerOptions {
        val markerOption = MarkerOptions()
        markerOption.position(LatLng(lat, lng))
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(icon))
        return markerOption
    }

    /**
     * Rasterises a drawable at its intrinsic size because BitmapDescriptorFactory.fromBitmap needs
     * a Bitmap. A missing resource throws at the !!, and a zero intrinsic width or height makes
     * createBitmap throw IllegalArgumentException.
     */
    private fun changeDrawableToBitmap(icon: Int): Bitmap {
        val vectorDrawable = ContextCompat.getDrawable(this, icon)
        val bitmap: Bitmap = Bitmap.createBitmap(
                vectorDrawable!!.intrinsicWidth,
                vectorDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)
        return bitmap
    }

    /**
     * currentPosition is zero-based, so position 2 of 5 images shows as "3 dari 5".
     */
    override fun onScrolled(currentPosition: Int) {
        findViewById<TextView>(R.id.tvPositionMedia).text = (currentPosition + 1).toString() + " dari " + adapterList.itemCount
    }

    /**
     * The tapped position is not passed on. The presenter's goToViewImage decides what is opened.
     */
    override fun onItemClick(position: Int) {
        presenter.goToViewImage()
    }

    /**
     * Closes at most one thing per press, checking in this order: tower sheet, share sheet, fee
     * sheet, unit specification sheet. A sheet that is still settling is not counted as expanded.
     */
    override fun onBackPressed() {
        if (towerView.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideTowerView()
        } else if (bottomShareView.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideShareView()
        } else if (bottomFeeView.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideFeeView()
        } else if (bottomSpecUnit.state == BottomSheetBehavior.STATE_EXPANDED) {
            hideSpecUnitView()
        } else {
            // With no sheet open and a cluster's unit list loaded, back restores the cluster list
            // and reopens the sheet instead of leaving.
            if (!isTowerOrClusterShowing) {
                CoroutineScope(Dispatchers.Main).launch {
                    findViewById<TextView>(R.id.tvTitle).text = "Cluster"
                    findViewById<TextView>(R.id.tvTotal).text = adapterTower.itemCount.toString()
                    findViewById<RecyclerView>(R.id.tvTypeUnitProject).adapter = adapterTower
                    delay(500)
                    showTowerView()
                    isTowerOrClusterShowing = true
                }
                return
            }
            // Reports the list position (0 when the "position" extra is absent) and the current
            // favorite flag to the presenter before the activity finishes.
            presenter.backToProjectList((intent.getIntExtra("position", 0)), isFavorite)
            super.onBackPressed()
        }
    }
}
