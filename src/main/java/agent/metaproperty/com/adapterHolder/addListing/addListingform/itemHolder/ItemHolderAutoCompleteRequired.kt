/*
 * A RecyclerView row for a required add-listing field with an auto-complete text box, whose value
 * reaches the parent through setParamAddListing under the key set in setKeyParamAndType. That
 * method must run on each bind: it stores the key, swaps in a fresh text watcher and picks the
 * suggestion source from the field type. Typed text is pushed 800 ms after the last change, and
 * the watcher also sets the action label. Tapping the title container then acts on that label: it
 * expands or collapses the container over viewFakeView, or toggles whether the box can be edited.
 */
package agent.metaproperty.com.adapterHolder.addListing.addListingform.itemHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.addListing.addListingFormContent.AddListingFormContentInterface
import agent.metaproperty.com.utility.CustomAutoCompleteTextView

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

class ItemHolderAutoCompleteRequired(
    view: View,
    val context: Context,
    private val listenerView: AddListingFormContentInterface.HolderToParent
) : RecyclerView.ViewHolder(view) {
    /**
     * String resource id used as the parameter key; it stays 0 until setKeyParamAndType runs.
     */
    private var keyParam: Int = 0
    /**
     * Kept so a rebind can detach the previous watcher; otherwise a recycled holder would stack
     * watchers that push text under earlier keys.
     */
    private var textWatcher: TextWatcher?=null
    val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    val actvContent: AutoCompleteTextView = view.findViewById<CustomAutoCompleteTextView>(R.id.actvContent)
    private val contentParentTvTitle: RelativeLayout = view.findViewById(R.id.contentParent)
    private val viewFakeView: View = view.findViewById(R.id.viewFakeView)
    private val clBackground: ConstraintLayout = view.findViewById(R.id.clBackground)
    val tvActionName: TextView = view.findViewById(R.id.tvAction)


    init {
        contentParentTvTitle.setOnClickListener {
            // The action label doubles as the row's state, so every branch compares it against the
            // localized strings.
            if (tvActionName.text == context.getString(R.string.none)) {
                when {

                    // Equal widths mean the container is currently expanded over the fake view, so
                    // the tap clears the value and collapses it; any other width expands it.
                    contentParentTvTitle.width == viewFakeView.width -> {
                        listenerView.setParamAddListing(keyParam, "")
                        animateUnFullSize()
                    }

                    // Bedroom and bathroom counts are stored as "0" when expanded, while every
                    // other key gets "Empty".
                    keyParam == R.string.key_bedroom || keyParam == R.string.key_bathroom -> {
                        listenerView.setParamAddListing(keyParam,"0")
                        animateFullSize()
                    }

                    else->{

                        listenerView.setParamAddListing(keyParam, "Empty")

                        animateFullSize()
                    }

                }

                // If the box held text, clearing it fires the watcher, which sets the label to
                // none and schedules "" to be pushed 800 ms later.
                actvContent.text.clear()

            } else if (tvActionName.text == context.getString(R.string.change_2)) {

                // Change moves to save and unlocks the box; save moves back to change and locks
                // it.
                tvActionName.text = context.getString(R.string.save)

                actvContent.isEnabled = true

            } else if (tvActionName.text == context.getString(R.string.save)) {

                tvActionName.text = context.getString(R.string.change_2)

                actvContent.isEnabled = false

            }

        }
    }


    fun setKeyParamAndType(keyParam: Int, type: Int) {
        this.keyParam = keyParam

        textWatcher?.let { actvContent.removeTextChangedListener(it) }

        textWatcher = getTextWatcher()

        actvContent.addTextChangedListener(textWatcher)

        // Only type 4 loads suggestions; the listed types drop any adapter so a recycled row shows
        // none from an earlier bind, and other types keep whatever adapter the row already had.
        when (type) {

            4 -> {

                // The adapter is attached inside the callback, so the row has no suggestions until
                // getOption delivers the list.
                listenerView.getOption(type) {

                    val adapter = CustomAdapter(
                        context, R.layout.list_item_auto_complete, it
                    )

                    actvContent.setAdapter(adapter)

                    actvContent.threshold = 0
                }
            }

            5, 6, 7, 17, 18 -> {

                actvContent.setAdapter(null)


            }

            else -> Unit

        }


    }

    fun animateFullSize() {

        // Zero width and height mean match-constraints, so tying all four edges to viewFakeView
        // makes the container fill it.
        val params = ConstraintLayout.LayoutParams(0, 0)

        // New layout params carry no constraints, so the set cloned below holds only the
        // connections made here for this view.
        contentParentTvTitle.layoutParams = params

        val cSet = ConstraintSet()

        cSet.clone(this.clBackground)

        cSet.connect(this.contentParentTvTitle.id, ConstraintSet.BOTTOM, this.viewFakeView.id, ConstraintSet.BOTTOM)

        cSet.connect(this.contentParentTvTitle.id, ConstraintSet.TOP, this.viewFakeView.id, ConstraintSet.TOP)

        cSet.connect(this.contentParentTvTitle.id, ConstraintSet.LEFT, this.viewFakeView.id, ConstraintSet.LEFT)

        cSet.connect(this.contentParentTvTitle.id, ConstraintSet.RIGHT, this.viewFakeView.id, ConstraintSet.RIGHT)

        val autoTransition = AutoTransition()

        autoTransition.duration = 250

        // Must come before applyTo so the constraint change is animated over 250 ms.
        TransitionManager.beginDelayedTransition(this.clBackground, autoTransition)

        cSet.applyTo(this.clBackground)
    }

    private fun animateUnFullSize() {

        // Wrap-content width with no left connection leaves the container at its text width,
        // pinned to the fake view's right edge.
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, 0)

        contentParentTvTitle.layoutParams = params

        val cSet = ConstraintSet()

        cSet.clone(this.clBackground)

        cSet.connect(this.contentParentTvTitle.id, ConstraintSet.BOTTOM, this.viewFakeView.id, ConstraintSet.BOTTOM)

        cSet.connect(this.contentParentTvTitle.id, ConstraintSet.TOP, this.viewFakeView.id, ConstraintSet.TOP)

        cSet.connect(this.contentParentTvTitle.id, ConstraintSet.RIGHT, this.viewFakeView.id, ConstraintSet.RIGHT)

        val autoTransition = AutoTransition()

        autoTransition.duration = 250

        TransitionManager.beginDelayedTransition(this.clBackground, autoTransition)

        cSet.applyTo(this.clBackground)
    }


    /**
     * Binds each suggestion string into the textName view of the given item layout, reusing the
     * recycled row when one is passed.
     */
    inner class CustomAdapter(context: Context, private var layoutId: Int, customers: List<String>) :
        ArrayAdapter<String>(context, layoutId, customers) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertViewLocal = convertView
            // Get the data item for this position
            val customer = getItem(position)

            // Check if an existing view is being reused, otherwise inflate the view

            if (convertViewLocal == null) {
                convertViewLocal = LayoutInflater.from(context).inflate(layoutId, null)
            }

            // Lookup view for data population
            val textName: TextView = convertViewLocal!!.findViewById(R.id.textName)

            // Populate the data into the template view using the data object
            textName.text = customer

            // Return the completed view to render on screen
            return convertViewLocal
        }
    }


    // Pushes the typed text to the listener 800 ms after the last change
    private fun getTextWatcher(): TextWatcher {

        // Handler and runnable are local to this call, so each watcher debounces on its own and a
        // new watcher does not cancel runnables left by the old one.
        val handler = lazy { Handler(Looper.getMainLooper()) }
        var runnable: Runnable? = null

        return object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Cancelling here and reposting in afterTextChanged keeps only the last edit:
                // typing "a" then "b" within 800 ms pushes just "ab".
                runnable?.let { handler.value.removeCallbacks(it) }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun afterTextChanged(p0: Editable?) {
                runnable = getRunAble(p0.toString())
                runnable?.let { handler.value.postDelayed(it, 800L) }

                if (p0.toString().isEmpty()) {
                    tvActionName.text = context.getString(R.string.none)
                } else {
                    tvActionName.text = context.getString(R.string.save)
                }
            }
        }
    }

    private fun getRunAble(text: String): Runnable {
        // The key is copied when the runnable is built, so a push still pending after a rebind
        // goes to the key that was active when the text changed.
        val keyParam = keyParam
        return Runnable {
            listenerView.setParamAddListing(keyParam, text)
        }
    }

}
