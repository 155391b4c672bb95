/*
 * Shows one label and value row of a listing detail list. getViewHolder inflates the row layout
 * into a TextField holder, and bindToHolder fills that holder's two TextViews from a
 * TextFieldModel. When the title resource is R.string.net_price, the title gets a clickable red
 * suffix that calls showDialogInfoNettoPrice on the parent callback. Every position reports the
 * single ITEM view type, and the load and video hooks do nothing.
 */
package agent.metaproperty.com.adapterHolder.listingDetailHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailInterface
import agent.metaproperty.com.model.TextFieldModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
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

import java.util.ArrayList

class TextFieldHolder(
        private val context: Context, private val parent: ListingDetailInterface.MenuHolderToParent? = null) : AdapterConfiguration {
    override fun getContext(): Context {
        // The context passed in must be an Activity, or this cast throws a ClassCastException on
        // every inflate and bind.
        return context as Activity
    }

    /**
     * The view type ignores both position and data, so GenericAdapter only ever asks getViewHolder
     * for a TextField.
     */
    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_listing_detail_field, parent, false)
        return TextField(view)
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        // Both casts throw if this holder is bound to another model or holder type.
        val dataItem = data as TextFieldModel
        val mHolder = holder as TextField
        // This compares resource ids, not text, so only rows built with exactly R.string.net_price
        // get the link.
        if (dataItem.title == R.string.net_price) {
            // title must not be null here or in the else branch. The appended literal is 11
            // characters, so the span below covers the last 10 and leaves the leading space plain.
            val theFullText: String = getContext().resources.getString(dataItem.title!!) + " (Pelajari)"
            val ss = SpannableStringBuilder(theFullText)
            val clickableSpan1 = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    // Keeps the theme's link colour but drops the default underline.
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    // With no parent callback supplied, a tap on the suffix does nothing.
                    parent?.showDialogInfoNettoPrice()
                }
            }

            // the last 10 characters are "(Pelajari)"
            ss.setSpan(clickableSpan1, ss.length - 10, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(ForegroundColorSpan(Color.RED), ss.length - 10, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod the TextView never sends taps to the ClickableSpan.
            mHolder.title.movementMethod = LinkMovementMethod.getInstance()
            mHolder.title.text = ss
        } else {
            mHolder.title.text = getContext().resources.getString(dataItem.title!!)
        }
        mHolder.value.text = dataItem.value

    }

    override fun onLoadInLastItem(position: Int) {

    }

    override fun onLoadMore() {
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    inner class TextField(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvTitle)
        val value: TextView = view.findViewById(R.id.tvValue)
    }


}
