/*
 * Binds MarketingBankModel rows that show a contact's avatar and full name, with a call button
 * that opens the phone dialer for that contact. All rows share one view type and the Item holder.
 * The Activity passed in is used for inflating, image loading and starting the dial intent.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.MarketingBankModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class MarketingBankHolder(private val context: Activity) : AdapterConfiguration {
    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getContext(): Context {
        return context
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_marketing_bank, parent, false)
        return Item(view)
    }

    override fun <T : Any?> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        holder as Item
        val model = data as MarketingBankModel
        ImageUtility.setImage(context,model.avatar,holder.civProfilePicture)
        holder.tvMarketingName.text = model.fullname
        // The listener is set again on every bind, so a recycled row dials the phone of the model
        // it now shows.
        holder.ivCall.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // ACTION_DIAL with a tel: URI only fills the number into the dialer; the user
                // still places the call, so no call permission is needed.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${data.phone}")
                context.startActivity(intent)
            }
        })
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    override fun onLoadInLastItem(position: Int) {}

    override fun onLoadMore() {}

    /**
     * Holds the three row views, which are looked up once when the holder is created.
     */
    inner class Item (view: View) : RecyclerView.ViewHolder(view) {
        val civProfilePicture:ImageView = view.findViewById(R.id.civProfilePicture)
        val tvMarketingName:TextView = view.findViewById(R.id.tvMarketingName)
        val ivCall:ImageView = view.findViewById(R.id.ivCall)
    }
}
