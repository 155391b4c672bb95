/*
 * Sits between the project detail view, the interactor and the router, and keeps the most recently
 * loaded ProjectDetailModel. The view starts a load through getProjectDetail. The interactor
 * answers through onSuccessGetProjectDetail, which stores the model and passes it to the view.
 * Sharing, image viewing and comments read the stored model and do nothing until a load has
 * succeeded. The two menu builders turn availability flags into matching lists for tabs and their
 * content pages.
 */
package agent.metaproperty.com.app.activity.project.projectDetail

import agent.metaproperty.com.R
import agent.metaproperty.com.model.FakeModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ProjectDetailMenuModel
import agent.metaproperty.com.model.ProjectDetailModel
import android.app.Activity
import android.content.Context

class ProjectDetailPresenter(private val view: ProjectDetailController.View) :
    ProjectDetailController.Presenter, ProjectDetailController.Response {

    /**
     * Created on first use. The view must also be a Context, and this presenter serves as the
     * interactor's Response.
     */
    private val interactor : ProjectDetailController.Interactor by lazy {
        ProjectDetailInteractor(this, view as Context)
    }

    /**
     * Also lazy. The view must be an Activity, or the first router call throws ClassCastException.
     */
    private val router : ProjectDetailController.Router by lazy {
        ProjectDetailRouter(view as Activity)
    }

    /**
     * Null until the first successful load; each later load replaces it.
     */
    private var projectDetailData : ProjectDetailModel? = null
    override fun backToProjectList(position: Int, isFavourite: Int) {
        router.backToProjectList(position, isFavourite)
    }

    override fun getProjectDetail(id: Int) {
        interactor.getProjectDetail(id)
    }

    override fun getInformationProject(): String? {
        return projectDetailData?.shareText(view as Context)
    }

    override fun setFavorite(id: Int) {
        interactor.setFavorite(id)
    }

    override fun shareTo(type: Int) {
        if(projectDetailData != null) {
            val shareText = projectDetailData!!.shareText(view as Context)

            // Link sharing sends only the text; any other type goes to image sharing.
            if(type == ProjectDetail.SHARE_LINK) {
                router.shareLink(shareText)
            } else {
                // Every non-link type shares the media list. Editing is enabled only for
                // POSTING_CONTENT. A null projectname falls back to the project id.
                if(projectDetailData!!.media != null) {
                    router.shareImage(
                        projectDetailData!!.media!!.toMutableList(),
                        shareText,
                        projectDetailData!!.projectname ?: projectDetailData!!.projectId.toString(),
                        type,
                        type == ProjectDetail.POSTING_CONTENT
                    )
                }
            }
        }
    }

    override fun goToViewImage() {
        // Does nothing before a load or when the project has no media.
        if(projectDetailData != null && projectDetailData!!.media != null) {
            router.viewAllImage(
                projectDetailData!!.media as ArrayList<MediaModel>,
                projectDetailData!!.projectname ?: projectDetailData!!.projectId.toString()
            )
        }
    }

    override fun makeProjectMenu(
        isPriceListAvailable: Boolean,
        isSellingPointAvailable: Boolean,
        isTypeAvailable: Boolean,
        isDownloadAvailable: Boolean
    ) : List<ProjectDetailMenuModel> {
        // Information is always added first, so index 0 always exists. The other entries follow in
        // a fixed order. For flags (true, false, true, false) the result is Information, Price and
        // fee, Type, with Information selected.
        val listOfProjectDetailMenu = ArrayList<ProjectDetailMenuModel>()

        listOfProjectDetailMenu.add(ProjectDetailMenuModel(R.string.information, R.drawable.ic_info))
        if(isPriceListAvailable) {
            listOfProjectDetailMenu.add(ProjectDetailMenuModel(R.string.price_and_fee, R.drawable.ic_price_tag))
        }
        if(isSellingPointAvailable) {
            listOfProjectDetailMenu.add(ProjectDetailMenuModel(R.string.selling_point, R.drawable.ic_selling_point))
        }

        if(isTypeAvailable) {
            listOfProjectDetailMenu.add(ProjectDetailMenuModel(R.string.type, R.drawable.ic_type))
        }

        if(isDownloadAvailable) {
            listOfProjectDetailMenu.add(ProjectDetailMenuModel(R.string.E_download, R.drawable.ic_e_download))
        }

        listOfProjectDetailMenu[0].isSelected = true

        return listOfProjectDetailMenu
    }

    override fun makeProjectContentMenu(
        isPriceListAvailable: Boolean,
        isSellingPointAvailable: Boolean,
        isTypeAvailable: Boolean,
        isDownloadAvailable: Boolean
    ) : List<FakeModel> {
        // Uses the same flags and order as makeProjectMenu, so with the same arguments entry i
        // here matches tab i there. For (true, false, true, false) it gives INFO, PRICE_AND_FEE,
        // TYPE.
        val list = ArrayList<FakeModel>()

        list.add(FakeModel(ProjectDetail.INFO))
        if(isPriceListAvailable) {
            list.add(FakeModel(ProjectDetail.PRICE_AND_FEE))
        }
        if(isSellingPointAvailable) {
            list.add(FakeModel(ProjectDetail.SELLING_POINT))
        }
        if(isTypeAvailable) {
            list.add(FakeModel(ProjectDetail.TYPE))
        }
        if(isDownloadAvailable) {
            list.add(FakeModel(ProjectDetail.DOWNLOAD))
        }

        return list
    }

    override fun openComment() {
        if(projectDetailData != null) {
            router.goToComment(
                projectDetailData!!.getCommentIntentParam()
            )
        }
    }

    override fun onSuccessGetProjectDetail(data: ProjectDetailModel) {
        // Stored before the view is notified, so share or comment actions started from the view
        // callback already see the new data.
        this.projectDetailData = data
        view.onSuccessGetProjectDetail(data)
    }
}
