/*
 * Open helper class with member extensions for reading and validating EditText input, switching
 * View visibility and bolding a text range. It also parses a JSON object string into a
 * String-to-String HashMap with Gson. The extensions can only be called inside a subclass or a
 * scope where an instance is the receiver. The @JvmName wrappers avoid JVM signature clashes with
 * the extensions of the same name.
 */
package agent.metaproperty.com.utility

import agent.metaproperty.com.R

import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.HashMap

open class ExtensionFunction {

    fun EditText.getValue(): String {
        return text.toString()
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


    /**
     * Empty text puts the "required" error on the field and returns false. Non-empty text returns
     * true without clearing an earlier error.
     */
    fun EditText.checkValue(): Boolean {
        if (this.text.isEmpty()) {
            error = this.resources.getString(R.string.required)
            return false
        }
        return true
    }

    fun View.isViewShow(): Boolean {
       return  visibility == View.VISIBLE
    }

    @JvmName("showViewOf")
    fun showView(view: View) = view.showView()

    @JvmName("hideViewOf")
    fun hideView(view: View) = view.hideView()




    /**
     * The start index is inclusive and the end index exclusive. SPAN_EXCLUSIVE_EXCLUSIVE keeps
     * text inserted later at either edge from turning bold.
     */
    fun SpannableStringBuilder.setBold(startIndex: Int, endIndex: Int){



        setSpan(
            StyleSpan(Typeface.BOLD), startIndex,endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }



    /**
     * A string such as {"a":"1"} gives a map from a to 1. Malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    fun convertToHashMap(hashMapString: String):HashMap<String, String> {

        // Gson object
        val gson = Gson()

        // Type token
        val mapToken = object : TypeToken<HashMap<String, String>>() {}.type

        return gson.fromJson(hashMapString, mapToken)

    }
}
