/*
 * Binds bank offers in a GenericAdapter list for the single listing price given in the
 * constructor. Each row is built from a BankModel: logo, bank name, loan text and a credit figure
 * that BankModel computes from priceListing. Tapping the contact view starts BankDetailActivity
 * with the whole model under the key "bank". Tapping the calculate view starts CalculatorActivity
 * with the price and the model's bungaKpr. Paging and video callbacks are left empty.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.bankDetail.BankDetailActivity
import agent.metaproperty.com.app.activity.calculator.CalculatorActivity
import agent.metaproperty.com.model.BankModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class BankHolder (private val activity: Activity, private val priceListing:Long): AdapterConfiguration{
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getContext(): Context {
        return activity
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(activity).inflate(R.layout.rv_item_bank, parent, false))
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        // These bare casts serve the smart cast for the rest of the method. A holder or model of
        // another type throws ClassCastException here.
        holder as Item
        data as BankModel
        ImageUtility.setImage(activity, data.logo, holder.ivBank)
        holder.tvTitleBank.text = data.getNameOfBank()
        holder.tvLoan.text = data.getLoan()
        // priceListing is the same for every row, so rows differ only in what each BankModel
        // computes from it.
        holder.tvCreditPerYear.text = data.getCreditPer10Year(priceListing)

        holder.tvContact.setOnClickListener {
            // Passing the model as an extra only compiles if BankModel is Serializable or
            // Parcelable. The key "bank" has to match the one BankDetailActivity reads.
            activity.startActivity(Intent(activity, BankDetailActivity::class.java)
                .putExtra("bank", data))
        }

        holder.tvCalculateCredit.setOnClickListener {
            // price is put as a Long, so the calculator has to read it as a long extra. bungaKpr
            // goes under its own key with whatever type the model declares.
            activity.startActivity(Intent(activity, CalculatorActivity::class.java).putExtra("price", priceListing)
                .putExtra("bungaKpr", data.bungaKpr))
        }
    }

    override fun onLoadMore() {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }


    inner class Item(view: View) : RecyclerView.ViewHolder(view){
        val ivBank: ImageView = view.findViewById(R.id.ivBank)
        val tvTitleBank: TextView = view.findViewById(R.id.tvTitleBank)
        val tvLoan: TextView = view.findViewById(R.id.tvLoan)
        val tvCreditPerYear: TextView = view.findViewById(R.id.tvCreditPerYear)
        val tvContact: TextView = view.findViewById(R.id.tvContact)
        val tvCalculateCredit : TextView = view.findViewById(R.id.tvCalculateCredit)

    }
}
