/*
 * Fragment base class that adds helpers for reading EditText input, switching View visibility and
 * showing a short toast against the host activity. Each @JvmName wrapper has the same JVM
 * signature as the member extension it calls, so the rename keeps the two from clashing.
 */
package agent.metaproperty.com.utility

import android.view.View
import android.widget.EditText
import android.widget.Toast

open class BaseFragment : androidx.fragment.app.Fragment() {

    fun EditText.getValue(): String {
        return text.toString()
    }

    /**
     * Strips dots, spaces, "Rp" and commas before parsing, so "Rp 1.500.000" gives 1500000. Empty
     * text gives 0, and any other leftover non-digit makes toLong throw NumberFormatException.
     */
    fun EditText.getValueLong(): Long {
        return if (text.isEmpty()) {
            0.toLong()
        } else {
            text.toString().replace(".", "").replace(" ", "").replace("Rp", "")
                .replace(",", "").toLong()
        }
    }

    fun View.hideView() {
        visibility = View.GONE
    }

    fun View.showView() {
        visibility = View.VISIBLE
    }

    fun View.inVisibleView() {
        visibility = View.INVISIBLE
    }

    fun showToast(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    fun View.isVisibilityVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    @JvmName("showViewOf")
    fun showView(view: View) = view.showView()

    @JvmName("hideViewOf")
    fun hideView(view: View) = view.hideView()

    @JvmName("getValueOf")
    fun getValue(editText: EditText): String = editText.getValue()

    @JvmName("isVisibilityVisibleOf")
    fun isVisibilityVisible(view: View): Boolean = view.isVisibilityVisible()
}
