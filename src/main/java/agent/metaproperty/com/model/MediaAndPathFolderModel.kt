/*
 * Pairs a path string with an image string as an item for GenericAdapter that can also travel in a
 * Parcel, written and read back as path then image.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import android.os.Parcel
import android.os.Parcelable

class MediaAndPathFolderModel(var path: String, var image: String): BaseRecylerViewModel, Parcelable {
    override fun getIdentifier() = GenericAdapter.ITEM
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(image)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The non-null assertions throw a NullPointerException if either stored string is null,
     * because the primary constructor accepts only non-null values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!) {
    }

    companion object CREATOR : Parcelable.Creator<MediaAndPathFolderModel> {
        override fun createFromParcel(parcel: Parcel): MediaAndPathFolderModel {
            return MediaAndPathFolderModel(parcel)
        }

        override fun newArray(size: Int): Array<MediaAndPathFolderModel?> {
            return arrayOfNulls(size)
        }
    }
}
