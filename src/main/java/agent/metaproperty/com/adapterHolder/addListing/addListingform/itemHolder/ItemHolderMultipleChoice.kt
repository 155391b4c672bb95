/*
 * Shows one add-listing form question as a wrapping row of selectable options and passes the
 * user's choices up to the parent form. initOptionView stores the question's type and parameter
 * key, and asks the parent for the option strings. It then sets AddListingFormItemOptionHolder to
 * single or multiple selection with any saved answer, and refills the adapter. The option holder
 * calls back through the HolderToItemHolder methods, which forward values to the parent under the
 * stored keyParam. initOptionView must run before any single-argument setParam call, or keyParam
 * is still 0.
 */
package agent.metaproperty.com.adapterHolder.addListing.addListingform.itemHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.addListing.addListingform.AddListingFormItemOptionHolder
import agent.metaproperty.com.app.fragment.addListing.addListingFormContent.AddListingFormContentInterface
import agent.metaproperty.com.model.addListing.AddListingFormOptionModel
import agent.metaproperty.com.utility.GenericAdapter

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class ItemHolderMultipleChoice(
    view: View,
    private val context: Context,
    private val listenerView: AddListingFormContentInterface.HolderToParent
) : RecyclerView.ViewHolder(view), AddListingFormContentInterface.HolderToItemHolder {

    private var keyParam = 0
    private var type = 0

    val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    private val rvOption: RecyclerView = view.findViewById(R.id.rvOption)
    private val holder = AddListingFormItemOptionHolder(context, this)
    val adapter by lazy { GenericAdapter<AddListingFormOptionModel>(holder) }

    /**
     * Flexbox places options left to right, so options of different widths share a row before the
     * next one starts.
     */
    init {
        val manager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            justifyContent = JustifyContent.FLEX_START
        }
        rvOption.layoutManager = manager
        (rvOption.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvOption.adapter = adapter
    }

    /**
     * Both the old and the new row are rebound so the highlight moves. The question is identified
     * by comparing its title with string resources, so a title matching none of the three sends no
     * form update. For the property-for question the position becomes 1-based; for example,
     * newPosition 0 is sent as 1.
     */
    override fun setSelectedPosition(oldPosition: Int, newPosition: Int, category: String) {
        adapter.notifyItemChanged(oldPosition)
        adapter.notifyItemChanged(newPosition)

        when {
            tvTitle.text == context.resources.getString(R.string.category_property) -> {
                listenerView.changeOtherForm(category)
            }
            tvTitle.text == context.resources.getString(R.string.question_how_give_commission) -> {
                listenerView.changeTitleFormCommission(newPosition)
            }
            tvTitle.text == context.resources.getString(R.string.property_for) -> {
                listenerView.changeFormPageFour(newPosition + 1)
            }
        }
    }

    /**
     * Uses the key stored by initOptionView, while the two-argument overload lets the option
     * holder supply its own key.
     */
    override fun setParamAddListing(value: String) {
        listenerView.setParamAddListing(keyParam, value)
    }

    override fun setParamAddListing(key: Int, value: String) {
        listenerView.setParamAddListing(key, value)
    }

    override fun setParamArrayAddListing(value: ArrayList<String>) {
        listenerView.setParamArrayAddListing(keyParam, value)
        Log.d("set param add listing", "))))))))))) *** " + value.toString())
    }

    fun initOptionView(
        type: Int,
        keyParam: Int,
        value: String?,
        valueMultiple: ArrayList<String>,
        position: Int,
        isEditGranted: Boolean
    ) {
        this.type = type
        this.keyParam = keyParam
        if (!isEditGranted) holder.editAccessDenied()

        // Options arrive in a callback, and the option holder is configured before the adapter is
        // cleared and refilled with the new list.
        listenerView.getOption(type) {
            Log.d("item holder multiple", ">>>>>> " + type + " dan " + it.size)
            val list = arrayListOf<AddListingFormOptionModel>()
            it.forEach {
                list.add(AddListingFormOptionModel(it))
            }

            when (type) {
                // Each type maps the saved answer to an index differently. Type 1 uses position -
                // 1. Type 2 uses position as is. Type 22 subtracts one only when position is above
                // 0, so position 3 selects list[2]. Types 20 and 25 look the value up by title,
                // which gives -1 when the title is absent.
                1 -> {
                    holder.setIsMultipleSelect(false)
                    if (value != null) {
                        holder.setSelectedPosition(position - 1)
                        holder.setSelectedItem(value)
                    }
                }
                2 -> {
                    holder.setIsMultipleSelect(false)
                    if (position >= 0) {
                        holder.setSelectedPosition(position)
                        holder.setSelectedItem(list[position].optionTitle)
                    }
                    // Types 2 and 20 also register a resource key for a free-text "other" answer.
                    holder.setOtherParam(R.string.key_other_category)
                }
                19 -> {
                    holder.setIsMultipleSelect(true)
                    holder.setMultipleSelectedItem(valueMultiple)
                }
                20 -> {
                    holder.setSelectedPosition(list.map { data -> data.optionTitle }.indexOf(value))
                    holder.setSelectedItem(value)
                    holder.setOtherParam(R.string.key_other_tenure)
                    holder.setIsMultipleSelect(false)
                }
                22 -> {
                    holder.setIsMultipleSelect(false)
                    if (position > 0) {
                        holder.setSelectedPosition(position - 1)
                        holder.setSelectedItem(list[position - 1].optionTitle)
                    }
                }
                25 -> {
                    holder.setIsMultipleSelect(false)
                    if (value != null) {
                        holder.setSelectedPosition(list.map { data -> data.optionTitle }.indexOf(value))
                        holder.setSelectedItem(value)
                    }
                }
            }
            adapter.clearData()
            adapter.addAll(list)
        }
    }

    /**
     * Adds the fill-in-here entry only when no option already has that title, so repeated calls
     * add it once.
     */
    override fun addOtherItemEditText() {
        val indexOf = adapter.allData.map { data -> data.optionTitle }.indexOf(context.resources.getString(R.string.fill_in_here))
        if (indexOf == -1) adapter.addData(AddListingFormOptionModel(context.resources.getString(R.string.fill_in_here)))
    }

    /**
     * Removes the fill-in-here entry only when it sits at an index above 0; if it is at index 0 or
     * missing, the list is unchanged.
     */
    override fun deleteOtherItemEditText() {
        val indexOf = adapter.allData.map { data -> data.optionTitle }.indexOf(context.resources.getString(R.string.fill_in_here))
        if (indexOf > 0) adapter.removeItemAtPosition(indexOf)
    }
}
