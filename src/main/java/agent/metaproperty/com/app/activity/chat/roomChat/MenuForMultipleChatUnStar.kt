/*
 * Returns a new list holding the ChatHelper codes UN_STAR and FORWARD, in that order, on every
 * call.
 */
package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.utility.chatUtility.ChatHelper

internal object MenuForMultipleChatUnStar : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return arrayListOf(
            ChatHelper.UN_STAR,
            ChatHelper.FORWARD,
        )
    }

}
