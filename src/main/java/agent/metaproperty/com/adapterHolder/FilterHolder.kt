/*
 * Builds and binds the rows of a filter list: getItemViewType picks one of four row kinds from the
 * row position alone, with a separate table for franchise mode, getViewHolder inflates the
 * matching layout, and bindToHolder casts each item to FilterModel and hands it to the right
 * holder. Tapping a plain row asks the filter view to open the choice for that row's filter type.
 * Text rows wait until typing has paused for 800 ms and then pass the text to the filter view as a
 * single, minimum or maximum value. Min/max rows also strip separators from the typed number and
 * rewrite it in price format. The franchise flag should be set before rows are laid out, because
 * it changes which kind each position gets.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.filter.FilterInterface
import agent.metaproperty.com.model.FilterModel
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

class FilterHolder(private val activity: Activity, val viewFilter: FilterInterface.View) : ExtensionFunction(), AdapterConfiguration {
    /**
     * View type IDs that getItemViewType returns and getViewHolder matches; any value other than
     * the first three inflates the min/max layout.
     */
    companion object {
        const val TITLE = 0
        const val NO_EDITTEXT = 1
        const val SINGLE_EDITTEXT = 2
        const val DOUBLE_EDITTEXT = 3
    }

    private var lastAnimationTime:Long = 0
    private val handler = Handler(Looper.getMainLooper())
    private var isPlayAnimation = false
    /**
     * Index passed to the scale animation for the next bound row; starting at -1 means the first
     * row after a reset gets 0, the next gets 1, and so on.
     */
    private var animationPosition = -1

    /**
     * Posted by bindToHolder to reset the animation index.
     */
    private val runAble = Runnable { calculateAnimation() }

    /**
     * Selects the position table in getItemViewType; false until setIsFranchise is called.
     */
    private var isFranchise = false

    override fun getContext() = activity

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TITLE -> {
                val view =
                    LayoutInflater.from(activity).inflate(R.layout.rv_item_title_filter, parent, false)
                Title(view)
            }
            NO_EDITTEXT -> {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.rv_item_no_edittext_filter, parent, false)
                NoEditText(view)
            }
            SINGLE_EDITTEXT -> {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.rv_item_single_edittext_filter, parent, false)
                SingleEditText(view)
            }
            else -> {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.rv_item_double_edittext_filter, parent, false)
                DoubleEditText(view)
            }
        }
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // The cast throws ClassCastException for any item that is not a FilterModel; title rows
        // use only its string resource ID.
        val model = data as FilterModel
        if (holder is Title) {
            holder.tvTitle.text = activity.resources.getString(model.resources)
        } else if (holder is NoEditText) {
            holder.setData(model)
        } else if (holder is SingleEditText) {
            holder.setData(model)
        } else if (holder is DoubleEditText) {
            holder.setData(model)
        }
        // Each row bound while animation is on takes the next index, and the reset task is pushed
        // back 1000 ms on every bind, so it runs only after binding has paused for a second.
        if (isPlayAnimation) {
            animationPosition++
            handler.removeCallbacks(runAble)
            handler.postDelayed(runAble, 1000)
            ViewUtility.showViewWithScaleAnimationInRecyclerView(getContext(), holder.itemView, animationPosition)
        }
    }

    inner class Title(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
    }

    inner class NoEditText(view: View) : RecyclerView.ViewHolder(view) {
        private val tvSubTitle = view.findViewById<TextView>(R.id.tvSubTitle)
        private val tvSelectedValue = view.findViewById<TextView>(R.id.tvSelectedValue)
        private val llSelect = view.findViewById<LinearLayout>(R.id.llSelect)
        fun setData(filterData: FilterModel) {
            // The listener is set again on every bind, so a recycled row reports the filter type
            // of the model it now shows.
            llSelect.setOnClickListener {
                viewFilter.selectFilterField(filterData.typeFilter)
            }
            tvSubTitle.text = activity.resources.getString(filterData.resources)
            // A null or empty value shows the shared "all" string instead of a blank.
            if (filterData.value.isNullOrEmpty()) {
                tvSelectedValue.text = getContext().resources.getString(R.string.all)
            } else {
                tvSelectedValue.text = filterData.value
            }
        }
    }

    inner class SingleEditText(view: View) : RecyclerView.ViewHolder(view) {
        val etInput = view.findViewById<EditText>(R.id.etInput)

        /**
         * Filter type of the bound model; the posted task reads this field when it runs, not when
         * it is created.
         */
        var typeFilter = 0

        val tvSubTitle = view.findViewById<TextView>(R.id.tvSubTitle)

        init {
            // Added once per holder rather than on each bind, so rebinding never stacks watchers.
            etInput.addTextChangedListener(getTextWatcher())
        }

        fun setData(data: FilterModel) {
            typeFilter = data.typeFilter
            tvSubTitle.text = activity.resources.getString(data.resources)

            // setText goes through the watcher, so binding a non-empty value also posts that value
            // to the filter view after 800 ms.
            if (data.value.isNullOrEmpty()) {
                etInput.text.clear()
                etInput.clearFocus()
            } else {
                etInput.setText(data.value)
            }
        }

        // Debounces input: the filter is updated 800 ms after typing stops
        private fun getTextWatcher(): TextWatcher {
            val handler by lazy {
                Handler(Looper.getMainLooper())
            }
            // The handler and the pending task live in this closure, so each watcher cancels only
            // its own task.
            var runnable: Runnable? = null
            return object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    setIsRecyclable(true)
                    runnable = getRunAble(editable.toString())
                    runnable?.let {
                        handler.postDelayed(it, 800)
                    }
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Example: typing "1" then "2" quickly posts a task for "1", this call cancels
                    // it, and the task for "12" is posted next, so insertSingleParam gets only
                    // "12".
                    runnable?.let {
                        handler.removeCallbacks(it)
                    }
                    // Stops the row from being recycled mid-edit; afterTextChanged turns recycling
                    // back on.
                    setIsRecyclable(false)
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }
            }
        }

        /**
         * The text is captured when the change happens, while the filter type comes from the
         * holder at run time.
         */
        fun getRunAble(text: String): Runnable {
            return Runnable {
                viewFilter.insertSingleParam(typeFilter, text)
            }
        }
    }


    inner class DoubleEditText(view: View) : RecyclerView.ViewHolder(view) {
        private val etMin = view.findViewById<EditText>(R.id.etMin)
        private val etMax = view.findViewById<EditText>(R.id.etMax)

        private val tvPriceMin = view.findViewById<TextView>(R.id.tvPriceMin)
        private val tvPriceMax = view.findViewById<TextView>(R.id.tvPriceMax)

        private val tvWidthMin = view.findViewById<TextView>(R.id.tvWidthMin)
        private val tvWidthMax = view.findViewById<TextView>(R.id.tvWidthMax)

        var typeFilter = 0

        val tvSubTitle = view.findViewById<TextView>(R.id.tvSubTitle)
        init {
            // Each box has its own watcher; the flag decides whether its text goes to
            // insertMinParam or insertMaxParam.
            etMin.addTextChangedListener(getTextWatcher(etMin, true))
            etMax.addTextChangedListener(getTextWatcher(etMax, false))
        }

        fun setData(data: FilterModel) {
            typeFilter = data.typeFilter
            tvSubTitle.text = activity.resources.getString(data.resources)
            if (data.minValue.isNullOrEmpty()) {
                etMin.text.clear()
                etMin.clearFocus()
            } else {
                etMin.setText(data.minValue.toString())
            }

            if (data.maxValue.isNullOrEmpty()) {
                etMax.text.clear()
                etMax.clearFocus()
            } else {
                etMax.setText(data.maxValue)
            }
            // Only the price filter shows the price labels beside the boxes; every other type
            // shows the width labels.
            if (data.typeFilter == FilterModel.PRICE) {
                hideView(tvWidthMax)
                hideView(tvWidthMin)
                showView(tvPriceMax)
                showView(tvPriceMin)
            } else {
                showView(tvWidthMax)
                showView(tvWidthMin)
                hideView(tvPriceMax)
                hideView(tvPriceMin)
            }
        }

        private fun getTextWatcher(editText: EditText, isMinEditText: Boolean): TextWatcher {
            val handler by lazy {
                Handler(Looper.getMainLooper())
            }
            var runnable: Runnable? = null
            return object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    setIsRecyclable(true)
                    // Strip grouping separators to get the raw number
                    val temp = editable.toString()
                        .replace(",", "")
                        .replace(".", "")


                    // Example: "1,500,000" becomes "1500000", and that raw digit string, not the
                    // formatted text, is what the min or max task sends 800 ms later.
                    runnable = if (isMinEditText) {
                        getRunAbleMin(temp)
                    } else {
                        getRunAbleMax(temp)
                    }
                    runnable?.let {
                        handler.postDelayed(it, 800)
                    }
                    // Reformat the text without re-triggering this watcher
                    if (temp.length in 1..15) {
                        // Only 1 to 15 characters are reformatted: an empty box stays empty and
                        // longer input is left as typed.
                        editText.removeTextChangedListener(this)
                        // The watcher is detached during this rewrite, so the task posted above is
                        // neither cancelled nor posted again.
                        editText.setText(ViewUtility.convertToPriceFormatWithoutCurrency(temp))
                        // The cursor is moved to the end so that typing continues after the last
                        // digit.
                        editText.setSelection(editText.text.length)
                        editText.addTextChangedListener(this)
                    }
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    runnable?.let {
                        handler.removeCallbacks(it)
                    }
                    setIsRecyclable(false)
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }
            }
        }

        fun getRunAbleMin(text: String): Runnable {
            return Runnable {
                viewFilter.insertMinParam(typeFilter, text)
            }
        }

        fun getRunAbleMax(text: String): Runnable {
            return Runnable {
                viewFilter.insertMaxParam(typeFilter, text)
            }
        }
    }

    /**
     * The row kind depends only on position, and data is ignored. Example: position 10 is a
     * min/max row in franchise mode but a single text row otherwise.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        if (isFranchise) {
            // Franchise table: titles at 0 and 2, plain rows at 1 and 3 to 6, single text rows at
            // 7 to 9, and min/max rows from 10 on.
            return when (position) {
                0, 2 -> {
                    TITLE
                }
                1, 3, 4, 5, 6 -> {
                    NO_EDITTEXT
                }
                7, 8, 9 -> {
                    SINGLE_EDITTEXT
                }
                else -> {
                    FilterHolder.DOUBLE_EDITTEXT
                }
            }
        }

        // Default table: titles at 0 and 4, plain rows at 1 to 3 and 5 to 8, single text rows at 9
        // to 11, and min/max rows from 12 on.
        return when (position) {
            0, 4 -> {
                TITLE
            }
            1, 2, 3, 5, 6, 7, 8 -> {
                NO_EDITTEXT
            }
            9, 10, 11 -> {
                SINGLE_EDITTEXT
            }
            else -> {
                FilterHolder.DOUBLE_EDITTEXT
            }
        }
    }

    /**
     * Left empty, like onLoadMore and onLoadInLastItem below, so these adapter callbacks do
     * nothing for this list.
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

    /**
     * Resets the index to -1 once more than 1000 ms have passed since lastAnimationTime, so the
     * next bound row starts again at 0.
     */
    private fun calculateAnimation() {
        if (System.currentTimeMillis() > lastAnimationTime + 1000) {
            animationPosition = -1
        }
    }

    /**
     * getItemViewType reads this flag on every call, so it should be set before the list asks for
     * view types.
     */
    fun setIsFranchise(isFranchise: Boolean) {
        this.isFranchise = isFranchise
    }
}
