package agent.metaproperty.com.realm.realmObject

import io.realm.RealmObject

/**
 * When a chat was received and read by the other user (epoch milliseconds, 0 = not yet).
 */
open class InfoModelRealm : RealmObject() {
    var chatId: String? = null
    var user: UserModelRealm? = null
    var readTime: Long? = null
    var receivedTime: Long? = null
}
