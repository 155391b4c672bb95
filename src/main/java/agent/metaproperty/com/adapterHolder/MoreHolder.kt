/*
 * Configures a menu list in which every row shows an icon and a label and opens a screen when
 * tapped. The adapter takes a holder built from rv_item_more and binds each IconAndTextModel into
 * a MoreItem. The MoreItem fills the row, plays a scale animation keyed by the row's position and
 * attaches the click handler. A tap is routed by the row's icon resource id: some ids start a
 * native activity, two open a web page in ViewLinkOnWebView, and any other id does nothing.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.calculator.CalculatorActivity
import agent.metaproperty.com.app.activity.more.contactUs.ContactUsActivity
import agent.metaproperty.com.app.activity.more.criticAndSuggestion.CriticAndSuggestion
import agent.metaproperty.com.app.activity.more.reportBug.ReportBug
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView
import agent.metaproperty.com.model.IconAndTextModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class MoreHolder(private val context: Context) : AdapterConfiguration {

    override fun getContext(): Context {
        return context
    }

    /**
     * Every row gets the same type, so a single layout serves the whole list.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.VIEW_DATA
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MoreItem(
            LayoutInflater.from(context).inflate(R.layout.rv_item_more, parent, false)
        )
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        (holder as MoreItem).setData(data as IconAndTextModel)
        // The listener is set again on every bind, so a recycled holder acts on the item it shows
        // now.
        holder.itemView.setOnClickListener {
            holder.onClick(data)
        }
    }

    /**
     * The paging and video hooks are left empty, so adapter calls to them have no effect here.
     */
    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    override fun onLoadMore() {
    }

    override fun onLoadInLastItem(position: Int) {
    }

    inner class MoreItem(view: View) : RecyclerView.ViewHolder(view) {
        private val ivIconMenu: ImageView = view.findViewById(R.id.ivIconMenu)
        private val tvMenuDesc: TextView = view.findViewById(R.id.tvMenuDesc)
        private val llParent: LinearLayout = view.findViewById(R.id.llParent)

        fun setData(data: IconAndTextModel) {
            // A null icon leaves the image view untouched, so a recycled row can keep the previous
            // item's icon.
            if (data.icon != null) {
                ivIconMenu.setImageResource(data.icon!!.toInt())
            }
            tvMenuDesc.text = data.text.toString()
            ViewUtility.showViewWithScaleAnimationInRecyclerView(context, llParent, layoutPosition)
        }

        fun onClick(data: IconAndTextModel) {
            // Used by both web-page rows: the item's label becomes the page title, or an empty
            // string when the label is null.
            val gotToWebView: (link: String) -> Unit = {
                val intent = Intent(context, ViewLinkOnWebView::class.java)
                intent.putExtra("title", data.text ?: "")
                intent.putExtra("link", it)
                context.startActivity(intent)
            }

            // Rows are told apart only by icon id; an icon not listed here, or null, makes the tap
            // do nothing.
            when (data.icon) {
                R.drawable.ic_calculator2 -> {
                    val intent = Intent(context, CalculatorActivity::class.java)
                    context.startActivity(intent)
                }

                R.drawable.ic_contact_us -> {
                    val intent = Intent(context, ContactUsActivity::class.java)
                    context.startActivity(intent)
                }

                R.drawable.ic_bug_report -> {
                    val intent = Intent(context, ReportBug::class.java)
                    context.startActivity(intent)
                }

                R.drawable.ic_about_us -> {
                    gotToWebView("https://www.agency.example/about-us")
                }

                R.drawable.ic_term_and_condition -> {
                    gotToWebView("https://www.agency.example/privacy-policy")
                }

                R.drawable.ic_critic_and_suggestion -> {
                    val intent = Intent(context, CriticAndSuggestion::class.java)
                    context.startActivity(intent)
                }
            }
        }
    }
}
