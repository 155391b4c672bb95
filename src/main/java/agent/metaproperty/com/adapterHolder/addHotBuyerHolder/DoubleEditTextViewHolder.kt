/*
 * Holds the views of a row with a title and two inputs; the bind code hides the price labels and
 * uses the inputs for width and length.
 */
package agent.metaproperty.com.adapterHolder.addHotBuyerHolder

import agent.metaproperty.com.R
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class DoubleEditTextViewHolder(view: View): RecyclerView.ViewHolder(view) {
    val tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
    val tvPriceMin: TextView = view.findViewById(R.id.tvPriceMin)
    val tvPriceMax: TextView = view.findViewById(R.id.tvPriceMax)
    val tvWidthMin: TextView = view.findViewById(R.id.tvWidthMin)
    val tvWidthMax: TextView = view.findViewById(R.id.tvWidthMax)

    /**
     * etMin is bound to the model's minValue and etMax to its maxValue.
     */
    val etMin: EditText = view.findViewById(R.id.etMin)
    val etMax: EditText = view.findViewById(R.id.etMax)
}
