/*
 * A standalone color-picker adapter that shows a fixed palette of 18 color resource IDs as
 * swatches. A click on any swatch passes its palette entry to the EditImageColorListener given at
 * construction.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

class EditImageColorAdapter(
    private val context: Context,
    private val listener: EditImageColorListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * List order is the on-screen order. Entries are resource IDs, not resolved ARGB values.
     */
    private val data: MutableList<Int> = mutableListOf(
        R.color.black,
        R.color.white,
        R.color.gray_500,
        R.color.gray_400,
        R.color.gray_300,
        R.color.gray_200,
        R.color.gray_100,
        R.color.red_600,
        R.color.red_500,
        R.color.light_blue_500,
        R.color.light_blue_400,
        R.color.light_blue_300,
        R.color.light_blue_200,
        R.color.light_blue_100,
        R.color.yellow_500,
        R.color.yellow_300,
        R.color.yellow_200,
        R.color.yellow_100
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ColorHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.rv_item_color, parent, false)
        )
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ColorHolder
        // A color resource passed to setImageResource is drawn as a solid fill, so the swatch
        // shows that color.
        holder.ivPreviewColor.setImageResource(data[position])
    }



    interface EditImageColorListener {
        fun onColorSelected(color: Int)
    }

    internal inner class ColorHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivPreviewColor: ImageView = view.findViewById(R.id.ivPreviewColor)

        init {
            // The handler is attached once per holder and reads layoutPosition at click time, so
            // after a rebind it reports the swatch now shown. The listener receives the resource
            // ID, which a caller turns into a color value with, e.g., ContextCompat.getColor.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener.onColorSelected(data[layoutPosition])
                }
            })
        }
    }
}
