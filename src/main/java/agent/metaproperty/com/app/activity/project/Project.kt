/*
 * An Android screen that shows projects in a paged list, with keyword search, a filter screen, a
 * favorites-only mode and a share bottom sheet. It is the view half of ProjectController. Each
 * user action resets or advances `page`, clears the adapter where needed and asks the presenter
 * for data. The presenter answers through addNewDataToAdapter, onFailureGetProject or one of the
 * empty callbacks. The loading overlay iLoading is shown before each request and hidden when data
 * arrives, and `bottomSheetOpen` mirrors the share sheet's state so taps on a row's share button
 * can toggle the sheet.
 */
package agent.metaproperty.com.app.activity.project

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ProjectHolder
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.ProjectModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.OnListScrollListener
import agent.metaproperty.com.utility.PermissionUtility
import agent.metaproperty.com.utility.ViewUtility
import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_project.*

class Project : BaseAppCompatActivity(), ProjectController.View,
    ProjectHolder.ProjectHolderHandler, OnListScrollListener {
    // The presenter is created lazily with this activity as its view, so it exists only once
    // something first touches it.
    private val presenter: ProjectController.Presenter by lazy {
        ProjectPresenter(this)
    }
    // Lazy because rvProject is a synthetic view lookup, which only resolves after setContentView.
    // Touching the adapter before onCreate's setContentView would fail.
    private val adapter: GenericAdapter<ProjectModel> by lazy {
        GenericAdapter(
            ProjectHolder(this, this, this),
            rvProject
        )
    }
    // Lazy for the same reason: clShare must already be inflated.
    private val shareView: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(clShare)
    }
    // The 1-based number of the last requested page. Every new query (search, filter, favorites,
    // reset) sets it back to 1, onLoadMore raises it, and a failed later page lowers it again.
    private var page = 1
    // Written only by the sheet callback in initProjectShare. It is true exactly while the sheet
    // is STATE_EXPANDED.
    private var bottomSheetOpen: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project)
        // Views, adapter and listeners are set up before the first request, so its result lands in
        // an attached adapter.
        onInitialize()
        onClick()
        presenter.getProjectData(page)
    }

    // Keeps row 0, the header placeholder inserted by addNewDataToAdapter, and removes the rest.
    // For example, a header plus 10 projects gives 11 items, so 10 rows are removed starting at
    // index 1. No page is requested here; only presenter.reset is called.
    override fun resetProjectList() {
        showView(iLoading)
        page = 1
        adapter.clearAtPositionFrom(1, adapter.itemCount - 1)
        presenter.reset()
    }
    // Old parameters are cleared before the new ones are applied, so the page-1 request uses only
    // `params`. The header row is kept.
    override fun setFilterProject(params: HashMap<String, Any>) {
        showView(iLoading)
        presenter.resetParam()
        adapter.clearAtPositionFrom(1, adapter.itemCount - 1)
        presenter.filterParam(params)
        page = 1
        presenter.getProjectData(page)
    }

    // Handles two kinds of OK results: one from project detail that syncs a row's favorite flag,
    // and any other result with data, which is treated as returned filter parameters.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ConfigApp.PROJECT_DETAIL) {
                val position = data!!.getIntExtra("position", 0)
                val isFavorite = data.getIntExtra("isFavourite", 0)
                Log.d("project list ", "position $position dan isfavorite $isFavorite")
                val projectModel = adapter.getData(position)
                projectModel.favorite = isFavorite
                adapter.updateData(position, projectModel)
            } else if (data != null) {
                showView(iLoading)
                // Here the whole adapter is cleared, header included. The next addNewDataToAdapter
                // therefore sees itemCount 0 and inserts a new header.
                presenter.filterParam(data.getSerializableExtra("params") as HashMap<String, Any>)
                page = 1
                adapter.clearData()
                presenter.getProjectData(page)
            }
        }
    }

    // The order of precedence is: close an expanded share sheet, then leave a favorites, search or
    // filter state if the presenter allows it, and only then finish the activity.
    override fun onBackPressed() {
        if (shareView.state == BottomSheetBehavior.STATE_EXPANDED) {
            shareView.state = BottomSheetBehavior.STATE_HIDDEN
            return
        }
        if (presenter.isBackAble()) {
            hideNoDataLayout()
            resetProject()
        } else {
            super.onBackPressed()
        }
    }

    // Called by the adapter's scroll listener when more rows are wanted.
    override fun onLoadMore() {
        page++
        presenter.getProjectData(page)
    }

    // A null or negative position is ignored. The row is updated locally before the presenter
    // call, and isFavorite 0 selects the "removed" toast.
    override fun changeFavorite(position: Int?, isFavorite: Int) {
        if (position != null && position > -1) {
            val projectModel = adapter.getData(position)
            projectModel.favorite = isFavorite
            adapter.updateData(position, projectModel)
            presenter.favoriteProject(projectModel.projectId!!)
            Toast.makeText(
                this,
                if (isFavorite == 0) resources.getString(R.string.delete_favorite) else resources.getString(
                    R.string.success_favorite
                ), Toast.LENGTH_SHORT
            ).show()
        }
    }

    // Stores the holder's computed percentage in the model, so a later rebind of that row shows
    // the same value.
    override fun onCalculatedHolderPercentage(holderPosition: Int, percentage: Int) {
        val projectModel = adapter.getData(holderPosition)
        projectModel.percentage = percentage
        adapter.updateData(holderPosition, projectModel)
    }

    // Acts as a toggle. When the sheet is not open, the detail needed for sharing is requested and
    // the sheet expands; otherwise the sheet is hidden.
    override fun showShare(projectData: ProjectModel) {
        if (!bottomSheetOpen) {
            presenter.getProjectDetailData(projectData.projectId!!)
            showProjectShare()
        } else {
            hideProjectShare()
        }

    }

    // Any scroll of the list closes the share sheet.
    override fun onScrolled(currentPosition: Int) {
        hideProjectShare()
    }

    // When the adapter is empty, a placeholder ProjectModel with projectId -2 is put in front as
    // row 0. For example, a first page of 10 gives 11 items, and a second page of 10 appends to
    // make 21.
    override fun addNewDataToAdapter(data: List<ProjectModel>) {
        hideView(iLoading)
        val tempData: MutableList<ProjectModel> = mutableListOf()
        if (adapter.itemCount == 0) {
            val headerModel: ProjectModel = ProjectModel()
            headerModel.projectId = -2
            tempData.add(headerModel)
        }
        tempData.addAll(data)
        adapter.addAll(tempData)
    }

    // A failed later page rolls `page` back, so the next onLoadMore asks for the same page again,
    // and a retry row is appended. A failed first page shows the network dialog instead.
    override fun onFailureGetProject() {
        if (page > 1) {
            page--
            adapter.addRetry()
        } else {
            showNetworkErrorDialog()
        }
    }

    override fun hideLoading() {
        hideView(iLoading)
    }

    // Only an empty first page shows the no-data layout; an empty later page changes nothing here.
    override fun emptyProjectFavorite() {
        if (page == 1) {
            initProjectFavoriteNoData()
            showNoDataLayout()
        }
    }

    // Fills the shared no-data layout with the search/filter text before showing it, under the
    // same page-1 rule.
    override fun emptyProjectSearchOrFilter() {
        if (page == 1) {
            initProjectSearchOrFilterNoData()
            showNoDataLayout()
        }
    }

    private fun onInitialize(){
        initializeRecyclerView()
        initEditTextActionListener()
        initProjectShare()

    }

    // Besides click listeners, this also sets the toolbar title and tints the favorites icon.
    private fun onClick() {
        toolbarTitle.text = getString(R.string.project)
        ivFavoriteList.setColorFilter(
            ContextCompat.getColor(this, R.color.colorAccent),
            PorterDuff.Mode.SRC_IN
        )
        ivToolbarBack.setOnClickListener { onBackPressed() }
        ivFilter.setOnClickListener {
            presenter.goToFilter()
        }
        // Switches to favorites mode: the filter and favorite icons are hidden, the title changes,
        // and page 1 is requested after presenter.setFavorite.
        ivFavoriteList.setOnClickListener {
            page = 1
            showView(iLoading)
            hideFilterAndFavoriteList()
            adapter.clearData()
            presenter.setFavorite()
            presenter.getProjectData(page)
        }
        // The no-data button returns to the full list, whichever empty case filled the layout.
        iNoData.findViewById<TextView>(R.id.tvButton).setOnClickListener {
            showFilterAndFavoriteList()
            hideNoDataLayout()
            resetProject()
        }

        // The text is taken from the presenter before hideProjectShare runs, because hiding the
        // sheet calls resetDetailData.
        tvCopyText.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(
                ClipData.newPlainText(
                    "text",
                    presenter.getInformationProject()
                )
            )
            Toast.makeText(this, getString(R.string.message_copied), Toast.LENGTH_SHORT).show()
            hideProjectShare()
        }
        // Only the three image shares show the loader; share() hides it again if permission is not
        // yet granted.
        ivShareFB.setOnClickListener {
            showView(iLoading)
            share(ProjectDetail.SHARE_IMAGE_FACEBOOK)
        }
        ivShareIG.setOnClickListener {
            showView(iLoading)
            share(ProjectDetail.SHARE_IMAGE_INSTAGRAM)
        }
        ivShareWA.setOnClickListener {
            showView(iLoading)
            share(ProjectDetail.SHARE_IMAGE_WHATSAPP)
        }
        ivShareOther.setOnClickListener {
            share(ProjectDetail.SHARE_LINK)
        }
        tvShareImage.setOnClickListener { share(ProjectDetail.SHARE_IMAGE) }
        tvPostContent.setOnClickListener { share(ProjectDetail.POSTING_CONTENT) }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // At the first denied result a message is shown and the loop stops.
        grantResults.forEach {
            Log.d("test", System.currentTimeMillis().toString())
            if (it != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Storage permission is required to share.", Toast.LENGTH_SHORT)
                    .show()
                return
            }
        }
    }

    // The action runs only when tvOkay is tapped, and the dialog is dismissed after it. If
    // showDialog returns null, nothing is shown.
    fun showDialogShareHelpInfo(action: () -> (Unit)) {
        val dialog = ViewUtility.showDialog(this, R.layout.dialog_share_prepare)
        if (dialog != null) {
            dialog.findViewById<TextView>(R.id.tvOkay).setOnClickListener {
                action()
                dialog.dismiss()
            }
        }
    }

    // Goes ahead only when the permission utility returns true for both storage permissions.
    // Otherwise the image-share types hide the loader their click handlers showed, since no
    // presenter call will follow to hide it. A later grant does not resume the share, so the user
    // must tap again.
    private fun share(type: Int) {
        //check permission
        if (PermissionUtility.checkPermissionAndRequsetPermission(
                this,
                listOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        ) {
            presenter.shareTo(type)
            hideProjectShare()
        } else if (type == ProjectDetail.SHARE_IMAGE_FACEBOOK || type == ProjectDetail.SHARE_IMAGE_INSTAGRAM || type == ProjectDetail.SHARE_IMAGE_WHATSAPP) {
            hideLoading()
        }

    }

    // Change animations are turned off so that updateData rebinding a single row (favorite,
    // percentage) does not cross-fade it.
    private fun initializeRecyclerView() {
        showView(iLoading.findViewById<LottieAnimationView>(R.id.lavLoading))
        showView(iLoading.findViewById<ConstraintLayout>(R.id.iLoading))
        val layoutManager = LinearLayoutManager(this)
        rvProject.layoutManager = layoutManager
        rvProject.adapter = adapter
        adapter.setAdapterSendAllDataByParam()
        adapter.setRecyclerViewScrollListener(this)
        (rvProject.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
    }

    // Returning false leaves the editor action unconsumed, so the default IME handling still runs
    // after a search.
    private fun initEditTextActionListener() {
        etSearch.setOnEditorActionListener { _: TextView, i: Int, _: KeyEvent? ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                searchProject()
            }
            false
        }
    }

    // iNoData is shared by two empty cases, so its image and texts must be filled in before each
    // showing.
    private fun initProjectFavoriteNoData() {
        iNoData.findViewById<ImageView>(R.id.ivImage).setImageResource(R.drawable.ic_smile)
        iNoData.findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.project_favorite_empty)
        iNoData.findViewById<TextView>(R.id.tvReason).text =
            getString(R.string.project_favorite_guide)
        iNoData.findViewById<TextView>(R.id.tvButton).text = getString(R.string.back_to_project_list)
    }

    private fun initProjectSearchOrFilterNoData() {
        iNoData.findViewById<ImageView>(R.id.ivImage).setImageResource(R.drawable.ic_smile)
        iNoData.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.project_search_empty)
        iNoData.findViewById<TextView>(R.id.tvReason).text = getString(R.string.project_search_guide)
        iNoData.findViewById<TextView>(R.id.tvButton).text =
            getString(R.string.i_want_to_try_again)
    }

    // Being hideable with a peek height of 0 means STATE_HIDDEN takes the sheet fully off screen.
    // The callback keeps bottomSheetOpen in step with every state change, including drags.
    private fun initProjectShare() {
        shareView.isHideable = true
        shareView.peekHeight = 0
        hideProjectShare()
        shareView.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                bottomSheetOpen = newState == BottomSheetBehavior.STATE_EXPANDED
                Log.d("onSlide", "$newState isopen $bottomSheetOpen")
            }
        })
    }


    // A search restarts at page 1 with the current text as keyword; filter and favorite state are
    // left to the presenter.
    private fun searchProject() {
        page = 1
        adapter.clearData()
        showView(iLoading)
        presenter.setKeyword(etSearch.getValue())
        presenter.getProjectData(page)
    }

    // Clears the whole adapter including the header, clears the search box and restores the normal
    // toolbar. Reloading is left to presenter.reset.
    private fun resetProject() {
        page = 1
        showFilterAndFavoriteList()
        etSearch.setText("")
        showView(iLoading)
        adapter.clearData()
        presenter.reset()
    }

    private fun hideFilterAndFavoriteList() {
        ViewUtility.changeVisibilityWithConstraintAnimation(
            clRoot,
            listOf(R.id.ivFilter, R.id.ivFavoriteList), listOf(View.GONE, View.GONE)
        )
        toolbarTitle.text = getString(R.string.project_favorite)
    }

    private fun showFilterAndFavoriteList() {
        ViewUtility.changeVisibilityWithConstraintAnimation(
            clRoot,
            listOf(R.id.ivFilter, R.id.ivFavoriteList), listOf(View.VISIBLE, View.VISIBLE)
        )
        toolbarTitle.text = getString(R.string.project)
    }

    // The dialog's retry action resets the list and shows the loader again.
    private fun showNetworkErrorDialog() {
        hideView(iLoading)
        ViewUtility.showErrorNetworkDialog(this) {
            resetProject()
            showView(iLoading)
        }
    }

    private fun showNoDataLayout() {
        ViewUtility.changeVisibilityWithConstraintAnimation(
            clRoot,
            listOf(R.id.iNoData), listOf(View.VISIBLE)
        )

    }

    private fun hideNoDataLayout() {
        ViewUtility.changeVisibilityWithConstraintAnimation(
            clRoot,
            listOf(R.id.iNoData), listOf(View.GONE)
        )
    }

    // Every hide also clears the presenter's detail data, so the next showShare fetches fresh
    // detail.
    private fun hideProjectShare() {
        shareView.state = BottomSheetBehavior.STATE_HIDDEN
        presenter.resetDetailData()
    }

    private fun showProjectShare() {
        shareView.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
