package agent.metaproperty.com.app.activity.chat.roomChat

/**
 * The star receiver list with 6 in place of 1, same position.
 */
internal object MenuForUnStarChatReceiver : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return ArrayList<Int>(
            arrayListOf(
                0,
                6,
                4,
                5,
            )
        )
    }


}
