package agent.metaproperty.com.realm.realmObject

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.Ignore
import io.realm.annotations.LinkingObjects
import io.realm.annotations.PrimaryKey

/**
 * One chat message of a room. type and status use the ChatHelper codes; timeStamp is epoch
 * milliseconds as text.
 */
open class ChatModelRealm : RealmObject() {
    @PrimaryKey
    var id: Int? = null
    var idServer: String? = null
    var type: Int? = null
    var status: Int? = null
    var message: String? = null
    var timeStamp: String? = null
    var media: String? = null
    var sender: UserModelRealm? = null
    var listing: ListingModelRealm? = null
    var location: LocationModelRealm? = null
    var contact: ShareContactModelRealm? = null
    var reply: ChatModelRealm? = null
    var isStar: Boolean = false
    var info: RealmList<InfoModelRealm> = RealmList()

    // The room whose conversation holds this chat (queried as "room.id" / "room.idServer").
    @LinkingObjects("conversation")
    val room: RealmResults<RoomModelRealm>? = null

    @Ignore
    var isExpand: Boolean? = false
}
