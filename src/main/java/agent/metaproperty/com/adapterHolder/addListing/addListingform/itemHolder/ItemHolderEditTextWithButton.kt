/*
 * A view holder for a form row with a numeric field and a tappable unit label. Tapping the label
 * asks the parent to change the width type for this row's key. setKeyParam stores the key and
 * attaches the single watcher built at construction, while removeTextWatcher detaches it, so each
 * bind should be paired with a removal to avoid stacking the same watcher. The watcher groups the
 * integer part, keeps a decimal part after a comma, and 800 ms after the last edit reports the
 * value with dots removed and the comma turned into a dot.
 */
package agent.metaproperty.com.adapterHolder.addListing.addListingform.itemHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.addListing.addListingFormContent.AddListingFormContentInterface
import agent.metaproperty.com.utility.ViewUtility
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ItemHolderEditTextWithButton(
    view: View,
    private var context: Context,
    private val listenerView: AddListingFormContentInterface.HolderToParent
) : RecyclerView.ViewHolder(view) {
    val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    val tvWidthType: TextView = view.findViewById(R.id.tvWidthType)
    val etInput: EditText = view.findViewById(R.id.etInput)
    /**
     * Built once per holder; this same instance is attached and detached across bindings.
     */
    private var textWatcher: TextWatcher = getTextWatcher(etInput)
    private var keyParam: Int = 0

    init {
        this.tvWidthType.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // keyParam is read at click time, so the tap reports the key of the row currently
                // bound.
                listenerView.setWidthType(this@ItemHolderEditTextWithButton.keyParam)
            }
        })
    }

    fun setKeyParam(keyParam: Int) {
        this.keyParam = keyParam
        etInput.addTextChangedListener(textWatcher)
    }

    fun removeTextWatcher() {
        etInput.removeTextChangedListener(textWatcher)
    }

    private fun getTextWatcher(et: EditText): TextWatcher {
        val handler by lazy { Handler(Looper.getMainLooper()) }
        var runnable: Runnable? = null
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                setIsRecyclable(true)
                et.removeTextChangedListener(this)
                val s = editable.toString()
                // A comma marks the decimal part. A dot typed after it is dropped; otherwise only
                // the text before the first comma is regrouped and arr[1] is appended, so
                // "12500,5" becomes the grouped "12500" followed by ",5".
                if(s.contains(",")){
                    if(s[s.length -1] == '.'){
                        et.setText(s.substring(0, s.length-1))
                    } else {
                        val arr = s.split(",")
                        var firstArray = arr[0]
                        val newString = ViewUtility.convertToPriceFormatWithoutCurrency(
                            firstArray.replace(".", "")
                                .replace(" ", "")
                                .replace("Rp", "")
                                .replace(",", ""))
                        var price = "$newString,"+arr[1]
                        Log.d("Price", "price = $price")
                        et.setText(price)
                    }
                } else {
                    if(s.isNotEmpty()){
                        // With no comma yet, a typed dot becomes the decimal comma: "1.500." turns
                        // into "1.500,".
                        if(s[s.length -1] == '.'){
                            et.setText("${s.substring(0, s.length-1)},")
                        } else {
                            et.setText(
                                ViewUtility.convertToPriceFormatWithoutCurrency(
                                    s.replace(".", "")
                                        .replace(" ", "")
                                        .replace("Rp", "")
                                        .replace(",", "")
                                )
                            )
                        }
                    }
                }
                // Cursor and watcher are restored only after every setText above, so the rewrites
                // do not recurse.
                et.setSelection(et.text.toString().length)
                et.addTextChangedListener(this)
                // Reported form: the displayed "1.500,5" is sent as "1500.5".
                runnable = getRunAble(et.text.toString().replace(".", "").replace(",","."))
                runnable?.let {
                    handler.postDelayed(it, 800)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setIsRecyclable(false)
                runnable?.let {
                    handler.removeCallbacks(it)
                }
            }

        }
    }

    private fun getRunAble(text: String): Runnable {
        // Key copied when the report is posted, not when it runs.
        val keyParam = keyParam
        return object : Runnable {
            override fun run() {
                Log.d("masuk ke ",context.resources.getString(keyParam))
                listenerView.setParamAddListing(keyParam, text)
            }
        }
    }
}
