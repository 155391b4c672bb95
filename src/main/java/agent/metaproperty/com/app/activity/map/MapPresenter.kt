/*
 * Drives a map screen of property listings and projects: it builds the filter menus, sends place
 * searches and radius-based listing requests to the interactor, and receives results through the
 * onSuccess callbacks. onSuccessGetListing replaces the cached mapsData, and filterMarker,
 * getFilterData, getSortedData and getDataById all work from that cache, so they return nothing
 * useful before a listing response arrives. The view is cast to Context for resources and to build
 * the interactor and router, so it must be a Context or those casts throw. Categories are
 * requested as soon as the presenter is built, and they reach the view through
 * onSuccessGetCategory.
 */
package agent.metaproperty.com.app.activity.map

import agent.metaproperty.com.R
import agent.metaproperty.com.model.CategoryModel
import agent.metaproperty.com.model.GoogleMapModel
import agent.metaproperty.com.model.ListingMapModel
import agent.metaproperty.com.model.SimpleMenuModel
import agent.metaproperty.com.utility.SessionManager

import android.content.Context
import android.util.Log

import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction

class MapPresenter(private val view: MapController.View)
    : MapController.Presenter, MapController.Output {

    /**
     * Holds the last listing response; onSuccessGetListing replaces its contents, and the filter,
     * sort and lookup methods all read it.
     */
    private val mapsData = ArrayList<ListingMapModel>()

    private val interactor by lazy { MapInteractor(this, view as Context) }
    private val router by lazy { MapRouter(view as Context) }

    override fun makeTypeData(): List<SimpleMenuModel> {
        val context = view as Context
        val data = ArrayList<SimpleMenuModel>()
        // Both types start selected, so the default filter keeps sale and rent; the values "1" and
        // "2" are compared with listingfor in getFilterData.
        data.add(SimpleMenuModel(context.getString(R.string.sale), "1", selected = true))
        data.add(SimpleMenuModel(context.getString(R.string.rent), "2", selected = true))
        return data
    }

    override fun makeListingStatusData(): List<SimpleMenuModel> {

        val context = view as Context
        val status = context.resources.getStringArray(R.array.listing_status)
        val data = ArrayList<SimpleMenuModel>()
        // Every status shares the value "1"; getFilterData tells statuses apart by title and by
        // position in this same array.
        status.forEach { item ->
            data.add(SimpleMenuModel(item, "1", selected = true))
        }
        return data
    }

    override fun goToMapList(listing: ArrayList<ListingMapModel>) {

        router.goToMapList(listing)
    }

    override fun makeRadiusData(): List<SimpleMenuModel> {

        val data = ArrayList<SimpleMenuModel>()
        // Values are in metres, and only the 1 Km entry starts selected.
        data.add(SimpleMenuModel("1 Km", 1000, selected = true))
        data.add(SimpleMenuModel("2 Km", 2000))
        data.add(SimpleMenuModel("3 Km", 3000))
        data.add(SimpleMenuModel("4 Km", 4000))
        data.add(SimpleMenuModel("5 Km", 5000))
        return data
    }

    override fun getDataById(id: String): ListingMapModel? {

        // toInt throws on a non-numeric id; the result is null when no cached item matches, and it
        // is the first match if ids repeat.
        return mapsData.filter { it.id == id.toInt() }.firstOrNull()
    }

    override fun goToDetailOfProjectOrListing(listingMapModel: ListingMapModel) {

        val id = listingMapModel.id.toString()
        // Any type other than exactly "LISTING", including null or blank, opens the project
        // detail.
        if (listingMapModel.type.isNullOrBlank() || listingMapModel.type  != "LISTING"){
            router.goToDetailProject(id)
        } else {
            router.goToDetailListing(id)
        }
    }

    /**
     * Needs at least four entries in this order: other agents' active listings, own active items,
     * inactive items, and non-listing items; a shorter list throws.
     */
    override fun filterMarker(selectedMarker: List<SimpleMenuModel>) {
        val data = ArrayList<ListingMapModel>()
        val selectFor1 = selectedMarker[0].selected
        val selectFor2 = selectedMarker[1].selected
        val selectFor3 = selectedMarker[2].selected
        val selectFor4 = selectedMarker[3].selected
        // A null agentId becomes "", so it is never equal to a set session agent id.
        val listMarkerFor1 = mapsData.filter { it.listingStatusDesc != "Tidak Aktif" && (it.agentId?.toString() ?: "")  != SessionManager.agentId && it.type == "LISTING"}
        val listMarkerFor2 = mapsData.filter { it.listingStatusDesc != "Tidak Aktif" && (it.agentId?.toString() ?: "") == SessionManager.agentId }
        val listMarkerFor3 = mapsData.filter { it.listingStatusDesc == "Tidak Aktif" }
        val listMarkerFor4 = mapsData.filter { it.type != "LISTING" }

        when {
            // With all four groups selected, the whole cache is shown as it is; otherwise each
            // selected group is appended, so an item that matches two groups, such as an inactive
            // project, appears once for each.
            selectFor1 && selectFor2 && selectFor3 && selectFor4 -> data.addAll(mapsData)
            else -> {
                when {
                    selectFor1 -> {
                        data.addAll(listMarkerFor1)
                    }
                }

                when {
                    selectFor2 -> {
                        data.addAll(listMarkerFor2)
                    }
                }

                when {
                    selectFor3 -> {
                        data.addAll(listMarkerFor3)
                    }
                }

                when {
                    selectFor4 -> {
                        data.addAll(listMarkerFor4)
                    }
                }
            }
        }

        // With nothing selected, an empty list is rendered.
        view.renderMarkerToMaps(data)
    }

    override fun searchLocation(keyword: String) {

        val context = view as Context
        interactor.getLocation(context, keyword)
    }

    override fun getLatLng(placeId: String) {

        interactor.getLocation(placeId)
    }

    override fun getListing(latLng: LatLng, radius: Double) {

        val params = HashMap<String, Any>()
        params["lat"] = latLng.latitude
        params["lng"] = latLng.longitude
        // The radius goes into the request unchanged, next to the coordinates.
        params["radius"] = radius

        interactor.getListing(params)
    }

    override fun onSuccessGetLocation(prediction: List<AutocompletePrediction>) {
       val data = ArrayList<GoogleMapModel>()
        prediction.forEach { autocompletePrediction ->
            val googleMapModel = GoogleMapModel()
            googleMapModel.placeId = autocompletePrediction.placeId
            // Passing null asks for the text without style spans, so toString gives plain text.
            googleMapModel.primaryAddress = autocompletePrediction.getPrimaryText(null).toString()
            googleMapModel.secondaryAddress = autocompletePrediction.getSecondaryText(null).toString()
            data.add(googleMapModel)
            Log.d("type", "type = ${autocompletePrediction.placeTypes.firstOrNull()}")
        }

        view.addDataToAdapter(data)
    }

    override fun onSuccessGetLatLng(latLng: LatLng?) {

        // A null result is dropped and the view is left as it was.
        if (latLng != null){
            view.updateLocationAndUpdateAddress(latLng)
        }
    }

    override fun onSuccessGetListing(mapsData: List<ListingMapModel>) {

        // The parameter shadows the field, so this is needed to reach the cache.
        this.mapsData.clear()
        this.mapsData.addAll(mapsData)

        view.renderMarkerToMaps(mapsData)
    }

    override fun onSuccessGetCategory(data: List<CategoryModel>) {

        val newData = ArrayList<SimpleMenuModel>()
        data.forEach {
            val categoryDesc = it.categoryDesc ?: ""
            // A missing description becomes "" and is used as both title and value, which the
            // category filter later matches.
            newData.add(SimpleMenuModel(categoryDesc, categoryDesc, selected = true))
        }
        view.setCategoryData(newData)
    }

    /**
     * Narrows the cached listings in four passes (status, type, category, price); each pass keeps
     * the union of the matches for every selected option, and then all cached projects are
     * appended without any filtering.
     */
    override fun getFilterData(listingType: List<SimpleMenuModel>, listingCategory: List<SimpleMenuModel>, listingStatus: List<SimpleMenuModel>, params: HashMap<String, Any>): List<ListingMapModel> {

        var filterData = ArrayList<ListingMapModel>()
        val getListingData = getListingFromData()

        val selectedListingType = listingType.filter { it.selected }
        val selectedListingCategory = listingCategory.filter { it.selected }
        val selectedListingStatus = listingStatus.filter { it.selected }

        filterData.addAll(getListingData)

        //get listing status desc
        val status = (view as Context).resources.getStringArray(R.array.listing_status)
        // The array must have at least three entries, in this order; the titles are matched by
        // equality in the when below.
        val active1 = status[0]
        val active2 = status[1]
        val notActiveYou = status[2]

        val filterByListingStatus = ArrayList<ListingMapModel>()
        //filter by listing status
        selectedListingStatus.forEach {
            val listFilter =  when(it.title){
                active1 -> {

                    filterData.filter { filter -> filter.listingStatusDesc == "Aktif" && filter.agentId.toString() != SessionManager.agentId }
                }
                active2 -> {

                    filterData.filter { filter -> filter.listingStatusDesc == "Aktif" && filter.agentId.toString() == SessionManager.agentId }
                }
                else -> {

                    // Every status title other than the first two lands here, including the third
                    // one.
                    filterData.filter { filter -> filter.listingStatusDesc == "Tidak Aktif" && filter.agentId.toString() == SessionManager.agentId }
                }
            }

            filterByListingStatus.addAll(listFilter)
        }

        filterData.clear()
        filterData.addAll(filterByListingStatus)

        val filterByListingType = ArrayList<ListingMapModel>()
        //filter by listing type
        selectedListingType.forEach {

            // If sale ("1") and rent ("2") are both selected, items of either kind pass.
            val listRentOrSale = filterData.filter { filter -> filter.listingfor == it.value }
            filterByListingType.addAll(listRentOrSale)
        }

        filterData.clear()
        filterData.addAll(filterByListingType)

        val filterByCategory = ArrayList<ListingMapModel>()
        //filter by category
        selectedListingCategory.forEach {

            // A null category never matches, because the fallback is an empty list.
            val listRentOrSale = filterData.filter { filter -> filter.category?.contains(it.value) ?: emptyList<String>().contains(it.value) }
            filterByCategory.addAll(listRentOrSale)
        }

        filterData.clear()
        filterData.addAll(filterByCategory)

        // Both keys must be present as Long, or the cast throws; 0 means the bound is not set.
        val maxPrice = params["maxPrice"] as Long
        val minPrice = params["minPrice"] as Long

        //filter by range price
        when {
            maxPrice != 0L && minPrice != 0L -> {
                // A null price counts as 0, so with min 100 and max 500 a listing with no price is
                // dropped; with only a max set, as in the next branch, it is kept.
                val filter = filterData.filter { it.price ?: 0L >= minPrice && it.price ?: 0L <= maxPrice}
                filterData.clear()
                filterData.addAll(filter)
            }

            maxPrice != 0L  -> {

                val filter = filterData.filter {  it.price ?: 0L <= maxPrice}
                filterData.clear()
                filterData.addAll(filter)
            }

            minPrice != 0L  -> {

                val filter = filterData.filter { it.price ?: 0L  >= minPrice}
                filterData.clear()
                filterData.addAll(filter)

            }
        }

        // Projects come from the full cache, so they ignore every filter above.
        filterData.addAll(getProjectFromData())

        return filterData
    }

    override fun getSortedData(currentData: List<ListingMapModel>, category: Int): List<ListingMapModel> {

        return when {
            // Listings are sorted and projects are kept after them, in their incoming order,
            // except in PROJECT_TO_LISTING; sortedBy puts null prices or distances first.
            category == view.LISTING_TO_PROJECT -> {

                getListingFromData(currentData)  + getProjectFromData(currentData)
            }

            category == view.PROJECT_TO_LISTING -> {

                getProjectFromData(currentData) + getListingFromData(currentData)
            }

            category == view.CHEAPEST_TO_EXPENSIVE -> {

                getListingFromData(currentData).sortedBy { it.price } + getProjectFromData(currentData)
            }

            category == view.EXPENSIVE_TO_CHEAPEST -> {

                getListingFromData(currentData).sortedByDescending { it.price } + getProjectFromData(currentData)
            }

            category == view.CLOSEST_TO_FURTHEST -> {

                getListingFromData(currentData).sortedBy { it.distance } + getProjectFromData(currentData)
            }

            else -> {

                // Any code not matched above sorts by distance, farthest first.
                getListingFromData(currentData).sortedByDescending { it.distance } + getProjectFromData(currentData)
            }
        }
    }

    private fun getProjectFromData(currentData: List<ListingMapModel>? = null): List<ListingMapModel> {

        // With no argument, the helper reads the cache.
        val data = currentData ?: mapsData

        // Items whose type is neither "PROJECT" nor "LISTING" are dropped by both helpers, so
        // getSortedData leaves them out.
        return data.filter { it.type == "PROJECT" }
    }

    private fun getListingFromData(currentData: List<ListingMapModel>? = null): List<ListingMapModel> {

        val data = currentData ?: mapsData

        return data.filter { it.type == "LISTING" }
    }

    init {
        // This runs during construction, so it creates the lazy interactor right away.
        interactor.getCategory()
    }
}
