/*
 * Supplies view holders and binding for a RecyclerView of listing-form options, choosing between a
 * tappable option row and a free-text row by comparing each option title with a string resource.
 * Selection state lives in this holder, either one selected title and position or a list of titles
 * in multiple-select mode, and every bind reapplies the highlighted or plain background from that
 * state. Taps report choices to the listener, and typing in the free-text row is debounced and
 * sent with the index given to setOtherParam. The setters are meant to be called before binding,
 * so that the first bind shows the existing selection.
 */
package agent.metaproperty.com.adapterHolder.addListing.addListingform

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.addListing.addListingFormContent.AddListingFormContentInterface
import agent.metaproperty.com.model.addListing.AddListingFormOptionModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AddListingFormItemOptionHolder(private val context: Context, private val listenerView : AddListingFormContentInterface.HolderToItemHolder) : ExtensionFunction(), AdapterConfiguration {
    override fun getContext(): Context = context



    private var isMultipleSelect : Boolean = false
    private var selected : String? = null
    /**
     * Titles picked in multiple-select mode; the same list object is passed to the listener after
     * every toggle.
     */
    private val selectedItem : ArrayList<String> by lazy { arrayListOf<String>() }
    private var selectedPosition : Int = 0
    private var paramOther : Int = 0
    /**
     * Only setOneItemSelected checks this flag, so denying edit access blocks single-select taps.
     */
    private var isEditGranted : Boolean = true

    inner class Item(view: View): RecyclerView.ViewHolder(view) {

        val  tvOption: TextView = view.findViewById(R.id.tvOption)
        val  viewBackground: View = view.findViewById(R.id.viewBackground)

        fun showAnimation(){
            val scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_in)
            scaleAnimation.duration = 250L
            viewBackground.background = ContextCompat.getDrawable(context, R.drawable.background_yellow_rounded)
            viewBackground.startAnimation(scaleAnimation)
            viewBackground.showView()
        }

        fun hideAnimation(){
            viewBackground.background = ContextCompat.getDrawable(context, R.drawable.background_white_rounded_with_radius_grey)
        }

        fun setOneItemSelected(){
            if(isEditGranted) {
                // With no selection yet the previous position is reported as 0, so a first tap on
                // row 3 sends (0, 3, title).
                val prevSelected = if (selected == null) 0 else selectedPosition
                selectedPosition = layoutPosition
                selected = tvOption.text.toString()
                listenerView.setParamAddListing(tvOption.text.toString())
                // Choosing the "other" title asks the listener to add the free-text row, and any
                // other choice asks it to remove that row.
                if (tvOption.text.toString() == context.resources.getString(R.string.other)) {
                    listenerView.addOtherItemEditText()
                } else {
                    listenerView.deleteOtherItemEditText()
                }
                // No background changes here; the highlight moves only when rows are bound again.
                listenerView.setSelectedPosition(prevSelected, selectedPosition, tvOption.text.toString())
            }
        }

        /**
         * Toggles the tapped title in or out of the list and updates the background at once,
         * without waiting for a rebind.
         */
        fun setMultipleSelected(){
            if(selectedItem.contains(tvOption.text.toString())){
                selectedItem.remove(tvOption.text.toString())
                hideAnimation()
            }else{
                selectedItem.add(tvOption.text.toString())
                showAnimation()
            }
            listenerView.setParamArrayAddListing(selectedItem)
        }

    }

    inner class OtherItem(view: View): RecyclerView.ViewHolder(view) {
        private val etTypeOtherItem: EditText = view.findViewById(R.id.etTypeOtherItem)
        init {
            // Each created OtherItem gets its own watcher, handler and pending runnable.
            etTypeOtherItem.addTextChangedListener(getTextWatcher())
        }
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        val modelData : AddListingFormOptionModel = data as AddListingFormOptionModel
        // Only a title equal to the fill_in_here string gets the free-text row; every other title
        // is a normal option.
        return if(modelData.optionTitle == context.resources.getString(R.string.fill_in_here)) GenericAdapter.OTHER_ITEM else GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than ITEM inflates the free-text layout.
        return if(viewType == GenericAdapter.ITEM){
            Item(LayoutInflater.from(context).inflate(R.layout.rv_item_add_listing_form_one_item_option, parent, false))
        }else{
            OtherItem(LayoutInflater.from(context).inflate(R.layout.rv_item_add_listing_form_other_item_option, parent, false))
        }
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        val modelData : AddListingFormOptionModel = data as AddListingFormOptionModel

        // OtherItem is not bound to data; its text is only read through the watcher.
        when(holder){

           is Item -> {

               if(isMultipleSelect){
                   if(selectedItem.contains(modelData.optionTitle)){
                       holder.showAnimation()
                   }else{
                       holder.hideAnimation()
                   }
               }else{
                   // With nothing selected, every row in single-select mode is drawn plain.
                   if(selected != null){
                       if(modelData.optionTitle == selected){
                           holder.showAnimation()
                       }else{
                           holder.hideAnimation()
                       }
                   }else{
                       holder.hideAnimation()
                   }
               }

               holder.tvOption.text = modelData.optionTitle
               // Rebinding replaces the click listener, so the current mode is read at tap time.
               holder.viewBackground.setOnClickListener {
                   if(isMultipleSelect){
                       holder.setMultipleSelected()
                   }else{
                       holder.setOneItemSelected()
                   }
               }
           }
        }


    }

    /**
     * Nothing in this class sets the flag back to true.
     */
    fun editAccessDenied(){
        isEditGranted = false
    }

    /**
     * These AdapterConfiguration callbacks do nothing for this list.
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

    fun setIsMultipleSelect(isMutile : Boolean){
        isMultipleSelect = isMutile
    }

    fun setSelectedPosition(index : Int){
        selectedPosition = index
    }

    fun setSelectedItem(param : String?){
        // A null argument keeps whatever selection was already set.
        if(param != null){
           selected = param
        }
    }

    fun setOtherParam(index: Int){
        paramOther = index
    }

    fun setMultipleSelectedItem(selectedItem : ArrayList<String>){
        selectedItem.forEach {
            Log.d("condition", ">>>> |${it}|")
        }
        // Appends to the current list without clearing it first.
        this.selectedItem.addAll(selectedItem)
    }

    // Debounces typing in the "other" field before sending it to the listener
    private fun getTextWatcher(): TextWatcher {
        val handler by lazy { Handler(Looper.getMainLooper()) }
        var runnable : Runnable? = null

        return object : TextWatcher {

            /**
             * For example, typing "ab" quickly: the change for 'b' removes the runnable queued
             * after 'a', so only "ab" is sent, 800 ms after the last change.
             */
            override fun afterTextChanged(s: Editable?) {
                runnable = getRunAble(s.toString())
                runnable?.let { handler.postDelayed(it, 800) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                runnable?.let { handler.removeCallbacks(it) }
            }
        }

    }

    fun getRunAble(text : String) : Runnable = object : Runnable {
        override fun run() {
            // Uses paramOther as read at run time, not at the moment of typing.
            listenerView.setParamAddListing(paramOther, text)
        }

    }

}
