/*
 * Realm-stored record of one agent, keyed by agentId, that also acts as a recycler-view row by
 * always reporting GenericAdapter.ITEM as its identifier. The init block sets default flag values,
 * and branchName turns the stored branch code into a city label.
 */
package agent.metaproperty.com.realm.realmObject

import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class UserModelRealm : RealmObject(), BaseRecylerViewModel {
    @PrimaryKey
    var agentId: Int? = null
    var metaId: String? = null
    var agenIdEncrypt: String? = null
    var name: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var branch: String? = null
    var division: String? = null
    var userLevel: Int? = 0
    var lastActive: String? = null
    var isOnline: Boolean? = false
    var isActive: Boolean? = false
    var isFriend: Boolean? = false
    var room: RoomModelRealm? = null
    override fun getIdentifier(): Int? {
        return GenericAdapter.ITEM
    }

    init {
        userLevel = 0
        isOnline = false
        // isActive ends up true even though its declaration says false, because this init block
        // runs after the property initializers above it.
        isActive = true
        isFriend = false
    }

    val branchName: String?
        get() {
        // Only the codes "1", "2" and "5" map to a city, so "2" gives "Batam", while "3" or a null
        // branch gives null.
        return when(branch) {
            "1" -> {
                "Medan"
            }
            "2" -> {
                "Batam"
            }
            "5" -> {
                "Jakarta"
            }
            else -> {
                null
            }
        }
    }
}
