/*
 * Holds the loaded project detail and turns View actions into Interactor calls or Router
 * navigation. The View must also be an Activity, since it is cast to Context for the Interactor
 * and to Activity for the Router. projectDetailData stays null until successGetProjectDetail
 * stores it. Because of this, getProjectDetail has to finish before the comment, image, site plan
 * and share actions do anything.
 */
package agent.metaproperty.com.app.activity.newProjectDetail

import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ProjectDetailModel
import android.app.Activity
import android.content.Context

class NewProjectDetailPresenter(private val view: NewProjectDetailController.View) : NewProjectDetailController.Presenter, NewProjectDetailController.Response {

    private val interactor: NewProjectDetailController.Interactor = NewProjectDetailInteractor(this, view as Context)
    private val router: NewProjectDetailController.Router
    /**
     * Only successGetProjectDetail sets this field, and most navigation methods skip their work
     * while it is null.
     */
    private var projectDetailData: ProjectDetailModel? = null

    init {
        router = NewProjectDetailRouter(view as Activity)
    }

    override fun getProjectDetail(id: String) {
        interactor.getProjectDetail(id)
    }

    override fun getInformationProject(): String? {
        return projectDetailData?.shareText(view as Context)
    }

    override fun goToComment() {
        if(projectDetailData != null){
            router.goToComment(projectDetailData!!.getCommentIntentParam())
        }
    }

    override fun goToViewImage() {
        projectDetailData?.let {
            // A null media list becomes an empty ArrayList so the image screen still opens, and a
            // null projectname falls back to the project id.
            router.viewAllImage((it.media ?: arrayListOf<MediaModel>()) as ArrayList<MediaModel>, it.projectname ?: it.projectId.toString())
        }
    }

    override fun goToSeeLocation() {
        // Before the detail has loaded, both coordinates reach the Router as the string null.
        router.openListingLocation(projectDetailData?.lat.toString(), projectDetailData?.lng.toString())
    }

    override fun goToSitePlan() {
        if(projectDetailData != null){
            router.goToSitePlan(projectDetailData!!)
        }
    }

    override fun shareTo(type: Int) {
        if (projectDetailData != null) {
            val shareText = projectDetailData!!.shareText(view as Context)
            // SHARE_LINK sends only the text; every other type goes to image sharing, with
            // editAble true only for POSTING_CONTENT.
            if (type == ProjectDetail.SHARE_LINK) {
                router.shareLink(shareText)
                return
            }
            // Image sharing happens only when media exists. A null projectname falls back to the
            // project id.
            if (projectDetailData?.media != null) {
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

    override fun setFavorite(id: Int) {
        interactor.setFavorite(id)
    }

    override fun successGetProjectDetail(projectDetail: ProjectDetailModel) {
        this.projectDetailData = projectDetail
        view.setDataProject(projectDetail)
    }

    override fun onSuccessReportListing() {
        // A reported success sets the favourite state, while failures and timeouts from
        // setFavorite come through onFailedSetFavouriteListing instead.
        view.setFavouriteListing()
    }

    override fun onFailedSetFavouriteListing() {
        view.setUnfavoriteListing()
    }

    override fun backToProjectList(position: Int, isFavourite: Int) {
        router.backToProjectList(position, isFavourite)
    }
}
