package agent.metaproperty.com.utility

import android.view.MotionEvent

/**
 * The rotation gesture detector
 */
class RotationGestureDetector
/**
 * Instantiates a new rotation gesture detector.
 *
 *
 * @param mListener the listener
 */
    (
    /**
     * The listener.
     */
    private val mListener: OnRotationGestureListener?
) {
    /**
     * Gets the angle.
     *
     * @return the angle
     */
    var angle: Float = 0.toFloat()
        // Only onTouchEvent writes this, so read it inside onRotation.
        private set
    /**
     * The fx.
     */
    private var fX: Float = 0.toFloat()
    /**
     * The fy.
     */
    private var fY: Float = 0.toFloat()
    /**
     * The sx.
     */
    private var sX: Float = 0.toFloat()
    /**
     * The sy.
     */
    private var sY: Float = 0.toFloat()
    /**
     * The ptr id1.
     */
    private var ptrID1: Int = INVALID_POINTER_ID
    /**
     * The ptr id2.
     */
    private var ptrID2: Int = INVALID_POINTER_ID

    /**
     * Handles touch events.
     *
     * @param event the event
     * @return always true
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {

            // The first finger down becomes pointer one.
            MotionEvent.ACTION_DOWN -> ptrID1 = event.getPointerId(event.actionIndex)

            // On the second finger, the starting line is recorded: s holds pointer one and f holds
            // pointer two. Every later angle is measured against this line.
            MotionEvent.ACTION_POINTER_DOWN -> {
                ptrID2 = event.getPointerId(event.actionIndex)
                sX = event.getX(event.findPointerIndex(ptrID1))
                sY = event.getY(event.findPointerIndex(ptrID1))
                fX = event.getX(event.findPointerIndex(ptrID2))
                fY = event.getY(event.findPointerIndex(ptrID2))
            }

            // Runs only while both fingers are tracked. The angle is total rotation since the
            // second finger went down, not the change since the last move.
            MotionEvent.ACTION_MOVE ->

                if (ptrID1 != INVALID_POINTER_ID && ptrID2 != INVALID_POINTER_ID) {
                    val nfX = event.getX(event.findPointerIndex(ptrID2))
                    val nfY = event.getY(event.findPointerIndex(ptrID2))
                    val nsX = event.getX(event.findPointerIndex(ptrID1))
                    val nsY = event.getY(event.findPointerIndex(ptrID1))
                    // On screen y grows downward, so a clockwise turn gives a negative angle. For
                    // example, a horizontal line turned to point straight down gives -90.
                    angle = angleBetweenLines(fX, fY, sX, sY, nfX, nfY, nsX, nsY)
                    mListener?.onRotation(this)
                }

            MotionEvent.ACTION_UP -> ptrID1 = INVALID_POINTER_ID

            MotionEvent.ACTION_POINTER_UP -> {
                if (event.getPointerId(event.actionIndex) == ptrID1) ptrID1 = ptrID2
                ptrID2 = INVALID_POINTER_ID
            }

            MotionEvent.ACTION_CANCEL -> {
                ptrID1 = INVALID_POINTER_ID
                ptrID2 = INVALID_POINTER_ID
            }
        }
        // Every event is reported as consumed.
        return true
    }

    /**
     * Angle between lines.
     *
     * @param fx the fx
     * @param fy the fy
     * @param sx the sx
     * @param sy the sy
     * @param nfx the nfx
     * @param nfy the nfy
     * @param nsx the nsx
     * @param nsy the nsy
     * @return the angle in degrees, between -180 and 180
     */
    private fun angleBetweenLines(
        fx: Float,
        fy: Float,
        sx: Float,
        sy: Float,
        nfx: Float,
        nfy: Float,
        nsx: Float,
        nsy: Float
    ): Float {

        val angle1 = Math.atan2(
            (fy - sy).toDouble(), (fx - sx)
                .toDouble()
        ).toFloat()
        val angle2 = Math
            .atan2((nfy - nsy).toDouble(), (nfx - nsx).toDouble()).toFloat()

        // The difference is wrapped into -180..180. For example, 170° minus -170° gives 340, which
        // becomes -20.
        var angle = Math.toDegrees((angle1 - angle2).toDouble()).toFloat() % 360
        if (angle < -180f) angle += 360.0f
        if (angle > 180f) angle -= 360.0f
        return angle
    }

    /**
     * The listener interface for receiving rotation gesture events.
     */
    interface OnRotationGestureListener {

        /**
         * On rotation.
         *
         * @param rotationDetector the detector
         */
        fun onRotation(rotationDetector: RotationGestureDetector)

    }

    companion object {

        /**
         * The Constant INVALID_POINTER_ID.
         */
        private val INVALID_POINTER_ID = -1
    }

}
