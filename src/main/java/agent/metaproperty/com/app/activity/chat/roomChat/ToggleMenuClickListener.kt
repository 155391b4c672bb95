/*
 * Toggles the cvMenu card on each click. A main-thread coroutine first hides the soft keyboard if
 * it is showing, then shows the card if it is hidden or hides it if it is shown.
 */
package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.ViewUtility
import android.view.View
import androidx.cardview.widget.CardView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ToggleMenuClickListener(
    private val chatActivity: RoomChatActivity,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        CoroutineScope(Dispatchers.Main).launch {
            chatActivity.run {
                if (ViewUtility.isKeyboardShown(chatActivity)) {
                    ViewUtility.hideKeyboard(chatActivity)
                    // Waits 300 ms only when the keyboard was open; if it was already closed, the
                    // menu toggles at once.
                    delay(300)
                }
                findViewById<CardView>(R.id.cvMenu).apply {
                    if (isViewShow(this)) {
                        hideView(R.id.cvMenu)
                    } else {
                        showView(R.id.cvMenu)
                    }
                }

            }
        }
    }

}
