package agent.metaproperty.com.app.activity.chat.roomChat

/**
 * Same entries as the star variant, with 6 in place of 1.
 */
internal object MenuForMultipleChatUnStar : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return ArrayList<Int>(
            arrayListOf(
                6,
                5,
            )
        )
    }

}
