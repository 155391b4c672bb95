/*
 * A RecyclerView row with a total price field, a price-per-size field and a card that asks the
 * parent to pick the size unit. Both watchers are built once at construction, each keyed by a
 * string resource id. initHolderEventListener attaches them and removeTextWatcher detaches the
 * same instances. Each edit strips commas and dots and rewrites the field in formatted form with
 * the watcher briefly detached. 800 ms after the last keystroke it sends the plain digits to
 * setParamAddListing.
 */
package agent.metaproperty.com.adapterHolder.addListing.addListingform.itemHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.addListing.addListingFormContent.AddListingFormContentInterface
import agent.metaproperty.com.utility.ViewUtility
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

class ItemHolderDoubleEditTextFullSize(view: View, private val listenerView:
AddListingFormContentInterface.HolderToParent) : RecyclerView.ViewHolder(view)  {

    val etPricePerWidthType: EditText = view.findViewById(R.id.etPricePerWidthType)
    val etPrice: EditText = view.findViewById(R.id.etPrice)
    private val cvSizeType: CardView = view.findViewById(R.id.cvSizeType)
    val tvWidthType: TextView = view.findViewById(R.id.tvWidthType)

    /**
     * Built in the initializer so that adding and removing always refer to the same watcher
     * objects.
     */
    private val textWatcherPricePerSize = getTextWatcher(etPricePerWidthType, R.string.key_priceper_type)

    private val textWatcherTotalPrice = getTextWatcher(etPrice, R.string.key_price)

    fun initHolderEventListener(){
        cvSizeType.setOnClickListener {
            listenerView.setWidthType(R.string.key_priceper_type)
        }

        // Digit-only input, so unlike the other holder there is no decimal part.
        etPrice.inputType = InputType.TYPE_CLASS_NUMBER
        etPricePerWidthType.inputType = InputType.TYPE_CLASS_NUMBER
        etPrice.addTextChangedListener(textWatcherTotalPrice)
        etPricePerWidthType.addTextChangedListener(textWatcherPricePerSize)
    }

    fun removeTextWatcher(){
        etPrice.removeTextChangedListener(textWatcherTotalPrice)
        etPricePerWidthType.removeTextChangedListener(textWatcherPricePerSize)
    }

    private fun getTextWatcher(et: EditText, keyParam: Int): TextWatcher {
        return object : TextWatcher {
            val handler by lazy { Handler(Looper.getMainLooper()) }
            var runnable: Runnable? = null
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Cancels the pending send so that quick typing produces a single callback.
                runnable?.let { handler.removeCallbacks(it) }
                setIsRecyclable(false)
            }

            override fun afterTextChanged(p0: Editable?) {
                setIsRecyclable(true)
                // Only digits remain, e.g. "1.250.000" becomes "1250000", and this unformatted
                // value is what gets sent.
                val text = p0.toString().replace(",", "").replace(".", "")
                if(text.isNotEmpty()) {
                    // Detached so that setText does not trigger this method again.
                    et.removeTextChangedListener(this)
                    et.setText(ViewUtility.convertToPriceFormatWithoutCurrency(text))
                    et.setSelection(et.text.length)
                    et.addTextChangedListener(this)
                }
                // Runs even when the field was cleared, so an empty string is sent after the
                // delay.
                runnable = getRunAble(text, keyParam)
                runnable?.let { handler.postDelayed(it, 800) }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        }
    }

    private fun getRunAble(
        text: String,
        keyParam: Int
    ): Runnable {
        return Runnable {
            listenerView.setParamAddListing(keyParam, text)
        }
    }
}
