package agent.metaproperty.com.app.activity.chat.roomChat

/**
 * Returns a new list on every call, so callers may change it freely.
 */
internal object MenuForMultipleChatStar : () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> {
        return ArrayList<Int>(
            arrayListOf(
                1,
                5,
            )
        )
    }

}
