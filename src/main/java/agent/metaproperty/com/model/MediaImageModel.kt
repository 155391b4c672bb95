/*
 * Represents one picked media item in an adapter list, with its selection, cancel, cover and
 * upload-progress state, and makes it Parcelable. Only media, imageId, the three flags and
 * uploadProgress go into the Parcel. A restored copy therefore has typeHolderReport 0 and selected
 * "0/3", whatever the source object held.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import android.os.Parcel
import android.os.Parcelable

class MediaImageModel(var media: String): BaseRecylerViewModel, Parcelable{
    var imageId: String? = null
    var isSelected = false
    var isCanceled = false
    var isCover = false
    var typeHolderReport = 0
    var uploadProgress = 0
    var selected: String? = "0/3"
    override fun getIdentifier() = GenericAdapter.ITEM

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(media)
        parcel.writeString(imageId)
        // Each boolean is stored as one byte, 1 or 0, and the Parcel constructor treats any
        // nonzero byte as true.
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isCanceled) 1 else 0)
        parcel.writeByte(if (isCover) 1 else 0)
        parcel.writeInt(uploadProgress)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * toString() on a null read turns it into the text "null", so media is never null but can hold
     * that literal.
     */
    constructor(parcel: Parcel) : this(parcel.readString().toString()) {
        imageId = parcel.readString()
        isSelected = parcel.readByte() != 0.toByte()
        isCanceled = parcel.readByte() != 0.toByte()
        isCover = parcel.readByte() != 0.toByte()
        uploadProgress = parcel.readInt()
    }

    companion object CREATOR : Parcelable.Creator<MediaImageModel> {
        override fun createFromParcel(parcel: Parcel): MediaImageModel {
            return MediaImageModel(parcel)
        }

        override fun newArray(size: Int): Array<MediaImageModel?> {
            return arrayOfNulls(size)
        }
    }

}
