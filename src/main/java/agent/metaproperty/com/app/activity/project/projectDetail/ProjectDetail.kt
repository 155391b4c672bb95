/*
 * Shows one project's detail screen. It asks the presenter for the project named by the "id"
 * intent extra and fills an image carousel, a tab menu and a paged content list from the reply.
 * The presenter answers through the View callbacks such as onSuccessGetProjectDetail and
 * showSuccessReportProject. One menu adapter feeds both the inline menu inside the scroll view and
 * the pinned copy above it, and a scroll listener switches between them. A share bottom sheet, a
 * favorite toggle and a comment button complete the screen, and the favorite state is reported
 * back to the project list on exit.
 */
package agent.metaproperty.com.app.activity.project.projectDetail

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ImageHolder
import agent.metaproperty.com.adapterHolder.projectDetailHolder.ProjectDetailContentHolder
import agent.metaproperty.com.adapterHolder.projectDetailHolder.ProjectMenuHolder
import agent.metaproperty.com.model.FakeModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ProjectDetailMenuModel
import agent.metaproperty.com.model.ProjectDetailModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.PermissionUtility
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.ContextMenu
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper

import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.android.synthetic.main.activity_project_detail.*

class ProjectDetail : BaseAppCompatActivity(),
    ProjectDetailController.View,
    ImageHolder.ImageHolderListener {

    // True only while the share sheet is in STATE_EXPANDED, as set by the bottom sheet callback in
    // onInitialize; the ivShare click reads it to decide whether to open or close the sheet.
    internal var bottomSheetOpen: Boolean = false

    // Read lazily from the intent and converted with toInt wherever it is used; when the extra is
    // absent it is null, and neither the detail request nor setFavorite is sent.
    private val id: String? by lazy { intent.getStringExtra("id") }

    // Lazy so that rvImages is looked up only after setContentView; it is first touched in
    // onInitialize. Passing this as listener routes image taps to onItemClick.
    private val imageAdapter: GenericAdapter<MediaModel> by lazy {
        GenericAdapter(
            ImageHolder(this, listener = this),
            rvImages
        )
    }

    // Assigned only in onSuccessGetProjectDetail, because its holder needs the loaded
    // ProjectDetailModel, so onProjectMenuClicked depends on the detail having arrived first.
    private lateinit var contentOfMenuAdapter: GenericAdapter<FakeModel>

    // A single instance is set on both rvMenus and rvMenuInScrollView, so any selection or label
    // change shows in both lists at once.
    private val menuAdapter: GenericAdapter<ProjectDetailMenuModel> by lazy {
        GenericAdapter(
            ProjectMenuHolder(this, this)
        )
    }

    // Local copy of the project's favorite flag: set from data.favorite == 1, flipped on each tap,
    // and sent as 1 or 0 from onBackPressed.
    private var favorite = false

    // True while the pinned rvMenus is shown; showMenu and hideMenu check it so views change only
    // when the state actually flips.
    private var menuShow = false

    internal val shareView: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(clShare)
    }

    private val presenter: ProjectDetailController.Presenter by lazy {
        ProjectDetailPresenter(this)
    }

    // Starts true because the comment button is visible at first; the guard keeps the scale
    // animation from replaying on every scroll event.
    private var commentShow = true

    // Switches between the pinned and the inline menu and hides the comment button while scrolling
    private val scrollViewChangeListener = object : ViewTreeObserver.OnScrollChangedListener {

        // Runs on every scroll step, so each branch below relies on the show/hide guards to stay
        // cheap.
        override fun onScrollChanged() {

            val rvMenuScroll = rvMenuInScrollView.top
            val svY = sv.scrollY
            val svHeight = sv.height
            // The limit is 60% of the scroll view's height; for a height of 1000 it is 600, so the
            // comment button hides at scrollY 601 and returns at 600 or below.
            val limitToHIdeComment = svHeight.toDouble() - (0.4 * svHeight.toDouble())

            // Once the scroll passes the top of the inline menu, that menu has left the screen and
            // the pinned copy takes its place.
            if (svY > rvMenuScroll) showMenu()
            else hideMenu()
            if (svY > limitToHIdeComment) {
                hideComment()
                Log.d("scroll", "GONE")
            } else {
                showComment()
                Log.d("scroll", "VISIBLE")
            }
            Log.d(
                "scroll",
                "${sv.height} - $limitToHIdeComment -- ${(ivComment.bottom % 600)}"
            )

        }
    }

    override fun hideLoading() {
        iLoading.hideView()
    }

    // The action runs only when the user taps Okay, and then the dialog closes; if showDialog
    // returns null, nothing is shown and the action never runs.
    fun showDialogShareHelpInfo(action: () -> Unit) {
        ViewUtility.showDialog(this, R.layout.dialog_share_prepare)?.apply {
            (findViewById<TextView>(R.id.tvOkay)).setOnClickListener {
                action()
                dismiss()
            }
        }
    }

    override fun onCreateContextMenu(
        menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        // The view must be a TextView, or the cast throws. Its text is copied when "Copy" is
        // chosen.
        menu?.add(0, v!!.id, 0, "Copy")?.setOnMenuItemClickListener {
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .primaryClip = ClipData.newPlainText("text", (v as TextView).text)
            true
        }
        menu?.setHeaderTitle("Copy Selected Text")
        super.onCreateContextMenu(menu, v, menuInfo)
    }

    // The layout must be set before any synthetic view is touched, and onInitialize must attach
    // the adapters before the request, so the result always finds them ready.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_detail)
        onInitialize()
        onClick()
        id?.toInt()?.let { presenter.getProjectDetail(it) }
    }

    override fun onResume() {
        super.onResume()
        // Added on resume and removed on pause, so the listener is registered only while the
        // screen is in the foreground.
        sv.viewTreeObserver.addOnScrollChangedListener(scrollViewChangeListener)

    }

    override fun onPause() {
        super.onPause()
        // A ViewTreeObserver that is no longer alive throws when used, so removal happens only
        // while it is alive.
        if (sv.viewTreeObserver.isAlive)
            sv.viewTreeObserver.removeOnScrollChangedListener(scrollViewChangeListener)
    }


    // The four flags decide which menu tabs and content pages exist. A non-empty pricelist counts
    // for both price and download: for example, an empty pricelist with one edownload item gives
    // hasPricelist false and hasDownload true. The list fields are asserted non-null.
    override fun onSuccessGetProjectDetail(data: ProjectDetailModel) {
        iLoading.hideView()
        imageAdapter.addAll(data.media as MutableList<MediaModel>)
        val hasPricelist = data.pricelist!!.isNotEmpty()
        val hasSellingPoint = data.sellingPoint!!.isNotEmpty()
        val hasType =
            data.tower!!.isNotEmpty() || data.unit!!.isNotEmpty() || data.unitRoom!!.isNotEmpty()
        val hasDownload = data.pricelist!!.isNotEmpty() || data.edownload!!.isNotEmpty()

        // The same four flags go to both makeProjectMenu and makeProjectContentMenu, so menu tab n
        // and content page n line up; onProjectMenuClicked uses one position for both.
        menuAdapter.addAll(
            presenter.makeProjectMenu(hasPricelist, hasSellingPoint, hasType, hasDownload)
        )
        // Only isMou == 1 shows the agreement badge and its gradient; every other value hides
        // both.
        if (data.isMou == 1) {
            ivAgreement.visibility = View.VISIBLE
            viewGradient.visibility = View.VISIBLE
        } else {
            ivAgreement.visibility = View.GONE
            viewGradient.visibility = View.GONE
        }


        contentOfMenuAdapter =
            GenericAdapter(ProjectDetailContentHolder(this, data, this), rvMenuContent)
        // Turns on the adapter's last-item loading mode for the content pager.
        contentOfMenuAdapter.isLoadOnLastItem(true)

        contentOfMenuAdapter.addAll(
            presenter.makeProjectContentMenu(
                hasPricelist,
                hasSellingPoint,
                hasType,
                hasDownload
            )
        )
        // The adapter is attached only now, after its items are in place, and then notified once.
        rvMenuContent.adapter = contentOfMenuAdapter
        contentOfMenuAdapter.notifyDataSetChanged()
        toolbarTitle.text = data.projectname
        // Any value other than 1 counts as not favorite; the icon is refreshed right after.
        favorite = data.favorite == 1
        changeFavoriteIcon()
    }

    // Clears every selection and then marks one, so exactly one tab is selected. The same index
    // pages the content list and then scrolls the page back to the content's top.
    override fun onProjectMenuClicked(position: Int) {

        Log.d("ProjectDetail", "position $position")
        menuAdapter.allData.apply {
            forEach { it.isSelected = false }
            this[position].isSelected = true
            menuAdapter.notifyDataSetChanged()
        }
        rvMenuContent.scrollToPosition(position)
        contentOfMenuAdapter.notifyItemChanged(position)
        scrollToTopOfContent()

    }

    override fun loadingViewConfiguration(visibility: Int) {
        iLoading.visibility = visibility
    }

    // Builds the success dialog after a project report. The title is the formatted string filled
    // with SessionManager.businessName, and the button only dismisses.
    override fun showSuccessReportProject() {

        val dialog = ViewUtility.showDialog(this, R.layout.dialog_announcement)
        if (dialog != null) {
            val title = dialog.findViewById<TextView>(R.id.tvDialogTitle)
            val subTitle = dialog.findViewById<TextView>(R.id.tvDialogSubTitle)
            val button = dialog.findViewById<TextView>(R.id.tvOkay)
            val imageView = dialog.findViewById<ImageView>(R.id.ivLogo)

            val animation = AnimationUtils.loadAnimation(this, R.anim.scale_in)

            val congratsMessage =
                String.format(
                    getString(R.string.success_report_project_title),
                    SessionManager.businessName
                )
            // These settings override the interpolator and duration loaded from the scale_in
            // resource.
            animation.interpolator = AccelerateInterpolator(2f)
            animation.duration = 500

            imageView.setImageResource(R.drawable.ic_tumb_up)
            button.text = getString(R.string.see_other_project)
            title.text = congratsMessage
            subTitle.text = getString(R.string.success_report_project_subtitle)
            imageView.startAnimation(animation)
            button.setOnClickListener { dialog.dismiss() }
        }
    }


    // The tapped position is ignored; the presenter opens the image viewer on its own.
    override fun onItemClick(position: Int) {
        presenter.goToViewImage()
    }

    // All lists scroll horizontally. PagerSnapHelper makes the images and the content pages settle
    // one page at a time, and disabling change animations makes item updates redraw without a
    // crossfade.
    private fun onInitialize() {
        rvImages.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvImages.adapter = imageAdapter
        PagerSnapHelper().attachToRecyclerView(rvImages)
        rvMenus.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvMenus.adapter = menuAdapter
        (rvMenus.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvMenuInScrollView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvMenuInScrollView.adapter = menuAdapter
        (rvMenuInScrollView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvMenuContent.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(rvMenuContent)
        (rvMenuContent.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // Hideable with a peek height of 0 lets the hidden state remove the sheet from view
        // entirely, and the sheet starts hidden.
        shareView.isHideable = true
        shareView.peekHeight = 0
        hideProjectShare()
        shareView.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Every state other than expanded, including dragging and settling, counts as
                // closed.
                bottomSheetOpen = when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> true
                    else -> false
                }

            }

        })
        // The loading view stays up until the presenter's reply or a hideLoading call removes it.
        iLoading.showView()
    }

    private fun onClick() {
        ivToolbarBack.setOnClickListener { onBackPressed() }

        ivShare.setOnClickListener { if (bottomSheetOpen) hideProjectShare() else showProjectShare() }

        // The flag and icon change at once, before the presenter handles the request, and
        // setFavorite receives only the project id.
        rlFavorite.setOnClickListener {
            favorite = !favorite
            id?.toInt()?.let { projectId -> presenter.setFavorite(projectId) }
            changeFavoriteIcon()
        }
        ivComment.setOnClickListener {
            presenter.openComment()
        }

        tvShareLink.setOnClickListener { share(SHARE_LINK) }

        // Copies the presenter's project text to the clipboard, confirms with a toast, and closes
        // the sheet.
        tvCopyText.setOnClickListener {
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).apply {
                primaryClip = ClipData.newPlainText("text", presenter.getInformationProject())
            }
            Toast.makeText(this, getString(R.string.message_copied), Toast.LENGTH_SHORT)
                .show()
            hideProjectShare()
        }

        // The social image shares show loading first; share hides it again when the permission
        // check does not pass.
        ivShareFB.setOnClickListener {
            iLoading.showView()
            share(SHARE_IMAGE_FACEBOOK)
        }
        ivShareIG.setOnClickListener {
            iLoading.showView()
            share(SHARE_IMAGE_INSTAGRAM)
        }
        ivShareWA.setOnClickListener {
            iLoading.showView()
            share(SHARE_IMAGE_WHATSAPP)
        }
        ivShareOther.setOnClickListener { share(SHARE_LINK) }
        tvShareImage.setOnClickListener { share(SHARE_IMAGE) }

        tvPostContent.setOnClickListener { share(POSTING_CONTENT) }

    }

    // Sends the project text as plain text to one named app package; if no activity handles it, a
    // toast names the app instead of crashing.
    private fun shareIntent(packageApp: String, nameApp: String) {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            setPackage(packageApp)
            putExtra(Intent.EXTRA_TEXT, presenter.getInformationProject())
        }

        try {
            startActivity(shareIntent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(this, "$nameApp have not been installed.", Toast.LENGTH_SHORT).show()
        }
    }

    // The target puts the content top just under the pinned menu. For a content top of 1200 and a
    // menu height of 150, the target is 1050: a scrollY of 1400 becomes 1050, while 900 is left
    // alone, since it only scrolls upward.
    private fun scrollToTopOfContent() {
        val scrollPosition = rvMenuContent.top - rvMenus.height
        if (sv.scrollY > scrollPosition) sv.scrollY = scrollPosition
    }

    // Plays the scale animation on every call, including the first fill from the server data.
    private fun changeFavoriteIcon() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.scale_in)
        animation.duration = 200
        animation.interpolator = AccelerateInterpolator(.3f)
        ivFavorite.startAnimation(animation)
        if (!favorite) ivFavorite.setImageResource(R.drawable.ic_unfavorite_love)
        else ivFavorite.setImageResource(R.drawable.ic_favorite_love)
    }

    // Brings back the inline menu with text labels; the pinned list becomes INVISIBLE, so it keeps
    // its layout space.
    private fun hideMenu() {
        if (menuShow) {
            menuShow = false
            rvMenuInScrollView.visibility = View.VISIBLE
            menuTextVisibility(true)
            rvMenus.visibility = View.INVISIBLE
        }
    }

    // The pinned menu is shown without text labels, and the inline copy is made INVISIBLE.
    private fun showMenu() {
        if (!menuShow) {

            menuShow = true
            rvMenus.visibility = View.VISIBLE
            rvMenuInScrollView.visibility = View.INVISIBLE
            menuTextVisibility(false)

        }
    }

    // Every item is updated without a per-item notify, and one notifyDataSetChanged then refreshes
    // both lists that share this adapter.
    private fun menuTextVisibility(isVisible: Boolean) {
        menuAdapter.allData.forEachIndexed { index, data ->
            data.isTextVisible = isVisible
            menuAdapter.updateDataWithOutNotify(index, data)
        }
        menuAdapter.notifyDataSetChanged()
    }

    private fun hideComment() {
        if (commentShow) {
            ViewUtility.hideViewWithScaleAnimation(this, ivComment)
            commentShow = false
        }
    }

    private fun showComment() {
        if (!commentShow) {
            ViewUtility.showViewWithScaleAnimation(this, ivComment)
            commentShow = true
        }
    }


    // Only reports a denial; a granted result does not start a share, which runs when share is
    // called again.
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The first denied result shows a message, and the `return` then leaves this method.
        grantResults.forEach {
            Log.d("test", "${System.currentTimeMillis()}")
            if (it != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Storage permission is required to share.", Toast.LENGTH_SHORT)
                    .show()
                return
            }
        }
    }

    // When the permission check passes, the presenter performs the share and the sheet closes.
    // Otherwise only the three social image types hide the loading view, since only their click
    // handlers showed it.
    private fun share(type: Int) {
        if (PermissionUtility.checkPermissionAndRequsetPermission(
                this, listOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        ) {
            presenter.shareTo(type)
            hideProjectShare()
        } else if (type == SHARE_IMAGE_FACEBOOK || type == SHARE_IMAGE_INSTAGRAM || type == SHARE_IMAGE_WHATSAPP) {
            hideLoading()
        }
    }

    internal fun hideProjectShare() {
        shareView.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun showProjectShare() {
        shareView.state = BottomSheetBehavior.STATE_EXPANDED
    }

    // An expanded share sheet closes first. A missing "position" extra reads as the -404 default
    // and simply finishes; otherwise the presenter receives the list position and the favorite
    // flag as 1 or 0 before the default back action.
    override fun onBackPressed() {
        if (shareView.state == BottomSheetBehavior.STATE_EXPANDED) hideProjectShare()
        else if (intent.getIntExtra("position", -404) == -404) finish()
        else {
            presenter.backToProjectList(intent.getIntExtra("position", 0), if (favorite) 1 else 0)
            super.onBackPressed()
        }

    }

    companion object {
        val INFO = 1
        val PRICE_AND_FEE = 2
        val SELLING_POINT = 3
        val TYPE = 4
        val DOWNLOAD = 5
        val TOWER_CLUSTER = 10
        val UNIT = 11

        /**
         * The negative codes are the share types that share passes to presenter.shareTo; the three
         * SHARE_IMAGE_* app types also get the loading overlay.
         */
        val SHARE_IMAGE = -1
        val SHARE_IMAGE_WHATSAPP = -11
        val SHARE_IMAGE_INSTAGRAM = -12
        val SHARE_IMAGE_FACEBOOK = -13
        val SHARE_LINK = -2
        val POSTING_CONTENT = -3
    }
}
