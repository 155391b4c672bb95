/*
 * Sends the feedback parameters through RestClient's sendFeedbackAsync, wrapped by
 * BaseController.baseCall, inside a coroutine started on the main dispatcher. The resulting status
 * is mapped to one of three InteractorOutput callbacks. The context has to be an Activity, because
 * it is cast to one for the call and for the lifecycle check.
 */
package agent.metaproperty.com.app.activity.more.criticAndSuggestion

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.modelApi.BaseDataApi
import android.app.Activity
import android.content.Context
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CriticAndSuggestionInteractor(private val output: CriticAndSuggestionController.InteractorOutput,
                                    private val context: Context): CriticAndSuggestionController.Interactor  {

    override fun sendCriticAndSuggestion(params: HashMap<String, String>) {
        // Each call creates a new scope that is not tied to the activity, which is why the
        // activity state is checked after the call.
        CoroutineScope(Dispatchers.Main).launch {
            val contact: BaseDataApi<Any> = BaseController.baseCall(
                RestClient.getClient().sendFeedbackAsync(params),
                context as Activity
            )

            val activity = context
            // If the screen closed while waiting, no callback runs, so no views or dialogs are
            // touched.
            if (activity.isFinishing || activity.isDestroyed) return@launch

            // A status other than these three triggers no callback.
            when (contact.statusAccessing) {
                ConfigApp.SUCCESS -> output.onSuccessSendCriticAndSuggestion()
                ConfigApp.TIME_OUT -> output.onTimeOutSendCriticAndSuggestion()
                ConfigApp.FAILED -> output.onFailedSendCriticAndSuggestion()
            }
        }
    }

}
