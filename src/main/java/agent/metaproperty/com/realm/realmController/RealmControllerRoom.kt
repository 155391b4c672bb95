/*
 * Keeps local chat rooms in Realm: it creates a room linked both ways to its user, sets a server
 * id, stores a draft message, deletes rooms by server id, and reads rooms sorted by latest
 * incoming chat. Each write is an InterfaceTransaction passed to executeDataAsync, with the change
 * made on the Realm that executeTransaction receives; only insertRoom reports its outcome to the
 * caller.
 */
package agent.metaproperty.com.realm.realmController

import agent.metaproperty.com.realm.realmObject.RoomModelRealm
import agent.metaproperty.com.realm.realmObject.UserModelRealm

import android.util.Log

import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

class RealmControllerRoom: RealmController<RoomModelRealm>(RoomModelRealm::class.java) {

    /**
     * Answers false on error and true on success. If roomIdServer is given and a room with that
     * idServer already exists, nothing is written but the answer is still true; with roomIdServer
     * null a room is always created, so a roomId already used as primary key makes createObject
     * throw.
     */
    fun insertRoom(dataUser: String, roomId: String, roomIdServer: String? = null, response: (Boolean) -> Unit) {
        executeDataAsync(object : InterfaceTransaction {
            override fun errorTransaction(throwable: Throwable) {
                response(false)
            }

            override fun executeTransaction(realm: Realm) {
                val currentRoom = if (roomIdServer != null) realm.where(RoomModelRealm::class.java).equalTo("idServer", roomIdServer).findFirst() else null
                // kondisi room  pertama kali di buat id server null
                if(currentRoom == null) {
                    // log time transaction
                    val startTime = System.currentTimeMillis()

                    // create room
                    val createRoom = realm.createObject(RoomModelRealm::class.java, roomId)

                    // find and set relationship user to room and vice versa
                    val findUser = realm.where(UserModelRealm::class.java).equalTo("agentId", dataUser.removePrefix("m_").toInt()).findFirst()!!
                    // The user is found by dataUser with a leading "m_" removed and parsed as an
                    // int, e.g. "m_42" gives agentId 42; a non-numeric rest or a missing user
                    // throws and ends the transaction.
                    createRoom.user = findUser

                    if(roomIdServer != null){
                        createRoom.idServer = roomIdServer
                    }

                    // The back link from the user makes the room's user and the user's room point
                    // at each other.
                    findUser.room = createRoom
                    realm.copyToRealmOrUpdate(findUser)

                    val totalTime = System.currentTimeMillis() - startTime
                    Log.d("total time transaction", totalTime.toString())
                }
            }

            override fun successTransaction() {
                close()
                response(true)
                // Compaction is tried only after response has been called; a false result is not
                // logged, and the !! throws if no default configuration exists.
                if(Realm.compactRealm(Realm.getDefaultConfiguration()!!)) Log.d("REALM COMPACT", "SUCCESS")
            }
        })
    }

    // room
    fun getAllRoom(): RealmResults<RoomModelRealm> {
        // Newest first: a later incomingChatTime sorts before an earlier one.
        return getDataQueryGlobal().sort("incomingChatTime", Sort.DESCENDING).findAll()
    }

    fun searchRoom(userName: String): RealmResults<RoomModelRealm> {
        // Case-insensitive substring match on the linked user's nickname, e.g. "ali" finds
        // "Alina", in the same order as getAllRoom.
        return getDataQueryGlobal().contains("user.nickname", userName, Case.INSENSITIVE).sort("incomingChatTime", Sort.DESCENDING).findAll()
    }

    /**
     * Looks the room up by its int id, not by idServer; no match changes nothing, null clears the
     * stored idServer, and errors are not reported.
     */
    fun setRoomIdServer(roomId: Int, idServer: String?){
        executeDataAsync(object: InterfaceTransaction{
            override fun executeTransaction(realm: Realm) {
                val findRoom = realm.where(RoomModelRealm::class.java).equalTo("id", roomId).findFirst()
                findRoom?.idServer = idServer
            }

            override fun errorTransaction(throwable: Throwable) {

            }

            override fun successTransaction() {

            }
        })
    }

    /**
     * Compares against idServer, not the local room id.
     */
    fun checkRoomIsExist(roomId: String): Boolean {
        val findRoom = getDataQueryGlobal().equalTo("idServer", roomId).findFirst()
        return findRoom != null
    }

    /**
     * Ids are server ids; all deletions share one transaction, and ids with no stored room are
     * skipped.
     */
    fun deleteRoom(roomId: List<String>) {
        executeDataAsync(object: InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {
                roomId.forEach {
                    val room = realm.where(RoomModelRealm::class.java).equalTo("idServer", it).findFirst()
                    room?.deleteFromRealm()
                }

            }

            override fun errorTransaction(throwable: Throwable) {

            }

            override fun successTransaction() {

            }

        })
    }

    /**
     * Stores a draft text on the room with that id; a missing room is ignored.
     */
    fun saveTempMessage(message: String, roomId: Int) {
        executeDataAsync(object: InterfaceTransaction {
            override fun executeTransaction(realm: Realm) {
                val findRoom = realm.where(RoomModelRealm::class.java).equalTo("id", roomId).findFirst()
                if (findRoom != null) {
                    findRoom.tempMessage = message
                }
            }

            override fun errorTransaction(throwable: Throwable) {

            }

            override fun successTransaction() {

            }
        })
    }
}
