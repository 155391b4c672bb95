/*
 * Declares the contracts for the map screen as five nested interfaces: View, Presenter,
 * Interactor, Output and Router. MapInteractor implements Interactor and reports its results
 * through an Output. MapRouter implements Router and opens the list and detail screens. Listing
 * data moves between these roles as ListingMapModel lists, and category data as SimpleMenuModel
 * lists.
 */
package agent.metaproperty.com.app.activity.map

import agent.metaproperty.com.model.CategoryModel
import agent.metaproperty.com.model.GoogleMapModel
import agent.metaproperty.com.model.ListingMapModel
import agent.metaproperty.com.model.SimpleMenuModel

import android.content.Context

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction

class MapController {

    /**
     * The sort codes 0 to 5 are interface properties with default getters, so every implementer
     * gets the same values without overriding them.
     */
    interface View {
        val LISTING_TO_PROJECT : Int
            get() = 0
        val PROJECT_TO_LISTING : Int
            get() = 1
        val CHEAPEST_TO_EXPENSIVE : Int
            get() = 2
        val EXPENSIVE_TO_CHEAPEST : Int
            get() = 3
        val CLOSEST_TO_FURTHEST : Int
            get() = 4
        val FURTHEST_TO_CLOSEST : Int
            get() = 5

        fun setCategoryData(categories: List<SimpleMenuModel>)
        fun addDataToAdapter(mapsModel: List<GoogleMapModel>)
        fun updateLocationAndUpdateAddress(latLng: LatLng)
        fun renderMarkerToMaps(mapsData: List<ListingMapModel>)
    }
    
    interface Presenter {
        fun makeTypeData(): List<SimpleMenuModel>
        fun makeListingStatusData(): List<SimpleMenuModel>
        fun makeRadiusData(): List<SimpleMenuModel>
        fun getListing(latLng: LatLng, radius: Double)
        fun searchLocation(keyword: String)
        fun getLatLng(placeId: String)
        fun goToMapList(listing: ArrayList<ListingMapModel>)
        /**
         * Returns a sorted list rather than changing currentData, so callers must use the returned
         * value.
         */
        fun getSortedData(currentData: List<ListingMapModel>, category: Int): List<ListingMapModel>
        fun getFilterData(listingType: List<SimpleMenuModel>, listingCategory: List<SimpleMenuModel>, listingStatus: List<SimpleMenuModel>, params: HashMap<String, Any>): List<ListingMapModel>
        fun goToDetailOfProjectOrListing(listingMapModel: ListingMapModel)
        fun filterMarker(selectedMarker: List<SimpleMenuModel>)
        /**
         * The nullable return lets an implementation report that no item has the given id.
         */
        fun getDataById(id : String) : ListingMapModel?
    }

    /**
     * The two getLocation overloads differ in purpose: the keyword form asks for autocomplete
     * suggestions, and the placeId form resolves one place to coordinates.
     */
    interface Interactor {
        fun getCategory()
        fun getLocation(context: Context, keyword: String)
        fun getListing(params: HashMap<String, Any>)
        fun getLocation(placeId: String)
    }

    /**
     * In MapInteractor these callbacks fire only on success, so a failed request produces no
     * callback at all.
     */
    interface Output {
        fun onSuccessGetCategory(data: List<CategoryModel>)
        fun onSuccessGetLocation(prediction: List<AutocompletePrediction>)
        /**
         * The value is nullable because a fetched place may carry no coordinates.
         */
        fun onSuccessGetLatLng(latLng: LatLng?)
        fun onSuccessGetListing(mapsData: List<ListingMapModel>)
    }

    interface Router {
        fun goToMapList(listingMapModel: List<ListingMapModel>)
        fun goToDetailListing(listingId : String)
        fun goToDetailProject(projectId : String)
    }
}
