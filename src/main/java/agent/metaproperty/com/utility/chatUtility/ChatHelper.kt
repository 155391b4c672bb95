/*
 * Builds outgoing chat messages in two forms: request parameter maps for sending, and
 * ChatModelRealm records for local storage. Each generateParamType* call fills a BaseData with a
 * sender-side type code, a Data payload and the timestamp, serializes it with Gson into the "text"
 * entry, and adds the receiver id, room id and is_agent flag. Each generateChat*Model call builds
 * a ChatModelRealm with the same type code and STATUS_PENDING. Most payload kinds have two
 * overloads, one taking an app model and one taking its Realm counterpart. The object keeps no
 * mutable state, so the calls can be made in any order.
 */
package agent.metaproperty.com.utility.chatUtility

import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MapLocationModel
import agent.metaproperty.com.model.chatModel.BaseData
import agent.metaproperty.com.model.chatModel.Contact
import agent.metaproperty.com.model.chatModel.Data
import agent.metaproperty.com.model.chatModel.Listing
import agent.metaproperty.com.model.chatModel.Location
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.realm.realmObject.ListingModelRealm
import agent.metaproperty.com.realm.realmObject.LocationModelRealm
import agent.metaproperty.com.realm.realmObject.ShareContactModelRealm
import agent.metaproperty.com.realm.realmObject.UserModelRealm

import com.google.gson.Gson

import java.util.HashMap

/**
 * Stateless holder for constants and factory methods; each call builds fresh objects and a fresh
 * Gson instance, so nothing is shared between calls.
 */
object ChatHelper {
    //chat type
    const val TYPE_CHAT_PING                    = 0 //sender
    /**
     * Only these sender-side codes (0 to 6) are written by the builders below, into BaseData.type
     * and ChatModelRealm.type.
     */
    const val TYPE_CHAT_TEXT                    = 1 //sender
    const val TYPE_CHAT_IMAGE                   = 2 //sender
    const val TYPE_CHAT_LISTING                 = 3 //sender
    const val TYPE_CHAT_LOCATION                = 4 //sender
    const val TYPE_CHAT_CONTACT                 = 5 //sender
    const val TYPE_CHAT_REPLY                   = 6 //sender

    /**
     * Each receiver code equals its sender code plus 7; for example TYPE_CHAT_LOCATION 4 pairs
     * with TYPE_CHAT_LOCATION_RECEIVER 11. No method in this object sets a receiver code.
     */
    const val TYPE_CHAT_PING_RECEIVER           = 7  //receiver
    const val TYPE_CHAT_TEXT_RECEIVER           = 8  //receiver
    const val TYPE_CHAT_IMAGE_RECEIVER          = 9  //receiver
    const val TYPE_CHAT_LISTING_RECEIVER        = 10 //receiver
    const val TYPE_CHAT_LOCATION_RECEIVER       = 11 //receiver
    const val TYPE_CHAT_CONTACT_RECEIVER        = 12 //receiver
    const val TYPE_CHAT_REPLY_RECEIVER          = 13 //receiver

    /**
     * These values share the integer range of the type codes: 11 also equals
     * TYPE_CHAT_LOCATION_RECEIVER. A bare 11 therefore cannot say which set it belongs to without
     * knowing the field it came from.
     */
    const val AGENT     = 11
    const val MEMBER    = 22
    //status
    const val STATUS_DELETED                    = 0
    /**
     * Every generateChat*Model method starts a message at STATUS_PENDING; none of the other status
     * codes is assigned in this object.
     */
    const val STATUS_PENDING                    = 1 //Menunggu sent(Pertama Lamgsung create by app)
    const val STATUS_SENT                       = 2 //Sudah MasuK ke SEVER
    const val STATUS_RECEIVED                   = 3 // Wes Nyampek
    const val STATUS_UNREAD                     = 4 // Belum Dibaca
    const val STATUS_READ                       = 5
    const val STATUS_FAILED                     = 6
    const val STATUS_STAR                       = 7
    const val STATUS_TIMEOUT                    = 8

    //chat menu actions
    const val REPLY     = 0
    /**
     * Menu action codes run from 0 to 6 and reuse numbers that are also chat types and statuses,
     * so they are only meaningful where a menu action is expected.
     */
    const val STAR      = 1
    const val DELETE    = 2
    const val INFO      = 3
    const val COPY      = 4
    const val FORWARD   = 5
    const val UN_STAR   = 6

    /**
     * Menu type codes use four-digit values, so none of them equals any other constant in this
     * object.
     */
    const val MENU_TYPE_CHAT_SENDER_STAR        = 1111
    const val MENU_TYPE_CHAT_SENDER_UN_STAR     = 2222

    const val MENU_TYPE_CHAT_RECEIVER_STAR      = 3333
    const val MENU_TYPE_CHAT_RECEIVER_UN_STAR   = 4444

    const val MENU_TYPE_CHAT_MULTIPLE_STAR      = 5555
    const val MENU_TYPE_CHAT_MULTIPLE_UN_STAR   = 6666


    /**
     * Sends plain text. The returned map holds four entries: to_agent_id, room_id, is_agent and
     * text, where text is the BaseData JSON carrying type 1, the message in Data and the time in
     * timespan.
     */
    fun generateParamTypeText(
        receiverId: String, roomId: String?,
        message: String, time: String
    ) : HashMap<String, String> {
        val baseData = BaseData()
        val data = Data()
        data.message = message
        baseData.type = TYPE_CHAT_TEXT
        baseData.data = data
        baseData.timespan = time

        val text = HashMap<String, String>()
        text["to_agent_id"] = receiverId
        // A null roomId becomes an empty string, so the map never holds null and the field is
        // still sent. Every builder below repeats this rule.
        text["room_id"] = roomId ?: ""
        // is_agent is always the string "1" in every builder here, whatever kind of message is
        // sent.
        text["is_agent"] = "1"
        // Gson leaves null fields out by default, so the JSON carries only the Data fields that
        // were set, here just the message.
        text["text"] = Gson().toJson(baseData)
        return text
    }

    fun generateParamTypePing(receiverId: String, roomId: String?,
                              time: String) : HashMap<String, String> {
        val baseData = BaseData()
        val data = Data()
        // The ping text is fixed. generateChatPingModel stores the same literal locally, so both
        // forms of a ping match.
        data.message = "PING!!!"
        baseData.type = TYPE_CHAT_PING
        baseData.data = data
        baseData.timespan = time

        val ping = HashMap<String, String>()
        ping["to_agent_id"] = receiverId
        ping["room_id"] = roomId ?: ""
        ping["is_agent"] = "1"
        ping["text"] = Gson().toJson(baseData)
        return ping
    }

    /**
     * Shares a map location. lat and lng must be non-null, or the !! throws NullPointerException
     * before any map is built; the address comes from fullAddress.
     */
    fun generateParamTypeLocation(receiverId: String, roomId: String?,
                                  time: String, location: MapLocationModel) : HashMap<String, String> {
        val baseData = BaseData()
        val data = Data()
        val locationParam = Location()
        locationParam.lat = location.lat!!.toDouble()
        locationParam.lng = location.lng!!.toDouble()
        locationParam.address = location.fullAddress
        data.location = locationParam
        baseData.type = TYPE_CHAT_LOCATION
        baseData.data = data
        baseData.timespan = time

        val locationText = HashMap<String, String>()
        locationText["to_agent_id"] = receiverId
        locationText["room_id"] = roomId ?: ""
        locationText["is_agent"] = "1"
        locationText["text"] = Gson().toJson(baseData)
        return locationText
    }

    /**
     * Overload for an already stored location; it reads address rather than fullAddress and has
     * the same non-null rule for lat and lng.
     */
    fun generateParamTypeLocation(receiverId: String, roomId: String?,
                                  time: String, location: LocationModelRealm) : HashMap<String, String> {
        val baseData = BaseData()
        val data = Data()
        val locationParam = Location()
        locationParam.lat = location.lat!!.toDouble()
        locationParam.lng = location.lng!!.toDouble()
        locationParam.address = location.address
        data.location = locationParam
        baseData.type = TYPE_CHAT_LOCATION
        baseData.data = data
        baseData.timespan = time

        val locationText = HashMap<String, String>()
        locationText["to_agent_id"] = receiverId
        locationText["room_id"] = roomId ?: ""
        locationText["is_agent"] = "1"
        locationText["text"] = Gson().toJson(baseData)
        return locationText
    }


    /**
     * Shares a listing from the app model. The id and price are turned into strings, the listing
     * type is the fixed text "Listing", and the cover is the medium-size image.
     */
    fun generateParamTypeListing(receiverId: String, roomId: String?,
                                 time: String, listing: ListingModel) : HashMap<String, String> {
        val baseData = BaseData()
        val data = Data()
        val listingParam = Listing()
        listingParam.id = listing.listingId.toString()
        listingParam.title = listing.productname
        listingParam.price = listing.price.toString()
        listingParam.type = "Listing"
        listingParam.location = listing.fullAddress
        listingParam.cover = listing.coverMedium
        data.listing = listingParam
        baseData.type = TYPE_CHAT_LISTING
        baseData.data = data
        baseData.timespan = time

        val listingText = HashMap<String, String>()
        listingText["to_agent_id"] = receiverId
        listingText["room_id"] = roomId ?: ""
        listingText["is_agent"] = "1"
        listingText["text"] = Gson().toJson(baseData)

        return listingText
    }

    /**
     * Realm overload: unlike the ListingModel version, the type is copied from the stored listing
     * instead of being fixed to "Listing".
     */
    fun generateParamTypeListing(receiverId: String, roomId: String?,
                                 time: String, listing: ListingModelRealm) : HashMap<String, String> {
        val baseData = BaseData()
        val data = Data()
        val listingParam = Listing()
        listingParam.id = listing.id.toString()
        listingParam.title = listing.title
        listingParam.price = listing.price.toString()
        listingParam.type = listing.type
        listingParam.location = listing.location
        listingParam.cover = listing.cover
        data.listing = listingParam
        baseData.type = TYPE_CHAT_LISTING
        baseData.data = data
        baseData.timespan = time

        val listingText = HashMap<String, String>()
        listingText["to_agent_id"] = receiverId
        listingText["room_id"] = roomId ?: ""
        listingText["is_agent"] = "1"
        listingText["text"] = Gson().toJson(baseData)

        return listingText
    }

    /**
     * The image string goes unchanged into Data.attachment; no upload or encoding happens here.
     */
    fun generateParamTypeImage(receiverId: String, roomId: String?,
                               time: String, image: String) : HashMap<String, String> {
        val baseData = BaseData()
        val data = Data()
        data.attachment = image
        baseData.type = TYPE_CHAT_IMAGE
        baseData.data = data
        baseData.timespan = time

        val imag = HashMap<String, String>()
        imag["to_agent_id"] = receiverId
        imag["room_id"] = roomId ?: ""
        imag["is_agent"] = "1"
        imag["text"] = Gson().toJson(baseData)

        return imag
    }

    /**
     * The given Contact is placed in Data as is, so its own field values decide what is
     * serialized.
     */
    fun generateParamTypeContact(receiverId: String, roomId: String?,
                                 time: String, contact: Contact) : HashMap<String, String> {
        val baseData = BaseData()
        val data = Data()
        data.contact = contact
        baseData.type = TYPE_CHAT_CONTACT
        baseData.data = data
        baseData.timespan = time

        val contactParam = HashMap<String, String>()
        contactParam["to_agent_id"] = receiverId
        contactParam["room_id"] = roomId ?: ""
        contactParam["is_agent"] = "1"
        contactParam["text"] = Gson().toJson(baseData)

        return contactParam
    }

    /**
     * Copies exactly five fields (agentId, agentIdEncrypt, agentName, division, cover) from the
     * stored contact into a new Contact before serializing; any other fields of the Realm object
     * are not sent.
     */
    fun generateParamTypeContact(receiverId: String, roomId: String?,
                                 time: String, contactModel: ShareContactModelRealm) : HashMap<String, String> {
        val baseData = BaseData()
        val data = Data()
        val contact = Contact()
        contact.agentId = contactModel.agentId
        contact.agentIdEncrypt = contactModel.agentIdEncrypt
        contact.agentName = contactModel.agentName
        contact.division = contactModel.division
        contact.cover = contactModel.cover
        data.contact = contact
        baseData.type = TYPE_CHAT_CONTACT
        baseData.data = data
        baseData.timespan = time

        val contactParam = HashMap<String, String>()
        contactParam["to_agent_id"] = receiverId
        contactParam["room_id"] = roomId ?: ""
        contactParam["is_agent"] = "1"
        contactParam["text"] = Gson().toJson(baseData)

        return contactParam
    }

    /**
     * Like a text message but with type 6 and idReplyChat in Data, which identifies the message
     * being replied to. The receiver relies on it to link the reply.
     */
    fun generateParamTypeReplyChat(receiverId: String, roomId: String?,
                              message: String, time: String,
                              idReplyChat: String) : HashMap<String, String> {
        val baseData = BaseData()
        val data = Data()
        data.idReplyChat = idReplyChat
        data.message = message
        baseData.type = TYPE_CHAT_REPLY
        baseData.data = data
        baseData.timespan = time

        val reply = HashMap<String, String>()
        reply["to_agent_id"] = receiverId
        reply["room_id"] = roomId ?: ""
        reply["is_agent"] = "1"
        reply["text"] = Gson().toJson(baseData)
        return reply
    }

    /**
     * Local record for a text message, created as STATUS_PENDING with the caller's id. idServer is
     * usually null until the server assigns one.
     */
    fun generateChatModel(
        id: Int, message: String, time: String,
        sender: UserModelRealm? = null, idServer: String? = null
    ) : ChatModelRealm {
        val chatModel = ChatModelRealm()
        chatModel.id = id
        chatModel.type = ChatHelper.TYPE_CHAT_TEXT
        chatModel.status = ChatHelper.STATUS_PENDING
        chatModel.message = message
        chatModel.timeStamp = time
        chatModel.idServer = idServer
        // The sender is assigned only when given. A null sender keeps whatever default
        // ChatModelRealm has, whereas the other builders assign null directly.
        if (sender != null){
            chatModel.sender = sender
        }

        return chatModel
    }

    /**
     * Local record for a reply. Only text, time, sender and server id are set; the id of the
     * replied message is not a parameter here.
     */
    fun generateReplyModel(
        id: Int, message: String, time: String,
        sender: UserModelRealm? = null, idServer: String? = null
    ) : ChatModelRealm {
        val chatModel = ChatModelRealm()
        chatModel.id = id
        chatModel.type = ChatHelper.TYPE_CHAT_REPLY
        chatModel.status = ChatHelper.STATUS_PENDING
        chatModel.message = message
        chatModel.timeStamp = time
        chatModel.sender = sender
        chatModel.idServer = idServer

        return chatModel
    }

    /**
     * Local ping record; the message is the same fixed literal used in generateParamTypePing.
     */
    fun generateChatPingModel(
        id: Int, time: String,
        sender: UserModelRealm? = null, idServer: String? = null
    ) : ChatModelRealm {
        val chatModel = ChatModelRealm()
        chatModel.id = id
        chatModel.type = ChatHelper.TYPE_CHAT_PING
        chatModel.status = ChatHelper.STATUS_PENDING
        chatModel.message = "PING!!!"
        chatModel.timeStamp = time
        chatModel.sender = sender
        chatModel.idServer = idServer

        return chatModel
    }

    /**
     * Stores the image string in media, not in message, so message keeps its default.
     */
    fun generateChatImageModel(
        id: Int, image: String, time: String,
        sender: UserModelRealm? = null, idServer: String? = null
    ) : ChatModelRealm {
        val chatModel = ChatModelRealm()
        chatModel.id = id
        chatModel.type = ChatHelper.TYPE_CHAT_IMAGE
        chatModel.status = ChatHelper.STATUS_PENDING
        chatModel.media = image
        chatModel.timeStamp = time
        chatModel.sender = sender
        chatModel.idServer = idServer

        return chatModel
    }

    /**
     * Builds a new ListingModelRealm from the app listing with the same field mapping as
     * generateParamTypeListing. Sender and idServer are left at their defaults.
     */
    fun generateChatListingModel(id: Int, time: String, listing: ListingModel)
            : ChatModelRealm {
        val listingRealm = ListingModelRealm()
        listingRealm.id = listing.listingId.toString()
        listingRealm.title = listing.productname
        listingRealm.price = listing.price.toString()
        listingRealm.type = "Listing"
        listingRealm.location = listing.fullAddress
        listingRealm.cover = listing.coverMedium

        val chatModel = ChatModelRealm()
        chatModel.id = id
        chatModel.type = TYPE_CHAT_LISTING
        chatModel.status = STATUS_PENDING
        chatModel.timeStamp = time
        chatModel.listing = listingRealm
        return chatModel
    }

    /**
     * Converts the map location into a new LocationModelRealm. The same non-null rule for lat and
     * lng applies, and the address comes from fullAddress.
     */
    fun generateChatLocationModel(
        id: Int, time: String, location: MapLocationModel
    ) : ChatModelRealm {
        val locationRealm = LocationModelRealm()
        locationRealm.lat = location.lat!!.toDouble()
        locationRealm.lng = location.lng!!.toDouble()
        locationRealm.address = location.fullAddress

        val chatModel = ChatModelRealm()
        chatModel.id = id
        chatModel.type = ChatHelper.TYPE_CHAT_LOCATION
        chatModel.status = ChatHelper.STATUS_PENDING
        chatModel.timeStamp = time
        chatModel.location = locationRealm

        return chatModel
    }

    /**
     * Copies the five shared contact fields into a new ShareContactModelRealm; sender and idServer
     * are not set.
     */
    fun generateChatContactModel(
        id: Int, time: String, contact: Contact
    ) : ChatModelRealm {
        val contactRealm = ShareContactModelRealm()
        contactRealm.agentId = contact.agentId
        contactRealm.agentIdEncrypt = contact.agentIdEncrypt
        contactRealm.agentName = contact.agentName
        contactRealm.division = contact.division
        contactRealm.cover = contact.cover

        val chatModel = ChatModelRealm()
        chatModel.id = id
        chatModel.type = TYPE_CHAT_CONTACT
        chatModel.status = STATUS_PENDING
        chatModel.timeStamp = time
        chatModel.contact = contactRealm

        return chatModel
    }

    /**
     * Overload for an already stored listing: the same ListingModelRealm instance is attached
     * rather than a new one. idServer must be non-null here.
     */
    fun generateChatListingModel(id: Int, time: String, listing: ListingModelRealm
                                 , sender: UserModelRealm?, idServer: String) : ChatModelRealm {
        val chatModel = ChatModelRealm()
        chatModel.id = id
        chatModel.idServer = idServer
        chatModel.type = ChatHelper.TYPE_CHAT_LISTING
        chatModel.status = ChatHelper.STATUS_PENDING
        chatModel.timeStamp = time
        chatModel.listing = listing
        chatModel.sender = sender
        return chatModel
    }

    /**
     * Attaches the given LocationModelRealm instance directly and requires a non-null idServer;
     * the sender may be null.
     */
    fun generateChatLocationModel(
        id: Int, time: String, location: LocationModelRealm, sender: UserModelRealm?,
        idServer: String
    ) : ChatModelRealm {
        val chatModel = ChatModelRealm()
        chatModel.id = id
        chatModel.idServer = idServer
        chatModel.type = TYPE_CHAT_LOCATION
        chatModel.status = STATUS_PENDING
        chatModel.timeStamp = time
        chatModel.location = location
        chatModel.sender = sender

        return chatModel
    }

    /**
     * Attaches the given ShareContactModelRealm directly and sets a server id and sender, unlike
     * the Contact overload above, which sets neither.
     */
    fun generateChatContactModel(
        id: Int, time: String, contact: ShareContactModelRealm, sender: UserModelRealm?,
        idServer: String
    ) : ChatModelRealm {
        val chatModel = ChatModelRealm()
        chatModel.id = id
        chatModel.idServer = idServer
        chatModel.type = TYPE_CHAT_CONTACT
        chatModel.status = STATUS_PENDING
        chatModel.timeStamp = time
        chatModel.contact = contact
        chatModel.sender = sender

        return chatModel
    }
}
