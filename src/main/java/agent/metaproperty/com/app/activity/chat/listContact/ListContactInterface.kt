/*
 * Groups the contact-list contracts: row-holder callbacks, presenter and router that open a chat
 * by receiver id, and a view.
 */
package agent.metaproperty.com.app.activity.chat.listContact

class ListContactInterface {

    interface HolderToParent {

        fun showAddFriendBottomView()

        fun goToRoomChat(idReceiverChat: Int)
    }

    interface Presenter {

        fun goToRoomChat(idReceiverChat: Int)

    }

    interface Router {

        fun goToRoomChat(idReceiverChat: Int)

    }

    interface View {

    }
}
