/*
 * Declares the contracts that wire the project-detail screen together. The Presenter takes user
 * actions and passes loads and favourite toggles to the Interactor, which reports back through
 * Response. The Presenter then pushes data to the View and hands navigation and sharing to the
 * Router.
 */
package agent.metaproperty.com.app.activity.newProjectDetail

import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ProjectDetailModel
import agent.metaproperty.com.model.ProjectUnitModel

class NewProjectDetailController {
    /**
     * These callbacks ask the screen to show a section, and showSpecUnitType also carries a
     * ProjectUnitModel.
     */
    interface HolderToParent {
        fun showSitePlan()
        fun showFee()
        fun showUnitType()
        fun showComment()
        fun showSpecUnitType(data : ProjectUnitModel)
    }

    interface View {
        fun setDataProject(projectDetail: ProjectDetailModel)
        fun setFavouriteListing()
        fun setUnfavoriteListing()
        fun setTypeUnitClusterOrProject(data : ArrayList<ProjectUnitModel>, nameTowerOrCluster: String)
    }

    interface Presenter {
        fun getProjectDetail(id: String)
        fun getInformationProject(): String?
        fun goToComment()
        fun goToViewImage()
        fun goToSeeLocation()
        fun goToSitePlan()
        fun shareTo(type: Int)
        fun setFavorite(id: Int)
        fun backToProjectList(position: Int, isFavourite: Int)
    }

    interface Interactor {
        fun getProjectDetail(id: String)
        fun setFavorite(id: Int)
    }

    /**
     * The Presenter implements this, so the Interactor reports results without knowing the View.
     */
    interface Response {
        fun successGetProjectDetail(projectDetail: ProjectDetailModel)
        fun onFailedSetFavouriteListing()
        fun onSuccessReportListing()
    }

    interface Router {
        fun backToProjectList(position: Int, isFavourite: Int)
        fun goToComment(commentParams: HashMap<String, String>)
        fun viewAllImage(imageData: ArrayList<MediaModel>, name: String)
        fun openListingLocation(lat: String, lng: String)
        fun goToSitePlan(projectDetail: ProjectDetailModel)
        fun shareLink(text: String)
        /**
         * When called through this interface, editAble defaults to false; the presenter passes it
         * explicitly.
         */
        fun shareImage(listOfUri: List<MediaModel>, shareText: String, projectName: String, type: Int, editAble : Boolean = false )
    }
}
