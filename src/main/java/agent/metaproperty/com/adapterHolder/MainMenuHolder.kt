/*
 * Binds menu items into a list with one row layout and decides what a tap on a row does. Rows
 * whose model has no title are shown empty and cannot be tapped. A tap is routed by the title text
 * shown on the row: the "more" item calls parent.changeMenu, any item in edit mode goes to
 * parent.addMenu, known titles start a fixed activity, and every other title opens the web view.
 * isEditMode is the only state; setEditMode changes it from outside, and rows read it when tapped.
 * getContext casts the parent callback to Activity, so every bind and every tap depends on that
 * cast.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.listRoomChat.ListRoomChatActivity
import agent.metaproperty.com.app.activity.event.EventActivity
import agent.metaproperty.com.app.activity.hotBuyer.HotBuyerActivity
import agent.metaproperty.com.app.activity.listing.ListingActivity
import agent.metaproperty.com.app.activity.main.MainController
import agent.metaproperty.com.app.activity.map.Map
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
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

/**
 * Adapter configuration for the home menu grid and the "other" menu of the edit sheet. The "more" item opens the
 * edit sheet; in edit mode a tap adds the item to the selected menu, otherwise it opens the feature by its title
 * (as MainMenuSelectHolder does). The parent callback also serves as the context, so it must be an Activity.
 */
class MainMenuHolder(private val parent: MainController.MainMenuHolderToParent) : ExtensionFunction(), AdapterConfiguration {
    /**
     * Read at tap time, not at bind time, so setEditMode changes how rows already on screen react
     * without rebinding them.
     */
    private var isEditMode = false
    /**
     * Throws ClassCastException if the callback is not an Activity. The same context inflates
     * rows, resolves strings and drawables, and starts every activity.
     */
    override fun getContext(): Context {
        return parent as Activity
    }

    /**
     * Every item uses the same view type, so getViewHolder ignores viewType.
     */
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
        // A null title marks an empty slot. The listener is cleared because a recycled holder may
        // still carry the click handler of the item it showed before.
        if (model.title == null) {
            holder.tvIconTitle.hideView()
            holder.ivIcon.hideView()
            holder.itemView.setOnClickListener(null)
            return
        }
        // Both views are shown again because a recycled holder may have been hidden by an earlier
        // empty-slot bind.
        holder.tvIconTitle.showView()
        holder.ivIcon.showView()
        // Drawable items keep resource ids in "icon" and "title"; the others an image URI and the text.
        if (model.isDrawable) {
            // The !! throws if the map has no "icon" or "title" entry, and toInt throws
            // NumberFormatException if the value is not a numeric resource id.
            holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), model.getResources()["icon"]!!.toInt()))
            holder.tvIconTitle.text = getContext().getString(model.getResources()["title"]!!.toInt())
        } else {
            ImageUtility.setImageUri(getContext(), model.getResources()["icon"]!!, holder.ivIcon)
            holder.tvIconTitle.text = model.getResources()["title"]
        }
        // The click passes the text as displayed. For drawable items this is the string resolved
        // in the current locale, which is what onMenuClick compares against.
        holder.itemView.setOnClickListener { onMenuClick(model, holder.tvIconTitle.text.toString()) }
    }

    /**
     * The order of the branches matters. "more" is checked before edit mode, so it toggles the
     * sheet even while editing. Edit mode is checked before the titles, so no feature opens while
     * editing. For example, tapping the maps title in edit mode calls addMenu and does not start
     * Map.
     */
    private fun onMenuClick(data: MainMenuModel, title: String) {
        when {
            // Each branch resolves its string again on every tap and compares it with the
            // displayed title, so a title matches only when it equals the localized text exactly.
            title == getContext().getString(R.string.more) -> parent.changeMenu()
            isEditMode -> parent.addMenu(data)
            title == getContext().getString(R.string.listing) -> intentTo(ListingActivity::class.java)
            title == getContext().getString(R.string.project) -> intentTo(Project::class.java)
            title == getContext().getString(R.string.hot_buyer) -> intentTo(HotBuyerActivity::class.java)
            title == getContext().getString(R.string.maps) -> intentTo(Map::class.java)
            title == getContext().getString(R.string.scanner) -> intentTo(ScannerActivity::class.java)
            title == getContext().getString(R.string.messenger) -> intentTo(ListRoomChatActivity::class.java)
            title == getContext().getString(R.string.event) -> intentTo(EventActivity::class.java)
            title == getContext().getString(R.string.my_listing) -> intentTo(MyListing::class.java)
            else -> {
                // Any title that matched no branch opens the web view. The item's link, the shown
                // title and its toolbar_color are passed as extras.
                val intent = Intent(getContext(), ViewLinkOnWebView::class.java)
                intent.putExtra("link", data.link)
                intent.putExtra("title", title)
                intent.putExtra("toolbar_color", data.toolbar_color)
                getContext().startActivity(intent)
            }
        }
    }

    /**
     * Starts the activity with no extras and no flags.
     */
    private fun <T> intentTo(destinationActivity: Class<T>) {
        getContext().startActivity(Intent(getContext(), destinationActivity))
    }

    /**
     * Called by the owner when edit mode turns on or off; only later taps are affected.
     */
    fun setEditMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val tvIconTitle: TextView = view.findViewById(R.id.tvIconTitle)
    }

    /**
     * This adapter has no video rows, paging or last-item handling, so these three hooks do
     * nothing.
     */
    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    override fun onLoadInLastItem(position: Int) {}

    override fun onLoadMore() {}
}
