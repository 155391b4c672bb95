/*
 * Returns a fresh list of ChatHelper codes REPLY, STAR, INFO, COPY and FORWARD in that order; INFO
 * sits before COPY.
 */
package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.utility.chatUtility.ChatHelper

internal object MenuForStarChatSender : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return arrayListOf(
            ChatHelper.REPLY,
            ChatHelper.STAR,
            ChatHelper.INFO,
            ChatHelper.COPY,
            ChatHelper.FORWARD,
        )
    }

}
