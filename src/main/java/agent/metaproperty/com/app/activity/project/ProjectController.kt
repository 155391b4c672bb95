/*
 * Declares the contracts between a project list and detail screen's view, presenter, interactor
 * and router. The presenter takes user actions such as paging, filtering, keywords, favorites and
 * sharing. It asks the interactor for data or the router for navigation. The interactor reports
 * results back through Response, and the presenter turns these into View calls such as adding
 * data, showing empty states or hiding loading.
 */
package agent.metaproperty.com.app.activity.project

import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ProjectDetailModel
import agent.metaproperty.com.model.ProjectModel

class ProjectController {

    /**
     * The display side of the screen. It covers the separate empty states for favorites and for
     * search or filter results, along with the failure and loading calls.
     */
    interface View {
        fun addNewDataToAdapter(data: List<ProjectModel>)
        fun setFilterProject(params: HashMap<String, Any>)
        fun emptyProjectFavorite()
        fun emptyProjectSearchOrFilter()
        fun resetProjectList()
        fun onFailureGetProject()
        fun hideLoading()
    }

    /**
     * isBackAble reports a Boolean that the screen can query. getInformationProject may return
     * null.
     */
    interface Presenter {
        fun goToFilter()
        fun favoriteProject(projectId: Int)
        fun getProjectData(page: Int)
        fun filterParam(param: HashMap<String, Any>)
        fun resetParam()
        fun reset()
        fun setKeyword(keyword:String)
        fun setFavorite()
        fun shareTo(type: Int)
        fun isBackAble(): Boolean
        fun getProjectDetailData(projectId: Int)
        fun getInformationProject():String?
        fun resetDetailData()
    }

    /**
     * Each call starts a request. Results arrive asynchronously through Response, not as return
     * values.
     */
    interface Interactor {
        fun getProject(params: HashMap<String, Any>)
        fun getFavoriteProject(params: HashMap<String, Any>)
        fun favoriteProject(projectId: Int)
        fun getProjectDetail(projectId: Int)
    }

    /**
     * ProjectInteractor calls onFailureGetProject when a project or favorite list request does not
     * succeed. Detail requests report success only.
     */
    interface Response {
        fun onSuccessGetProject(listOfProjectData: List<ProjectModel>)
        fun onFailureGetProject()
        fun onSuccessGetProjectDetail(projectDetail: ProjectDetailModel)
    }

    /**
     * The filter parameters passed to goToFilter may be null.
     */
    interface Router {
        fun goToFilter(params: HashMap<String, Any>?)
        fun shareLink(text: String)
        /**
         * editAble defaults to false when callers leave it out.
         */
        fun shareImage(listOfUri: List<MediaModel>, shareText: String, projectName: String,type: Int, editAble: Boolean = false)
    }

}
