package agent.metaproperty.com.utility

import agent.metaproperty.com.R
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Base of the app's screens: view and field helpers, each both as a call on the view and as a
 * call with the view as argument.
 */
open class BaseAppCompatActivity : AppCompatActivity() {

    fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hideView(view: View) {
        view.visibility = View.GONE
    }

    fun inVisibleView(view: View) {
        view.visibility = View.INVISIBLE
    }

    fun isViewShow(view: View): Boolean = view.visibility == View.VISIBLE

    @JvmName("showViewExt")
    fun View.showView() = showView(this)

    @JvmName("hideViewExt")
    fun View.hideView() = hideView(this)

    @JvmName("inVisibleViewExt")
    fun View.inVisibleView() = inVisibleView(this)

    @JvmName("isViewShowExt")
    fun View.isViewShow(): Boolean = isViewShow(this)

    fun showViewWithAnimation(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        showView(view)
    }

    fun hideViewWithAnimation(view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out))
        hideView(view)
    }

    @JvmName("showViewWithAnimationExt")
    fun View.showViewWithAnimation() = showViewWithAnimation(this)

    @JvmName("hideViewWithAnimationExt")
    fun View.hideViewWithAnimation() = hideViewWithAnimation(this)

    fun getValue(editText: EditText): String = editText.text.toString()

    @JvmName("getValueExt")
    fun EditText.getValue(): String = getValue(this)

    /** The field's number without currency formatting ("Rp 1.500.000" gives 1500000); empty gives 0. */
    fun getValueLong(editText: EditText): Long {
        val text = editText.text.toString().replace(".", "").replace(" ", "").replace("Rp", "").replace(",", "")
        return if (text.isEmpty()) 0L else text.toLong()
    }

    fun SpannableStringBuilder.setBold(start: Int, end: Int) {
        setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    @JvmName("setBoldOf")
    fun setBold(span: SpannableStringBuilder, start: Int, end: Int) = span.setBold(start, end)

    /** Shows the new text with a fade-in. */
    fun setTextAnimation(textView: TextView, text: String) {
        textView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in))
        textView.text = text
    }

    fun scaleInAnimation(): Animation = ViewUtility.scaleInAnimation(this, 500, AccelerateInterpolator(2f))

    fun scaleOutAnimation(): Animation = ViewUtility.scaleOutAnimation(this, 500, AccelerateInterpolator(2f))

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun convertToHashMap(hashMapString: String): HashMap<String, String> =
        Gson().fromJson(hashMapString, object : TypeToken<HashMap<String, String>>() {}.type)
}
