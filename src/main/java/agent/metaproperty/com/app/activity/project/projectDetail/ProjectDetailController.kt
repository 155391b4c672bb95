/*
 * Declares the contracts for the project detail screen's layers. The view asks the presenter for
 * data, and the presenter hands network calls to the interactor. The interactor reports results
 * back through Response, which the presenter implementation also implements. The presenter keeps
 * the loaded detail and uses the router for navigation and sharing.
 */
package agent.metaproperty.com.app.activity.project.projectDetail

import agent.metaproperty.com.model.FakeModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ProjectDetailMenuModel
import agent.metaproperty.com.model.ProjectDetailModel

class ProjectDetailController {

    /**
     * UI side of the screen; the presenter calls onSuccessGetProjectDetail only after it has
     * stored the loaded model.
     */
    interface View {
        fun onSuccessGetProjectDetail(data : ProjectDetailModel)
        fun onProjectMenuClicked(position : Int)
        fun hideLoading()
        fun loadingViewConfiguration(visibility : Int)
        fun showSuccessReportProject()
    }

    interface Interactor {
        fun getProjectDetail(params : Int)
        fun setFavorite(id: Int)
    }

    interface Presenter {
        fun getProjectDetail(id: Int)
        fun getInformationProject() : String?
        fun setFavorite(id: Int)
        fun shareTo(type: Int)
        fun goToViewImage()
        fun makeProjectMenu(isPriceListAvailable : Boolean, isSellingPointAvailable : Boolean,
                            isTypeAvailable : Boolean, isDownloadAvailable : Boolean) : List<ProjectDetailMenuModel>
        fun makeProjectContentMenu(isPriceListAvailable : Boolean, isSellingPointAvailable : Boolean,
                            isTypeAvailable : Boolean, isDownloadAvailable : Boolean) : List<FakeModel>

        fun backToProjectList(position : Int, isFavourite: Int)
        fun openComment()
    }

    /**
     * Navigation and sharing actions. editAble defaults to false, and the presenter passes true
     * only for the posting-content share type.
     */
    interface Router {
        fun shareImage(listOfUri : List<MediaModel>, shareText : String, projectName : String, type : Int,
                       editAble: Boolean = false)

        fun shareLink(text : String)
        fun viewAllImage(imageData : ArrayList<MediaModel>, name : String)
        fun backToProjectList(position: Int, isFavourite: Int)
        fun goToComment(commentParams: HashMap<String, String>)
    }

    /**
     * Path from the interactor back to the presenter; it fires only for a successful response
     * whose data is non-null.
     */
    interface Response {
        fun onSuccessGetProjectDetail(data : ProjectDetailModel)
    }
}
