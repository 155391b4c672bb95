/*
 * Lets the user drag an image with one finger and pinch-scale it with two. On each down event, the
 * image's touch listener stores the touched view and the offset between its position and the raw
 * finger position. It then moves the view by that offset while one finger moves. Two-finger moves
 * are forwarded to the activity's onTouchEvent, which feeds the ScaleGestureDetector whose
 * listener rescales the same stored view.
 */
package agent.metaproperty.com.app.activity.testing

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseAppCompatActivity
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView

class EditImage : BaseAppCompatActivity() {
    private var view: View? = null
    private var scaleGestureDetector: ScaleGestureDetector? = null
    private var isScaling = false
    /**
     * Offset from the raw finger position to the view's x; for example, view x 100 and rawX 300
     * give -200, so moving the finger to rawX 350 puts the view at 150.
     */
    private var dx = 0.0f
    private var dy = 0.0f
    private var movingId = -1
    /**
     * Set when a two-finger gesture loses a finger, so the next one-finger move recomputes dx and
     * dy from the remaining finger instead of making the view jump.
     */
    private var resetOffset = false
    /**
     * Cumulative scale applied to the view; each onScale multiplies it by the step factor, so
     * steps of 1.1 then 1.2 give 1.32.
     */
    private var scalingRatio = 1.0F


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_image_activity)
        findViewById<ImageView>(R.id.ivTest).setOnTouchListener(move)
        scaleGestureDetector = ScaleGestureDetector(this, scaleListener)

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleGestureDetector?.onTouchEvent(event)
        return true
    }

    private val move = object : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent): Boolean {

            val action = event.actionMasked
            val isTwoFinger = event.pointerCount == 2

            when (action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                    Log.d("ACTION_DOWN", (isTwoFinger).toString())
                    scaleGestureDetector?.onTouchEvent(event)
                    // Stores the touched view so the scale listener, which receives no view
                    // argument, has a target to resize.
                    this@EditImage.view = view
                    if (!isTwoFinger) {
                        this@EditImage.view?.let {
                            dx = it.x - event.rawX
                            dy = it.y - event.rawY
                        }
                    }

                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                    Log.d("isTwoFinger", (isTwoFinger).toString())
                    scaleGestureDetector?.onTouchEvent(event)
                    // pointerCount still includes the lifting finger during this event, so leaving
                    // a pinch reports two pointers here.
                    if (isTwoFinger) resetOffset = true
                    if (event.pointerCount == 0) {
                        addListener()
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (!isTwoFinger) {
                        Log.d("ACTION_MOVE", (isTwoFinger).toString())
                        if (resetOffset) {
                            this@EditImage.view?.let {
                                dx = it.x - event.rawX
                                dy = it.y - event.rawY
                            }
                            resetOffset = false
                        }
                        this@EditImage.view?.y = event.rawY + dy
                        this@EditImage.view?.x = event.rawX + dx
                    } else {
                        // Two-finger moves go to the scale detector
                        this@EditImage.onTouchEvent(event)
                        // Returning false leaves the event unconsumed by this listener after the
                        // scale detector has already seen it.
                        return false
                    }
                }


            }
            return true
        }
    }

    private fun addListener() {
        findViewById<ImageView>(R.id.ivTest).setOnTouchListener(move)
    }


    private val scaleListener = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(scaleGestureDetector: ScaleGestureDetector?): Boolean {
            scaleGestureDetector?.let {
                Log.d("onScale", it.scaleFactor.toString())
                scalingRatio *= it.scaleFactor
                view?.scaleX = scalingRatio
                view?.scaleY = scalingRatio
            }
            return true
        }

        override fun onScaleEnd(scaleGestureDetector: ScaleGestureDetector?) {
            Log.d("scaleEnd", scaleGestureDetector?.scaleFactor.toString())
            super.onScaleEnd(scaleGestureDetector)
        }
    }

}
