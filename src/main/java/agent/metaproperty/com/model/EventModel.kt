/*
 * Represents one event entry for a recycler list, filled by Gson from the JSON keys named in each
 * @SerializedName. It reports its id as the list identifier. It derives four display strings from
 * the single dateEvent field, each converted by TimeConverter from the same input pattern to a
 * different output pattern. A missing or null JSON key leaves its field null, and the computed
 * getters return the string "0" instead of null when dateEvent is absent.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.TimeConverter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EventModel : BaseRecylerViewModel{
    /**
     * Returns the JSON id unchanged, so an event whose JSON lacks id yields a null identifier.
     */
    override fun getIdentifier(): Int? {
        return id
    }


    @SerializedName("absence")
    @Expose
    var absence: Int? = null
    @SerializedName("address")
    @Expose
    var address: String? = null
    @SerializedName("branch_id")
    @Expose
    var branchId: Int? = null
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
    @SerializedName("project_event_category")
    @Expose
    var projectEventCategory: String? = null
    @SerializedName("project_event_cover")
    @Expose
    var projectEventCover: String? = null
    @SerializedName("project_event_info")
    @Expose
    var projectEventInfo: String? = null
    @SerializedName("project_id")
    @Expose
    var projectId: Any? = null


    /**
     * All four date getters share one guard. They return "0" when date_event is null or empty, and
     * otherwise read date_event.
     */
    val date: String? get() {

        if (dateEvent.isNullOrEmpty())
            return "0"

        // The four getters differ only in the output pattern passed here. Each one is recomputed
        // on every read, with nothing cached.
        return TimeConverter.convertDate(dateEvent!!, TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.DD)
    }
    val montAndYear: String? get() {

        if (dateEvent.isNullOrEmpty())
            return "0"

        return TimeConverter.convertDate(dateEvent!!, TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.MMM_YYYY)
    }
    val hoursAndMinute: String? get() {

        if (dateEvent.isNullOrEmpty())
            return "0"

        return TimeConverter.convertDate(dateEvent!!, TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.HH_MM)
    }

    /**
     * The output pattern EEEE_DD_MMMM_YYYY_HH_MM has no DIVIDER, unlike the one
     * EventDetailModel.fullDate passes.
     */
    val fullDate: String? get() {

        if (dateEvent.isNullOrEmpty())
            return "0"

        return TimeConverter.convertDate(dateEvent!!, TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.EEEE_DD_MMMM_YYYY_HH_MM)
    }

}
