/*
 * Relays between the activity and the interactor, registering itself as the interactor's Response.
 * A timeout leads to a retry dialog, while a failure leads to an error dialog.
 */
package agent.metaproperty.com.app.activity.more.contactUs

import agent.metaproperty.com.model.BranchModel
import android.content.Context

class ContactUsPresenter( private val view: ContactUsInterface.View)
    : ContactUsInterface.Presenter , ContactUsInterface.Response {

    /**
     * The view must also be a Context, and the interactor additionally casts it to Activity.
     */
    private val interactor: ContactUsInterface.Interactor = ContactUsInteractor(this,view as Context)

    override fun getContactUs() {
        interactor.getContactUsToServer()
    }

    override fun onSuccessGetContactUs(dataContactUs: ArrayList<BranchModel>) {
        view.showContactUs(dataContactUs)
    }

    override fun onFailedGetContactUs() {
        view.showErrorDialog()
    }

    override fun onTimeOutGetContactUs() {
        view.showTimeOutDialog()
    }
}
