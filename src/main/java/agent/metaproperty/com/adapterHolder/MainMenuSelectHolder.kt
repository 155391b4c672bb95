/*
 * Configures a generic RecyclerView adapter to show main menu shortcuts held as MainMenuModel
 * items, and routes taps on them. The adapter gets one view type, inflates ItemViewHolder, then
 * calls bindToHolder for each row. bindToHolder fills the icon and title either from resource ids
 * or from a URI and plain text, then attaches a click listener. The isEditMode flag is shared by
 * binding and clicks: binding uses it to show delete icons, while the listener reads it at tap
 * time to either delete through the parent callback or open a screen. After setEditMode, rows must
 * be rebound before the delete icons change.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.listRoomChat.ListRoomChatActivity
import agent.metaproperty.com.app.activity.event.EventActivity
import agent.metaproperty.com.app.activity.hotBuyer.HotBuyerActivity
import agent.metaproperty.com.app.activity.listing.ListingActivity
import agent.metaproperty.com.app.activity.main.MainController
import agent.metaproperty.com.app.activity.map.Map
import agent.metaproperty.com.app.activity.more.More
import agent.metaproperty.com.app.activity.myListing.MyListing
import agent.metaproperty.com.app.activity.project.Project
import agent.metaproperty.com.app.activity.scanner.ScannerActivity
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView
import agent.metaproperty.com.model.MainMenuModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class MainMenuSelectHolder(private val parent: MainController.SelectedMenuHolderToParent) : ExtensionFunction(), AdapterConfiguration {
    private var isEditMode = false
    /**
     * The parent callback must also be an Activity, because it is cast here; any other
     * implementation throws ClassCastException on the first bind.
     */
    override fun getContext(): Context {
        return parent as Activity
    }

    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_menu_selected, parent, false)
        return ItemViewHolder(view)
    }

    override fun <T : Any?> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        holder as ItemViewHolder
        val model = data as MainMenuModel
        // A null title marks an empty slot. Its views are hidden and any click listener left from
        // a recycled row is removed, so tapping it does nothing.
        if (model.title == null) {
            holder.ivDelete.hideView()
            holder.tvIconTitle.hideView()
            holder.ivIcon.hideView()
            holder.itemView.setOnClickListener(null)
            return
        }
        holder.tvIconTitle.showView()
        holder.ivIcon.showView()
        // Drawable items keep Android resource ids as strings in the resources map, so "icon" and
        // "title" are parsed to Int before lookup; a missing key or a non-numeric value throws
        // here.
        if (model.isDrawable) {
            holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                    model.getResources()["icon"]!!.toString().toInt()))
            holder.tvIconTitle.text = getContext().resources.getString(model.getResources()["title"]!!.toString().toInt())
        } else {
            ImageUtility.setImageUri(getContext(), model.getResources()["icon"]!!.toString(), holder.ivIcon)
            holder.tvIconTitle.text = model.getResources()["title"]!!.toString()
        }
        // Only positions 0 to 6 can show a delete icon, and position 7 is tinted gray_500. The
        // tint is cleared on every other row because views are recycled and may still carry it.
        if (isEditMode && holder.layoutPosition < 7) holder.ivDelete.showView() else holder.ivDelete.hideView()
        if (holder.layoutPosition == 7) holder.ivIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_500), android.graphics.PorterDuff.Mode.SRC_IN) else holder.ivIcon.colorFilter = null
        holder.setOnClickListener(model)
    }

    /**
     * Starts the given activity from the parent Activity with no extras.
     */
    private fun  <T> intentTo(destinationActivity: Class<T>) {
        val intent = Intent(getContext(), destinationActivity)
        getContext().startActivity(intent)
    }

    fun setEditMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val llIconParent: LinearLayout = view.findViewById(R.id.llIconParent)
        val ivDelete: ImageView = view.findViewById(R.id.ivDelete)
        val tvIconTitle: TextView = view.findViewById(R.id.tvIconTitle)
        /**
         * The listener reads isEditMode when the tap happens, not at bind time, so a mode change
         * affects clicks even before the row is rebound.
         */
        fun setOnClickListener(data: MainMenuModel) {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The item titled with the "more" string can never be deleted from here; out of
                    // edit mode it opens the "more" menu.
                    if((if (data.isDrawable) getContext().getString(data.title!!.toInt()) else data.title) == getContext().getString(R.string.more)){
                        if (!isEditMode) intentTo(More::class.java)
                        return
                    }
                    if (isEditMode) parent.deleteMenu(data) else {
                        // Screens are chosen by comparing the resolved title with localized
                        // strings. For example, a non-drawable item titled exactly like
                        // R.string.listing opens ListingActivity rather than a web page.
                        when (if (data.isDrawable) getContext().getString(data.title!!.toInt()) else data.title) {
                            getContext().getString(R.string.listing) -> intentTo(ListingActivity::class.java)
                            getContext().getString(R.string.project) -> intentTo(Project::class.java)
                            getContext().getString(R.string.hot_buyer) -> intentTo(HotBuyerActivity::class.java)
                            getContext().getString(R.string.maps) -> intentTo(Map::class.java)
                            getContext().getString(R.string.scanner) -> intentTo(ScannerActivity::class.java)
                            getContext().getString(R.string.messenger) -> intentTo(ListRoomChatActivity::class.java)
                            getContext().getString(R.string.event) -> intentTo(EventActivity::class.java)
                            getContext().getString(R.string.my_listing) -> intentTo(MyListing::class.java)
                            else -> {
                                val intent = Intent(getContext(), ViewLinkOnWebView::class.java)
                                intent.putExtra("link", data.link)
                                if(data.isDrawable) intent.putExtra("title", getContext().resources.getString(data.title.toString().toInt()))
                                else intent.putExtra("title", data.title.toString())
                                intent.putExtra("toolbar_color", data.toolbar_color)
                                getContext().startActivity(intent)
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Left empty: this menu has no video rows and does no paging.
     */
    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    override fun onLoadInLastItem(position: Int) {}

    override fun onLoadMore() {}
}
