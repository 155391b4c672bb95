/*
 * Holds one RecyclerView row's subtitle label and text input, looking both up once so binding code
 * can read them directly.
 */
package agent.metaproperty.com.adapterHolder.addHotBuyerHolder

import agent.metaproperty.com.R
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SingleEditTextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvSubTitle = view.findViewById<TextView>(R.id.tvSubTitle)!!
    val etInput = view.findViewById<EditText>(R.id.etInput)!!
}
