/*
 * Connects the activity and the interactor. It turns the message into a one-entry parameter map,
 * and it forwards the interactor's outcomes to the view, where onFailed becomes onFailure. The
 * view must also be a Context.
 */
package agent.metaproperty.com.app.activity.more.criticAndSuggestion

import android.content.Context
import java.util.HashMap

class CriticAndSuggestionPresenter(private val view: CriticAndSuggestionController.View): CriticAndSuggestionController.Presenter, CriticAndSuggestionController.InteractorOutput {

    /**
     * The presenter acts as its own interactor output; the cast throws if the view is not a
     * Context, and the activity passes itself.
     */
    private val interactor: CriticAndSuggestionController.Interactor = CriticAndSuggestionInteractor(this, view as Context)

    override fun sendCriticAndSuggestion(message: String) {
        interactor.sendCriticAndSuggestion(criticAndSuggestionParams(message))
    }

    // Helper method
    private fun criticAndSuggestionParams(message: String): HashMap<String, String>{
        // For example, "Nice app" becomes {"message": "Nice app"}.
        val params = HashMap<String, String>()
        params["message"] = message

        return params
    }

    // START REGION - Implementation from interactor output
    override fun onSuccessSendCriticAndSuggestion() {
        view.onSuccessSendCriticAndSuggestion()
    }

    override fun onFailedSendCriticAndSuggestion() {
        view.onFailureSendCriticAndSuggestion()
    }

    override fun onTimeOutSendCriticAndSuggestion() {
        view.onTimeOutSendCriticAndSuggestion()
    }
    // END REGION - Implementation from interactor output
}
