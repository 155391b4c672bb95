package agent.metaproperty.com.app.activity.more.criticAndSuggestion

import java.util.HashMap

/**
 * Contracts between the view, presenter and interactor of this screen.
 */
class CriticAndSuggestionController {
    // Handle what view do after get data from interactor
    interface View{
        fun onSuccessSendCriticAndSuggestion()
        fun onFailureSendCriticAndSuggestion()
        fun onTimeOutSendCriticAndSuggestion()
    }
    // Handle what interactor do from user event
    interface Presenter{
        fun sendCriticAndSuggestion(message: String)
    }
    // Activity handle what router to do
    interface Router{}
    // Interactor handle from presenter
    interface Interactor{
        fun sendCriticAndSuggestion(params: HashMap<String, String>)
    }
    // Presenter handle from interactor
    interface InteractorOutput{
        fun onSuccessSendCriticAndSuggestion()
        /**
         * This is routed to View.onFailureSendCriticAndSuggestion.
         */
        fun onFailedSendCriticAndSuggestion()
        fun onTimeOutSendCriticAndSuggestion()
    }
}
