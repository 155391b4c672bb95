/*
 * Binds the room list view to a live Realm query, either all rooms or a name search. It keeps one
 * change listener attached to whichever result set is current and turns its change sets into
 * adapter range notifications. Deletion goes through the interactor first. Local room and chat
 * records are removed only after the server confirms, and that removal fires the listener.
 */
package agent.metaproperty.com.app.activity.chat.listRoomChat

import agent.metaproperty.com.realm.realmController.RealmControllerChat
import agent.metaproperty.com.realm.realmController.RealmControllerRoom
import agent.metaproperty.com.realm.realmObject.RoomModelRealm
import android.content.Context
import android.util.Log
import io.realm.OrderedCollectionChangeSet
import io.realm.OrderedRealmCollectionChangeListener
import io.realm.RealmResults

class ListRoomChatPresenter(private val view: ListRoomChatInterface.View) : ListRoomChatInterface.Presenter {

    /**
     * The view must itself be a Context, in practice an Activity, because the interactor casts it.
     */
    private val interactor by lazy { ListRoomChatInteractor(view as Context) }
    private val realmRoom = RealmControllerRoom()
    private val realmChat by lazy { RealmControllerChat() }
    private var currentResults: RealmResults<RoomModelRealm>? = null

    override fun addLogLastOn() { interactor.addLogLastOn() }

    /**
     * The listener is moved to each new result set, and the view is bound to the newest one.
     */
    override fun getRoomChat() {
        val allRoom = realmRoom.getAllRoom()
        currentResults?.removeChangeListener(changeListener)
        currentResults = allRoom
        allRoom.addChangeListener(changeListener)
        view.showData(allRoom)
        if (allRoom.size == 0){ view.showNoRoomChat() } }

    override fun searchRoom(nameUser: String) {
        val searchRoom = realmRoom.searchRoom(nameUser)
        Log.d("total list room", "${searchRoom.size} $nameUser")
        currentResults?.removeChangeListener(changeListener)
        currentResults = searchRoom
        searchRoom.addChangeListener(changeListener)
        view.showData(searchRoom)
        if (searchRoom.size == 0) {view.showNoRoomChat()} }

    override fun deleteRoom(roomId: MutableList<String>, textId: MutableList<String>) {
        // The selection is cleared whether the deletion succeeded or not.
        interactor.deleteRoom(roomId, textId) {
            view.clearSelectedChat()
            if (it){
                realmRoom.deleteRoom(roomId)
                realmChat.deleteChat(roomId)
            }
            else{
                view.failedDeleteRoom()
            }
        }
    }

    override fun closeRealm() { realmRoom.close(); realmChat.close() }

    private val changeListener =OrderedRealmCollectionChangeListener<RealmResults<RoomModelRealm>> { results, changeSet ->

        val deletions = changeSet!!.deletionRanges
        // An empty result set re-runs getRoomChat, which rebinds the view to all rooms and moves
        // the listener there. The no-room state appears only if that query is empty too.
        if (results?.count()!! > 0){ view.hideNoData() } else { getRoomChat() }

        // Deletions are reported from the end so earlier positions stay valid
        for (i in deletions.indices.reversed()) {
            val range = deletions[i]
            view.notifyAdapterThatDataHasDeleted(range.startIndex, range.length)
        }

        val changes = changeSet.changeRanges
        // Changes and insertions follow in ascending order, after all deletions.
        for (range in changes) { view.notifyAdapterThatDataHasChanged(range.startIndex, range.length) }

        val insertions = changeSet.insertionRanges
        for (range in insertions) { view.notifyAdapterThatDataHasInserted(range.startIndex, range.length) } }
}
