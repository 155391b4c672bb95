/*
 * Turns add-listing form rows into RecyclerView view holders and fills each holder from its
 * AddListingFormModel. The adapter reads a row's typeHolder through getItemViewType and passes
 * that code to getViewHolder, which inflates a layout and builds the matching holder class. It
 * then calls bindToHolder with the row's data. Every holder gets the same listenerView so it can
 * reach the parent form. Binding picks a branch by the holder's runtime class and, in most
 * branches, calls removeTextWatcher before writing values into the input fields.
 */
package agent.metaproperty.com.adapterHolder.addListing.addListingform

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.addListing.addListingform.itemHolder.ItemHolderAutoCompleteRequired
import agent.metaproperty.com.adapterHolder.addListing.addListingform.itemHolder.ItemHolderButton
import agent.metaproperty.com.adapterHolder.addListing.addListingform.itemHolder.ItemHolderDoubleEditText
import agent.metaproperty.com.adapterHolder.addListing.addListingform.itemHolder.ItemHolderDoubleEditTextFullSize
import agent.metaproperty.com.adapterHolder.addListing.addListingform.itemHolder.ItemHolderEditText
import agent.metaproperty.com.adapterHolder.addListing.addListingform.itemHolder.ItemHolderEditTextWithButton
import agent.metaproperty.com.adapterHolder.addListing.addListingform.itemHolder.ItemHolderMultipleChoice
import agent.metaproperty.com.app.fragment.addListing.addListingFormContent.AddListingFormContentInterface
import agent.metaproperty.com.model.addListing.AddListingFormModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ViewUtility

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

/**
 * Passed to the generic adapter as its AdapterConfiguration. The Activity serves as the inflation
 * context, the resource lookup context and a constructor argument for most holders.
 */
class AddListingFormHolder(
    private val context: Activity,
    val listenerView: AddListingFormContentInterface.HolderToParent
) : AdapterConfiguration {

    /**
     * View-type codes matched against AddListingFormModel.typeHolder. EDIT_TEXT (998) has no
     * branch of its own in getViewHolder, so it reaches the else branch together with any unknown
     * code.
     */
    companion object {
        const val MULTIPLE_CHOICE = 999
        const val EDIT_TEXT = 998
        const val EDIT_TEXT_WITH_BUTTON = 984
        const val DOUBLE_EDIT_TEXT_FULL_SIZE = 983
        const val DOUBLE_EDIT_TEXT = 985
        const val EDIT_TEXT_OPTIONAL = 986
        const val BUTTON = 987
    }

    override fun getContext(): Context {
        return context
    }

    /**
     * The cast assumes every row is an AddListingFormModel; any other type throws
     * ClassCastException here.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        val item = data as AddListingFormModel
        return item.typeHolder
    }

    /**
     * Each branch inflates with attachToRoot false, because RecyclerView attaches item views
     * itself. For example, typeHolder 985 builds ItemHolderDoubleEditText from the double edit
     * text layout.
     */
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: View
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            DOUBLE_EDIT_TEXT_FULL_SIZE -> {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.rv_item_add_listing_double_edit_text_full_size, parent, false)
                holder = ItemHolderDoubleEditTextFullSize(view, listenerView)
            }
            DOUBLE_EDIT_TEXT -> {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.rv_item_add_listing_double_edit_text, parent, false)
                holder = ItemHolderDoubleEditText(view, listenerView)
            }
            EDIT_TEXT_WITH_BUTTON -> {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.rv_item_add_listing_edit_text_with_button, parent, false)
                holder = ItemHolderEditTextWithButton(view, context, listenerView)
            }
            // Despite its name, code 986 builds the auto-complete holder, which also receives the
            // context.
            EDIT_TEXT_OPTIONAL -> {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.rv_item_add_listing_auto_complete_require, parent, false)
                holder = ItemHolderAutoCompleteRequired(view, context, listenerView)
            }
            MULTIPLE_CHOICE -> {
                view = LayoutInflater.from(context).inflate(
                    R.layout.rv_item_add_listing_form_one,
                    parent,
                    false
                )
                holder = ItemHolderMultipleChoice(view, context, listenerView)
            }
            BUTTON -> {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.rv_item_add_listing_button_with_title, parent, false)
                holder = ItemHolderButton(view, context, listenerView)
            }
            else -> {
                view = LayoutInflater.from(context).inflate(
                    R.layout.rv_item_add_listing_edit_text,
                    parent,
                    false
                )
                holder = ItemHolderEditText(view, context, listenerView)
            }
        }
        return holder
    }

    /**
     * Picks one branch by the holder's class; a holder that matches none of them is left unbound.
     */
    override fun <T : Any?> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        val itemDatas = data as AddListingFormModel

        if (holder is ItemHolderMultipleChoice) {
            val itemHolder = holder
            // title is a string resource id, not text, so every branch resolves it with getString.
            itemHolder.tvTitle.text = context.resources.getString(itemDatas.title)
            itemHolder.initOptionView(
                type = itemDatas.type,
                keyParam = itemDatas.keyParam,
                value = itemDatas.value,
                valueMultiple = itemDatas.valueMultiple,
                position = itemDatas.position,
                isEditGranted = itemDatas.isEditGranted
            )
        } else if (holder is ItemHolderButton) {
            val itemHolder = holder
            itemHolder.tvTitle.text = context.resources.getString(itemDatas.title)
        } else if (holder is ItemHolderEditText) {
            val itemHolder = holder
            itemHolder.tvTitle.text = context.resources.getString(itemDatas.title)
            itemHolder.setKeyParam(itemDatas.keyParam)

            // When value is empty, the else branch clears the field instead of writing any text.
            if (!itemDatas.value.isNullOrEmpty()) {
                itemHolder.setInputType(itemDatas.type)
                // Keys other than price and commission value type get the raw value; those two
                // keys get a thousand-separated price instead.
                if (itemDatas.keyParam != R.string.key_price && itemDatas.keyParam != R.string.key_commission_value_type) {
                    itemHolder.removeTextWatcher()
                    itemHolder.etInput.setText(itemDatas.value)
                }
                else {
                    // With commission type 2 or 3, the formatted value is written without calling
                    // removeTextWatcher first. Other types remove the watcher before writing.
                    if (listenerView.getCommissionType() == 2 || listenerView.getCommissionType() == 3) {
                        itemHolder.etInput.setText(ViewUtility.convertToPriceFormatWithoutCurrency(itemDatas.value))
                    } else {
                        itemHolder.removeTextWatcher()
                        val price = ViewUtility.convertToPriceFormatWithoutCurrency(itemDatas.value)
                        itemHolder.etInput.setText(price)
                    }
                }
            } else {
                itemHolder.removeTextWatcher()
                itemHolder.etInput.text.clear()
            }
            // Runs for empty and non-empty values alike, so a cleared field still receives the
            // row's input type.
            itemHolder.setInputType(itemDatas.type)
            // Disable edit if edit not granted
            if (!itemDatas.isEditGranted) {
                // This method only ever sets isEnabled to false; it never sets it back to true.
                itemHolder.etInput.isEnabled = false
                itemHolder.etInput.setTextColor(ContextCompat.getColor(context, R.color.gray_500))
            }
        } else if (holder is ItemHolderAutoCompleteRequired) {

            val itemHolder = holder
            itemHolder.tvTitle.text = context.resources.getString(itemDatas.title)
            itemHolder.setKeyParamAndType(itemDatas.keyParam, itemDatas.type)
            if (!itemDatas.value.isNullOrEmpty()) {
                Log.d("AutoCompleteRequired", itemDatas.value.toString())
                // The strings "Empty", "0" and "null" count as no chosen value, so the field is
                // expanded rather than filled.
                if (itemDatas.value == "Empty" || itemDatas.value == "0" || itemDatas.value == "null") {
                    itemHolder.animateFullSize()
                }
                else {
                    // A real value is shown read-only, and the action label switches to the
                    // change_2 text.
                    itemHolder.actvContent.setText(itemDatas.value)
                    itemHolder.actvContent.isEnabled = false
                    itemHolder.tvActionName.text = context.getString(R.string.change_2)
                }
            } else {
                // Empty or null value: the field is cleared and editable again.
                itemHolder.actvContent.text.clear()
                itemHolder.actvContent.isEnabled = true
            }

        } else if (holder is ItemHolderDoubleEditText) {
            val itemHolder = holder
            itemHolder.tvTitle.text = context.resources.getString(itemDatas.title)
            // The watcher is removed once, before both X and Y are written.
            itemHolder.removeTextWatcher()

            if (!itemDatas.valueX.isNullOrEmpty()) {
                itemHolder.etInputX.setText(itemDatas.valueX)
            } else {
                itemHolder.etInputX.text.clear()
            }

            if (!itemDatas.valueY.isNullOrEmpty()) {
                itemHolder.etInputY.setText(itemDatas.valueY)
            } else {
                itemHolder.etInputY.text.clear()
            }

            // The keys are assigned only after both fields hold their values.
            itemHolder.setKeyParam(itemDatas.keyParamX, itemDatas.keyParamY)
        } else if (holder is ItemHolderEditTextWithButton) {
            val itemHolder = holder
            itemHolder.tvTitle.text = context.resources.getString(itemDatas.title)

            // valueType is the area unit shown beside the input; it is left unchanged when empty.
            if (!itemDatas.valueType.isNullOrEmpty()) {
                itemHolder.tvWidthType.setText(itemDatas.valueType)
            }
            if (!itemDatas.value.isNullOrEmpty()) {

                // The number of decimal places depends on the unit. For example, "1.5" shows as
                // "1.500" for "ha", "1.50" for "are" and "1.5" for any other unit. String.format
                // uses the default locale, so the decimal separator may be a comma.
                val decimalFormatDigit = when (itemDatas.valueType) {
                    "are" -> "%.2f"
                    "ha" -> "%.3f"
                    else -> "%.1f"
                }

                itemHolder.removeTextWatcher()
                itemHolder.etInput.setText(String.format(decimalFormatDigit, itemDatas.value!!.toDouble()))
            } else {
                itemHolder.removeTextWatcher()
                itemHolder.etInput.text.clear()
            }
            itemHolder.setKeyParam(itemDatas.keyParam)
        } else if (holder is ItemHolderDoubleEditTextFullSize) {

            // The unit label is set straight on the holder; this branch writes no title.
            if (!itemDatas.valueType.isNullOrEmpty()) {
                holder.tvWidthType.setText(itemDatas.valueType)
            }
            if (!itemDatas.value.isNullOrEmpty()) {
                val itemHolder = holder
                itemHolder.removeTextWatcher()
                itemHolder.etPrice.setText(ViewUtility.convertToPriceFormatWithoutCurrency(itemDatas.value!!))
                // Moves the cursor to the end of the formatted price, so typing continues after
                // the last digit.
                itemHolder.etPrice.setSelection(itemHolder.etPrice.text.length)
            } else {
                val itemHolder = holder
                itemHolder.removeTextWatcher()
                itemHolder.etPrice.text.clear()
            }
            // The price per unit is handled separately from the total price. removeTextWatcher
            // runs again before this field is written.
            if (!itemDatas.valuePerSize.isNullOrEmpty()) {
                val itemHolder = holder
                itemHolder.removeTextWatcher()
                itemHolder.etPricePerWidthType.setText(ViewUtility.convertToPriceFormatWithoutCurrency(itemDatas.valuePerSize!!))
                itemHolder.etPricePerWidthType.setSelection(itemHolder.etPricePerWidthType.text.length)
            } else {
                val itemHolder = holder
                itemHolder.removeTextWatcher()
                itemHolder.etPricePerWidthType.text.clear()
            }
            // Called only after both price fields are written, so listener setup always happens
            // last.
            holder.initHolderEventListener()

        }
    }

    /**
     * No-op. This configuration does nothing when more items are requested.
     */
    override fun onLoadMore() {
    }

    /**
     * No-op. This configuration does no video-row visibility work.
     */
    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    /**
     * No-op. Reaching the last row triggers nothing.
     */
    override fun onLoadInLastItem(position: Int) {
    }
}
