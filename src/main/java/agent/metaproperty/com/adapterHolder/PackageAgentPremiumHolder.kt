/*
 * Configures a RecyclerView adapter to show premium agent packages as cards, one per PackageModel.
 * getViewHolder inflates the card, and bindToHolder passes the model to Item.setData. setData
 * picks a colour theme from the package name, fills in the name, description, price and discount
 * price, and wires the card to hand the package back to the host. The host context must be a
 * RegisterAsAgentPremiumActivity, because the click handler casts it to call setPackageData.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.registerAsAgentPremium.RegisterAsAgentPremiumActivity
import agent.metaproperty.com.model.PackageModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Locale

/**
 * hostContext is used to inflate layouts, to resolve colours and drawables, and as the receiver of
 * package selection.
 */
class PackageAgentPremiumHolder(private val hostContext: Context) : AdapterConfiguration{

    override fun getContext(): Context {
        return hostContext
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        val view =
            LayoutInflater.from(hostContext).inflate(R.layout.rv_item_package_agent_premium, parent, false)

        return Item(view)
    }

    /**
     * Each data item must be a PackageModel; any other type makes the cast throw a
     * ClassCastException.
     */
    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        (holder as Item).setData(data as PackageModel)
    }

    override fun onLoadInLastItem(position: Int) {
        //Unused
    }

    override fun onLoadMore() {
        //Unused
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {

        private val tvPackage: TextView = view.findViewById(R.id.tvPackage)
        private val tvDescPackage: TextView = view.findViewById(R.id.tvDescPackage)
        private val tvPrice: TextView = view.findViewById(R.id.tvPrice)
        private val tvDiscountPrice: TextView = view.findViewById(R.id.tvDiscountPrice)
        private val tvCurrency: TextView = view.findViewById(R.id.tvCurrency)
        private val tvCurrencyDiscountPrice: TextView = view.findViewById(R.id.tvCurrencyDiscountPrice)
        private val tvIWantThis: TextView = view.findViewById(R.id.tvIWantThis)

        private val viewStrikeThrough: View = view.findViewById(R.id.viewStrikeThrough)
        private val viewRotate: View = view.findViewById(R.id.viewRotate)

        private val clParent: ConstraintLayout = view.findViewById(R.id.clParent)
        private val cvIWantThis: CardView = view.findViewById(R.id.cvIWantThis)

        fun setData(packageAgent: PackageModel){

            // The lambda captures the package from this bind, and the activity cast runs only at
            // click time, not at bind time.
            val setPackage = {
                (hostContext as RegisterAsAgentPremiumActivity).setPackageData(packageAgent)
            }

            // The name is lowercased with the default locale, so "Bulanan" matches "bulanan"; a
            // null name falls through to the gray theme.
            when(packageAgent.packageName?.toLowerCase(Locale.getDefault())){
                "tahunan" -> {
                    // Each branch sets the same three views: the button text colour, the parent's
                    // gradient background, and a matching viewRotate colour.
                    tvIWantThis.setTextColor(ContextCompat.getColor(hostContext, R.color.brown_600))
                    clParent.background =
                        ContextCompat.getDrawable(hostContext, R.drawable.background_gradient_brown)
                    viewRotate.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.brown_600))
                }
                "bulanan" -> {
                    tvIWantThis.setTextColor(ContextCompat.getColor(hostContext, R.color.light_blue_600))
                    clParent.background =
                        ContextCompat.getDrawable(hostContext, R.drawable.background_gradient_blue)
                    viewRotate.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.light_blue_600))
                }
                "triwulan" -> {
                    tvIWantThis.setTextColor(ContextCompat.getColor(hostContext, R.color.teal_600))
                    clParent.background =
                        ContextCompat.getDrawable(hostContext, R.drawable.background_gradient_teal)
                    viewRotate.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.teal_600))
                }
                else -> {
                    // Covers null names and any name other than the three known ones.
                    tvIWantThis.setTextColor(ContextCompat.getColor(hostContext, R.color.gray_700))
                    clParent.background =
                        ContextCompat.getDrawable(hostContext, R.drawable.background_gradient_gray)
                    viewRotate.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.gray_700))
                }
            }

            /* Set Content to UI */
            tvPackage.text = packageAgent.packageName
            // The name shown above keeps its original case, because lowercasing was applied only
            // to the theme lookup.
            tvDescPackage.text = packageAgent.packageDescription
            // The price is turned into a string and formatted without a currency symbol; the
            // tvCurrency views are not set here, so they keep whatever the layout gives them.
            tvPrice.text = ViewUtility.convertToPriceFormatWithoutCurrency(packageAgent.price.toString())
            // The discount price is formatted the same way as the regular price.
            tvDiscountPrice.text = ViewUtility.convertToPriceFormatWithoutCurrency(packageAgent.discountPrice.toString())

            // The button and the whole row run the same action. Both listeners are replaced on
            // every bind, so a recycled holder reports the package it now shows.
            cvIWantThis.setOnClickListener {
                setPackage()
            }

            itemView.setOnClickListener {
                setPackage()
            }
        }
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
        //Unused
    }
}
