package agent.metaproperty.com.app.activity.chat.roomChat

/**
 * The star sender list without entry 3; a new list per call.
 */
internal object MenuForStarChatReceiver : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return ArrayList<Int>(
            arrayListOf(
                0,
                1,
                4,
                5,
            )
        )
    }

}
