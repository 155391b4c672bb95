/*
 * Describes one media record of a listing, filled by Gson from JSON keys such as "media_id" and
 * "image_path" through SerializedName. It is also a list item and a Parcelable. Its adapter
 * identifier is the record's own imageid. The ten JSON-backed fields are written in a fixed order:
 * Int? values go through writeValue so nulls survive, and strings use writeString. selected and
 * drawable are local screen state and are not written to the Parcel.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MediaModel: BaseRecylerViewModel,Parcelable {
    /**
     * This returns the nullable imageid, so an object made by the empty constructor has a null
     * identifier until imageid is assigned.
     */
    override fun getIdentifier() = imageid
    @SerializedName("imageid")
    @Expose
     var imageid: Int? = null
    @SerializedName("media_id")
    @Expose
     var mediaId: Int? = null
    @SerializedName("listing_id")
    @Expose
     var listingId: Int? = null
    @SerializedName("media")
    @Expose
     var media: String? = null
    @SerializedName("type")
    @Expose
     var type: String? = null
    @SerializedName("scale")
    @Expose
     var scale: String? = null
    @SerializedName("cover")
    @Expose
     var cover: Int? = null
    @SerializedName("image_path")
    @Expose
     var imagePath: String? = null
    @SerializedName("large")
    @Expose
     var large: String? = null
    @SerializedName("video")
    @Expose
     var video: String? = null
    /**
     * selected and drawable are not parcelled, so a copy restored from a Parcel has selected false
     * and drawable null.
     */
    var selected = false
    var drawable: Drawable? = null

    constructor()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Ints and strings are interleaved here, and the Parcel constructor must read them with
        // the matching readValue or readString call at each position.
        dest.writeValue(this.imageid)
        dest.writeValue(this.mediaId)
        dest.writeValue(this.listingId)
        dest.writeString(this.media)
        dest.writeString(this.type)
        dest.writeString(this.scale)
        dest.writeValue(this.cover)
        dest.writeString(this.imagePath)
        dest.writeString(this.large)
        dest.writeString(this.video)
    }
    override fun describeContents() = 0
    constructor(`in`: Parcel) {
        // The safe cast yields null when a null was written, which keeps absent ids and cover
        // values null after restoring.
        this.imageid = `in`.readValue(Int::class.java.classLoader) as? Int
        this.mediaId = `in`.readValue(Int::class.java.classLoader) as? Int
        this.listingId = `in`.readValue(Int::class.java.classLoader) as? Int
        this.media = `in`.readString()
        this.type = `in`.readString()
        this.scale = `in`.readString()
        this.cover = `in`.readValue(Int::class.java.classLoader) as? Int
        this.imagePath = `in`.readString()
        this.large = `in`.readString()
        this.video = `in`.readString()
    }

    companion object CREATOR : Parcelable.Creator<MediaModel> {
        override fun createFromParcel(parcel: Parcel): MediaModel {
            return MediaModel(parcel)
        }

        override fun newArray(size: Int): Array<MediaModel?> {
            return arrayOfNulls(size)
        }
    }
}
