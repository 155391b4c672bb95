package agent.metaproperty.com.io

import agent.metaproperty.com.BuildConfig
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** A Retrofit client whose base URL is the Maps web API (for the geocoder). */
object RestClientGoogleMap {
    fun getClient(): ApiInterface = Retrofit.Builder()
        .baseUrl(BuildConfig.MAPS_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()
        .create(ApiInterface::class.java)
}
