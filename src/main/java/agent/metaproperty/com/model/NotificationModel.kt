package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ViewUtility
import android.content.Context

/**
 * A notification of the product tab: a comment or reply on a listing, hot buyer or project
 * (type), or a plain notice. commentId "0" means it is not a comment.
 */
class NotificationModel : BaseRecylerViewModel {
    var id: Int? = null
    var commentId: String? = null
    var read: Int? = null
    var type: String? = null
    var objId: String? = null
    var cover: String? = null
    var searchCover: String? = null
    var agentFullname: String? = null
    var title: String? = null
    var text: String? = null
    var avatar: String? = null
    var address: String? = null
    var addressNotification: String? = null
    var dateDDMMYY_HHMM: String? = null
    var price: Long? = null

    fun getPrice(context: Context): String = ViewUtility.convertToPriceFormatCurrency(price?.toString())

    override fun getIdentifier(): Int? = id
}
