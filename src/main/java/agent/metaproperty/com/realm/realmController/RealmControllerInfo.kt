/*
 * Stores chat read and delivery receipts in Realm within one async transaction. For each chat
 * server id it looks up the chat, and the user by agentId. A receipt from another agent creates or
 * reuses that chat's InfoModelRealm, sets a read or received time only once and updates the chat
 * status. For the session's own agent only the status changes. On success the Realm is closed and
 * then compacted.
 */
package agent.metaproperty.com.realm.realmController

import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.realm.realmObject.InfoModelRealm
import agent.metaproperty.com.realm.realmObject.UserModelRealm
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.chatUtility.ChatHelper
import android.util.Log
import io.realm.Realm

class RealmControllerInfo : RealmController<InfoModelRealm>(InfoModelRealm::class.java) {

    // Updates the read/received state of the given chats
    fun insertDataOrUpdate(chat: List<String>, agentId: Int, date: Long, isRead: Boolean) {
        executeDataAsync(object : InterfaceTransaction {

            override fun executeTransaction(realm: Realm) {

                for (chatItem in chat) {
                    // findFirst returns null when nothing matches, so a missing chat turns each
                    // status write below into a no-op through ?.
                    val userModelResult = realm.where(UserModelRealm::class.java).equalTo("agentId", agentId).findFirst()
                    val queryChat = realm.where(ChatModelRealm::class.java).equalTo("idServer", chatItem).findFirst()


                    // The int agentId is compared with the session agent as a string.
                    if (agentId.toString() != SessionManager.agentId) {


                        // Reusing the row found by chatId keeps one info row per chat across
                        // repeated receipts.
                        var infoModelResult = realm.where(InfoModelRealm::class.java).equalTo("chatId", chatItem).findFirst()
                        if (infoModelResult == null) {
                            infoModelResult = realm.createObject(InfoModelRealm::class.java)
                        }
                        infoModelResult!!.chatId = chatItem
                        infoModelResult.user = userModelResult

                        // Before a read time exists (null, or 0 as the restore stores "not yet"), a
                        // read receipt sets readTime and status 5. Otherwise it fills a null or zero
                        // receivedTime and sets status 3.
                        if (infoModelResult.readTime == null || infoModelResult.readTime == 0L) {
                            if (isRead) {
                                if (infoModelResult.readTime != null) {
                                    if (infoModelResult.readTime == 0L) {
                                        infoModelResult.readTime = date
                                    }
                                } else {
                                    infoModelResult.readTime = date
                                }
                                queryChat?.status = ChatHelper.STATUS_READ
                            } else {
                                // A stored receivedTime of 400 stays 400 when a later receipt with
                                // date 450 arrives, though the status is still set to received.
                                if (infoModelResult.receivedTime != null) {
                                    if (infoModelResult.receivedTime == 0L) {
                                        infoModelResult.receivedTime = date
                                    }
                                } else {
                                    infoModelResult.receivedTime = date
                                }
                                queryChat?.status = ChatHelper.STATUS_RECEIVED
                            }

                        } else {

                            // Once readTime is set, any receipt only fills a missing receivedTime
                            // and leaves the status alone, so a read chat never drops back to
                            // received.
                            if (infoModelResult.receivedTime != null) {
                                if (infoModelResult.receivedTime == 0L) {
                                    infoModelResult.receivedTime = date
                                }
                            } else {
                                infoModelResult.receivedTime = date
                            }

                        }

                        // The info is attached only when the chat's info list is empty; a null
                        // list compares unequal to 0 and skips the add.
                        if (queryChat != null) {
                            if (queryChat.info?.size == 0) {
                                queryChat.info?.add(infoModelResult)
                            }
                        }
                    } else {
                        if (isRead) {
                            queryChat?.status = ChatHelper.STATUS_READ
                        } else {
                            queryChat?.status = ChatHelper.STATUS_RECEIVED
                        }
                    }
                }
            }

            // The Realm is closed before compacting, since compactRealm fails while an instance of
            // that configuration is still open; a false result is not logged.
            override fun successTransaction() {
                close()
                val realmConfiguration = Realm.getDefaultConfiguration()
                val isSuccess = Realm.compactRealm(realmConfiguration!!)
                if (isSuccess) {
                    Log.d("REALM COMPACT", "SUCCESS")
                }
            }

            override fun errorTransaction(throwable: Throwable) {
            }
        })
    }

}
