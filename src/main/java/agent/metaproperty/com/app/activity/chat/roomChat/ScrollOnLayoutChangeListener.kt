/*
 * Scrolls the activity's rvChat list to position 0, after a 500 ms delay, whenever the watched
 * view's bottom edge moves up.
 */
package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.R
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class ScrollOnLayoutChangeListener(private val chatActivity: RoomChatActivity) :
    View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Only a shrink counts: a bottom going from 1200 to 800 schedules the scroll, while growth
        // or an equal bottom does nothing.
        if (bottom  < oldBottom) {
            chatActivity.findViewById<RecyclerView>(R.id.rvChat).postDelayed(
                {
                    chatActivity.findViewById<RecyclerView>(R.id.rvChat).scrollToPosition(0)
                }, 500)
        }
    }

}
