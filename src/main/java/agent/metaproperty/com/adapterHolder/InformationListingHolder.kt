/*
 * Renders title and value rows for a listing's information list from TextFieldModel items, where
 * the title is a string resource id and the value is plain text. The net-price row gets a
 * clickable suffix that asks the parent InformationEvent to show its net-price dialog. Every other
 * row shows the resolved title as plain text, and all rows share one layout and view type.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailInterface
import agent.metaproperty.com.model.TextFieldModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class InformationListingHolder (private val context: Context, private val parent: ListingDetailInterface.InformationEvent) : AdapterConfiguration {
    override fun getContext(): Context {
        // The given context must be an Activity or this cast throws, and every inflate and string
        // lookup here goes through it.
        return context as Activity
    }

    override fun onLoadMore() {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_information_listing, parent, false)
        return TextField(view)

    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        data as TextFieldModel
        holder as TextField


        // Only the net_price resource id takes this branch; any other non-null id goes to the else
        // branch.
        if (data.title != null && data.title == R.string.net_price){

            val k = getContext().resources.getString(data.title!!) + " (Pelajari)"
            val wordtoSpan = SpannableStringBuilder(k)
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(view: View) {
                    parent.showDialogInfoNettoPrice()
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Keeps the link colour but drops the underline, so the suffix stands out only
                    // by the red foreground span set below.
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false
                }
            }

            // The last 10 characters are the clickable, red "(Pelajari)" suffix
            wordtoSpan.setSpan(clickableSpan, k.length - 10, k.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            wordtoSpan.setSpan(ForegroundColorSpan(-0x10000), k.length - 10, k.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan,
            // and the suffix would not react to taps.
            holder.title.movementMethod = LinkMovementMethod.getInstance()
            holder.title.text = wordtoSpan
        } else {
            // A null title throws here, since only the branch above checks for null.
            holder.title.text = getContext().resources.getString(data.title!!)
        }



        // The value is set the same way whichever title branch ran.
        holder.value.text = data.value
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    inner class TextField(view: View): RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.tvTitle)
        val value = view.findViewById<TextView>(R.id.tvValue)
    }
}
