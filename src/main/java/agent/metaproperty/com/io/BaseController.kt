package agent.metaproperty.com.io

import agent.metaproperty.com.constant.ConfigApp
import agent.modelApi.BaseDataApi
import android.content.Context
import com.google.gson.Gson
import kotlinx.coroutines.Deferred
import retrofit2.Response
import java.io.InterruptedIOException

/**
 * Awaits a server call without throwing and tells how it ended through statusAccessing:
 * SUCCESS with the parsed body, TIME_OUT when the server did not answer in time, FAILED for
 * any other error (no connection, an HTTP error, a body that doesn't parse).
 */
object BaseController {

    suspend fun <T> baseCall(call: Deferred<Response<BaseDataApi<T>>>, activity: Context? = null): BaseDataApi<T> {
        return try {
            val response = call.await()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                body.statusAccessing = ConfigApp.SUCCESS
                body
            } else {
                failed(errorBody(response), ConfigApp.FAILED)
            }
        } catch (e: InterruptedIOException) {
            failed(BaseDataApi(), ConfigApp.TIME_OUT)
        } catch (e: Exception) {
            failed(BaseDataApi<T>().apply { error = e.message }, ConfigApp.FAILED)
        }
    }

    /** For an answer not wrapped in BaseDataApi: the body, or null when the call didn't succeed. */
    @JvmName("baseCallRaw")
    suspend fun <T> baseCall(call: Deferred<Response<T>>, activity: Context? = null): T? {
        return try {
            call.await().body()
        } catch (e: Exception) {
            null
        }
    }

    private fun <T> errorBody(response: Response<BaseDataApi<T>>): BaseDataApi<T> {
        return try {
            @Suppress("UNCHECKED_CAST")
            Gson().fromJson(response.errorBody()?.string(), BaseDataApi::class.java) as BaseDataApi<T>? ?: BaseDataApi()
        } catch (e: Exception) {
            BaseDataApi()
        }
    }

    private fun <T> failed(data: BaseDataApi<T>, status: Int): BaseDataApi<T> {
        data.statusAccessing = status
        data.isStatus = false
        return data
    }
}
