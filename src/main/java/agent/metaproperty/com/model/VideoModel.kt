/*
 * Holds one media entry that Gson fills from JSON and that is passed between Android components as
 * a Parcelable. The Parcel constructor reads the three Int IDs with readValue and then the six
 * strings with readString, mirroring writeToParcel step for step. Both follow the declaration
 * order, so a new field must go at the same spot in both.
 */
package agent.metaproperty.com.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoModel() : Parcelable {

    @SerializedName("imageid")
    @Expose
    var imageid: Int? = null
    @SerializedName("media_id")
    @Expose
    var mediaId: Int? = null
    @SerializedName("project_id")
    @Expose
    var projectId: Int? = null
    @SerializedName("media")
    @Expose
    var media: String? = null
    @SerializedName("type")
    @Expose
    var type: String? = null
    @SerializedName("scale")
    @Expose
    var scale: String? = null
    @SerializedName("video_path")
    @Expose
    var videoPath: String? = null
    @SerializedName("video")
    @Expose
    var video: String? = null
    @SerializedName("thumb")
    @Expose
    var thumb: String? = null

    /**
     * readValue pairs with the writeValue calls so that a null ID comes back as null; as? Int
     * yields null for any other type instead of throwing.
     */
    constructor(parcel: Parcel) : this() {
        imageid = parcel.readValue(Int::class.java.classLoader) as? Int
        mediaId = parcel.readValue(Int::class.java.classLoader) as? Int
        projectId = parcel.readValue(Int::class.java.classLoader) as? Int
        media = parcel.readString()
        type = parcel.readString()
        scale = parcel.readString()
        videoPath = parcel.readString()
        video = parcel.readString()
        thumb = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(imageid)
        parcel.writeValue(mediaId)
        parcel.writeValue(projectId)
        parcel.writeString(media)
        parcel.writeString(type)
        parcel.writeString(scale)
        parcel.writeString(videoPath)
        parcel.writeString(video)
        parcel.writeString(thumb)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoModel> {
        override fun createFromParcel(parcel: Parcel): VideoModel {
            return VideoModel(parcel)
        }

        /**
         * Creates an array of the requested size filled with null, used when Android reads
         * Parcelable arrays.
         */
        override fun newArray(size: Int): Array<VideoModel?> {
            return arrayOfNulls(size)
        }
    }

}
