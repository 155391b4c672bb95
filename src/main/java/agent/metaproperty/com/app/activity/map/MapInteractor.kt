/*
 * Fetches map-screen data from two sources: the app's REST client for categories and for listings
 * within a radius, and the Places SDK for autocomplete predictions and place coordinates. Results
 * go out only through the Output callbacks and only on success; failures are logged or dropped.
 * The Places client and session token are created lazily and kept for the life of the instance.
 * Because of this, a keyword search must run before getLocation(placeId) can do anything.
 */
package agent.metaproperty.com.app.activity.map

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient

import android.app.Activity
import android.content.Context
import android.util.Log

import com.google.android.gms.common.api.ApiException
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MapInteractor(private val output : MapController.Output, private val context: Context) : MapController.Interactor {

    /**
     * Stays null until getPlaceClient first runs, so getLocation(placeId) silently does nothing
     * before a keyword search has been made.
     */
    private var placeClient : PlacesClient ?= null
    /**
     * Created once and then reused for every prediction request this instance makes.
     */
    private var placeToken  : AutocompleteSessionToken ?= null

    override fun getCategory() {
        // Runs on the Main dispatcher and waits for baseCall there; the constructor context must
        // be an Activity, or the cast throws.
        CoroutineScope(Dispatchers.Main).launch {
            val deferred        = RestClient.getClient().getCategoryAsync()
            val basicApiObj     = BaseController.baseCall(deferred, context as Activity)
            // Output is called only when the status equals SUCCESS and data is non-null; in every
            // other case nothing happens.
            if (basicApiObj.statusAccessing == ConfigApp.SUCCESS) {
                val responseData    = basicApiObj
                responseData.data?.let {
                    output.onSuccessGetCategory(it)
                }
            }
        }
    }

    /**
     * This context parameter shadows the constructor one and is used only to build the Places
     * client on the first call.
     */
    override fun getLocation(context: Context, keyword: String) {
        val request = getPredictionsRequest(keyword)
        val placesClient = getPlaceClient(context)
        placesClient.findAutocompletePredictions(request)
            .addOnSuccessListener { response ->
                Log.d("parent", "parent = ${response.autocompletePredictions.size}" )
                // Forwards the whole prediction list unchanged, including when it is empty.
                output.onSuccessGetLocation(response.autocompletePredictions)
            }
            .addOnFailureListener { exception: Exception? ->
                if (exception is ApiException) {
                    Log.e("prediction error", "Place not found: ${exception.statusCode}")
                }
            }
    }

    override fun getLocation(placeId: String) {
        // Only the ID and LAT_LNG fields are requested, so the fetched place holds nothing else.
        val placeFields = listOf(Place.Field.ID, Place.Field.LAT_LNG)
        val fetchPlaceRequest = FetchPlaceRequest.builder(placeId, placeFields).build()
        placeClient?.fetchPlace(fetchPlaceRequest)
            ?.addOnSuccessListener { response: FetchPlaceResponse ->
                output.onSuccessGetLatLng(response.place.latLng)
            }?.addOnFailureListener { exception: Exception ->
                exception as ApiException
                Log.e("Get place detail error", "Place not found: ${exception.message}")
            }
    }

    override fun getListing(params: HashMap<String, Any>) {
        CoroutineScope(Dispatchers.Main).launch {
            // The params map is passed through unchanged to the radius request.
            val deferred = RestClient.getClient().getMapInRadiusAsync(params)
            val basicApiObj = BaseController.baseCall(deferred, context as Activity)
            if (basicApiObj.statusAccessing == ConfigApp.SUCCESS) {
                val responseData = basicApiObj
                responseData.data?.let {
                    output.onSuccessGetListing(it)
                }
            }
        }
    }

    /**
     * Predictions are limited to country code "id" and share the one session token.
     */
    private fun getPredictionsRequest(keyword: String): FindAutocompletePredictionsRequest {
        return FindAutocompletePredictionsRequest.builder()
            .setCountry("id")
            .setSessionToken(getPlaceToken())
            .setQuery(keyword)
            .build()
    }

    private fun getPlaceClient(context: Context): PlacesClient {
        // Initializes Places once with an "id" locale; later calls reuse the same client.
        if (placeClient == null){
            Places.initialize(context, "YOUR_PLACES_API_KEY", Locale("id"))
            placeClient = Places.createClient(context)
        }
        return placeClient!!
    }

    private fun getPlaceToken(): AutocompleteSessionToken {
        if (placeToken == null) {
            placeToken = AutocompleteSessionToken.newInstance()
        }
        return placeToken!!
    }

}
