/*
 * Supplies the view holders and binding for a grid of icon menu items on the listing detail
 * screen, each cell sized to a quarter of the phone width. Each ListingDetailMenuModel carries
 * drawable and string resource ids under the keys "icon" and "title". The icon id also selects
 * what a tap does: open comments, open the bank list with the listing price, show the location, or
 * open the owner dialog. The animate flag fades the title out and hides it, or shows it and fades
 * it back in. Paging and video callbacks are left empty.
 */
package agent.metaproperty.com.adapterHolder.listingDetailHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.listBank.ListBankActivity
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailInterface
import agent.metaproperty.com.model.ListingDetailMenuModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.ViewUtility

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class ListingDetailMenuHolder(private val viewParent: ListingDetailInterface.MenuHolderToParent
                          ,private val presenter: ListingDetailInterface.Presenter) : ExtensionFunction(), AdapterConfiguration
{
    // viewParent must be a Context, such as the hosting activity, or this cast throws when the
    // holder is created.
    private val context: Context = viewParent as Context
    override fun getContext(): Context = context

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rv_item_menu_detail_listing, parent, false)
        return ItemViewHolder(view)
    }

    private fun <T> intentTo(destinationActivity: Class<T>){
        val intent = Intent(context, destinationActivity)
        context.startActivity(intent)
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)!!
        val tvIconTitle = view.findViewById<TextView>(R.id.tvIconTitle)!!
        val clParent = view.findViewById<ConstraintLayout>(R.id.clParent)!!

        init {
            // The cell height is a quarter of the phone width minus the size_32 dimension. For
            // example, 1080 px / 4 = 270, and if size_32 resolves to 96 px the height is 174 px. A
            // null phone width throws here.
            val width = (ViewUtility.getPhoneWidth(context)!!/4).toFloat() - context.resources.getDimension(R.dimen.size_32)
            clParent.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, width.toInt())
        }
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        holder as ItemViewHolder
        data as ListingDetailMenuModel
        // Both "icon" and "title" must be present in data.resources, or the !! throws during
        // binding.
        holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(context, data.resources["icon"]!!))
        holder.tvIconTitle.text = context.resources.getString(data.resources["title"]!!)

        // When animate is true, the title fades out over 50 ms and is then hidden. Otherwise it is
        // made visible at once and faded in over 200 ms.
        if (data.animate){
            val animFadeOut = AnimationUtils.loadAnimation(context, R.anim.fade_out)
            animFadeOut.duration = 50

            // Listen for the end of the animation
            animFadeOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    // Hide the text when the fade-out animation completes
                   holder.tvIconTitle.hideView()
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })

            // Apply the fade-out animation to the text view
            holder.tvIconTitle.startAnimation(animFadeOut)
        }else{
            // Load the fade-in animation
            val animFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in)
            animFadeIn.duration = 200
            // fillAfter keeps the end state of the fade-in, so the title stays fully shown after
            // the animation.
            animFadeIn.fillAfter = true
            holder.tvIconTitle.showView()

            // Listen for the end of the animation
            animFadeIn.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    // Show the text when the animation completes
                   holder.tvIconTitle.showView()
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })

            // Apply the fade-in animation to the text view
            holder.tvIconTitle.startAnimation(animFadeIn)
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The drawable id doubles as the action key: an icon that matches none of these
                // four does nothing on tap.
                when(data.resources["icon"]!!){
                    R.drawable.ic_comment_listing -> presenter.goToComment()
                    R.drawable.ic_calculator_listing ->{
                        val intent = Intent(context, ListBankActivity::class.java)
                        // The bank list gets the listing price from the presenter under the extra
                        // key "price".
                        intent.putExtra("price", presenter.getPrice())
                        context.startActivity(intent)
                    }
                    R.drawable.ic_location_listing -> presenter.seeListingLocation()
                    R.drawable.ic_chat_listing -> viewParent.showDialogOwnerListing()
                }
            }
        })
    }

    // Every item uses the same layout, so a single view type of 0 is returned.
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return 0
    }

    // The menu has no paging, so these load callbacks do nothing.
    override fun onLoadInLastItem(position: Int) {}
    override fun onLoadMore() {}

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {

    }
}
