/*
 * Opens BankDetailActivity for a chosen bank, passing it in the intent.
 */
package agent.metaproperty.com.app.activity.listBank

import agent.metaproperty.com.app.activity.bankDetail.BankDetailActivity
import agent.metaproperty.com.model.BankModel

import android.app.Activity
import android.content.Intent

class ListBankRouter(private val activity: Activity) : ListBankInterface.Router{
    override fun goToBankDetail(data: BankModel) {
        val intent = Intent(activity,BankDetailActivity::class.java)
        // The detail screen must read the bank with the same "bank" key. BankModel must be
        // Parcelable or Serializable for this overload.
        intent.putExtra("bank",data)
        activity.startActivity(intent)
    }
}
