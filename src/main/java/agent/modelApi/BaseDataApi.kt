/*
 * Wraps any API response: Gson puts the payload in data and fills status, message and the other
 * keyed fields, while error, statusAccessing and total carry no Expose annotation.
 */
package agent.modelApi

import agent.metaproperty.com.constant.ConfigApp

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BaseDataApi<T> {
    @SerializedName("data")
    @Expose
    var data: T? = null
    var error: String? = null
    var statusAccessing: Int = ConfigApp.SUCCESS
    var total: String? = null

    @SerializedName("status")
    @Expose
    var isStatus: Boolean? = false

    @SerializedName("message")
    @Expose
    var message = ""

    @SerializedName("avatar")
    @Expose
    var avatar = ""

    @SerializedName("image_id")
    @Expose
    var imageId = ""

    @SerializedName("time")
    @Expose
    var serverTime: Long = -1
}
