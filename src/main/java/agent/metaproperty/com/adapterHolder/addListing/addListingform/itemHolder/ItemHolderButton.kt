/*
 * A RecyclerView row whose card opens AddListingSetLocationActivity. It uses
 * startActivityForResult with ConfigApp.ADD_LISTING_SET_LOCATION, so the chosen location comes
 * back through the hosting activity's onActivityResult and not through this holder.
 */
package agent.metaproperty.com.adapterHolder.addListing.addListingform.itemHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.addListingSetLocation.AddListingSetLocationActivity
import agent.metaproperty.com.app.fragment.addListing.addListingFormContent.AddListingFormContentInterface
import agent.metaproperty.com.constant.ConfigApp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

class ItemHolderButton(
    view: View,
    private var context: Activity,
    private val listenerView: AddListingFormContentInterface.HolderToParent
    ) : RecyclerView.ViewHolder(view) {
    val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    private val cvPressHere: CardView = view.findViewById(R.id.cvPressHere)

    init {

        cvPressHere.setOnClickListener {
            val intent = Intent(context, AddListingSetLocationActivity::class.java)

            context.startActivityForResult(intent, ConfigApp.ADD_LISTING_SET_LOCATION)

        }

    }
}
