/*
 * Declares the contracts for one chat room screen as nested interfaces, with no behaviour of its
 * own. Presenter takes user actions such as sending, deleting, starring and navigating. Interactor
 * carries out server work and reports back through lambdas or through the Response interface. View
 * receives a live Realm result set plus adapter change notices. The smaller interfaces pass menu
 * choices, share choices, selection-mode changes and bubble events between parts of the screen,
 * and Router turns navigation requests into screen launches.
 */
package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MapLocationModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.chatModel.Contact
import agent.metaproperty.com.realm.realmObject.ChatModelRealm

import android.content.Intent
import android.net.Uri

import io.realm.RealmResults

import java.util.ArrayList
import java.util.HashMap

/**
 * Has no members besides its nested interfaces, so it only groups them under one name.
 */
class RoomChatInterface {

    interface Presenter {
        fun initRoomChat(intent: Intent)

        fun stopChangeListener()
        fun resumeChangeListener()

        fun getCopyMessage(chatIdServer: String): String

        fun ifHasRoomId(): Boolean

        fun sendMessageText(message: String)
        fun sendMessageReply(message: String, replyIdChatServer: String)
        /**
         * The position here matches the position passed on to Interactor.uploadImage; the
         * single-image send path in this package passes 0.
         */
        fun sendMessageImage(image: String, position: Int)
        fun sendMessageImageGallery(images: ArrayList<String>)
        fun sendMessageListing(listing: ArrayList<ListingModel>)
        fun sendPendingMessageListing(listing: ListingModel, message: String)
        fun sendMessageContact(contact: Contact)
        fun sendMessageLocation(location: MapLocationModel)
        fun sendMessagePING()

        fun saveTempMessage(tempMessage: String)

        /**
         * Retry is keyed by the local Realm id, because a message that failed to send may have no
         * server id yet.
         */
        fun retrySendMessage(idRealmChat: Int)
        /**
         * Takes both the adapter position and the Realm id, while Interactor.cancelUpload takes
         * only the position.
         */
        fun cancelUpload(positionInAdapter: Int, chatIdRealm: Int)

        fun deleteChat(chatIdServer: ArrayList<String>)
        fun deleteChatForEveryOne(chatIdServer: ArrayList<String>)
        fun markAllChatAsRead()
        /**
         * The response lambda carries no argument; failures arrive separately through
         * Response.failedFavoriteOrUnFavoriteMessage.
         */
        fun markChats(chatIdServer: ArrayList<String>, isStar: Boolean, response: () -> Unit)
        fun addAsFriend()

        /**
         * The RealmResults handed to View.setDataChat become invalid once their Realm instance is
         * closed, so the view must not read them after this call.
         */
        fun closeRealmInstance()

        fun goToProfile()
        fun goToInfoChat(chatIdServer: String)
        fun goToShareContact(exceptionAgentId: Int)
        fun goToShareListing()
        fun goToChatImage()
        fun goToForwardMessage(forwardMessageId: ArrayList<String>)
        fun goToViewImage(image: MediaModel)
        fun goToGetLocation()
        fun goToLocation(lat: Double?, lng: Double?)
        fun goToCamera(finalUri: Uri?)
        fun goToGallery()
        fun getReplyMessage(idChatServer: String)
    }

    interface Interactor {

        /**
         * The callback gives a nullable id as a String together with an error flag, so callers
         * must check both.
         */
        fun uploadImage(idRealmChat: Int, image: String, roomId: String, position: Int, responseUpload: (idChatRealm: String?, error: Boolean) -> Unit)
        fun cancelUpload(positionInAdapter: Int)
        fun saveChatToServer(param: HashMap<String, String>, chatId: Int, hasRoomId: Boolean)
        /**
         * Same parameters as saveChatToServer, plus a lambda that reports only whether an error
         * occurred.
         */
        fun saveChatToServerWithResponse(param: HashMap<String, String>, chatId: Int, hasRoomId: Boolean, responseServer: (error: Boolean) -> Unit)
        fun getServerTime(response: (Long) -> Unit)

        fun sendNotificationMessageRead(roomId: String, messageId: ArrayList<String>)
        fun deleteMessage(roomId: String, messageId: ArrayList<String>)
        fun setFavoriteOrUnFavoriteChat(roomId: String, messageId: ArrayList<String>, isStar: Boolean)

        fun addAsFriend(agentId: String)
    }

    interface Response {
        /**
         * Pairs the local Int id with the id the server assigned, which later calls such as delete
         * and star use.
         */
        fun successSendChatToServer(chatId: Int, chatIdServer: String)
        fun timeOutSendChatToServer(chatId: Int)
        fun failedSendChatToServer(chatId: Int)

        fun successDeleteMessage(chatIdServer: ArrayList<String>)

        fun failedFavoriteOrUnFavoriteMessage(chatIdServer: ArrayList<String>, isStar: Boolean)

        /**
         * The room id arrives here as an Int, while the Interactor methods take roomId as a
         * String.
         */
        fun saveRoomIdServer(roomId: Int)

        fun successAddFriend()
    }

    interface View {

        /**
         * Gets live Realm results, and later changes are signalled through the notify methods
         * below.
         */
        fun setDataChat(dataChat: RealmResults<ChatModelRealm>)
        fun setDataRoomAndMenu(name: String, lastOnline: String, isAgent: Boolean)

        fun scrollToPosition(position: Int)
        /**
         * Each notify method takes a start index and a count, in the style of RecyclerView range
         * notifications.
         */
        fun notifyAdapterThatDataHasChanged(positionStart: Int, itemCount: Int)
        fun notifyAdapterThatDataHasInserted(positionStart: Int, itemCount: Int)
        fun notifyAdapterThatDataHasDeleted(positionStart: Int, itemCount: Int)
        fun notifyAllDataAdapter()

        fun showSuggestionQuestion()

        fun showNotificationOrScrollToLastPosition(message: String, senderName: String)
        fun scrollToLastPosition()
        fun showAddFriendSuggestionView(name: String)
        fun showObjectListing(listing: ListingModel)
        fun showMessageHotBuyer(hotBuyerId: String)
        fun setTempMessage(tempMessage: String)
        fun setReplyView(chat: ChatModelRealm)
    }

    interface RoomChatMenuToParent {
        fun roomChatMenuCopyChat()
        fun roomChatMenuForwardChat()
        fun roomChatMenuGoToInfoChat()
        fun roomChatMenuReplyChat()
        fun roomChatMenuMarkChat(isStar: Boolean)
    }

    interface ChatToParent {
        fun hideNewChatNotification()
        fun changeRoomChatMenu(type: Int, isCopyAble: Boolean)
        fun retrySendMessage(idRealmChat: Int)
        fun cancelUpload(positionInAdapter: Int, chatIdRealm: Int)

        fun goToViewImage(media: MediaModel)
        fun goToLocation(lat: Double?, lng: Double?)
        fun goToReplyChat(idRealmChat: Int)

        fun selectModeON()
        fun selectModeOFF()
    }

    interface MenuChatToParent {
        fun shareGalleryImage()
        fun shareCameraImage()
        fun shareListing()
        fun shareContact()
        fun shareLocation()
        fun sendPingMessage()
    }

    interface SuggestTemplateToParent {
        fun setTemplateMessage(message: String)
    }

    interface MoreMenuToParent {
        fun seeProfile()
        fun seeImageRoomChat()
    }

    interface RoomChatMessage {
        /**
         * isTypeText defaults to false, so callers may leave it out; overriding implementations
         * cannot declare a different default.
         */
        fun setSelected(chatIdServer: String, position: Int, isStar: Boolean, isSender: Boolean, isTypeText: Boolean = false)
        fun retrySendMessage(chatIdRealm: Int)
        fun setExpandBubble(position: Int)
    }

    /**
     * Works at a lower level than Presenter: it needs concrete values such as the encrypted agent
     * id, the room id or the full image list, where the Presenter methods take fewer arguments.
     */
    interface Router {
        fun goToShareContact(exceptionAgentId: Int)
        fun goToShareListing()
        fun goToProfileAgent(agentIdEncrypt: String)
        fun goToInfoChat(chatIdServer: String)
        fun goToChatImage(roomId: String)
        fun goToForwardMessage(forwardMessageId: ArrayList<String>)
        fun goToViewImage(images: ArrayList<MediaModel>)
        fun goToGetLocation()
        fun goToLocation(lat: Double?, lng: Double?)
        fun goToCamera(finalUri: Uri?)
        fun goToGallery()
    }

}
