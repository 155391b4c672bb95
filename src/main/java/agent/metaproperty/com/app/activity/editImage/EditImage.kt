/*
 * Builds an editing screen that lays text over an image: allViews holds an image entry and text
 * entries, and drawAllView adds them in list order to the flMain frame, so the image added first
 * sits beneath the text. One shared touch listener runs a small mode machine on the text views:
 * one finger moves a view through its start and top margins, a second finger switches to pinch
 * scaling, and the rotation detector turns the view as the fingers twist. A quick tap opens the
 * edit panel, and closing it copies the EditText back into the selected TextView or deletes that
 * view if the text is blank. Colour and alignment changes go to the selected view and the edit
 * field together.
 */
package agent.metaproperty.com.app.activity.editImage

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.EditImageColorAdapter
import agent.metaproperty.com.model.EditImageModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.RotationGestureDetector
import agent.metaproperty.com.utility.SessionManager

import android.graphics.Typeface
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class EditImage : BaseAppCompatActivity(), RotationGestureDetector.OnRotationGestureListener, EditImageColorAdapter.EditImageColorListener {


    /**
     * DRAG and SCALE are values of mode while a gesture runs; NONE is the idle value that
     * ACTION_UP restores.
     */
    private val DRAG = 1
    private val SCALE = 2

    private var NONE = 0

    /**
     * Adds the detector's angle, with its sign flipped, to the view's current rotation, so
     * successive callbacks build on one another; nothing turns while no view is selected.
     */
    override fun onRotation(rotationDetector: RotationGestureDetector) {
        val angle: Float = rotationGestureDetector.angle
        selectedView?.let { it.rotation = it.rotation + -angle }
    }

    private val bundle: Bundle? by lazy {
        intent.getBundleExtra("bundle")
    }

    /**
     * List order is both drawing order and the index that hideEditText removes by; NONE-typed
     * entries (the background image) never get the touch listener.
     */
    private val allViews: MutableList<EditImageModel> = ArrayList()

    /**
     * Must hold a TextView before showEditText, setTextAlignment or onColorSelected run, because
     * they cast it directly.
     */
    private var selectedView: View? = null
    private var isEditing: Boolean = false
    private var mode = NONE
    /**
     * Finger spacing at the last applied scale step, not at the start of the pinch.
     */
    private var oldDistance = 0f
    private val rotationGestureDetector: RotationGestureDetector = RotationGestureDetector(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_image)
        // The contact caption becomes the first text view over the image, so it can be dragged and
        // edited like any other.
        var user = "Hubungi : \n" + SessionManager.handphone + " (" + SessionManager.businessName + ")"
        addImageView(bundle?.getString("image"))
        addTextView(user)
        // Views must be in allViews before drawing and touch setup, since both only walk the list.
        drawAllView()
        initRvColor()
        addOnTouch()
        onClick()
    }

    override fun onBackPressed() {
        // Back first closes the open edit panel and commits its text; only a second press leaves
        // the screen.
        if (isEditing) {
            isEditing = false
            hideEditText()
        } else {
            super.onBackPressed()
        }
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.ivAddText)
                .setOnClickListener {
                    // With nothing selected, a new empty TextView is appended and selected; it is
                    // not drawn until hideEditText redraws, and it is dropped there if left blank.
                    if (selectedView == null) {
                        addTextView("")
                        selectedView = allViews[allViews.size - 1].view
                    }
                    showEditText()
                }

        findViewById<ImageView>(R.id.ivFormatLeft)
                .setOnClickListener {
                    setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
                }

        findViewById<ImageView>(R.id.ivFormatCenter)
                .setOnClickListener {
                    setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                }

        findViewById<ImageView>(R.id.ivFormatRight)
                .setOnClickListener {
                    setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
                }

        findViewById<ImageView>(R.id.ivColor)
                .setOnClickListener {
                    findViewById<RecyclerView>(R.id.rvColor).visibility = View.VISIBLE
                }
    }

    private fun initRvColor() {
        var adapter = EditImageColorAdapter(this@EditImage, this)
        findViewById<RecyclerView>(R.id.rvColor)
                .layoutManager = LinearLayoutManager(this@EditImage, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvColor)
                .adapter = adapter
    }

    private fun addOnTouch() {
        // Attaches the one shared onTouch listener to every text entry and skips the background
        // image.
        for (model in allViews) {
            if (model.type != EditImageModel.NONE) {
                model.view?.setOnTouchListener(onTouch)
            }
        }
    }

    /**
     * During a drag, listeners come off every other text view so their touches cannot change
     * selectedView mid-gesture; ACTION_UP reattaches them through addOnTouch.
     */
    private fun disableOnTouch() {
        for (model in allViews) {
            if (model.type != EditImageModel.NONE) {
                if (selectedView !== model.view) {
                    model.view?.setOnTouchListener(null)
                }
            }
        }
    }

    private fun addImageView(urlImage: String?) {
        val imageView = ImageView(this@EditImage)
        imageView.layoutParams = getLayoutParams()
        ImageUtility.setImage(this@EditImage, urlImage, imageView)
        allViews.add(EditImageModel(EditImageModel.NONE, imageView))
    }

    private fun addTextView(text: String) {
        val textView = TextView(this@EditImage)
        textView.layoutParams = getLayoutParams()
        textView.text = text
        textView.setTypeface(null, Typeface.BOLD)
        textView.textSize = 25f
        textView.setOnClickListener {
            showEditText()
        }
        allViews.add(EditImageModel(EditImageModel.TEXT_VIEW, textView))
    }

    private fun getLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Rebuilds the frame's children from the list, which also resets any stacking changed earlier
     * by bringToFront.
     */
    private fun drawAllView() {
        findViewById<FrameLayout>(R.id.flMain).removeAllViews()
        for (model in allViews) {
            findViewById<FrameLayout>(R.id.flMain).addView(model.view)
        }
    }

    private fun hideEditText() {
        findViewById<ConstraintLayout>(R.id.flEditMode).visibility = View.GONE
        findViewById<ImageView>(R.id.ivAddText).visibility = View.VISIBLE
        // A blank edit removes the selected view from the list, matched by identity; other text
        // replaces the TextView's content.
        if (selectedView != null) {
            val text = findViewById<EditText>(R.id.etInputText).text.toString()
            if (text.isBlank()) {
                val pos = findSelectedViewFromListOfView()
                if (pos != -1) {
                    allViews.removeAt(pos)
                }
            } else {
                (selectedView as TextView).text = text
            }
        }
        // Selection is cleared and the frame redrawn so a removal or a newly added view shows up,
        // then listeners are reattached, including to the new view.
        selectedView = null
        drawAllView()
        addOnTouch()
    }

    private fun showEditText() {
        findViewById<ConstraintLayout>(R.id.flEditMode).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivAddText).visibility = View.GONE
        // Copies the view's text and alignment into the edit field and puts the cursor at the end.
        val selectedViewText = (selectedView as TextView).text.toString()
        findViewById<EditText>(R.id.etInputText)
                .textAlignment = (selectedView as TextView).textAlignment
        findViewById<EditText>(R.id.etInputText)
                .setText(selectedViewText)
        findViewById<EditText>(R.id.etInputText)
                .setSelection(selectedViewText.length)
        findViewById<EditText>(R.id.etInputText).isCursorVisible = true
        findViewById<EditText>(R.id.etInputText).requestFocus()
        isEditing = true
    }

    // Index of the selected view in allViews, matched by identity (the views have no ids); -1 if not found
    private fun findSelectedViewFromListOfView(): Int {
        if (selectedView != null) {
            for (i in allViews.indices) {
                if (selectedView === allViews[i].view) {
                    return i
                }
            }
        } else {
            return -1
        }
        return -1
    }

    private var timeFirstPointerDown: Long = 0
    private var firstPointerX: Int = 0
    private var firstPointerY: Int = 0

    /**
     * Coordinates are raw screen values, so the drag math does not shift as the view itself moves.
     */
    private val onTouch = View.OnTouchListener { view, event ->
        val action: Int = event.action
        val x = event.rawX.toInt()
        val y = event.rawY.toInt()
        rotationGestureDetector.onTouchEvent(event)
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                val layoutParams = view.layoutParams as FrameLayout.LayoutParams
                mode = DRAG
                selectedView = view
                // Stores the finger's offset from the view's margins. For example, rawX 300 with
                // marginStart 100 gives 200; moving to rawX 350 then sets marginStart 150.
                firstPointerX = x - layoutParams.marginStart
                firstPointerY = y - layoutParams.topMargin
                timeFirstPointerDown = System.currentTimeMillis()
                selectedView?.bringToFront()
                disableOnTouch()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                oldDistance = spacing(event)
                mode = SCALE
            }
            MotionEvent.ACTION_MOVE -> {
                if (mode == DRAG) {
                    var sumX = x - firstPointerX
                    // The left margin is clamped at 0 so the view cannot be pushed past the left
                    // edge; the top margin has no clamp.
                    if (sumX <= 0) sumX = 0
                    (selectedView!!.layoutParams as FrameLayout.LayoutParams).apply {
                        marginStart = sumX
                        topMargin = y - firstPointerY
                        selectedView?.layoutParams = this
                    }
                } else if (event.pointerCount == 2) {
                    val newDistance = spacing(event)
                    // The scale is relative to the finger distance at the last applied scale. For
                    // example, oldDistance 100, newDistance 150 and scaleX 1 give 1.5. Fingers 10 px
                    // or closer, or a scale of 0.3 or less, leave the size unchanged.
                    var scale = (newDistance / oldDistance) * selectedView!!.scaleX
                    if (newDistance > 10f && scale > 0.3f) {
                        selectedView?.scaleX = scale
                        selectedView?.scaleY = scale
                        oldDistance = newDistance
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // Ends the gesture and restores the listeners that ACTION_DOWN removed from the
                // other views.
                mode = NONE
                addOnTouch()
                // A short press is treated as a click
                if (System.currentTimeMillis() - timeFirstPointerDown < 100) {
                    // performClick fires the TextView's click listener, which opens the edit panel
                    // with selectedView still set; a longer press clears the selection instead.
                    selectedView?.performClick()
                } else {
                    selectedView = null
                }
            }
        }
        // Redraws the frame after every event so margin, scale and rotation changes show at once.
        findViewById<FrameLayout>(R.id.flMain).invalidate()
        // Returning true consumes the event, which keeps the MOVE and UP events of the stream
        // coming to this listener.
        true
    }

    private fun setTextAlignment(alignment: Int) {
        (selectedView as TextView).textAlignment = alignment
        findViewById<EditText>(R.id.etInputText).textAlignment = alignment
    }

    /**
     * Straight-line distance between the first two pointers in view coordinates; dx 30 and dy 40
     * give 50.
     */
    private fun spacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return Math.sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * The color argument is a colour resource id, resolved through ContextCompat before it is
     * applied; the palette then hides until ivColor is tapped again.
     */
    override fun onColorSelected(color: Int) {
        (selectedView as TextView).setTextColor(ContextCompat.getColor(this@EditImage, color))
        findViewById<EditText>(R.id.etInputText).setTextColor(ContextCompat.getColor(this@EditImage, color))
        findViewById<RecyclerView>(R.id.rvColor).visibility = View.GONE
    }
}
