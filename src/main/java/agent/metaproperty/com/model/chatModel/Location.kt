/*
 * Holds a location shared in chat: coordinates plus a readable address.
 */
package agent.metaproperty.com.model.chatModel

class Location {
    var lat: Double? = null
    var lng: Double? = null
    var address: String? = null
}
