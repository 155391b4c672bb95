/*
 * Groups the contracts for the bank-detail screen. The activity implements View, the presenter
 * implements Presenter and Response, and the interactor implements Interactor. Router declares no
 * members.
 */
package agent.metaproperty.com.app.activity.bankDetail

import agent.metaproperty.com.model.MarketingBankModel
import android.content.Intent

class BankDetailInterface {
    interface View{
        fun setInformationBank(informationBank: String?)
        fun setToolbarTitle(nameOfBank: String?)
        fun failedAccessServer()
        fun successGetMarketing(data: ArrayList<MarketingBankModel>)
    }

    interface Router{
    }

    interface Presenter{
        fun getMarketing(intent: Intent?)
    }

    interface Interactor{
        fun getMarketingBankToServer(idBank: String)
    }

    interface Response{
        fun onFailedAccessDatabase()
        fun onSuccessBankMarketing(dataMarketing: ArrayList<MarketingBankModel>)
    }
}
