/*
 * Defines the contact-us contracts. The View calls Presenter, Presenter delegates to Interactor,
 * and Interactor reports on Response, which the presenter implements and turns into one View call.
 */
package agent.metaproperty.com.app.activity.more.contactUs

import agent.metaproperty.com.model.BranchModel

class ContactUsInterface {

    interface View{
        fun showContactUs(dataContactUs:ArrayList<BranchModel>)
        fun showTimeOutDialog()
        fun showErrorDialog()
    }

    interface Presenter{
        fun getContactUs()
    }

    interface Interactor {
        fun getContactUsToServer()
    }

    interface Response{
        fun onSuccessGetContactUs(dataContactUs:ArrayList<BranchModel>)
        fun onTimeOutGetContactUs()
        fun onFailedGetContactUs()
    }
}
