/*
 * Holds a listing shared in a chat message; every field, price included, is text.
 */
package agent.metaproperty.com.model.chatModel

class Listing {
    var id: String? = null
    var title: String? = null
    var price: String? = null
    var type: String? = null
    var location: String? = null
    var cover: String? = null
}
