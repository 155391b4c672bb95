/*
 * Returns a new list holding the ChatHelper codes STAR and FORWARD, in that order, on every call.
 */
package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.utility.chatUtility.ChatHelper

internal object MenuForMultipleChatStar : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return arrayListOf(
            ChatHelper.STAR,
            ChatHelper.FORWARD,
        )
    }

}
