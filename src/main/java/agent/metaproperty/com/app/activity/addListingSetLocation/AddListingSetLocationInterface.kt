/*
 * Holds the contracts for the screen's layers. User actions go from the View to the Presenter,
 * which calls the Interactor. The Interactor answers through Response, and the Presenter either
 * updates the View or, for the detailed result, hands off to the Router. HolderToParent carries a
 * tapped suggestion's place id.
 */
package agent.metaproperty.com.app.activity.addListingSetLocation

import agent.metaproperty.com.model.GoogleMapModel
import agent.metaproperty.com.model.MapLocationModel

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction

class AddListingSetLocationInterface {
    interface View {
        /**
         * Takes predictions already converted to the app's own model, not the SDK type used in
         * Response.
         */
        fun setPredictionData(predictions: ArrayList<GoogleMapModel>)
        fun setLocationFromLatLng(latLng: LatLng?)
        fun setAddressLocationMarker(address: String?)
    }

    interface Presenter {
        fun getPredictionAutoComplete(keyword: String)
        fun getInfoLocation(latLng: LatLng)
        fun getLatLngFromPlaceId(placeId: String)
        /**
         * Takes no coordinates because it uses the ones last passed to getInfoLocation.
         */
        fun getDetailInfoLocation()
    }

    interface Interactor {
        fun getPrediction(keyword: String)
        fun getLatLngFromPlaceId(placeId: String)
        fun getDataPlaceSelected(latLng: LatLng)
        fun getDetailInfoLocation(latLng: LatLng)
    }

    interface Response {
        fun onSuccessGetPrediction(predictions: List<AutocompletePrediction>)
        /**
         * Null means the place lookup failed.
         */
        fun onSuccessGetLatLng(latLng: LatLng?)
        /**
         * Null means no address was found or the geocoder failed.
         */
        fun onSuccessGetAddressPlace(address: String?)
        fun onSuccessGetDetailPlace(mapModel: MapLocationModel)
    }

    interface HolderToParent {
        fun onItemAutoCompleteSelected(placeId: String)
    }

    interface Router {
        fun sendBackLocationListing(mapModel: MapLocationModel)
    }
}
