/*
 * Adapts a fixed list of AddHotBuyerModel rows to a RecyclerView: the row's position picks one of
 * four holder layouts, and binding fills in titles, hints, input limits and saved values. Each
 * text input gets a watcher that debounces typing and, 800 ms after the last change, hands the
 * position and text to the listener's setParamEditText. A WeakHashMap remembers the watcher
 * attached to each input, so rebinding a recycled view swaps the watcher out instead of stacking
 * another. Saved values are written while the old watcher is removed, so restoring text does not
 * echo back to the listener.
 */
package agent.metaproperty.com.adapterHolder.addHotBuyerHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.hotBuyer.addHotBuyer.AddHotBuyerActivity
import agent.metaproperty.com.app.activity.hotBuyer.addHotBuyer.AddHotBuyerInterface
import agent.metaproperty.com.model.AddHotBuyerModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.ViewUtility
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import java.util.WeakHashMap

/**
 * The listener receives input and selection events and must also be an AddHotBuyerActivity,
 * because getContext casts it to one.
 */
class AddHotBuyerHolder(private val listener: AddHotBuyerInterface.Holder): ExtensionFunction(), AdapterConfiguration{
    companion object{
        /**
         * View type codes. SINGLE_EDITTEXT_2 has no branch of its own in getViewHolder, so it gets
         * the second-version single-input layout.
         */
        const val NO_EDIT_TEXT = 0
        const val SINGLE_EDITTEXT = 1
        const val SINGLE_EDITTEXT_2 = 2
        const val DOUBLE_EDITTEXT = 3
    }

    // The watcher currently attached to each input, so a rebind can replace it.
    private val watchers = WeakHashMap<EditText, TextWatcher>()

    /**
     * Removes the remembered watcher, if any, from the input; an input with no entry is left
     * unchanged.
     */
    private fun detachWatcher(et: EditText) {
        watchers.remove(et)?.let { et.removeTextChangedListener(it) }
    }

    /**
     * Detaching first keeps at most one watcher from this map on an input, so a recycled view
     * stops reporting to the position it showed before.
     */
    private fun attachWatcher(et: EditText, watcher: TextWatcher) {
        detachWatcher(et)
        et.addTextChangedListener(watcher)
        watchers[et] = watcher
    }

    // Debounces input: the listener is updated 800 ms after the last change.
    private fun getTextWatcher(position: Int): TextWatcher{
        // Each watcher has its own main-thread handler and pending runnable, so debouncing one
        // input never cancels another input's update.
        val handler by lazy {
            Handler(Looper.getMainLooper())
        }
        var runnable: Runnable? = null
        return object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            /**
             * Any change cancels the update still waiting, and afterTextChanged then posts a fresh
             * one. Typing 1 and then 12 within 800 ms delivers only 12.
             */
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                runnable?.let { handler.removeCallbacks(it) }
            }

            override fun afterTextChanged(edit: Editable?) {
                runnable = getRunAble(edit.toString(), position)
                runnable?.let { handler.postDelayed(it, 800) }
            }
        }
    }

    /**
     * Works like the plain watcher but strips commas and dots before sending. For the building and
     * land area rows it also rewrites the field in ViewUtility's price format, so typing 1.250
     * sends 1250 to the listener.
     */
    private fun getTextWatcher(position: Int, title: Int, et: EditText): TextWatcher{
        val handler by lazy {
            Handler(Looper.getMainLooper())
        }
        var runnable: Runnable? = null
        return object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                runnable?.let { handler.removeCallbacks(it) }
            }

            override fun afterTextChanged(edit: Editable?) {
                val value: String = edit.toString().replace(",", "").replace(".", "")

                if (title == R.string.building_area || title == R.string.land_area) {
                    // Removing itself around setText stops the rewrite from calling
                    // afterTextChanged again in a loop. The cursor is then moved to the end of the
                    // new text.
                    et.removeTextChangedListener(this)

                    et.setText(ViewUtility.convertToPriceFormatWithoutCurrency(value))
                    et.setSelection(et.text.length)

                    et.addTextChangedListener(this)
                }

                runnable = getRunAble(value, position)
                runnable?.let { handler.postDelayed(it, 800) }
            }
        }
    }

    /**
     * Width and length watcher: it reformats any stripped value of 1 to 15 characters and tags the
     * update with isFromLengthEditText, so the listener can tell the two inputs of one row apart.
     */
    private fun getTextWatcherForIntegerInput(et: EditText, position: Int, isFromLengthEditText: Boolean): TextWatcher {
        val handler by lazy {
            Handler(Looper.getMainLooper())
        }
        var runnable: Runnable? = null
        return object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                runnable?.let { handler.removeCallbacks(it) }
            }

            override fun afterTextChanged(edit: Editable?) {
                val value: String = edit.toString().replace(",", "").replace(".", "")
                // Empty input skips the rewrite but still posts, so the listener receives an empty
                // string.
                if (value.length in 1..15){
                    et.removeTextChangedListener(this)

                    et.setText(ViewUtility.convertToPriceFormatWithoutCurrency(value))
                    et.setSelection(et.text.length)

                    et.addTextChangedListener(this)
                }

                runnable = getRunAble(value, position, isFromLengthEditText)
                runnable?.let { handler.postDelayed(it, 800) }
            }
        }
    }

    /**
     * Captures the text and position at the moment of the change; the listener is called with them
     * only when the handler runs the delayed runnable.
     */
    fun getRunAble(text: String, position: Int, isFromLengthEditText: Boolean = false): Runnable = object : Runnable {
        override fun run() {
            listener.setParamEditText(position, text, isFromLengthEditText)
        }
    }

    /**
     * Throws ClassCastException if the listener is not an AddHotBuyerActivity.
     */
    override fun getContext(): Context {
        return listener as AddHotBuyerActivity
    }

    /**
     * Maps each view type code to its layout. Any code other than 0, 1 or 3 falls to the
     * second-version holder, and only the no-input holder is given the listener, for its click.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == NO_EDIT_TEXT){
            holder = NoEditTextViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_no_edittext_filter, parent, false), listener)
        }else if (viewType == SINGLE_EDITTEXT){
            holder = SingleEditTextViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_single_edittext_hotbuyer, parent, false))
        }else if (viewType == DOUBLE_EDITTEXT){
            holder = DoubleEditTextViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_double_edittext_filter, parent, false))
        }else{
            holder = SingleEditTextSecondVersionViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_single_edit_text_second_version_hotbuyer, parent, false))
        }
        return holder
    }

    /**
     * The type depends only on position: 0 and 1 are second-version inputs, 2 to 5 single inputs,
     * 6 to 8 selection rows, and 9 onward double inputs, so position 9 yields DOUBLE_EDITTEXT.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return when(position){
            0, 1 -> SINGLE_EDITTEXT_2
            2, 3, 4, 5 -> SINGLE_EDITTEXT
            6, 7, 8 -> NO_EDIT_TEXT
            else -> DOUBLE_EDITTEXT
        }
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // Every row must carry an AddHotBuyerModel. Its resources field is a string resource id
        // that serves both as the title and as the key for the input rules.
        val model = data as AddHotBuyerModel
        when(holder){
            is SingleEditTextViewHolder -> {
                holder.tvSubTitle.text = getContext().resources.getString(model.resources)
                holder.etInput.hint = getContext().resources.getString(R.string.fill_in_here)

                // Total floor takes at most 2 digits, price range per unit up to 20 characters of
                // free text, and any other row up to 15 digits.
                when(model.resources){
                    R.string.total_floor -> {
                        holder.etInput.inputType = InputType.TYPE_CLASS_NUMBER
                        holder.etInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(2))
                    }
                    R.string.price_range_per_unit -> {
                        holder.etInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
                        holder.etInput.inputType = InputType.TYPE_CLASS_TEXT
                    }
                    else -> {
                        holder.etInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(15))
                        holder.etInput.inputType = InputType.TYPE_CLASS_NUMBER
                    }
                }

                // The watcher is built first but attached only after the saved value is written,
                // so the setText below posts no update. The position used is the one at bind time.
                val textWatcher = getTextWatcher(holder.layoutPosition, model.resources, holder.etInput)
                detachWatcher(holder.etInput)

                // A null or empty value clears the field, so a recycled view does not keep a
                // previous row's text.
                if (!model.value.isNullOrEmpty()) {
                    holder.etInput.setText(model.value.toString())
                } else {
                    holder.etInput.text.clear()
                }
                attachWatcher(holder.etInput, textWatcher)
            }
            is SingleEditTextSecondVersionViewHolder -> {
                holder.tvSubTitle.text = getContext().resources.getString(model.resources)
                holder.etInput.hint = getContext().resources.getString(R.string.fill_in_here)
                // The plain watcher sends the text as typed, with no stripping or reformatting.
                attachWatcher(holder.etInput, getTextWatcher(holder.layoutPosition))

                // checkValue must be non-null for this row type, or the !! throws.
                if (model.checkValue!!) {
                    holder.etInput.checkValue()
                }
            }
            is NoEditTextViewHolder -> {
                holder.tvSubTitle.text = getContext().resources.getString(model.resources)
                // When nothing has been selected yet, the row shows the string for all.
                if (model.value.isNullOrEmpty()){
                    holder.tvSelectedValue.text = getContext().resources.getString(R.string.all)
                }else{
                    holder.tvSelectedValue.text = model.value
                }
            }
            is DoubleEditTextViewHolder -> {
                holder.tvSubTitle.text = getContext().resources.getString(model.resources)

                // The price labels are hidden, and the hints name the two inputs width and length.
                holder.tvPriceMax.hideView()
                holder.tvPriceMin.hideView()

                holder.etMin.hint = getContext().resources.getString(R.string.width)
                holder.etMax.hint = getContext().resources.getString(R.string.length)

                // Both inputs are detached before min and max are restored, then reattached; etMax
                // is the one flagged as the length input.
                detachWatcher(holder.etMin)
                detachWatcher(holder.etMax)
                if (model.minValue.isNullOrEmpty()){
                    holder.etMin.text.clear()
                } else {
                    holder.etMin.setText(model.minValue.toString())
                }
                if (model.maxValue.isNullOrEmpty()){
                    holder.etMax.text.clear()
                } else {
                    holder.etMax.setText(model.maxValue.toString())
                }

                attachWatcher(holder.etMin, getTextWatcherForIntegerInput(holder.etMin, holder.layoutPosition, false))
                attachWatcher(holder.etMax, getTextWatcherForIntegerInput(holder.etMax, holder.layoutPosition, true))
            }
        }
    }

    /**
     * These AdapterConfiguration callbacks are left empty for this list.
     */
    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {

    }

    override fun onLoadMore() {

    }

    override fun onLoadInLastItem(position: Int) {

    }

}
