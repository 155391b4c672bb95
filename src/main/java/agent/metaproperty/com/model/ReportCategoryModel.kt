/*
 * Holds one report category that Gson fills from JSON keys such as category_id, and that can be
 * passed between Android components as a Parcelable. The parcel constructor reads the fields in
 * the same order writeToParcel writes them. getIdentifier gives categoryId as the row's id.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReportCategoryModel() :BaseRecylerViewModel, Parcelable {

    /**
     * Returns the category id, which is null until Gson or the parcel constructor sets it.
     */
    override fun getIdentifier(): Int? {
        return categoryId
    }

    @SerializedName("category_id")
    @Expose
    var categoryId: Int? = null

    @SerializedName("category_name")
    @Expose
    var categoryName: String? = null

    @SerializedName("category_type")
    @Expose
    var categoryType: Int? = null

    @SerializedName("created_at")
    @Expose
    var createdAt: String? = null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String? = null
    /**
     * Reads fields back in the exact order writeToParcel wrote them. The Int fields go through
     * readValue, so a null that was written comes back as null and not 0.
     */
    constructor(parcel: Parcel) : this() {
        categoryId = parcel.readValue(Int::class.java.classLoader) as? Int
        categoryName = parcel.readString()
        categoryType = parcel.readValue(Int::class.java.classLoader) as? Int
        createdAt = parcel.readString()
        updatedAt = parcel.readString()
    }

    /**
     * Any change to the field order here must also be made in the parcel constructor, or values
     * land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(categoryId)
        parcel.writeString(categoryName)
        parcel.writeValue(categoryType)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReportCategoryModel> {
        override fun createFromParcel(parcel: Parcel): ReportCategoryModel {
            return ReportCategoryModel(parcel)
        }

        override fun newArray(size: Int): Array<ReportCategoryModel?> {
            return arrayOfNulls(size)
        }
    }
}
