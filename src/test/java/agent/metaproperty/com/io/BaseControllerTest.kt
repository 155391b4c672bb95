/*
 * Builds one Retrofit client for TestApi against StubServer in the @BeforeClass method, with a 300
 * ms read timeout. It checks how BaseController.baseCall reports each outcome through
 * statusAccessing and isStatus. An answer in time gives SUCCESS with isStatus true. A delay past
 * the read timeout gives TIME_OUT with isStatus false. The error route or an unknown path gives
 * FAILED.
 */
package agent.metaproperty.com.io

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.server.StubServer
import agent.modelApi.BaseDataApi
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

/**
 * baseCall against the stand-in server's test routes: how a call ended is told, never thrown. It runs under
 * Robolectric like the screen tests, so that all share the one server of their class loader.
 */
@RunWith(RobolectricTestRunner::class)
class BaseControllerTest {

    /**
     * Both routes return a Deferred Response, which is the form baseCall awaits.
     */
    interface TestApi {
        @GET("test/slow")
        fun slow(@Query("ms") ms: Long): Deferred<Response<BaseDataApi<Any>>>

        @GET("test/error")
        fun error(): Deferred<Response<BaseDataApi<Any>>>
    }

    companion object {
        /**
         * Set once per class before any test runs; a test run without startServer would throw on
         * access.
         */
        lateinit var api: TestApi

        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
            api = Retrofit.Builder()
                .baseUrl(StubServer.baseUrl)
                .client(OkHttpClient.Builder().readTimeout(300, TimeUnit.MILLISECONDS).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
                .create(TestApi::class.java)
        }
    }

    @Test
    fun anAnswerInTimeIsSuccess() = runBlocking {
        val result = BaseController.baseCall(api.slow(0))
        assertEquals(ConfigApp.SUCCESS, result.statusAccessing)
        assertTrue(result.isStatus!!)
    }

    @Test
    fun aSlowServerIsTimeOut() = runBlocking {
        val result = BaseController.baseCall(api.slow(2000))
        assertEquals(ConfigApp.TIME_OUT, result.statusAccessing)
        assertFalse(result.isStatus!!)
    }

    @Test
    fun anErrorPageOrAMissingRouteIsFailed() = runBlocking {
        assertEquals(ConfigApp.FAILED, BaseController.baseCall(api.error()).statusAccessing)
        // This second client's base URL ends in nowhere/, so test/error resolves to
        // nowhere/test/error, a path the server does not serve. Retrofit requires the trailing
        // slash on a base URL.
        val unknown = Retrofit.Builder().baseUrl(StubServer.baseUrl + "nowhere/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build().create(TestApi::class.java)
        val missing = BaseController.baseCall(unknown.error())
        assertEquals(ConfigApp.FAILED, missing.statusAccessing)
        // A missing route must also set isStatus false, like the timeout case.
        assertFalse(missing.isStatus!!)
    }
}
