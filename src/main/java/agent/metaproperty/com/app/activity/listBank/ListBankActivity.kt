/*
 * Shows a loading indicator, asks the presenter for the bank list, and fills a vertical
 * RecyclerView with the banks. If the request fails, it hides the indicator and shows an error
 * dialog. The presenter and adapter are created lazily on first use during onCreate. The adapter's
 * BankHolder receives the "price" extra from the launching intent.
 */
package agent.metaproperty.com.app.activity.listBank

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.BankHolder
import agent.metaproperty.com.model.BankModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_list_bank.*

class ListBankActivity: BaseAppCompatActivity(),ListBankInterface.View {
    private val presenter : ListBankInterface.Presenter by lazy {
        ListBankPresenter(this)
    }

    private val adapterListBank : GenericAdapter<BankModel> by lazy {
        // If the launching intent has no "price" extra, 0 is used.
        val price = intent.getLongExtra("price",0)
        val adapterConfiguration : AdapterConfiguration = BankHolder(this,price)
        GenericAdapter(adapterConfiguration)
    }

    override fun successGetBank(data: ArrayList<BankModel>) {
        hideView(iLoading)
        // The list is appended through addAll, so a second successful call would add the banks
        // again after the existing rows.
        adapterListBank.addAll(data)
    }

    override fun failedAccessServer() {
        hideView(iLoading)
        ViewUtility.showErrorAccessDatabaseDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_bank)
        rvListBank.layoutManager = LinearLayoutManager(this)
        // This first access builds the lazy adapter, so the intent extra is read at this point.
        rvListBank.adapter = adapterListBank
        toolbarTitle.text = resources.getString(R.string.bank)

        ivToolbarBack.setOnClickListener { onBackPressed() }

        // The indicator is shown before the request starts. successGetBank and failedAccessServer
        // hide it again.
        showView(iLoading)
        presenter.getBank()
    }
}
