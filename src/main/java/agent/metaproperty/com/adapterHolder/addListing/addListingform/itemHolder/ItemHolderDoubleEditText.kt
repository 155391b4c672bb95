/*
 * A RecyclerView row with a title and two number fields, where each field gets its own watcher
 * bound to its own key in setKeyParam. On each edit the watcher detaches itself, rewrites the text
 * through ViewUtility.convertToPriceFormatWithoutCurrency, puts the cursor at the end and
 * reattaches. It then posts listenerView.setParamAddListing 800 ms later on the main looper. Dots
 * act as thousands separators and a comma as the decimal mark. setKeyParam adds watchers without
 * removing earlier ones, so removeTextWatcher is needed before a row is bound again.
 */
package agent.metaproperty.com.adapterHolder.addListing.addListingform.itemHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.addListing.addListingFormContent.AddListingFormContentInterface
import agent.metaproperty.com.utility.ViewUtility
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ItemHolderDoubleEditText(view: View, private val listenerView: AddListingFormContentInterface.HolderToParent) :
    RecyclerView.ViewHolder(view) {
    val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    /**
     * Y is wired to the etMin view and X to etMax.
     */
    val etInputY: EditText = view.findViewById(R.id.etMin)
    val etInputX: EditText = view.findViewById(R.id.etMax)

    private var keyParamX: Int = 0
    private var keyParamY: Int = 0

    private lateinit var textWatcherX: TextWatcher
    private lateinit var textWatcherY: TextWatcher

    fun setKeyParam(paramX: Int, paramY: Int) {
        this.keyParamX = paramX
        this.keyParamY = paramY

        textWatcherX = getTextWatcherForIntegerInput(etInputX, paramX)
        textWatcherY = getTextWatcherForIntegerInput(etInputY, this.keyParamY)

        etInputX.addTextChangedListener(textWatcherX)
        etInputY.addTextChangedListener(textWatcherY)
    }

    fun removeTextWatcher() {
        // Before the first setKeyParam the lateinit watchers are unset and reading them throws;
        // the catch absorbs that.
        try {
            etInputX.removeTextChangedListener(textWatcherX)
            etInputY.removeTextChangedListener(textWatcherY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each returned watcher holds its own handler and runnable, so the delayed send is tracked
     * separately per field.
     */
    private fun getTextWatcherForIntegerInput(et: EditText, keyParam: Int): TextWatcher {
        return object : TextWatcher {
            val handler by lazy { Handler(Looper.getMainLooper()) }
            var runnable: Runnable? = null
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Cancels the send scheduled by the previous keystroke, so only the value left
                // after an 800 ms pause reaches the parent.
                runnable?.let { handler.removeCallbacks(it) }
                // Keeps the row from being recycled between this change and afterTextChanged.
                setIsRecyclable(false)
            }

            override fun afterTextChanged(p0: Editable?) {
                setIsRecyclable(true)
                // Without detaching, the setText calls below would re-enter this method.
                et.removeTextChangedListener(this)
                val text = p0.toString()
                // A comma means the decimal part has already started.
                if (text.contains(",")) {
                    // text ex 1.000,00
                    if (text[(text.length - 1)] == '.') {
                        // text ex : 1.000,5.
                        val text2 = text.substring(0, text.length - 1) // take the text without the trailing "."
                        et.setText(text2)
                    } else {
                        // text ex 1.000,11 // take this
                        val text2 = text.split(",")
                        val price = text2[0]
                            .replace(".", "")
                            .replace(" ", "")
                            .replace("Rp", "") // just take price (ex: Rp.1.000  => 1000
                            .replace(",", "")
                        Log.d("Price", "price = ${ViewUtility.convertToPriceFormatWithoutCurrency(price)},${text2[1]}")
                    }
                } else if (text.isNotEmpty()) {
                    // A trailing dot becomes the decimal comma, e.g. "1.000." is rewritten as
                    // "1.000,".
                    if (text[text.length - 1] == '.') {
                        val text2 =
                            text.substring(0, text.length - 1) // take the string excluding the last character ("."
                        Log.d("text2", "$text2,")
                        et.setText("$text2,")
                    } else {
                        // Removes separators and any "Rp", e.g. "1.0005" becomes "10005" before it
                        // is formatted again.
                        val item =
                            text.replace(".", "").replace(" ", "").replace("Rp", "").replace(",", "")
                        val formatted = ViewUtility.convertToPriceFormatWithoutCurrency(item)
                        et.setText(formatted)
                    }
                }
                et.setSelection(et.text.toString().length)
                et.addTextChangedListener(this)
                // Converts to a plain decimal for the parent, e.g. "1.000,5" becomes "1000.5".
                val finalText = et.text.toString().replace(".", "").replace(",", ".")
                runnable = getRunAble(finalText, keyParam)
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
