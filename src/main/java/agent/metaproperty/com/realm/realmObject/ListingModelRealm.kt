/*
 * Stores a chat message's shared listing in Realm, with the same text fields as chatModel Listing.
 */
package agent.metaproperty.com.realm.realmObject

import io.realm.RealmObject

open class ListingModelRealm : RealmObject() {
    var id: String? = null
    var title: String? = null
    var price: String? = null
    var type: String? = null
    var location: String? = null
    var cover: String? = null
}
