/*
 * Forwards a contact selection from the view to a router that opens the chat room for that
 * receiver.
 */
package agent.metaproperty.com.app.activity.chat.listContact

class ListContactPresenter(private val view: ListContactInterface.View) : ListContactInterface.Presenter {
    private val router: ListContactInterface.Router by lazy { ListContactRouter(view as ListContactActivity) }

    override fun goToRoomChat(idReceiverChat: Int) {
        router.goToRoomChat(idReceiverChat)
    }

}
