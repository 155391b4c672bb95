/*
 * Returns a fresh list of ChatHelper codes REPLY, STAR, COPY and FORWARD in that order, with no
 * INFO entry.
 */
package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.utility.chatUtility.ChatHelper

internal object MenuForStarChatReceiver : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return arrayListOf(
            ChatHelper.REPLY,
            ChatHelper.STAR,
            ChatHelper.COPY,
            ChatHelper.FORWARD,
        )
    }

}
