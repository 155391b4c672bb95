/*
 * Holds a price-list entry that Gson fills from the keys in @SerializedName and that can also
 * travel through a Parcel. getIdentifier returns id for the recycler-view base type. The Parcel
 * constructor and writeToParcel keep the same order: two nullable Ints through writeValue and
 * readValue, then four strings.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PriceListModel () : BaseRecylerViewModel , Parcelable {

	@Expose
	@SerializedName("id")
	var id: Int? = null

	@Expose
	@SerializedName("project_id")
	var projectId: Int? = null

	@Expose
	@SerializedName("media")
	var media: String? = null

	@Expose
	@SerializedName("type")
	var type: String? = null

	@Expose
	@SerializedName("item_label")
	var itemLabel: String? = null

	@Expose
	@SerializedName("media_app")
	var mediaApp: String? = null

	override fun getIdentifier(): Int? = id

	/**
	 * Reads id, then projectId, as values, so a null that was written comes back as null. The four
	 * strings follow in written order. Reordering them here without changing writeToParcel would
	 * put media's text into type.
	 */
	constructor(parcel: Parcel) : this() {
		id = parcel.readValue(Int::class.java.classLoader) as? Int
		projectId = parcel.readValue(Int::class.java.classLoader) as? Int
		media = parcel.readString()
		type = parcel.readString()
		itemLabel = parcel.readString()
		mediaApp = parcel.readString()
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeValue(id)
		parcel.writeValue(projectId)
		parcel.writeString(media)
		parcel.writeString(type)
		parcel.writeString(itemLabel)
		parcel.writeString(mediaApp)
	}

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The platform finds this companion by the name CREATOR. newArray returns an all-null array of
	 * the requested size.
	 */
	companion object CREATOR : Parcelable.Creator<PriceListModel> {
		override fun createFromParcel(parcel: Parcel): PriceListModel {
			return PriceListModel(parcel)
		}

		override fun newArray(size: Int): Array<PriceListModel?> {
			return arrayOfNulls(size)
		}
	}
}
