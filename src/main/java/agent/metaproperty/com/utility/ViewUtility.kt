/*
 * Stateless Android UI helpers: showing and hiding lists of views, announcement dialogs, price
 * formatting in the "in" locale, screen size lookup, keyboard handling and view animations. The
 * three dialog helpers each call showDialog, which returns null when the context is null or setup
 * throws, so each one does its view setup inside ?.let. The price formatters parse the input first
 * and fall back to convertCurrencyManually only on NumberFormatException. animateImageView starts
 * a new run of itself each time a run ends, cycling a background colour until the run is cancelled
 * or the view leaves its window.
 */
package agent.metaproperty.com.utility

import agent.metaproperty.com.R

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.transition.TransitionManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.HashMap
import java.util.Locale

object ViewUtility {


    /**
     * Null lists are skipped. A view in both lists ends GONE because the gone pass runs second.
     */
    fun changeVisibility(
        visibleViews: List<View>? = null,
        goneViews: List<View>? = null
    ) {

        visibleViews?.forEach {
            it.visibility = View.VISIBLE
        }
        goneViews?.forEach {
            it.visibility = View.GONE
        }
    }

    /**
     * Builds a titleless AlertDialog from layoutId with the DialogAnimation window style and the
     * dialog_background drawable, then shows it and returns it. Any exception is printed and
     * swallowed, giving null, the same result as a null context.
     */
    fun showDialog(context: Context?, layoutId: Int): AlertDialog? {
        if (context != null) {
            try {
                val dialog: AlertDialog
                val builder = AlertDialog.Builder(context)
                builder.setView(View.inflate(context, layoutId, null))
                dialog = builder.create()
                // Requested before show(), since window features cannot be requested once the
                // dialog content has been added.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.window?.attributes?.windowAnimations = R.style.DialogAnimation
                dialog.window?.setBackgroundDrawableResource(R.drawable.dialog_background)
                dialog.show()

                return dialog
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * The dialog is already showing when this setup runs. Tapping the button runs onClick first
     * and then dismisses the dialog.
     */
    fun showErrorNetworkDialog(context: Context?, onClick: () -> Unit) {
        val dialog = showDialog(context, R.layout.dialog_announcement)
        dialog?.let {
            val ivDialogIcon: ImageView = it.findViewById(R.id.ivLogo)
            val tvDialogTitle: TextView = it.findViewById(R.id.tvDialogTitle)
            val tvDialogSubTitle: TextView = it.findViewById(R.id.tvDialogSubTitle)
            val btnOkayText: TextView = it.findViewById(R.id.tvOkay)

            ivDialogIcon.setImageResource(R.drawable.ic_no_internet)
            tvDialogTitle.setText(R.string.no_internet_title)
            tvDialogSubTitle.setText(R.string.no_internet_subtitle)
            btnOkayText.setText(R.string.try_again)
            btnOkayText.setOnClickListener {
                onClick()
                dialog.dismiss()
            }
        }
    }

    /**
     * Uses the same announcement layout as showErrorNetworkDialog, but the button dismisses the
     * dialog before running onClick, the reverse order.
     */
    fun showErrorServer(context: Context?, onClick: () -> Unit) {
        val dialog = showDialog(context, R.layout.dialog_announcement)
        dialog?.let {
            val ivDialogIcon: ImageView = it.findViewById(R.id.ivLogo)
            val tvDialogTitle: TextView = it.findViewById(R.id.tvDialogTitle)
            val tvDialogSubTitle: TextView = it.findViewById(R.id.tvDialogSubTitle)
            val btnOkayText: TextView = it.findViewById(R.id.tvOkay)

            ivDialogIcon.setImageResource(R.drawable.ic_smile)
            tvDialogTitle.setText(R.string.error_500)
            tvDialogSubTitle.setText(R.string.error_change_password_unhandled)
            btnOkayText.setText(R.string.close)
            it.show()
            btnOkayText.setOnClickListener {
                dialog.dismiss()
                onClick()
            }
        }
    }

    /**
     * Pairs viewsId[i] with visibility[i]. Extra visibility entries are ignored, and a shorter
     * visibility list throws IndexOutOfBoundsException. beginDelayedTransition must run before
     * applyTo so the framework records the start state and animates the constraint change.
     */
    fun changeVisibilityWithConstraintAnimation(
        constrainLayout: ConstraintLayout,
        viewsId: List<Int>, visibility: List<Int>
    ) {
        TransitionManager.beginDelayedTransition(constrainLayout)
        val constraintSet = ConstraintSet()
        constraintSet.clone(constrainLayout)
        viewsId.forEachIndexed { index, i ->
            constraintSet.setVisibility(i, visibility[index])
        }
        constraintSet.applyTo(constrainLayout)
    }

    /**
     * Uses the focused view's window token. When nothing has focus the token is null.
     */
    fun hideKeyboard(context: Activity) {
        val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            val view = context.currentFocus
            imm.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }

    /**
     * The !! cannot see null here, because showDialog returns a dialog only when the context is
     * non-null. When isBack is true, pressing OK also finishes the activity.
     */
    fun showErrorAccessDatabaseDialog(context: Activity?, isBack: Boolean = true) {
        val dialog = showDialog(context, R.layout.dialog_error_access_database)
        dialog?.let {
            it.findViewById<TextView>(R.id.tvOkay).setOnClickListener {
                dialog.dismiss()
                if (isBack) context!!.finish()
            }
        }
    }

    /**
     * Reads the default display's pixel size into a new map under "H" and "W". getPhoneWidth and
     * getPhoneHeight therefore query the display on each call. Their Int? type comes only from the
     * map lookup, because both keys are always set.
     */
    private fun getPhoneSize(context: Context): HashMap<String, Int> {
        val map = HashMap<String, Int>()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metrics)
        val heightPixels = metrics.heightPixels
        val widthPixles = metrics.widthPixels
        map["H"] = heightPixels
        map["W"] = widthPixles
        return map
    }

    fun getPhoneWidth(context: Context): Int? {
        return getPhoneSize(context)["W"]
    }

    fun getPhoneHeight(context: Context): Int? {
        return getPhoneSize(context)["H"]
    }

    /**
     * The "in" locale groups thousands with dots, so "1500000" becomes "1.500.000". Input that
     * Long cannot parse, such as "12.5", falls back to manual grouping of the raw string. A null
     * price throws NullPointerException, which this catch does not handle.
     */
    fun convertToPriceFormatWithoutCurrency(price: String?): String {
        return try {
            val formatter: NumberFormat = NumberFormat.getNumberInstance(Locale("in"))
            formatter.format(price!!.toLong())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            Log.e("Failed Convert currency", Unit.toString())
            convertCurrencyManually(price!!)
        }
    }

    /**
     * Uses the number instance's default of at most three fraction digits, so 1234.5f becomes
     * "1.234,5". A null price throws before any formatting.
     */
    fun convertFloatToPriceFormatWithoutCurrency(price: Float?): String {
        return try {
            val formatter: NumberFormat = DecimalFormat.getNumberInstance(Locale("in"))
            formatter.format(price!!)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            Log.e("Failed Convert currency", Unit.toString())
            convertCurrencyManually(price!!.toString())
        }
    }

    /**
     * Same parsing and fallback as convertToPriceFormatWithoutCurrency, with an "Rp " prefix:
     * "2500" becomes "Rp 2.500".
     */
    fun convertToPriceFormatCurrency(price: String?): String {
        return try {
            val formatter: NumberFormat = NumberFormat.getNumberInstance(Locale("in"))
            "Rp " + formatter.format(price!!.toLong())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            Log.e("Failed Convert currency", Unit.toString())
            "Rp " + convertCurrencyManually(price!!)
        }
    }

    /**
     * Parses as Double, so decimal input such as "2500.75" formats to "Rp 2.500,75" instead of
     * going to the manual fallback.
     */
    fun convertToPriceFormatCurrencyToDouble(price : String?) : String {
        return try {
            val formatter: NumberFormat = NumberFormat.getNumberInstance(Locale("in"))
            "Rp " + formatter.format(price!!.toDouble())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            Log.e("Failed Convert currency", Unit.toString())
            "Rp " + convertCurrencyManually(price!!)
        }
    }

    /**
     * Every call loads a fresh Animation from scale_in, and the given duration and interpolator
     * override the XML values.
     */
    fun scaleInAnimation(context: Context, duration : Long, interpolator : Interpolator): Animation {
        val scaleInAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_in)
        scaleInAnimation.duration = duration
        scaleInAnimation.interpolator = interpolator
        return scaleInAnimation
    }

    fun scaleOutAnimation(context: Context, duration : Long, interpolator : Interpolator): Animation {
        val scaleOutAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_out)
        scaleOutAnimation.duration = duration
        scaleOutAnimation.interpolator = interpolator
        return scaleOutAnimation
    }

    /**
     * Visibility becomes GONE as soon as the 100 ms scale-out starts, not when it ends, so the
     * layout changes right away.
     */
    fun hideViewWithScaleAnimation(context: Context, view : View) {
        view.startAnimation(scaleOutAnimation(context, 100L, AccelerateInterpolator(2.5f)))
        view.visibility = View.GONE
    }

    fun showViewWithScaleAnimation(context: Context, view: View) {
        view.startAnimation(scaleInAnimation(context, 200L, OvershootInterpolator(2.5f)))
        view.visibility = View.VISIBLE
    }

    /**
     * Delays each item by 150 ms per position: position 3 starts 450 ms late, then runs for 300
     * ms.
     */
    fun showViewWithScaleAnimationInRecyclerView(context: Context, view: View, position: Int) {
        val animation = scaleInAnimation(context, 300L, DecelerateInterpolator(5f))
        animation.startOffset = (position * 150).toLong()
        view.startAnimation(animation)
    }

    /**
     * Staggers by 80 ms per position, so position 5 waits 400 ms before its 300 ms slide up.
     */
    fun showViewAnimation(context: Context, view: View, position: Int) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom)
        animation.interpolator = DecelerateInterpolator(8f)
        animation.duration = 300L
        animation.startOffset = (position * 80).toLong()
        view.startAnimation(animation)
    }

    fun showViewAnimationUpFromBottom(context: Context, view: View) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom)
        animation.interpolator = DecelerateInterpolator(8f)
        animation.duration = 300L
        view.startAnimation(animation)
        view.visibility = View.VISIBLE
    }

    /**
     * As in hideViewWithScaleAnimation, the view is marked GONE when the animation starts, not
     * when it ends.
     */
    fun hideViewAnimationDropFromTop(context: Context, view: View) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.drop_from_top)
        animation.interpolator = DecelerateInterpolator(8f)
        animation.duration = 300L
        view.startAnimation(animation)
        view.visibility = View.GONE
    }

    /**
     * Slides the view right by its own width over 400 ms. fillAfter is set at start so the view
     * holds the off-screen position, then cleared at end as the view becomes GONE. A view that has
     * not been laid out has width 0 and does not move.
     */
    fun hideViewWithAnimation(view: View) {
        val animate = TranslateAnimation(0f, view.width.toFloat(), 0f, 0f)
        animate.duration = 400L
        view.startAnimation(animate)
        animate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                animate.fillAfter = false
                view.visibility = View.GONE
            }

            override fun onAnimationStart(p0: Animation?) {
                animate.fillAfter = true
            }
        })
    }

    /**
     * Starts one view-width to the right and slides back to its own place. bringToFront draws it
     * above its siblings, and fillAfter keeps the end position.
     */
    fun showViewWithAnimation(view : View) {
        view.bringToFront()
        view.visibility = View.VISIBLE
        val animate = TranslateAnimation(view.width.toFloat(), 0F, 0F, 0F)
        animate.duration = 400L
        animate.fillAfter = true
        view.startAnimation(animate)
        animate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
                view.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(p0: Animation?) {

            }

            override fun onAnimationRepeat(p0: Animation?) {

            }
        })
    }

    // Fallback formatting that inserts dots between digit groups, walking from the end
    private fun convertCurrencyManually(number: String): String {
        // temp and result hold the same string after each step, so returning temp gives the built
        // result. An empty input skips the loop and returns "".
        var temp = number
        var result = ""

        var digitCount = 0
        // Counts characters of any kind, not only digits. "1234567" becomes "1.234.567", and
        // "12.5" becomes "1.2.5".
        for (i in temp.length - 1 downTo 0) {
            digitCount++
            if (digitCount == 4) {
                result = ".$result"
                digitCount = 1
            }
            temp = number[i].toString() + result
            result = temp
        }
        return temp
    }


    /**
     * Animates v's backgroundColor from colorFrom[endPosition] to colorFrom[startPosition], then
     * runs again with both indices advanced. Positions must be 0 to 4. Starting from (0, 1), the
     * runs go green to blue, then (1, 2), (2, 3), (3, 4), (4, 0), and back to (0, 1).
     */
    fun animateImageView(context: Context, v: ImageView, startPosition: Int, endPosition: Int) {
        val colorFrom = arrayOf(
            android.R.color.holo_blue_light,
            android.R.color.holo_green_light,
            android.R.color.holo_green_light,
            android.R.color.holo_red_light,
            android.R.color.holo_purple
        )
        // Moves an index one step forward, wrapping 4 back to 0 so it cycles through all five
        // entries.
        val colorTo = fun(color: Int): Int = if (color == 4) 0 else color + 1

        val colorAnimation: ValueAnimator =
            ObjectAnimator.ofInt(
                v, "backgroundColor",
                ContextCompat.getColor(context, colorFrom[endPosition]),
                ContextCompat.getColor(context, colorFrom[startPosition])
            )
        val colorEndAnimation = colorTo(endPosition)
        val colorStartAnimation = colorTo(startPosition)
        // ArgbEvaluator blends the channels of the two colours. A plain integer interpolation of
        // packed colours would pass through unrelated hues.
        colorAnimation.setEvaluator(ArgbEvaluator())
        // Each run gets its own flag and listener, so cancelling one run stops only the chain from
        // that run onward.
        var isCancelled = false
        colorAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Each run starts the next one while the view stays attached to a window.
                // Animator.cancel() also calls onAnimationEnd, but a cancelled run starts no
                // other.
                if (!isCancelled && v.isAttachedToWindow) {
                    animateImageView(context, v, colorStartAnimation, colorEndAnimation)
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                isCancelled = true
            }


            override fun onAnimationStart(animation: Animator) {}

        })
        // Each run lasts 3000 ms, so one full five-step cycle takes 15 seconds.
        colorAnimation.duration = 3000
        colorAnimation.start()
    }

    /**
     * Returns isAcceptingText, which is true when the focused view currently takes text input from
     * the input method. The result treats that as the keyboard being shown.
     */
    fun isKeyboardShown(activity: Activity): Boolean {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        return imm.isAcceptingText
    }
}
