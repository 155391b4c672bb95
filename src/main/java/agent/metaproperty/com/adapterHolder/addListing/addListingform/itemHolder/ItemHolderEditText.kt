/*
 * A RecyclerView view holder for a form row with a title and one editable field. The holder
 * reconfigures the field by a numeric type code and reports what is typed to the parent listener
 * after a pause. setInputType detaches the previous watcher and restores the field's original
 * filters. It then sets colour, hint, input type, background and, for each editable type, a fresh
 * watcher. Each watcher can reformat numeric text and posts a report 800 ms later, and any further
 * keystroke cancels that pending report, so only the last value of a burst reaches
 * setParamAddListing. While an edit is in progress the holder is marked not recyclable, and it
 * becomes recyclable again once the edit is handled.
 */
package agent.metaproperty.com.adapterHolder.addListing.addListingform.itemHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.addListing.addListingFormContent.AddListingFormContentInterface
import agent.metaproperty.com.utility.ViewUtility
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class ItemHolderEditText(
    view: View,
    private val context: Context,
    private val listenerView: AddListingFormContentInterface.HolderToParent
) : RecyclerView.ViewHolder(view) {
    val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    val etInput: EditText = view.findViewById(R.id.etInput)
    /**
     * Snapshot of the filters the layout gave the field; setInputType restores it each time so a
     * length cap set for one type does not carry over to the next row bound here.
     */
    private val defaultFilters: Array<InputFilter> = etInput.filters
    private var textWatcher: TextWatcher? = null
    /**
     * Key the debounced report is sent under; getRunAble copies it when a report is built.
     */
    private var keyParam: Int = 0
    private var type: Int = 0

    fun setKeyParam(keyParam: Int) {
        this.keyParam = keyParam
    }

    /**
     * Only detaches the watcher; the reference is kept, and setInputType clears it afterwards.
     */
    fun removeTextWatcher() {
        textWatcher?.let { etInput.removeTextChangedListener(it) }
    }

    fun setInputType(type: Int) {
        // The old watcher is detached first so edits made for the newly bound row cannot be
        // reported through the previous row's watcher.
        removeTextWatcher()
        textWatcher = null
        this.type = type
        etInput.filters = defaultFilters
        when (type) {
            15, 23 -> {
                etInput.apply {
                    setTextColor(ContextCompat.getColor(this@ItemHolderEditText.context, R.color.black))
                    hint = this@ItemHolderEditText.context.resources.getString(R.string.fill_in_here)
                    isEnabled = true
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                    // Commission type 0 or 1 caps input at 3 characters and keeps the text as
                    // typed; 2 or 3 allows 15 characters and uses the number-reformatting watcher.
                    when (listenerView.getCommissionType()) {
                        0, 1 -> {
                            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))
                            textWatcher = getTextWatcher(this, false)
                        }
                        2, 3 -> {
                            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
                            textWatcher = getTextWatcher(this, true)
                        }
                    }
                    addTextChangedListener(textWatcher)
                    background = ContextCompat.getDrawable(
                        this@ItemHolderEditText.context,
                        R.drawable.background_white_rounded_with_radius_grey
                    )
                }
            }
            21 -> {
                etInput.apply {
                    setTextColor(ContextCompat.getColor(this@ItemHolderEditText.context, R.color.black))
                    hint = this@ItemHolderEditText.context.resources.getString(R.string.fill_in_here)
                    isEnabled = true
                    inputType = InputType.TYPE_CLASS_NUMBER
                    textWatcher = getTextWatcher(this, true)
                    addTextChangedListener(textWatcher)
                    background = ContextCompat.getDrawable(
                        this@ItemHolderEditText.context,
                        R.drawable.background_white_rounded_with_radius_grey
                    )
                }
            }
            16, 17, 18 -> {
                etInput.apply {
                    setTextColor(ContextCompat.getColor(this@ItemHolderEditText.context, R.color.black))
                    hint = this@ItemHolderEditText.context.resources.getString(R.string.fill_in_here)
                    isEnabled = true
                    inputType = InputType.TYPE_CLASS_NUMBER
                    textWatcher = getTextWatcher(this, false)
                    addTextChangedListener(textWatcher)
                    background = ContextCompat.getDrawable(
                        this@ItemHolderEditText.context,
                        R.drawable.background_white_rounded_with_radius_grey
                    )
                }
            }
            // Read-only display branch: the field is disabled, greyed and gets no watcher, and
            // getRunAble also skips key 9.
            9 -> {
                etInput.apply {
                    setIsRecyclable(true)
                    setTextColor(ContextCompat.getColor(this@ItemHolderEditText.context, R.color.gray_600))
                    hint = this@ItemHolderEditText.context.resources.getString(R.string.display_address)
                    background = ContextCompat.getDrawable(
                        this@ItemHolderEditText.context,
                        R.drawable.background_white_corner_8_border_blue
                    )
                    isEnabled = false
                }
            }
            24 -> {
                etInput.apply {
                    setTextColor(ContextCompat.getColor(this@ItemHolderEditText.context, R.color.black))
                    hint = this@ItemHolderEditText.context.resources.getString(R.string.fill_in_here)
                    isEnabled = true
                    textWatcher = getTextWatcher(this, false)
                    addTextChangedListener(textWatcher)
                    inputType = InputType.TYPE_CLASS_TEXT
                    maxLines = 7
                    isSingleLine = false
                    background = ContextCompat.getDrawable(
                        this@ItemHolderEditText.context,
                        R.drawable.background_white_rounded_with_radius_grey
                    )
                }
            }
            else -> {
                etInput.apply {
                    setTextColor(ContextCompat.getColor(this@ItemHolderEditText.context, R.color.black))
                    hint = this@ItemHolderEditText.context.resources.getString(R.string.fill_in_here)
                    isEnabled = true
                    inputType = InputType.TYPE_CLASS_TEXT
                    textWatcher = getTextWatcher(this, false)
                    addTextChangedListener(textWatcher)
                    background = ContextCompat.getDrawable(
                        this@ItemHolderEditText.context,
                        R.drawable.background_white_rounded_with_radius_grey
                    )
                }
            }
        }
    }


    /**
     * Each call makes its own handler and pending-runnable slot, so the debounce is separate for
     * each watcher. In number mode every comma and dot is stripped, so after typing 5 at the end
     * of "1.250.000" the text "1.250.0005" becomes "12500005". That string is passed to
     * convertToPriceFormatWithoutCurrency for display and is also the value reported.
     */
    private fun getTextWatcher(et: EditText, isInputNumber: Boolean): TextWatcher {
        val handler by lazy { Handler(Looper.getMainLooper()) }
        var runnable: Runnable? = null
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(text: Editable?) {
                setIsRecyclable(true)
                val oldText = if (isInputNumber) {
                    text.toString().replace(",", "").replace(".", "")
                } else {
                    text.toString()
                }
                if (isInputNumber && oldText.isNotEmpty()) {
                    // The watcher is detached around setText so rewriting the text does not
                    // re-enter afterTextChanged, and the cursor is put back at the end.
                    et.removeTextChangedListener(this)
                    et.setText(ViewUtility.convertToPriceFormatWithoutCurrency(oldText))
                    et.setSelection(et.text.length)
                    et.addTextChangedListener(this)
                }
                // The report carries the separator-free text, not the displayed formatted text.
                runnable = getRunAble(oldText)
                runnable?.let {
                    handler.postDelayed(it, 800)
                }
            }

            /**
             * For one edit, onTextChanged runs before afterTextChanged, so the previous pending
             * report is cancelled before the new one is posted.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                runnable?.let {
                    handler.removeCallbacks(it)
                }
                setIsRecyclable(false)
            }
        }
    }

    private fun getRunAble(text: String): Runnable {
        // Local copy: a later setKeyParam on this recycled holder cannot change the key of a
        // report already pending.
        val keyParam = keyParam
        return object : Runnable {
            override fun run() {
                if(keyParam != 9) {
                    listenerView.setParamAddListing(keyParam, text)
                }
            }
        }
    }
}
