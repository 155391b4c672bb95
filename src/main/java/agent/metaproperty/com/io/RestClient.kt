package agent.metaproperty.com.io

import agent.metaproperty.com.BuildConfig
import agent.metaproperty.com.utility.SessionManager
import okhttp3.Request
import okhttp3.Response
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The backend's Retrofit client. Each call carries the given token in the Authorization header;
 * by default the session's token. A call refused with HTTP 401 for the session's token gets new tokens through the
 * refresh-token call and is sent once more with them.
 */
object RestClient {
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .authenticator { _, response -> refreshedRequest(response) }
            .build()
    }

    /** Runs on OkHttp's thread, so the refresh-token Call is executed there; one refresh serves parallel calls. */
    @Synchronized
    private fun refreshedRequest(response: Response): Request? {
        val sent = response.request.header("Authorization")
        if (response.priorResponse != null || sent.isNullOrEmpty()) return null
        if (sent == SessionManager.accessToken) {
            val tokens = try {
                getClient("").refreshAccessToken(SessionManager.getRefreshToken()).execute().body()?.data
            } catch (e: IOException) {
                null
            } ?: return null
            SessionManager.saveAccessAndRefreshToken("${tokens.tokenType} ${tokens.accessToken}", tokens.refreshToken ?: "")
            SessionManager.saveRefreshTokenTimeExpired(tokens.rtExpiresIn ?: 0)
        }
        return response.request.newBuilder().header("Authorization", SessionManager.accessToken).build()
    }

    fun getClient(token: String = SessionManager.accessToken): ApiInterface {
        val client = httpClient.newBuilder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", token).build())
        }.build()
        return Retrofit.Builder()
            .baseUrl(BuildConfig.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
            .create(ApiInterface::class.java)
    }
}
