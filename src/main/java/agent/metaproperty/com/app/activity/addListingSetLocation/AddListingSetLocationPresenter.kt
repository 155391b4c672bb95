/*
 * Links the view to the interactor and router, and implements Response so the interactor's
 * callbacks come back here. The view must be an Activity, since both collaborators are built from
 * it by a cast. The presenter remembers the coordinates last given to getInfoLocation.
 * getDetailInfoLocation uses them, so it only does something after getInfoLocation has been called
 * at least once.
 */
package agent.metaproperty.com.app.activity.addListingSetLocation

import agent.metaproperty.com.model.GoogleMapModel
import agent.metaproperty.com.model.MapLocationModel

import android.app.Activity

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction

class AddListingSetLocationPresenter
constructor(
    private val view: AddListingSetLocationInterface.View
): AddListingSetLocationInterface.Presenter, AddListingSetLocationInterface.Response {

    // Built on first use, so the Activity cast runs only when the first lookup is made.
    private val interactor: AddListingSetLocationInterface.Interactor by lazy { AddListingSetLocationInteractor(this, view as Activity) }
    private val router: AddListingSetLocationInterface.Router by lazy { AddListingSetLocationRouter(view as Activity) }

    // Set only by getInfoLocation; it stays null until then.
    private var latLngLocation: LatLng? = null

    override fun getPredictionAutoComplete(keyword: String) {
        interactor.getPrediction(keyword)
    }

    override fun getInfoLocation(latLng: LatLng) {
        latLngLocation = latLng
        interactor.getDataPlaceSelected(latLng)
    }

    override fun getLatLngFromPlaceId(placeId: String) {
        interactor.getLatLngFromPlaceId(placeId)
    }

    override fun getDetailInfoLocation() {
        // Without a stored point the call is silently dropped.
        latLngLocation?.let {
            interactor.getDetailInfoLocation(it)
        }
    }

    // Converts each prediction to the view's model while keeping the place id; the id later comes
    // back through getLatLngFromPlaceId.
    override fun onSuccessGetPrediction(predictions: List<AutocompletePrediction>) {
        val data = ArrayList<GoogleMapModel>()
        predictions.forEach {
            val mapModel = GoogleMapModel()
            mapModel.placeId = it.placeId
            // A null style argument asks for the text without any highlight spans.
            mapModel.primaryAddress = it.getPrimaryText(null).toString()
            mapModel.secondaryAddress = it.getSecondaryText(null).toString()
            data.add(mapModel)
        }

        view.setPredictionData(data)
    }

    override fun onSuccessGetLatLng(latLng: LatLng?) {
        view.setLocationFromLatLng(latLng)
    }

    override fun onSuccessGetAddressPlace(address: String?) {
        view.setAddressLocationMarker(address)
    }

    override fun onSuccessGetDetailPlace(mapModel: MapLocationModel) {
        // A detailed result ends the screen instead of updating the view.
        router.sendBackLocationListing(mapModel)
    }
}
