/*
 * Pairs a type constant from the companion with an optional Android View.
 */
package agent.metaproperty.com.model

import android.view.View

class EditImageModel(val type : Int = NONE, val view :View? = null) {

    companion object {
        val NONE = 0
        val IMAGE_VIEW = 1
        val TEXT_VIEW = 2
    }
}
