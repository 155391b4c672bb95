/*
 * Declares the contracts of a view–presenter–interactor split for the event list. The presenter
 * turns view requests into interactor calls carrying a parameter map. The interactor reports
 * results through Response, which the presenter implements and relays to the view.
 */
package agent.metaproperty.com.app.activity.event

import agent.metaproperty.com.model.EventModel

class EventInterface {
    interface View {
        fun insertListEventToAdapter(events: ArrayList<EventModel>)
        fun loadMoreNotification()
        fun timeOutAccessServer()
        fun failedAccessServer()
        /**
         * Read fresh on every request; when true, month and year are added to the query.
         */
        val isFilter : Boolean
        /**
         * When both flags are true the upcoming list wins; when neither is, the general event list
         * is fetched.
         */
        val isUpcomingEvent : Boolean
        val isHistoryEvent : Boolean
        fun failedJoinEvent(idEvent: String)
        fun timeOutJoinEvent(idEvent: String)
        fun showNoData()
        fun joinToEvent(idEvent: String)
    }

    interface Presenter {
        fun restartPagination()
        fun getEvent(isSearch : Boolean ,keyword : String)
        fun setMonthYear(month : Int, year : Int)
        fun joinToEvent(idEvent: String)
        val month : Int
        val year : Int
    }

    interface Interactor {
        fun getEventToServer(params : HashMap<String,Any>)
        fun getMyEvent(params : HashMap<String,Any>)
        fun getEventHistory(params: HashMap<String, Any>)
        fun registerToEventToServer(idEvent: String)
    }

    interface Response {
        fun onSuccessGetEvent(events: ArrayList<EventModel>)
        fun onFailedGetEvent()
        fun onTimeOutGetEvent()
        fun onFailedJoinEvent(idEvent: String)
        fun onTimeOutJoinEvent(idEvent: String)
    }

}
