/*
 * Builds the list of quick-search tabs for the view and saves edited custom tabs back to the
 * session. getQuickFilter turns the stored JSON tabs into QuickSearchModel entries while the
 * interactor fetches wish-list groups and filter params in parallel, then merges everything and
 * posts the list on the main thread. saveMainAdditionalTab writes the same JSON shape back and
 * notifies the router. Category lists start empty and are filled only when the interactor calls
 * onSuccessGetCategory.
 */
package agent.metaproperty.com.app.activity.quickFilterViewAll

import agent.metaproperty.com.model.ParamModel
import agent.metaproperty.com.model.QuickSearchModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.SessionManager

import android.app.Activity
import android.content.Context

import com.google.gson.Gson

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuickFilterViewAllPresenter(private val view: QuickFilterViewAllController.View) : ExtensionFunction(),
    QuickFilterViewAllController.Presenter, QuickFilterViewAllController.Response {

    /**
     * The view is cast to Context on first use, so the view implementation must be a Context or
     * that access throws ClassCastException.
     */
    private val interactor: QuickFilterViewAllController.Interactor by lazy {
        QuickFilterViewAllInteractor(this, view as Context)
    }

    private val router: QuickFilterViewAllController.Router by lazy {
        // Likewise the view must be an Activity for the router to be created.
        QuickFilterViewAllRouter(view as Activity)
    }

    private val listCategory by lazy {
        ArrayList<String>()
    }

    private val listCategoryId by lazy {
        ArrayList<String>()
    }

    override fun setFilter(dataFilter: HashMap<String, String>) {
        router.setFilterParam(dataFilter)
    }

    override fun getQuickFilter() {

        CoroutineScope(Dispatchers.IO).launch {

            val data = ArrayList<QuickSearchModel>()
            // Both fetches start here and run while the saved tabs are parsed; their results are
            // awaited only when merged.
            val paramJob = async { interactor.getFilterParam() }
            val groupJob = async { interactor.getFilterWishList() }
            if (SessionManager.getMainAdditionalTab().isNotEmpty()) {

                val additionalFilter = SessionManager.getMainAdditionalTab()
                for (item in additionalFilter) {
                    val jsonData = convertToHashMap(item)

                    val listParam = ArrayList<ParamModel>()
                    val quickSearch = QuickSearchModel()
                    // criteria_name becomes the tab title and agent_name is dropped; every other
                    // key/value pair becomes a filter parameter.
                    quickSearch.tabName = jsonData["criteria_name"]
                    for ((key, value) in jsonData) {
                        if (key != "criteria_name" && key != "agent_name") {
                            val param = ParamModel()
                            param.key = key
                            param.param = value
                            listParam.add(param)
                        }
                    }
                    quickSearch.param = listParam

                    data.add(quickSearch)
                }

                // The blank entry goes after at most five saved tabs: with 3 saved tabs it lands
                // at index 3, with 8 at index 5, always ahead of the fetched groups and params.
                data.add(minOf(5, data.size), QuickSearchModel())
                data.addAll(groupJob.await())
                data.addAll(paramJob.await())

                // Keeps the first item for each tabName, so a saved tab hides a later fetched one
                // with the same name.
                val distinctData = data.distinctBy { it.tabName }
                withContext(Dispatchers.Main) {
                    view.setDataToAdapter(distinctData as ArrayList<QuickSearchModel>)
                }

            } else {
                data.addAll(groupJob.await())
                data.addAll(paramJob.await())
                // Here the blank entry follows the first five fetched entries, or goes last if
                // there are fewer.
                data.add(minOf(5, data.size), QuickSearchModel())
                withContext(Dispatchers.Main) {
                    view.setDataToAdapter(data)
                }
            }
        }
    }

    override val category: List<String> get() {
        return listCategory
    }

    override val categoryId: List<String> get() {
        return listCategoryId
    }

    override fun getCategoryToServer() {
        interactor.getCategory()
    }

    override fun onSuccessGetCategory(category: List<String>, categoryId: List<String>) {
        // Results are appended, not replaced, so repeated callbacks accumulate.
        listCategory.addAll(category)
        listCategoryId.addAll(categoryId)
    }

    override fun saveMainAdditionalTab(additionalTab: ArrayList<QuickSearchModel>) {
        val listItem = ArrayList<String>()
        for (item in additionalTab) {
            val hashMap = HashMap<String, String>()
            // Same shape that getQuickFilter parses; a param keyed criteria_name would overwrite
            // the title.
            hashMap["criteria_name"] = item.tabName.toString()

            item.param?.let {
                for (param in it) {
                    // Throws if any param key or value is null.
                    hashMap[param.key!!] = param.param!!
                }
            }

            listItem.add(Gson().toJson(hashMap))
        }
        SessionManager.saveMainAdditionalTab(listItem)
        router.mainAdditionalTabChanged()
    }

}
