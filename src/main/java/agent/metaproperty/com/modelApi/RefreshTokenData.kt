package agent.metaproperty.com.modelApi

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The new tokens of the refresh-token answer, named as in the login's AccountData. */
class RefreshTokenData {
    @SerializedName("access_token")
    @Expose
    var accessToken: String? = null
    @SerializedName("refresh_token")
    @Expose
    var refreshToken: String? = null
    @SerializedName("rt_expires_in")
    @Expose
    var rtExpiresIn: Long? = null
    @SerializedName("token_type")
    @Expose
    var tokenType: String? = null
}
