/*
 * Connects the event detail screen to its data and navigation: the view calls the presenter, the
 * presenter forwards to the interactor, and the interactor reports back through the Response
 * callbacks here, which update the view. Both the interactor and the router are built on first use
 * from the view cast to a Context. The map link from the last successful detail load is kept here,
 * so opening the map works only after that load.
 */
package agent.metaproperty.com.app.activity.eventDetail

import agent.metaproperty.com.model.EventDetailModel
import android.content.Context

class EventDetailPresenter(private val view: EventDetailInterface.View) :
    EventDetailInterface.Presenter, EventDetailInterface.Response {

    /**
     * Built on first access; the cast throws ClassCastException at that point if the view is not a
     * Context.
     */
    private val interactor: EventDetailInterface.Interactor by lazy {
        EventDetailInteractor(this, (view as Context))
    }

    private val router: EventDetailInterface.Router by lazy {
        EventDetailRouter((view as Context))
    }

    /**
     * Set only in onSuccessGetDetail. While it is null, openLocationOnMap does nothing.
     */
    private var mEventLocation: String? = null

    override fun getDetailEvent(eventId: String) {
        interactor.getDetailEvent(eventId)
    }

    override fun joinEvent(eventId: String) {
        interactor.joinEventToServer(eventId)
    }

    override fun openLocationOnMap() {
        mEventLocation?.let { router.openLocationOnMap(it) }
    }

    override fun onSuccessGetDetail(eventDetailModel: EventDetailModel) {
        mEventLocation = eventDetailModel.googleMapLink
        view.setDataForView(eventDetailModel)
    }

    override fun onFailedGetDetail() {
        view.failedAccessServer()
    }

    override fun onTimeOutGetDetail() {
        view.timeOutAccessServer()
    }

    override fun onSuccessJoinEvent() {
        view.successJointEvent()
    }

    override fun onFailedJoinDetail(failedMessage: String?) {
        // Exact string match on the server message. Any other text, or null, is shown as a general
        // server failure through onFailedGetDetail.
        if (failedMessage == "Maximun Limit") {
            view.onFailedJoinEvent()
        } else {
            onFailedGetDetail()
        }
    }

    override fun onTimeOutJoinEvent() {
        view.timeOutJoinEvent()
    }
}
