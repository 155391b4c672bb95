/*
 * Backs the location-picking screen with four lookups, each of which reports back through the
 * Response callbacks instead of returning a value. Place predictions and place-id-to-coordinates
 * lookups go through a Places client and answer from the Task success or failure listeners. The
 * single-address lookup and the detailed address lookup start a coroutine on the IO dispatcher and
 * switch to the main dispatcher before calling back. Each Places call initializes the SDK and
 * builds a new client first, and no state is kept between calls beyond the two constructor
 * references.
 */
package agent.metaproperty.com.app.activity.addListingSetLocation

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClientGoogleMap
import agent.metaproperty.com.model.MapLocationModel
import agent.metaproperty.com.model.googleMapModel.GoogleMapModel
import agent.metaproperty.com.model.googleMapModel.ResultModel

import android.app.Activity
import android.content.Context
import android.location.Geocoder
import android.util.Log

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient

import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Does the lookups for the presenter passed in as response; the Activity serves as the Context for
 * Places, Geocoder and the REST call.
 */
class AddListingSetLocationInteractor
constructor(
    private val response: AddListingSetLocationInterface.Response,
    private val context: Activity
): AddListingSetLocationInterface.Interactor {
    // Predictions are passed on as the SDK returns them; a failed request triggers no callback, so
    // the view keeps whatever list it last showed.
    override fun getPrediction(keyword: String) {
        val placeRequest = getPredictionsRequest(keyword)

        getPlaceClient(context).findAutocompletePredictions(placeRequest)
            .addOnSuccessListener { response ->
                this.response.onSuccessGetPrediction(response.autocompletePredictions as MutableList<AutocompletePrediction>)
            }.addOnFailureListener { exception ->
                if (exception is ApiException) {
                    // prediction errors are ignored
                }
            }
    }

    override fun getLatLngFromPlaceId(placeId: String) {
        // Only the id and coordinates are requested, since the coordinates are all that is passed
        // on.
        val placeField = listOf(Place.Field.ID, Place.Field.LAT_LNG)
        val request = FetchPlaceRequest
            .builder(placeId, placeField)
            .build()

        getPlaceClient(context).fetchPlace(request)
            .addOnSuccessListener { response ->
                val place = response.place
                response?.let { this.response.onSuccessGetLatLng(place.latLng) }
            }
            .addOnFailureListener {exception ->
                Log.e("Get place detail error", "Place not found: ${exception.message}")
                // A failed lookup is still reported, with null coordinates, so the view hears back
                // either way.
                this.response.onSuccessGetLatLng(null)
            }
    }

    // Runs on the IO dispatcher and asks for at most one address; the result comes back on the
    // main thread, and an empty or failed result is reported as a null address.
    override fun getDataPlaceSelected(latLng: LatLng) {
        CoroutineScope(Dispatchers.IO).launch {
            val geoCoder = Geocoder(context)
            val location = try {
                geoCoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
            } catch (e: IOException) {
                null
            }
            withContext(Dispatchers.Main) {
                if (!location.isNullOrEmpty()){
                    // Only the first address line of the single result is passed on.
                    response.onSuccessGetAddressPlace(location[0].getAddressLine(0))
                }
                else {
                    response.onSuccessGetAddressPlace(null)
                }
            }
        }
    }

    override fun getDetailInfoLocation(latLng: LatLng) {
        // The lookup runs on the IO dispatcher; onSuccessGetDetailPlace is called back on the main
        // thread. Nothing is reported when the call returns no data or no results.
        CoroutineScope(Dispatchers.IO).launch {
            // Coordinates are joined as "latitude, longitude"; for example -6.2 and 106.8 give
            // "-6.2, 106.8".
            val latLngStr = "${latLng.latitude}, ${latLng.longitude}"
            val call = RestClientGoogleMap.getClient().getPlaceByLatLng(latLngStr, "YOUR_GOOGLE_MAPS_API_KEY")
            val data = BaseController.baseCall<GoogleMapModel>(call, context)
            data?.let { res ->
                res.results?.let {
                    if (it.isNotEmpty()) {
                        // get index with biggest data
                        val index = getIndexWithBiggestData(it)
                        val addressComponent = it[index].addressComponents

                        val dataLocation = MapLocationModel()
                        dataLocation.fullAddress = it[index].formattedAddress
                        // The pin's own point, not the centre of the address found for it
                        dataLocation.lat = latLng.latitude.toFloat()
                        dataLocation.lng = latLng.longitude.toFloat()
                        // Each component is matched only by its first type against the seven
                        // ConfigApp keys, and other components are skipped. If two components
                        // share a first type, the later one overwrites the earlier. Parts that are
                        // not found keep MapLocationModel's defaults.
                        addressComponent?.forEach { component ->
                            if (component.types != null && component.types!!.isNotEmpty()) {
                                when {
                                    component.types!![0] == ConfigApp.STREET -> {
                                        dataLocation.street = component.longName
                                    }
                                    component.types!![0] == ConfigApp.KELURAHAN -> {
                                        dataLocation.kelurahan = component.longName
                                    }
                                    component.types!![0] == ConfigApp.AREA -> {
                                        dataLocation.area = component.longName
                                    }
                                    component.types!![0] == ConfigApp.DISTRICT -> {
                                        dataLocation.district = component.longName
                                    }
                                    component.types!![0] == ConfigApp.STATE -> {
                                        dataLocation.state = component.longName
                                    }
                                    component.types!![0] == ConfigApp.COUNTRY -> {
                                        dataLocation.country = component.longName
                                    }
                                    component.types!![0] == ConfigApp.POSTAL_CODE -> {
                                        dataLocation.zip = component.longName
                                    }
                                }
                            }
                        }
                        // The model is built fully on the IO dispatcher and only handed over on
                        // the main dispatcher.
                        withContext(Dispatchers.Main) { response.onSuccessGetDetailPlace(dataLocation) }
                    }
                }
            }
        }
    }

    // Runs before every Places call; it sets Indonesian as the language and returns a new client
    // each time.
    private fun getPlaceClient(context: Context): PlacesClient {
        Places.initialize(context, "YOUR_GOOGLE_MAPS_API_KEY", Locale("id"))
        val placeClient = Places.createClient(context)

        return placeClient
    }
    // Each prediction request gets its own new token; none is kept or reused across keystrokes.
    private fun getPlaceToken(): AutocompleteSessionToken {
        return AutocompleteSessionToken.newInstance()
    }

    // Predictions are limited to Indonesia by its ISO country code "id".
    private fun getPredictionsRequest(keyword: String): FindAutocompletePredictionsRequest {
        val request = FindAutocompletePredictionsRequest.builder()
            .setCountry("id")
            .setSessionToken(getPlaceToken())
            .setQuery(keyword)
            .build()

        return request
    }

    // Returns the first index with the strictly largest addressComponents size, so ties keep the
    // earlier result. For example, sizes [3, 5, 5] give 1. Every result must have non-null
    // addressComponents. An empty list would give 0, but the caller only calls this for a
    // non-empty list.
    private fun getIndexWithBiggestData(data: List<ResultModel>): Int {
        var returnData = 0
        for (i in data.indices) {
            if (data[i].addressComponents?.size!! > data[returnData].addressComponents?.size!!) {
                returnData = i
            }
        }

        return returnData
    }
}
