/*
 * Holds the title and single text input of a row type whose input is watched without reformatting.
 */
package agent.metaproperty.com.adapterHolder.addHotBuyerHolder

import agent.metaproperty.com.R
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SingleEditTextSecondVersionViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
    val etInput: EditText = view.findViewById(R.id.etInput)
}
