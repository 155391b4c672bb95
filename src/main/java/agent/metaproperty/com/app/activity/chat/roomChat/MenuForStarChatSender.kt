package agent.metaproperty.com.app.activity.chat.roomChat

/**
 * The star receiver list plus entry 3; a new list per call.
 */
internal object MenuForStarChatSender : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return ArrayList<Int>(
            arrayListOf(
                0,
                1,
                3,
                4,
                5,
            )
        )
    }

}
