/*
 * Stores a chat message's shared contact in Realm, with the same five text fields as the
 * parcelable Contact.
 */
package agent.metaproperty.com.realm.realmObject

import io.realm.RealmObject

open class ShareContactModelRealm : RealmObject() {
    var agentId: String? = null
    var agentIdEncrypt: String? = null
    var agentName: String? = null
    var division: String? = null
    var cover: String? = null
}
