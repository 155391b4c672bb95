/*
 * Drives paged loading and keyword search of events for a view that must also be a Context, and
 * relays interactor results back to it. Each fetch bumps one shared page counter, reads the view's
 * tab and filter flags at that moment and builds a parameter map. A reply is checked against the
 * current page to tell an empty first page from a later one. Call restartPagination before
 * starting a new list so numbering starts at 1 again.
 */
package agent.metaproperty.com.app.activity.event

import agent.metaproperty.com.model.EventModel

import android.content.Context

class EventPresenter(private val view : EventInterface.View) : EventInterface.Presenter,
    EventInterface.Response {

    /**
     * Built on first use, and the cast to Context is checked only at that point.
     */
    private val interactor : EventInterface.Interactor by lazy {
        EventInteractor(this, view as Context)
    }

    private var page = 0
    private var keyword : String = ""
    override var month : Int = 0
        private set
    override var year : Int = 0
        private set

    override fun restartPagination(){
        page = 0
    }

    override fun joinToEvent(idEvent: String) {
        interactor.registerToEventToServer(idEvent)
    }

    override fun getEvent(isSearch : Boolean ,keyword : String) {
        if(isSearch) {
            this.keyword = keyword
            searchEvent()
        }else{
            val isUpcomingEvent : Boolean = view.isUpcomingEvent
            val isHistoryEvent: Boolean = view.isHistoryEvent
            // The page is bumped before the map is built, so the first request after
            // restartPagination carries page 1.
            page += 1
            if(keyword.isNotBlank())this.keyword = ""
            if(!isUpcomingEvent && !isHistoryEvent) {
                interactor.getEventToServer(searchParams())
            } else {
                if(isUpcomingEvent){
                    interactor.getMyEvent(searchParams())
                }else{
                    interactor.getEventHistory(searchParams())
                }
            }
        }
    }

    override fun setMonthYear(month : Int, year : Int) {
        this.month = month
        this.year = year
    }

    private fun searchEvent(){
        val isUpcomingEvent : Boolean = view.isUpcomingEvent
        val isHistoryEvent: Boolean = view.isHistoryEvent
        // Search shares the page counter with plain loading and does not reset it itself.
        page += 1
        if(!isUpcomingEvent && !isHistoryEvent) {
            interactor.getEventToServer(searchParams(true))
        } else {
            if(isUpcomingEvent){
                interactor.getMyEvent(searchParams(true))
            }else{
                interactor.getEventHistory(searchParams(true))
            }
        }
    }

    override fun onFailedGetEvent() {
        view.failedAccessServer()
    }

    override fun onTimeOutGetEvent() {
        view.timeOutAccessServer()
    }

    override fun onSuccessGetEvent(events: ArrayList<EventModel>) {
        // Example: after restartPagination and one fetch the page is 1, so an empty list shows the
        // empty state; an empty list at page 2 goes to the adapter as-is.
        if(events.isEmpty() && page == 1){
            view.showNoData()
        }else{
            view.insertListEventToAdapter(events)
        }
    }

    override fun onFailedJoinEvent(idEvent: String) {
        view.failedJoinEvent(idEvent)
    }

    private fun searchParams(isSearch : Boolean = false) : HashMap<String,Any>{
        val map : HashMap<String,Any> = HashMap()
        val isSearching : Boolean = view.isFilter
        if(isSearch){
            map["keyword"] = keyword
        }
        if(isSearching) {
            map["month"] = month
            map["year"] = year
        }
        map["page"] = page
        return map
    }

    override fun onTimeOutJoinEvent(idEvent: String) {
        view.timeOutJoinEvent(idEvent)
    }

}
