/*
 * Contracts for the bank-list screen. View receives results, Presenter starts the load, Interactor
 * performs the request and reports through Response, and Router opens a bank's detail.
 */
package agent.metaproperty.com.app.activity.listBank

import agent.metaproperty.com.model.BankModel

class ListBankInterface {
    interface View{
        fun successGetBank(data : ArrayList<BankModel>)
        fun failedAccessServer()
    }

    interface Presenter{
        fun getBank()
    }

    interface Interactor{
        fun getBankToServer()
    }

    interface Response{
        fun onSuccessGetBank(data : ArrayList<BankModel>)
        fun onFailedGetBank()
    }

    interface Router{
        fun goToBankDetail(data : BankModel)
    }
}
