/*
 * Builds the tab lists for a screen that shows all quick filters, and loads property categories.
 * It draws on stored search criteria and on server responses. The two suspend methods hand their
 * lists back to the caller. getCategory starts its own main-thread coroutine and reports only
 * through responseBack. Every request goes through BaseController.baseCall with the session access
 * token and casts context to Activity, so this class must be built with an Activity.
 */
package agent.metaproperty.com.app.activity.quickFilterViewAll

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ParamModel
import agent.metaproperty.com.model.QuickSearchModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class QuickFilterViewAllInteractor(
    private val responseBack: QuickFilterViewAllController.Response,
    private val context: Context
) : ExtensionFunction(), QuickFilterViewAllController.Interactor {

    /**
     * Puts locally stored criteria first, then server filters. If the response status is not
     * SUCCESS, it returns an empty list and also skips the stored criteria.
     */
    override suspend fun getFilterWishList(): ArrayList<QuickSearchModel> {
        val tempData = arrayListOf<QuickSearchModel>()

        val response = BaseController.baseCall(
            RestClient.getClient(SessionManager.accessToken).getQuickWishListAsync(),
            context as Activity)

        if (response.statusAccessing == ConfigApp.SUCCESS){
            // Each stored criterion becomes one tab, named by its "criteria_name" entry.
            for (criteria in SessionManager.criteriaFilter) {
                val paramBeforeDecode = convertToHashMap(criteria)
                val listParam = arrayListOf<ParamModel>()
                val tempModel = QuickSearchModel()
                tempModel.tabName = paramBeforeDecode["criteria_name"]

                for ((key, value) in paramBeforeDecode) {
                    // Every other entry becomes a parameter. For example, a map {criteria_name=A,
                    // agent_name=B, price=C} gives tab A with one parameter, price=C.
                    if(key != "criteria_name" && key != "agent_name") {
                        val paramModel = ParamModel()
                        paramModel.key = key
                        paramModel.param = value
                        listParam.add(paramModel)
                    }
                }

                tempModel.param = listParam
                tempData.add(tempModel)
            }

            @Suppress("UNCHECKED_CAST")
            val dataFilter = response.data
            // Each server filter becomes a tab holding a single "filter_id" parameter, with the id
            // as text. Null data adds nothing.
            dataFilter?.forEach {
                val tempModel = QuickSearchModel()
                val listParam = arrayListOf<ParamModel>()
                val paramModel = ParamModel()

                tempModel.tabName = it.filterName
                paramModel.key = "filter_id"
                paramModel.param = it.id.toString()

                listParam.add(paramModel)
                tempModel.param = listParam
                tempData.add(tempModel)
            }
        }
        return tempData
    }

    override suspend fun getFilterParam(): ArrayList<QuickSearchModel> {
        val tempData = arrayListOf<QuickSearchModel>()

        val response = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getQuickSearchAsync(), context as Activity)
        if (response.statusAccessing == ConfigApp.SUCCESS){
            // Two fixed tabs with no parameters always come before the server entries, but only
            // when the call succeeds.
            val tempDataDefault = arrayListOf("Terakhir Dilihat", "Harga Dibawah Pasaran")
            for (x in tempDataDefault.indices) {
                val tempModelDefault = QuickSearchModel()
                tempModelDefault.tabName = tempDataDefault[x]
                tempData.add(tempModelDefault)
            }

            // Null data is treated as an empty list, so only the two fixed tabs remain.
            val tempDataResponse = response.data ?: arrayListOf()
            tempData.addAll(tempDataResponse)
        }
        return tempData
    }

    /**
     * Results arrive only via onSuccessGetCategory. Nothing is reported on a failed status, a
     * false isStatus or empty data. The !! operators throw if isStatus or data is null.
     */
    override fun getCategory() {
        CoroutineScope(Dispatchers.Main).launch {
            val response = BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken).getCategoryAsync(),
                context as Activity)

            if (response.statusAccessing == ConfigApp.SUCCESS){
                if(response.isStatus!! && response.data!!.isNotEmpty()) {
                    val tempCategory = arrayListOf<String>()
                    val tempRes = arrayListOf<String>()
                    // Fills two lists that stay parallel by index: descriptions (null becomes "")
                    // and ids as strings.
                    for (data in response.data!!) {
                        tempCategory.add(data.categoryDesc ?: "")
                        tempRes.add(data.id.toString())
                    }
                    responseBack.onSuccessGetCategory(tempCategory, tempRes)
                }
            }
        }
    }

}
