/*
 * Holds two unread counts, one for information and one for notifications, which Gson reads from
 * the server's total_unread keys.
 */
package agent.metaproperty.com.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TotalUnreadNotification {
    @SerializedName("total_unread_information")
    @Expose
    var totalUnreadInformation: Int? = null

    @SerializedName("total_unread_notification")
    @Expose
    var totalUnreadNotification: Int? = null
}
