/*
 * Holds the details of one event as Gson maps them from JSON. Each field's @SerializedName gives
 * the JSON key it reads, and a key that is missing or null leaves its field null. Fields typed
 * Any? take whatever JSON value arrives, so a reader must check the runtime type. The one computed
 * property, fullDate, reads only dateEvent and hands it to TimeConverter to be reformatted.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.TimeConverter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EventDetailModel{

    @SerializedName("absence")
    @Expose
    var absence: Int? = null
    @SerializedName("absence_type")
    @Expose
    var absenceType: String? = null
    @SerializedName("address")
    @Expose
    var address: String? = null
    @SerializedName("agent_join")
    @Expose
    var agentJoin: List<AgentJoinModel>? = null
    @SerializedName("branch_id")
    @Expose
    var branchId: Any? = null
    @SerializedName("category")
    @Expose
    var category: String? = null
    @SerializedName("cover")
    @Expose
    var cover: String? = null
    @SerializedName("date_end")
    @Expose
    var dateEnd: String? = null
    @SerializedName("date_event")
    @Expose
    var dateEvent: String? = null
    @SerializedName("day_event")
    @Expose
    var dayEvent: String? = null
    @SerializedName("deleted_at")
    @Expose
    var deletedAt: Any? = null
    @SerializedName("end_time")
    @Expose
    var endTime: String? = null
    @SerializedName("event_to")
    @Expose
    var eventTo: String? = null
    @SerializedName("form")
    @Expose
    var form: Int? = null
    @SerializedName("google_calender_id")
    @Expose
    var googleCalenderId: String? = null
    @SerializedName("google_map_link")
    @Expose
    var googleMapLink: String? = null
    @SerializedName("group_id")
    @Expose
    var groupId: Any? = null
    @SerializedName("id")
    @Expose
    var id: Int? = null
    @SerializedName("info")
    @Expose
    var info: String? = null
    @SerializedName("join")
    @Expose
    var join: Int? = null
    @SerializedName("join_total")
    @Expose
    var joinTotal: Int? = null
    @SerializedName("lat")
    @Expose
    var lat: Float? = null
    @SerializedName("limit")
    @Expose
    var limit: Any? = null
    @SerializedName("lng")
    @Expose
    var lng: Float? = null
    @SerializedName("location")
    @Expose
    var location: String? = null
    @SerializedName("logo")
    @Expose
    var logo: String? = null
    @SerializedName("media")
    @Expose
    var media: Any? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("project_event_cover")
    @Expose
    var projectEventCover: String? = null
    @SerializedName("project_id")
    @Expose
    var projectId: Any? = null
    @SerializedName("QRCode")
    @Expose
    var qRCode: String? = null
    @SerializedName("whatsapp_share")
    @Expose
    var whatsappShare: String? = null


    /**
     * Returns "0" when date_event is null or empty. Otherwise date_event is parsed with the
     * YYYY_MM_DD_HH_MM_SS pattern.
     */
    val fullDate: String? get() {

        if (dateEvent.isNullOrEmpty())
            return "0"

        // This line is reached only after the check above has ruled out a null dateEvent. The
        // input and output pattern constants decide how the string is reshaped, and this output
        // pattern differs from the one EventModel.fullDate passes by its DIVIDER.
        return TimeConverter.convertDate(dateEvent!!, TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.EEEE_DD_MMMM_YYYY_DIVIDER_HH_MM)
    }
}
