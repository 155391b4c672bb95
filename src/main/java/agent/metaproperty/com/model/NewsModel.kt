/*
 * Holds one news item in nullable fields and lets it pass between Android components as a
 * Parcelable, while getIdentifier gives id to the recycler-view base type. A Parcel carries no
 * field names, so the Parcel constructor and writeToParcel must visit the fields in the same order
 * with matching read and write calls. The platform calls CREATOR to rebuild single instances and
 * arrays.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

import android.os.Parcel
import android.os.Parcelable

class NewsModel () : BaseRecylerViewModel , Parcelable {

	var id: Int? = null
	var cover: String? = null
	var title: String? = null
	var category_name: String? = null
	var status: Int? = null
	var created_at: String? = null
	var slug: String? = null
	var alt_image: String? = null
	var info: String? = null
	var category_id: Int? = null
	var status_desc: String? = null
	var date: String? = null
	var date_converted: String? = null
	var desc: String? = null
	var total_like: Int? = null

	override fun getIdentifier(): Int? = id

	/**
	 * Reads in exactly the order writeToParcel wrote. Nullable Ints use readValue, so a null
	 * written by writeValue comes back as null. The cast as? Int turns any non-Int value into null
	 * instead of throwing.
	 */
	constructor(parcel: Parcel) : this() {
		id = parcel.readValue(Int::class.java.classLoader) as? Int
		cover = parcel.readString()
		title = parcel.readString()
		category_name = parcel.readString()
		status = parcel.readValue(Int::class.java.classLoader) as? Int
		created_at = parcel.readString()
		slug = parcel.readString()
		alt_image = parcel.readString()
		info = parcel.readString()
		category_id = parcel.readValue(Int::class.java.classLoader) as? Int
		status_desc = parcel.readString()
		date = parcel.readString()
		date_converted = parcel.readString()
		desc = parcel.readString()
		total_like = parcel.readValue(Int::class.java.classLoader) as? Int
	}

	/**
	 * A new field must go here and in the Parcel constructor at the same position. A field out of
	 * order would shift every later read, for example putting cover's text into title.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeValue(id)
		parcel.writeString(cover)
		parcel.writeString(title)
		parcel.writeString(category_name)
		parcel.writeValue(status)
		parcel.writeString(created_at)
		parcel.writeString(slug)
		parcel.writeString(alt_image)
		parcel.writeString(info)
		parcel.writeValue(category_id)
		parcel.writeString(status_desc)
		parcel.writeString(date)
		parcel.writeString(date_converted)
		parcel.writeString(desc)
		parcel.writeValue(total_like)
	}

	/**
	 * Returns 0 because no field is a file descriptor.
	 */
	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<NewsModel> {
		override fun createFromParcel(parcel: Parcel): NewsModel {
			return NewsModel(parcel)
		}

		override fun newArray(size: Int): Array<NewsModel?> {
			return arrayOfNulls(size)
		}
	}
}
