/*
 * Fetches categories from the REST client in a coroutine on the main dispatcher, checks the
 * response through BaseController with the hosting Activity, and passes data to the Output only on
 * success with a non-null list.
 */
package agent.metaproperty.com.app.activity.map.mapList

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient

import android.app.Activity
import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MapListInteractor(private val output: MapListController.Output, private val context:Context):
    MapListController.Interactor{

    override fun getCategory(){
        CoroutineScope(Dispatchers.Main).launch {
            val data = RestClient.getClient().getCategoryAsync()
            // The context must be an Activity, because any other Context makes this cast throw.
            val base = context as Activity
            val baseApi = BaseController.baseCall(data, base)
            if (baseApi.statusAccessing == ConfigApp.SUCCESS){
                val categories = baseApi.data
                if (categories != null){
                    output.onSuccessGetCategory(categories)
                }
            }
        }
    }
}
