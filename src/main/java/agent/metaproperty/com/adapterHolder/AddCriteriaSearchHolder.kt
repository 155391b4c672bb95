/*
 * Binds a fixed-layout list of search-criteria rows to five view-holder types and reports user
 * edits back to the parent through viewFilter. getItemViewType maps each adapter position to a
 * view type, getViewHolder inflates the matching layout, and bindToHolder fills the row from a
 * CriteriaSearchModel. Each editable holder debounces its input by 800 ms before calling
 * insertSingleParam, insertMinParam or insertMaxParam with the row position captured when the text
 * changed. Every bind also plays a scale animation whose stagger index, animationPosition, is
 * shared by all rows and reset after binding pauses.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.addQuickSearch.AddQuickSearchController
import agent.metaproperty.com.model.CriteriaSearchModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.ViewUtility

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class AddCriteriaSearchHolder(
    private val activity: Activity,
    val viewFilter: AddQuickSearchController.HolderToParent
) : ExtensionFunction(), AdapterConfiguration {

    /**
     * View-type ids returned by getItemViewType and consumed by getViewHolder. DOUBLE_EDITTEXT has
     * no branch of its own in getViewHolder; it falls to the else branch there.
     */
    companion object {
        const val TITLE = 0
        const val NO_EDITTEXT = 1
        const val SINGLE_EDITTEXT = 2
        const val DOUBLE_EDITTEXT = 3
        const val TITLE_EDIT_TEXT = 4
    }

    /**
     * Read by calculateAnimation as the base of its 1-second window; nothing in this class assigns
     * it, so it stays 0.
     */
    private var lastAnimationTime = 0L
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stagger index passed to the scale animation; incremented on every bind and put back to -1 by
     * calculateAnimation, so the first row bound after a reset gets index 0.
     */
    private var animationPosition = -1

    /**
     * Posted by bindToHolder with a 1-second delay and cancelled on each new bind, so it only runs
     * once binding has been idle for a full second.
     */
    private val runAble = object : Runnable {
        override fun run() {
            calculateAnimation()
        }
    }

    override fun getContext(): Context = activity

    /**
     * Any viewType outside the four listed ids, including DOUBLE_EDITTEXT, inflates the
     * double-input layout.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TITLE -> {
                Title(LayoutInflater.from(activity)
                    .inflate(R.layout.rv_item_title_filter, parent, false))
            }

            NO_EDITTEXT -> {
                NoEditText(LayoutInflater.from(activity)
                    .inflate(R.layout.rv_item_no_edittext_filter, parent, false))
            }

            SINGLE_EDITTEXT -> {
                SingleEditText(LayoutInflater.from(activity)
                    .inflate(R.layout.rv_item_single_edittext_filter, parent, false))
            }

            TITLE_EDIT_TEXT -> {
                TitleEditText(LayoutInflater.from(activity)
                    .inflate(R.layout.rv_item_criteria_search_name, parent, false))
            }

            else -> {
                DoubleEditText(LayoutInflater.from(activity)
                    .inflate(R.layout.rv_item_double_edittext_filter, parent, false))
            }
        }
    }

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    override fun onLoadInLastItem(position: Int) {
    }

    override fun onLoadMore() {
    }

    /**
     * Chooses the type purely from the position and ignores data, so the list order must match
     * this table. For example, position 0 is the name input, 5 is a title, 11 a single input, and
     * 13 or any later position a min/max pair.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return when (position) {
            0 -> {
                TITLE_EDIT_TEXT
            }
            1, 5 -> {
                TITLE
            }
            2, 3, 4, 6, 7, 8, 9 -> {
                NO_EDITTEXT
            }
            10, 11, 12 -> {
                SINGLE_EDITTEXT
            }
            else -> {
                DOUBLE_EDITTEXT
            }
        }
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // Throws ClassCastException if the list holds any other BaseRecylerViewModel subtype.
        val model = data as CriteriaSearchModel

        when (holder) {
            is Title -> {
                holder.tvTitle.text = activity.resources.getString(model.resources)
            }

            is NoEditText -> {
                holder.tvSubTitle.text = activity.resources.getString(model.resources)
                // A null or empty value shows the localized "all" string in place of a selection.
                if (model.value.isNullOrEmpty()) {
                    holder.tvSelectedValue.text = getContext().resources.getString(R.string.all)
                } else {
                    holder.tvSelectedValue.text = model.value
                }
            }

            is TitleEditText -> {
                // Clearing an empty value also drops focus, so a recycled row does not keep the
                // cursor from whichever row last used it. Both clear() and setText fire the
                // holder's TextWatcher, so binding can also schedule a send of the bound text 800
                // ms later.
                if (model.value.isNullOrEmpty()) {
                    holder.etInput.apply {
                        text.clear()
                        clearFocus()
                    }
                } else {
                    holder.etInput.setText(model.value)
                }
            }

            is SingleEditText -> {
                holder.tvSubTitle.text = activity.resources.getString(model.resources)
                if (model.value.isNullOrEmpty()) {
                    holder.etInput.apply {
                        text.clear()
                        clearFocus()
                    }
                } else {
                    holder.etInput.setText(model.value)
                }
            }

            is DoubleEditText -> {
                holder.tvSubTitle.text = activity.resources.getString(model.resources)
                if (model.minValue.isNullOrEmpty()) {
                    holder.etMin.apply {
                        text.clear()
                        clearFocus()
                    }
                } else {
                    holder.etMin.setText(model.minValue)
                }
                if (model.maxValue.isNullOrEmpty()) {
                    holder.etMax.apply {
                        text.clear()
                        clearFocus()
                    }
                } else {
                    holder.etMax.setText(model.maxValue)
                }
                // A typeFilter of 15 shows the price labels; any other value shows the width
                // labels. Exactly one pair is visible after binding.
                if (model.typeFilter == 15) {
                    holder.apply {
                        tvWidthMin.hideView()
                        tvWidthMax.hideView()
                        tvPriceMin.showView()
                        tvPriceMax.showView()
                    }
                } else {
                    holder.apply {
                        tvWidthMin.showView()
                        tvWidthMax.showView()
                        tvPriceMin.hideView()
                        tvPriceMax.hideView()
                    }
                }
                // Only the row at the last index of listData shows viewTemp; all others hide it,
                // which matters because holders are reused at other positions.
                if (holder.layoutPosition == listData.size - 1) {
                    holder.viewTemp.showView()
                } else {
                    holder.viewTemp.hideView()
                }
            }
        }
        // Each bind moves the stagger one step, so rows bound in one burst animate in sequence.
        // Re-posting the reset pushes it to 1 s after the latest bind.
        animationPosition++
        handler.removeCallbacks(runAble)
        handler.postDelayed(runAble, 1_000)
        ViewUtility.showViewWithScaleAnimationInRecyclerView(
            getContext(), holder.itemView,
            animationPosition
        )
    }

    /**
     * Once the window has passed, the next bind starts the stagger again from index 0. Because
     * lastAnimationTime stays 0, the check passes whenever this runs.
     */
    private fun calculateAnimation() {
        if (System.currentTimeMillis() > lastAnimationTime + 1_000) {
            animationPosition = -1
        }
    }

    inner class Title(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    }

    /**
     * Tapping the row hands its current layoutPosition to the parent, which decides how the value
     * is picked.
     */
    inner class NoEditText(view: View) : RecyclerView.ViewHolder(view) {
        val tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
        val tvSelectedValue: TextView = view.findViewById(R.id.tvSelectedValue)
        private val llSelect: LinearLayout = view.findViewById(R.id.llSelect)

        init {
            llSelect.setOnClickListener {
                viewFilter.selectFilterField(layoutPosition)
            }
        }
    }

    inner class TitleEditText(view: View) : RecyclerView.ViewHolder(view) {
        val etInput: EditText = view.findViewById(R.id.etInput)

        /**
         * The textWatcher getter builds a new watcher on each read; it is read once here, so each
         * holder owns exactly one watcher and its own pending runnable.
         */
        init {
            etInput.addTextChangedListener(textWatcher)
        }

        private val textWatcher: TextWatcher
            get() {
                // handler and runnable are locals captured by the returned watcher, so the
                // debounce state belongs to that single watcher and is never shared with other
                // rows.
                val handler by lazy { Handler(Looper.getMainLooper()) }
                var runnable: Runnable? = null
                return object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?, start: Int, count: Int, after: Int
                    ) {
                    }

                    /**
                     * Each keystroke cancels the send still pending from the previous one and pins
                     * the holder so RecyclerView will not reuse it for another position mid-edit.
                     */
                    override fun onTextChanged(
                        s: CharSequence?, start: Int, before: Int, count: Int
                    ) {
                        runnable?.let {
                            handler.removeCallbacks(it)
                        }
                        setIsRecyclable(false)
                    }

                    /**
                     * Only the last edit in a burst reaches the parent. Typing "1" then "2" within
                     * 800 ms posts "1", cancels it on the next change, and sends just "12".
                     */
                    override fun afterTextChanged(editable: Editable?) {
                        setIsRecyclable(true)
                        runnable = getRunAble(editable.toString())
                        runnable?.let {
                            handler.postDelayed(it, 800L)
                        }
                    }
                }
            }

        /**
         * The position is read when the text changes, not when the runnable runs, so a row that
         * moves during the 800 ms delay still reports its old position.
         */
        private fun getRunAble(text: String): Runnable {
            val position = layoutPosition
            return object : Runnable {
                override fun run() {
                    viewFilter.insertSingleParam(position, text)
                }
            }
        }
    }

    /**
     * Same debounced single-value flow as TitleEditText, with a subtitle label added.
     */
    inner class SingleEditText(view: View) : RecyclerView.ViewHolder(view) {
        val tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
        val etInput: EditText = view.findViewById(R.id.etInput)

        init {
            etInput.addTextChangedListener(textWatcher)
        }

        private val textWatcher: TextWatcher
            get() {
                val handler by lazy { Handler(Looper.getMainLooper()) }
                var runnable: Runnable? = null
                return object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?, start: Int, count: Int, after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?, start: Int, before: Int, count: Int
                    ) {
                        runnable?.let {
                            handler.removeCallbacks(it)
                        }
                        setIsRecyclable(false)
                    }

                    override fun afterTextChanged(editable: Editable?) {
                        setIsRecyclable(true)
                        runnable = getRunAble(editable.toString())
                        runnable?.let {
                            handler.postDelayed(it, 800L)
                        }
                    }
                }
            }

        private fun getRunAble(text: String): Runnable {
            val position = layoutPosition
            return object : Runnable {
                override fun run() {
                    viewFilter.insertSingleParam(position, text)
                }
            }
        }
    }

    /**
     * Holds a min/max pair; each EditText gets its own watcher, so edits to one side never cancel
     * the other's pending send.
     */
    inner class DoubleEditText(view: View) : RecyclerView.ViewHolder(view) {
        val tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
        val etMin: EditText = view.findViewById(R.id.etMin)
        val etMax: EditText = view.findViewById(R.id.etMax)

        val tvPriceMin: TextView = view.findViewById(R.id.tvPriceMin)
        val tvPriceMax: TextView = view.findViewById(R.id.tvPriceMax)
        val tvWidthMin: TextView = view.findViewById(R.id.tvWidthMin)
        val tvWidthMax: TextView = view.findViewById(R.id.tvWidthMax)
        val viewTemp: View = view.findViewById(R.id.viewTemp)

        init {
            etMin.addTextChangedListener(textWatcher(etMin, true))
            etMax.addTextChangedListener(textWatcher(etMax, false))
        }

        /**
         * isMinEditText picks which parent method the debounced runnable calls; editText is the
         * field that gets reformatted.
         */
        private fun textWatcher(editText: EditText, isMinEditText: Boolean): TextWatcher {
            val handler by lazy { Handler(Looper.getMainLooper()) }
            var runnable: Runnable? = null
            return object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {
                    runnable?.let {
                        handler.removeCallbacks(it)
                    }
                    setIsRecyclable(false)
                }

                override fun afterTextChanged(p0: Editable?) {
                    setIsRecyclable(true)
                    // Strips grouping separators so the parent receives bare digits, e.g.
                    // "1,500,000" becomes "1500000". Dots are removed too, so a decimal point is
                    // lost.
                    val text = p0.toString().replace(",", "")
                        .replace(".", "")
                    // The runnable captures the stripped text and layoutPosition now and sends
                    // them when it runs, 800 ms later.
                    runnable = if (isMinEditText) {
                        getRunAbleMin(text)
                    } else {
                        getRunAbleMax(text)
                    }
                    runnable?.let {
                        handler.postDelayed(it, 800L)
                    }
                    // Reformat the digits as a price without re-triggering this watcher
                    if (text.length in 1..15) {
                        editText.removeTextChangedListener(this)
                        editText.setText(ViewUtility.convertToPriceFormatWithoutCurrency(text))
                        // Puts the cursor at the end, since setText would otherwise leave it at
                        // the start.
                        editText.setSelection(editText.text?.length!!)
                        editText.addTextChangedListener(this)
                    }
                }
            }
        }

        /**
         * Captures layoutPosition now, like getRunAble, and reports it as the minimum for that
         * row.
         */
        private fun getRunAbleMin(text: String): Runnable {
            val position = layoutPosition
            return object : Runnable {
                override fun run() {
                    viewFilter.insertMinParam(position, text)
                }
            }
        }

        /**
         * Mirror of getRunAbleMin for the upper bound, routed to insertMaxParam.
         */
        private fun getRunAbleMax(text: String): Runnable {
            val position = layoutPosition
            return object : Runnable {
                override fun run() {
                    viewFilter.insertMaxParam(position, text)
                }
            }
        }
    }
}
