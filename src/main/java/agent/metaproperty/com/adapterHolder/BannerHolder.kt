/*
 * Supplies the per-item pieces of a RecyclerView adapter for banner items. It inflates
 * rv_item_banner, loads each banner image while showing a Lottie loading view, and makes each tap
 * open a screen chosen by the banner's category. Banners whose category matches no case open their
 * link in ViewLinkOnWebView. When the adapter reports the last item, the position is forwarded to
 * MainController.View on the main dispatcher. Every position uses one view type, 0.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.eventDetail.EventDetailActivity
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailActivity
import agent.metaproperty.com.app.activity.main.MainController
import agent.metaproperty.com.app.activity.more.reportBug.ReportBug
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.app.activity.scanner.ScannerActivity
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView
import agent.metaproperty.com.model.BannerModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ImageUtility

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BannerHolder(
    private val context: Context,
    var view: MainController.View
) : AdapterConfiguration {

    override fun getContext(): Context {
        return context
    }

    /**
     * A fresh CoroutineScope on Dispatchers.Main is created per call, so onPageChange runs on the
     * main thread whatever thread calls this; the scope is not tied to any lifecycle.
     */
    override fun onLoadInLastItem(position: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            view.onPageChange(position)
        }

    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false so the parent's layout params apply while the RecyclerView itself
        // attaches the view.
        val view =
            LayoutInflater.from(getContext()).inflate(R.layout.rv_item_banner, parent, false)
        return ItemViewHolder(view)
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // Both casts assume the adapter pairs this holder with BannerModel data only; any other
        // type throws ClassCastException at bind time.
        val itemHolder = holder as ItemViewHolder
        val obj = data as BannerModel
        ImageUtility.setImage(context, obj.banner, itemHolder.ivBanner, itemHolder.lavLoading)

        itemHolder.ivBanner.setOnClickListener {
            // Lowercasing with the default locale lets "Project" or "PROJECT" match "project"; a
            // null category stays null and falls through to the else branch.
            val cat = obj.category?.lowercase(Locale.getDefault())

            when(cat){
                "report"->{
                    intentTo(ReportBug::class.java)
                }

                "project"->{
                    val intent = Intent(context, ProjectDetail::class.java)
                    // The detail screens for project, event and listing all receive the object id
                    // as a string under the key "id".
                    intent.putExtra("id", obj.objectId.toString())
                    context.startActivity(intent)
                }

                "event"->{
                    val intent = Intent(context, EventDetailActivity::class.java)
                    intent.putExtra("id", obj.objectId.toString())
                    context.startActivity(intent)
                }

                "listing"->{
                    val intent = Intent(context, ListingDetailActivity::class.java)
                    intent.putExtra("id", obj.objectId.toString())
                    context.startActivity(intent)
                }

                "scanner"->{
                    // The scanner opens with no extras; it does not use the banner's objectId.
                    val intent = Intent(context, ScannerActivity::class.java)
                    context.startActivity(intent)
                }

                else->{
                    // Any unmatched or null category opens the link; if link is also null, the tap
                    // does nothing.
                    obj.link?.let { link -> goToLink(link) }
                }
            }

        }
    }


    /**
     * Caches the image view and its loading animation so binding needs no repeated view lookups.
     */
    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivBanner = view.findViewById<ImageView>(R.id.ivBanner)
        val lavLoading = view.findViewById<LottieAnimationView>(R.id.lavLoading)
    }

    override fun onLoadMore() {

    }

    /**
     * A single view type, 0, is returned for every position and data value.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 0
    }

    /**
     * Starts the given activity class from the holder's context with no extras.
     */
    private fun <T> intentTo(destinationActivity: Class<T>) {
        val intent = Intent(context, destinationActivity)
        context.startActivity(intent)
    }

    /**
     * The URL is passed under the key "link".
     */
    private fun goToLink(link: String){
        val intent = Intent(context, ViewLinkOnWebView::class.java)
        intent.putExtra("link", link)
        context.startActivity(intent)
    }




}
