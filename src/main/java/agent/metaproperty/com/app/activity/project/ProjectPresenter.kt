/*
 * Keeps the project list's query state (search keyword, filter map and favorites flag) and turns
 * it into request parameters for the interactor, whose results come back through the Response
 * callbacks and go on to the view. setKeyword, filterParam and setFavorite only store state, and
 * the next getProjectData call applies it. Detail loading and sharing are linked: a share asked
 * for before the detail arrives is remembered and replayed once onSuccessGetProjectDetail stores
 * the detail.
 */
package agent.metaproperty.com.app.activity.project

import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.model.ProjectDetailModel
import agent.metaproperty.com.model.ProjectModel

import android.app.Activity
import android.content.Context
import android.util.Log

class ProjectPresenter(private val view: ProjectController.View) : ProjectController.Presenter, ProjectController.Response {

    /**
     * Both are created on first use and cast the view, so the view must be an Activity; the
     * interactor gets this presenter as its response callback.
     */
    private val interactor: ProjectController.Interactor by lazy { ProjectInteractor(this, view as Context) }
    private val router: ProjectController.Router by lazy { ProjectRouter(view as Activity) }

    /**
     * A null map means no filter and an empty keyword means no search; isBackAble and the branch
     * order in getProjectData treat these as the active modes.
     */
    private var filterParams: HashMap<String, Any>? = null
    private var projectDetail: ProjectDetailModel? = null
    private var keyword: String = ""
    private var favorite: Boolean = false
    /**
     * Zero means no share is pending; any other value is a share type waiting for the project
     * detail to load.
     */
    private var share: Int = 0

    override fun getProjectData(page: Int) {

        Log.d("masuk berapa kali bung", ">>>>>>>>>>>>>>>>>>>>>>")

        // Branches are checked in priority order, so a filter with a keyword wins over favorites:
        // with keyword "a", a filter map and favorite true, the filter map gets page, limit 8 and
        // keyword "a" and goes to getProject. Every branch asks for 8 items per page.
        if (keyword != "" && filterParams != null) {
            projectFilterParamAndSearch(page)
            interactor.getProject(filterParams!!)
        } else if (favorite && keyword != "") {
            interactor.getFavoriteProject(searchProjectParam(keyword, page))
        } else if (favorite) {
            interactor.getFavoriteProject(defaultParams(page))
        } else if (keyword != "") {
            interactor.getProject(searchProjectParam(keyword, page))
        } else if (filterParams != null) {
            // The stored filter map is edited in place and any keyword left from an earlier search
            // is removed, so it does not leak into a filter-only request.
            projectFilterParam(page)
            interactor.getProject(filterParams!!)
        } else {
            interactor.getProject(defaultParams(page))
        }

    }

    private fun defaultParams(page: Int): HashMap<String, Any> {
        val param = HashMap<String, Any>()
        param["page"] = page
        param["limit"] = 8
        return param
    }

    private fun searchProjectParam(query: String, page: Int): HashMap<String, Any> {
        val param = HashMap<String, Any>()
        if (query == "") {
            // An empty query also clears the stored keyword, so later pages fall back to the
            // default request.
            if (keyword != "") this.keyword = ""
            return defaultParams(page)
        } else {
            this.keyword = query
            param["keyword"] = query
            param["page"] = page
            param["limit"] = 8
        }

        return param
    }

    private fun projectFilterParamAndSearch(page: Int) {
        filterParams!!["page"] = page
        filterParams!!["limit"] = 8
        filterParams!!["keyword"] = keyword
    }

    private fun projectFilterParam(page: Int) {
        filterParams!!["page"] = page
        filterParams!!["limit"] = 8
        filterParams!!.remove("keyword")
    }

    override fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    override fun isBackAble(): Boolean {
        return keyword != "" || filterParams != null || favorite
    }

    /**
     * Unlike resetParam, this also reloads the first page after clearing all three modes.
     */
    override fun reset() {
        this.keyword = ""
        this.filterParams = null
        this.favorite = false
        getProjectData(1)
    }

    override fun resetParam() {
        this.keyword = ""
        this.filterParams = null
        this.favorite = false
    }

    override fun goToFilter() {
        router.goToFilter(filterParams)
    }

    override fun filterParam(param: HashMap<String, Any>) {
        this.filterParams = param
    }

    override fun favoriteProject(projectId: Int) {
        interactor.favoriteProject(projectId)
    }

    override fun setFavorite() {
        favorite = true
    }

    override fun getProjectDetailData(projectId: Int) {
        interactor.getProjectDetail(projectId)
    }

    override fun getInformationProject(): String? {
        return projectDetail?.shareText(view as Context)
    }

    override fun resetDetailData() {
        this.projectDetail = null
    }

    override fun shareTo(type: Int) {
        this.share = type
        // With no detail loaded, the type stays in share so onSuccessGetProjectDetail can retry;
        // it is cleared before dispatch, so that retry fires only once. SHARE_LINK shares the text
        // alone; the other types need the detail's media and do nothing when it is null.
        projectDetail?.let { detail ->
            val text = detail.shareText(view as Context)
            this.share = 0
            view.hideLoading()
            if (type == ProjectDetail.SHARE_LINK) {
                router.shareLink(text)
            } else {
                val media = detail.media
                if (media != null) {
                    router.shareImage(media.toMutableList(), text, detail.projectname
                        ?: "", type, type == ProjectDetail.POSTING_CONTENT)
                }
            }
        }
    }

    override fun onSuccessGetProject(listOfProjectData: List<ProjectModel>) {
        view.addNewDataToAdapter(listOfProjectData)

        // Data goes to the adapter first, then an empty page picks its empty state by the
        // favorites flag alone.
        if (listOfProjectData.isEmpty()) {
            if (favorite) {
                view.emptyProjectFavorite()
            } else {
                view.emptyProjectSearchOrFilter()
            }
        }
    }

    override fun onSuccessGetProjectDetail(projectDetail: ProjectDetailModel) {
        this.projectDetail = projectDetail
        if (share != 0) {
            shareTo(share)
        }
    }

    override fun onFailureGetProject() {
        view.onFailureGetProject()
    }

}
