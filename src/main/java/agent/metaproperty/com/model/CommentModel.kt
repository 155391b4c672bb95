/*
 * Holds one comment record parsed from JSON by Gson, together with view-state fields used while it
 * sits in a recycler list, and carries it between Android components through a Parcel. The Parcel
 * constructor rebuilds an instance by reading the same fields in the same order that writeToParcel
 * writes them, and the CREATOR companion points the framework at that constructor. Replies are
 * nested as further CommentModel instances in listReplyCommentData, so parcelling recurses through
 * the whole reply tree. The date helpers reformat the raw date string for display through
 * TimeConverter.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.TimeConverter
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CommentModel(): Parcelable, BaseRecylerViewModel {

    /**
     * limit, retry and reload are never written to the Parcel, so a copy rebuilt from a Parcel has
     * them back at 0, false and "0".
     */
    var limit: Int = 0
    var retry : Boolean = false
    var position : Int = -1
    var statusView :Int = ConfigApp.SUCCESS
    @Expose
    @SerializedName("total_comment")
    var totalComment : String = ""
    var positionStatus : String= "child"
    @Expose
    @SerializedName("photo")
    var page : Int =1
    var Image : String? = ""
    var reload : String = "0"
    /**
     * Each reply is itself a CommentModel, so a reply's own replies travel with it when the list
     * is parcelled; the list starts empty.
     */
    var listReplyCommentData : MutableList<CommentModel> = mutableListOf()


    @Expose
    @SerializedName("comment_id")
    var commentId: String? = null

    @Expose
    @SerializedName("agent_id")
    var agentId: String? = null

    @Expose
    @SerializedName("listing_id")
    var listingId: String? = null

    @Expose
    @SerializedName("text")
    var text: String? = null

    @Expose
    @SerializedName("date")
    var date: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("identity_name")
    var identityName: String? = null

    @Expose
    @SerializedName("fullname")
    var fullname: String? = null

    @Expose
    @SerializedName("date_desc")
    var dateDesc: String? = null

    @SerializedName("comment")
    var comment: String? = null

    @SerializedName("project_id")
    var projectId: String? = null

    @Expose
    @SerializedName("user")
    var user: String? = null

    @Expose
    @SerializedName("user_fullname")
    var userFullname: String? = null

    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("group_id")
    var groupId: String? = null


    var timeMilis: Long = 0

    @Expose
    @SerializedName("user_id")
    var userId: String? = null

    @Expose
    @SerializedName("to_agent_id")
    var toAgentId: String? = null

    @Expose
    @SerializedName("receive_name")
    var recieveName: String? = null

    @Expose
    @SerializedName("send_name")
    var sendName : String? = null

    @Expose
    @SerializedName("avatar")
    var avatar : String? = null

    var isNew : Boolean = false

    var photos : String? = null

    @Expose
    @SerializedName("status")
    var status : String? = null

    @Expose
    @SerializedName("total_reply_comment")
    var totalReplyComment: Int = 0

    @Expose
    @SerializedName("parent_comment_id")
    var parentCommentId: String? = null

    /**
     * Every read here must match writeToParcel in order and type; adding, removing or moving a
     * field on only one side shifts every later read onto the wrong data.
     */
    constructor(parcel: Parcel) : this() {
        commentId = parcel.readString()
        agentId = parcel.readString()
        listingId = parcel.readString()
        text = parcel.readString()
        date = parcel.readString()
        type = parcel.readString()
        identityName = parcel.readString()
        fullname = parcel.readString()
        dateDesc = parcel.readString()
        comment = parcel.readString()
        projectId = parcel.readString()
        user = parcel.readString()
        userFullname = parcel.readString()
        position = parcel.readInt()
        statusView = parcel.readInt()
        id = parcel.readString()
        // createTypedArrayList builds each reply through the CREATOR companion, which recurses
        // into that reply's own list; a null result falls back to an empty list so the field stays
        // non-null.
        listReplyCommentData = parcel.createTypedArrayList(CommentModel)?.toMutableList() ?: mutableListOf()
        groupId = parcel.readString()
        timeMilis = parcel.readLong()
        userId = parcel.readString()
        // toString() turns the nullable readString result into the non-null String these two
        // fields require; writeToParcel always writes them from non-null values.
        totalComment = parcel.readString().toString()
        positionStatus = parcel.readString().toString()
        toAgentId = parcel.readString()
        recieveName = parcel.readString()
        sendName  = parcel.readString()
        avatar = parcel.readString()
        // isNew travels as a byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        isNew = parcel.readByte() != 0.toByte()
        Image = parcel.readString()
        photos = parcel.readString()
        status = parcel.readString()
        totalReplyComment = parcel.readInt()
        page = parcel.readInt()
        parentCommentId = parcel.readString()
    }


    /**
     * Returns an empty string when date is null; otherwise TimeConverter parses date with the
     * YYYY_MM_DD_HH_MM_SS pattern and reformats it with DD_MM_YY_HH_MM.
     */
    fun getTime() : String?{
        return if (date != null) TimeConverter.convertDate(date!!, TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.DD_MM_YY_HH_MM) else ""
    }

    /**
     * Unlike getTime, this helper and the two after it force date with !!, so date must be set
     * before they are called or a NullPointerException is thrown.
     */
    fun getHHMM() : String?{
        return TimeConverter.convertDate(date!!, TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.HH_MM)
    }

    fun getDDMMMMYYYY() : String?{
        return TimeConverter.convertDate(date!!, TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.DD_MMM_YYYY)
    }

    fun getEEEEDDMMMMYYYY() : String?{
        return TimeConverter.convertDate(date!!, TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.EEEE_DD_MMMM_YYYY)
    }


    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        parcel.writeString(commentId)
        parcel.writeString(agentId)
        parcel.writeString(listingId)
        parcel.writeString(text)
        parcel.writeString(date)
        parcel.writeString(type)
        parcel.writeString(identityName)
        parcel.writeString(fullname)
        parcel.writeString(dateDesc)
        parcel.writeString(comment)
        parcel.writeString(projectId)
        parcel.writeString(user)
        parcel.writeString(userFullname)
        parcel.writeInt(position)
        parcel.writeInt(statusView)
        parcel.writeString(id)
        // writeTypedList writes each reply through that reply's own writeToParcel, flattening the
        // reply tree so the constructor can rebuild it with createTypedArrayList.
        parcel.writeTypedList(listReplyCommentData)
        parcel.writeString(groupId)
        parcel.writeLong(timeMilis)
        parcel.writeString(userId)
        parcel.writeString(totalComment)
        parcel.writeString(positionStatus)
        parcel.writeString(toAgentId)
        parcel.writeString(recieveName)
        parcel.writeString(sendName)
        parcel.writeString(avatar)
        parcel.writeByte(if (isNew) 1 else 0)
        parcel.writeString(Image)
        parcel.writeString(photos)
        parcel.writeString(status)
        parcel.writeInt(totalReplyComment)
        parcel.writeInt(page)
        parcel.writeString(parentCommentId)
    }

    /**
     * Returns 0 because none of the parcelled fields holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns the same constant for every comment, so this identifier does not tell one comment
     * from another.
     */
    override fun getIdentifier(): Int? {
        return GenericAdapter.ITEM
    }

    /**
     * Android finds the rebuild logic through this static CREATOR field; newArray returns an array
     * of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<CommentModel> {
        override fun createFromParcel(parcel: Parcel): CommentModel {
            return CommentModel(parcel)
        }

        override fun newArray(size: Int): Array<CommentModel?> {
            return arrayOfNulls(size)
        }
    }
}
