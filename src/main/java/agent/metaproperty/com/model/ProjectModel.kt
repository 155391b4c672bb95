/*
 * Holds one project record filled by Gson. Each @SerializedName key names the JSON field that sets
 * a property, and a property stays null when its key is missing. From these raw fields it builds
 * display text: a comma-joined address, a commission amount scaled to million or billion units,
 * and the parameter map for opening comments, which reuses the address text. getIdentifier passes
 * projectId to the BaseRecylerViewModel contract.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.utility.BaseRecylerViewModel
import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.text.NumberFormat
import java.util.Locale

class ProjectModel : BaseRecylerViewModel {

    @SerializedName("is_mou")
    @Expose
    var isMou: Int? = null

    @SerializedName("project_id")
    @Expose
    var projectId: Int? = null

    @SerializedName("branch_id")
    @Expose
    var branchId: Int? = null

    @SerializedName("project_url")
    @Expose
    var projectUrl: String? = null

    @SerializedName("projectname")
    @Expose
    var projectname: String? = null

    @SerializedName("district")
    @Expose
    var district: String? = null

    @SerializedName("commission")
    @Expose
    var commission: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("street")
    @Expose
    var street: String? = null

    @SerializedName("state")
    @Expose
    var state: String? = null

    @SerializedName("area")
    @Expose
    var area: String? = null

    @SerializedName("copylink")
    @Expose
    var copylink: String? = null

    @SerializedName("category")
    @Expose
    var category: List<String>? = null

    @SerializedName("view")
    @Expose
    var view: ViewModel? = null

    @SerializedName("cover")
    @Expose
    var cover: String? = null

    @SerializedName("cover_medium")
    @Expose
    var coverMedium: String? = null


    @SerializedName("price_range")
    @Expose
    var priceRange: String? = null

    @SerializedName("scale")
    @Expose
    var scale: String? = null


    @SerializedName("is_favorite")
    @Expose
    var favorite: Int? = null


    @SerializedName("facebook_link")
    @Expose
    var facebookLink: String? = null

    @SerializedName("whatsapp_link")
    @Expose
    var whatsappLink: String? = null


    @SerializedName("media")
    @Expose
    var media: List<MediaModel>? = null

    @SerializedName("video")
    @Expose
    var video: List<VideoModel>? = null

    @SerializedName("commission_type")
    @Expose
    var commissionType: Int? = null

    @SerializedName("commission_value")
    @Expose
    var commissionValue: Float? = null

    @SerializedName("status_desc")
    @Expose
    var statusDesc: String? = null

    @SerializedName("distance")
    @Expose
    var distance: Double? = null

    @SerializedName("total_comment")
    @Expose
    var totalComment: Int? = null

    @SerializedName("total_comment_agent")
    @Expose
    var totalCommentAgent: Int? = null

    var percentage:Int? = null


    /**
     * Joins street, area, district and state in that fixed order, with a comma and a space between
     * each part.
     */
    fun getFullAddress() : String{
        return "$street, $area, $district, $state"
    }

    /**
     * Scales commissionValue to millions, or to billions once the million figure passes 999, then
     * formats it with Indonesian-locale grouping and decimal marks and appends the unit text. The
     * Float is cut to a Long first, and null counts as 0. For example, 2500000 gives 2.5 and reads
     * "2,5" plus the million string. 1500000000 gives 1500 millions, so it is recomputed as 1.5
     * and shown with the billion string. Any exception falls back to the raw value as text.
     */
    fun getNetCommission(context: Context) : String{
        try {
            val rupiahFormat = NumberFormat.getNumberInstance(Locale("in"))
            val nominal = commissionValue?.toLong() ?: 0
            var level = context.getString(R.string.million)
            var input = nominal.toDouble().div(1000000)
            if (input > 999){
                input = nominal.toDouble().div(1000000000)
                level = context.getString(R.string.billion)
            }
            return "${rupiahFormat.format(input)} $level"
        }catch(e : Exception){
            return "$commissionValue"
        }
    }

    override fun getIdentifier(): Int? {
        return projectId
    }

    fun getCommentIntentParam() : HashMap<String, String>{
        val hashMap = HashMap<String, String>()
        hashMap["id"] = "$projectId"
        // cover must be set, because the !! throws NullPointerException when it is null.
        hashMap["cover"] = cover!!
        hashMap["price"] = "-"
        hashMap["address"] = "${getFullAddress()}"
        hashMap["type"] = "2"
        hashMap["status"] = ConfigApp.PROJECT_COMMENT
        return hashMap
    }

}
