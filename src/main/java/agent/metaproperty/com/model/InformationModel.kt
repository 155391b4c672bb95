/*
 * Carries one information item parsed by Gson and, being Parcelable, can be passed between Android
 * components. The Parcel constructor and writeToParcel must stay in step, because both handle the
 * same 21 fields in the same order. CREATOR rebuilds an instance through that constructor.
 * getIdentifier and dateDDMMYY_HHMM both force-unwrap, so id and date must be set before they are
 * called.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.TimeConverter

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InformationModel() : Parcelable, BaseRecylerViewModel{

    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("content")
    @Expose
    var content: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null


    @SerializedName("type")
    @Expose
    var type: String? = null

    /**
     * These fields are typed Any? so Gson keeps whatever JSON form arrives. All four go through
     * Parcel.writeValue, which accepts only the types it can marshal.
     */
    @SerializedName("event_id")
    @Expose
    var eventId: Any? = null

    @SerializedName("division_id")
    @Expose
    var divisionId: Any? = null

    @SerializedName("date")
    @Expose
    var date: String? = null

    @SerializedName("end_date")
    @Expose
    var endDate: Any? = null

    @SerializedName("term")
    @Expose
    var term: Any? = null

    @SerializedName("to")
    @Expose
    var to: Int? = null

    @SerializedName("recieve")
    @Expose
    var recieve: String? = null

    @SerializedName("delivery")
    @Expose
    var delivery: String? = null

    @SerializedName("use_name")
    @Expose
    var useName: String? = null

    @SerializedName("log_id")
    @Expose
    var logId: Int? = null

    @SerializedName("read")
    @Expose
    var read: Int? = null

    @SerializedName("branch_id")
    @Expose
    var branchId: Int? = null

    @SerializedName("button_value")
    @Expose
    var buttonTitle:String? =null

    @SerializedName("ext")
    @Expose
    var ext:String?=null

    @SerializedName("obj_id")
    @Expose
    var objId:String?=null

    @SerializedName("link")
    @Expose
    var link:String?=null

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel stores no field names,
     * so moving one line here without the matching write shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        // as? Int turns a stored null into null instead of throwing on the cast.
        id = parcel.readValue(Int::class.java.classLoader) as? Int
        title = parcel.readString()
        content = parcel.readString()
        date = parcel.readString()
        to = parcel.readValue(Int::class.java.classLoader) as? Int
        recieve = parcel.readString()
        delivery = parcel.readString()
        useName = parcel.readString()
        logId = parcel.readValue(Int::class.java.classLoader) as? Int
        read = parcel.readValue(Int::class.java.classLoader) as? Int
        branchId = parcel.readValue(Int::class.java.classLoader) as? Int
        buttonTitle = parcel.readString()
        ext = parcel.readString()
        // link comes before objId both here and in writeToParcel, unlike the declaration order;
        // only the parcel order counts.
        link =parcel.readString()
        objId=parcel.readString()
        image=parcel.readString()
        type = parcel.readString()
        eventId = parcel.readValue(InformationModel::class.java.classLoader)
        divisionId = parcel.readValue(InformationModel::class.java.classLoader)
        endDate = parcel.readValue(InformationModel::class.java.classLoader)
        term = parcel.readValue(InformationModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(date)
        parcel.writeValue(to)
        parcel.writeString(recieve)
        parcel.writeString(delivery)
        parcel.writeString(useName)
        parcel.writeValue(logId)
        parcel.writeValue(read)
        parcel.writeValue(branchId)
        parcel.writeString(buttonTitle)
        parcel.writeString(ext)
        parcel.writeString(link)
        parcel.writeString(objId)
        parcel.writeString(image)
        parcel.writeString(type)
        parcel.writeValue(eventId)
        parcel.writeValue(divisionId)
        parcel.writeValue(endDate)
        parcel.writeValue(term)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Throws NullPointerException when id is null, so only models with id set may reach callers of
     * this.
     */
    override fun getIdentifier(): Int? {
            return id!!

        }

    /**
     * Recomputed on every read by converting date from the TimeConverter.YYYY_MM_DD_HH_MM_SS
     * pattern to TimeConverter.EEEE_DD_MMMM_YYYY_HH_MM. Throws if date is null.
     */
    val dateDDMMYY_HHMM: String
        get() {
            return TimeConverter.convertDate(
                date!!,
                TimeConverter.YYYY_MM_DD_HH_MM_SS,
                TimeConverter.EEEE_DD_MMMM_YYYY_HH_MM
            )
        }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * unparcel this class. newArray returns an all-null array of the given size.
     */
    companion object CREATOR : Parcelable.Creator<InformationModel> {
        override fun createFromParcel(parcel: Parcel): InformationModel {
            return InformationModel(parcel)
        }

        override fun newArray(size: Int): Array<InformationModel?> {
            return arrayOfNulls(size)
        }
    }


}
