/*
 * Passes getBank to the interactor and forwards the interactor's Response callbacks to the view.
 * Both collaborators are created lazily, and the view is cast to Context and to Activity for them.
 */
package agent.metaproperty.com.app.activity.listBank

import agent.metaproperty.com.model.BankModel

import android.app.Activity
import android.content.Context

class ListBankPresenter(private val view : ListBankInterface.View) : ListBankInterface.Presenter , ListBankInterface.Response{

    private val interactor : ListBankInterface.Interactor by lazy {
        // The cast throws unless the view is also a Context.
        val ctx = view as Context
        ListBankInteractor(this,ctx)
    }

    private val router : ListBankInterface.Router by lazy {
        val act = view as Activity
        ListBankRouter(act)
    }

    override fun onSuccessGetBank(data: ArrayList<BankModel>) {
        view.successGetBank(data)
    }

    override fun onFailedGetBank() {
        view.failedAccessServer()
    }

    override fun getBank() {
        interactor.getBankToServer()
    }
}
