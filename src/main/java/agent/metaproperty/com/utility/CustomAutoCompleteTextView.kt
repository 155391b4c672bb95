/*
 * AutoCompleteTextView that intercepts the back key before the input method sees it, hiding the
 * soft keyboard instead. Once that happens the flag stays false, so later back presses get the
 * default handling.
 */
package agent.metaproperty.com.utility

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView

class CustomAutoCompleteTextView( context: Context,  attributeSet: AttributeSet)  : AutoCompleteTextView(context, attributeSet)
{


    private var mCanHideSoftKeyboard = true

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean
    {
        val _manager =    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        // The first back press only hides the soft keyboard
        if (mCanHideSoftKeyboard && keyCode == KeyEvent.KEYCODE_BACK) {


            _manager!!.hideSoftInputFromWindow(this.windowToken, 0)
            // Nothing in this class sets the flag back to true, so only one back event per view
            // instance is intercepted. Returning true stops that event from reaching the input
            // method or the activity.
            mCanHideSoftKeyboard = false

            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }

}
