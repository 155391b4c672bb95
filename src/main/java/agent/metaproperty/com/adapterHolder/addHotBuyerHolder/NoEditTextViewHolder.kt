/*
 * Holds a selection row that shows a title and the chosen value. Tapping anywhere on the row asks
 * the listener to open a selection dialog for that row.
 */
package agent.metaproperty.com.adapterHolder.addHotBuyerHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.hotBuyer.addHotBuyer.AddHotBuyerInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class NoEditTextViewHolder(view: View, private val listener: AddHotBuyerInterface.Holder): RecyclerView.ViewHolder(view) {
    val tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
    val tvSelectedValue: TextView = view.findViewById(R.id.tvSelectedValue)
    val llSelect: LinearLayout = view.findViewById(R.id.llSelect)

    init {
        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // layoutPosition is read at click time rather than bind time, so the dialog
                // targets the row's current place in the list.
                listener.showDialogSelect(layoutPosition)
            }
        })
    }
}
