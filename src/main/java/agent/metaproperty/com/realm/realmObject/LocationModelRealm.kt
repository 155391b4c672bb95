/*
 * Stores a chat message's shared location in Realm.
 */
package agent.metaproperty.com.realm.realmObject

import io.realm.RealmObject

open class LocationModelRealm : RealmObject() {
    var lat: Double? = null
    var lng: Double? = null
    var address: String? = null
}
