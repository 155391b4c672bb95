/*
 * Shows one bank's details and a list of its marketing entries. onCreate attaches the list with a
 * loading row and then hands the launch intent to the presenter. The presenter at once sets the
 * toolbar title and the information text through this View. Later, the interactor's coroutine
 * calls either successGetMarketing or failedAccessServer. The layout must be set before the
 * presenter runs, because every callback looks up its views by id.
 */
package agent.metaproperty.com.app.activity.bankDetail

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.MarketingBankHolder
import agent.metaproperty.com.model.MarketingBankModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class BankDetailActivity : BaseAppCompatActivity(), BankDetailInterface.View {
    private val adapterBankMarketing: GenericAdapter<MarketingBankModel> by lazy {
        GenericAdapter(MarketingBankHolder(this))
    }
    private val presenter: BankDetailInterface.Presenter by lazy {
        BankDetailPresenter(this)
    }

    override fun setInformationBank(informationBank: String?) {
        // The information is rendered as HTML in legacy mode; a null value shows "-" instead.
        if(informationBank != null) findViewById<TextView>(R.id.tvInformationBank).text = HtmlCompat.fromHtml(informationBank, HtmlCompat.FROM_HTML_MODE_LEGACY)
        else findViewById<TextView>(R.id.tvInformationBank).text = "-"
    }

    override fun setToolbarTitle(nameOfBank: String?) {
        findViewById<TextView>(R.id.toolbarTitle).text = nameOfBank
    }

    override fun failedAccessServer() {
        ViewUtility.showErrorAccessDatabaseDialog(this)
    }

    override fun successGetMarketing(data: ArrayList<MarketingBankModel>) {
        // Drops the loading row added in onCreate before any data goes in, so that row never sits
        // among or after real items.
        adapterBankMarketing.removeLastItem()
        // An empty result hides both the heading and the list rather than showing an empty list.
        if (data.isEmpty()){
            hideView(findViewById<TextView>(R.id.tvTitleListMarketing))
            hideView(findViewById<RecyclerView>(R.id.rvMarketing))
        }
        else adapterBankMarketing.addAll(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_detail)

        findViewById<RecyclerView>(R.id.rvMarketing).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvMarketing).adapter = adapterBankMarketing
        // This placeholder row stays until successGetMarketing removes it.
        adapterBankMarketing.addLoading()

        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener { onBackPressed() }

        // Runs last so that the adapter is attached before any result can arrive.
        presenter.getMarketing(intent)
    }
}
