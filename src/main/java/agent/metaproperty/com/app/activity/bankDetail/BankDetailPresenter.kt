/*
 * Connects the bank-detail view to its interactor. It reads a BankModel from the intent, pushes
 * the title and information to the view right away, then asks the interactor for marketing data.
 * It also relays the interactor's Response callbacks back to the view.
 */
package agent.metaproperty.com.app.activity.bankDetail

import agent.metaproperty.com.model.BankModel
import agent.metaproperty.com.model.MarketingBankModel
import android.content.Context
import android.content.Intent

class BankDetailPresenter(private val view: BankDetailInterface.View): BankDetailInterface.Presenter, BankDetailInterface.Response{
    private val interactor: BankDetailInterface.Interactor by lazy {
        // Created lazily with the view cast to Context, so the view must be a Context, such as the
        // activity.
        BankDetailInteractor(this, view as Context)
    }
    private var bankModel: BankModel? = null

    override fun onFailedAccessDatabase() {
        view.failedAccessServer()
    }

    override fun onSuccessBankMarketing(dataMarketing: ArrayList<MarketingBankModel>) {
        view.successGetMarketing(dataMarketing)
    }

    override fun getMarketing(intent: Intent?) {
        // A null intent sets nothing and sends no request.
        if(intent != null){
            // The key "bank" must match the extra the launching screen put in. If it is missing,
            // bankModel stays null and the view receives null title and information.
            bankModel = intent.getParcelableExtra<BankModel>("bank")
            view.setToolbarTitle(bankModel?.getNameOfBank())
            view.setInformationBank(bankModel?.information)
            interactor.getMarketingBankToServer(bankModel?.bankId.toString())
        }
    }
}
