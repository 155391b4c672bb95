package agent.metaproperty.com.realm.realmObject

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A chat room with one other user; id is local, idServer the server's room id.
 */
open class RoomModelRealm : RealmObject() {
    @PrimaryKey
    var id: Int? = null
    var idServer: String? = null
    var user: UserModelRealm? = null
    var conversation: RealmList<ChatModelRealm> = RealmList()
    var incomingChatTime: String? = null
    var tempMessage: String? = null
}
