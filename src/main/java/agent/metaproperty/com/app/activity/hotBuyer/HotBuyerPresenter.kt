/*
 * Mediates between the hot buyer screen and its interactor and router. User actions from the view
 * become interactor calls or navigation. Interactor results arriving through Response are passed
 * back to the view. It keeps one mutable query map shared by search, filtering and listing
 * requests. It also caches the report categories, which must be loaded before a report can be
 * posted.
 */
package agent.metaproperty.com.app.activity.hotBuyer

import agent.metaproperty.com.model.CreatorModel
import agent.metaproperty.com.model.HotBuyerModel
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.model.UserModel
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import android.content.Context

class HotBuyerPresenter(private val view: HotBuyerInterface.View) : HotBuyerInterface.Presenter,
    HotBuyerInterface.Response {

    /**
     * The view must also be a Context, or the cast throws on first use of the interactor.
     */
    private val interactor: HotBuyerInterface.Interactor by lazy {
        HotBuyerInteractor(this, (view as Context))
    }

    /**
     * The router needs the view to be a HotBuyerActivity, so the presenter only works with that
     * activity.
     */
    private val router: HotBuyerInterface.Router by lazy {
        HotBuyerRouter(view as HotBuyerActivity)
    }

    /**
     * Filled only by onSuccessGetReportCategory; postReportListing looks up category ids here.
     */
    private val listCategory: ArrayList<ReportCategoryModel> by lazy {
        arrayListOf<ReportCategoryModel>()
    }

    /**
     * Shared query map; the keyword set by searchHotBuyer survives setNewParam but not resetParam.
     */
    private var param = HashMap<String,String>()

    override fun goToFilterHotBuyer() {
        router.goToFilterHotBuyer(param)
    }

    override fun goToRoomChat(agentId: Int, hotBuyerId: String) {
        router.goToRoomChat(agentId, hotBuyerId)
    }

    override fun goToAddHotBuyer() {
        router.goToAddHotBuyer()
    }

    override fun getFavoriteHotBuyer() {
        interactor.getFavoriteHotBuyer(null)
    }

    override fun searchHotBuyer(keyword: String) {
        // Stored in the shared map, so later filter and list requests keep the same keyword.
        param["keyword"] = keyword
        interactor.searchHotBuyerToServer(param)
    }

    override fun onFailedAccessServer() {
        view.failedAccessServer()
    }

    override fun setAsFavoriteListing(id: String, response: (isSuccess: Boolean) -> Unit) {
        interactor.setAsFavoriteListing(id) { log ->
            response(log)
        }
    }

    override fun addAsFriend(agent: CreatorModel, response: (Boolean) -> Unit)  {
        // On success the creator is copied into a UserModel and stored locally before the caller's
        // callback runs; on failure only the callback runs.
        interactor.addAsFriend(agent.agentId.toString()) {
            if (it) {
                val userModel = UserModel()
                userModel.agentId = agent.agentId
                userModel.metaId = agent.metaId
                userModel.fullname = agent.fullname
                userModel.identityName = agent.nameIdentity
                userModel.avatar = agent.avatar
                userModel.branchId = agent.branchId
                userModel.encryptAgent = agent.agentIdEncrypt
                userModel.groupName = agent.groupName

                val realm = RealmControllerUser()
                realm.insertDataOrUpdate(arrayListOf(userModel)) { }
                realm.close()
            }
            response(it)
        }
    }

    override fun searchHotBuyerFavorite(keyword: String) {
        interactor.getFavoriteHotBuyer(keyword)
    }

    override fun setNewParam(param: HashMap<String, String>) {
        // Carries the keyword into the incoming map, which is mutated in place: current
        // {keyword=villa} with new {price=100} becomes {price=100, keyword=villa}.
        if (this.param.containsKey("keyword")) {
            param["keyword"] = this.param.getValue("keyword")
        }
        this.param = param
    }

    override fun resetParam() {
        this.param.clear()
    }

    override fun onSuccessGetHotBuyer(data: ArrayList<HotBuyerModel>) {
        view.addHotBuyerData(data)
    }

    override fun onTimeOutAccessServer() {
        view.timeOutAccessServer()
    }

    override fun getHotBuyer() {
        // Sends a copy without agent_name, e.g. {agent_name=a, keyword=b} sends {keyword=b}; the
        // shared map itself keeps agent_name.
        val paramTemp = HashMap<String,String>()
        for(item: MutableMap.MutableEntry<String, String> in param) {
            if (item.key != "agent_name") {
                paramTemp[item.key] = item.value
            }
        }
        interactor.getHotBuyerToServer(paramTemp)
    }

    override fun restartPagination() {
        interactor.restartPagination()
    }

    override fun getCategoryReport(): ArrayList<ReportCategoryModel> {
        // When nothing is cached, this starts a fetch and returns an empty list at once; the
        // categories later reach the view through onSuccessGetReportCategory.
        return if (listCategory.isEmpty()) {
            interactor.getCategoryReportToServer()
             arrayListOf()
        } else {
            listCategory
        }
    }

    override fun onSuccessGetReportCategory(data: ArrayList<ReportCategoryModel>) {
        // Clearing first makes each response replace the cache rather than append duplicates.
        this.listCategory.clear()
        this.listCategory.addAll(data)
        view.addReportCategory(data)
    }

    override fun onSuccessReportListing() {
        view.successReportListing()
    }

    override fun postReportListing(infoReport: String, categoryReport: String, id: String) {
        // Matches on the category name. If nothing matches (or the cache is still empty), nothing
        // is sent. If several entries share the name, one report is posted per match.
        listCategory.forEach {
            if (it.categoryName == categoryReport) {
                val param = HashMap<String, String>()
                param["category"] = it.categoryId.toString()
                param["information"] = infoReport
                interactor.postReportListingToServer(param, id)
            }
        }
    }

}
