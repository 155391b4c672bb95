/*
 * Returns a fresh list of ChatHelper codes REPLY, UN_STAR, COPY and FORWARD in that order, with no
 * INFO entry.
 */
package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.utility.chatUtility.ChatHelper

internal object MenuForUnStarChatReceiver : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return arrayListOf(
            ChatHelper.REPLY,
            ChatHelper.UN_STAR,
            ChatHelper.COPY,
            ChatHelper.FORWARD,
        )
    }


}
