/*
 * Keeps a growing list of map items, both listings and projects, and gives the view paged,
 * searched, filtered and sorted copies of it. Items come in through setMapData, which appends.
 * getPaginationListing cuts that list into pages of 20. getFilterData runs the status, type,
 * category and price filters over listings only, then adds back every project and passes the
 * result to getSortedData. The view must also be a Context, because it is cast for resources, the
 * router and the interactor, and the interactor's category reply arrives through
 * onSuccessGetCategory.
 */
package agent.metaproperty.com.app.activity.map.mapList

import agent.metaproperty.com.R
import agent.metaproperty.com.model.CategoryModel
import agent.metaproperty.com.model.ListingMapModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.SimpleMenuModel
import agent.metaproperty.com.utility.SessionManager
import android.content.Context
import android.util.Log

class MapListPresenter(private val view: MapListController.View) : MapListController.Presenter,
    MapListController.Output {

    /**
     * Created lazily, so no router exists until the first share call.
     */
    private val router: MapListController.Router by lazy { MapListRouter(view as Context) }
    /**
     * Nothing here ever clears this list, so each setMapData call adds to what is already held.
     */
    private val originalMapData = mutableListOf<ListingMapModel>()

    private val interactor: MapListController.Interactor =
        MapListInteractor(
            this,
            view as Context
        )

    override fun makeSortData(): List<SimpleMenuModel> {
        val strings = (view as Context).resources.getStringArray(R.array.map_list_search)
        val sortCrettria: MutableList<SimpleMenuModel> = mutableListOf()
        strings.forEach {
            sortCrettria.add(
                SimpleMenuModel(
                    it,
                    0
                )
            )
        }
        // Needs a non-empty map_list_search array, or this index throws. The first entry becomes
        // the default sort choice.
        sortCrettria[0].selected = true
        return sortCrettria
    }

    override fun makeTypeData(): MutableList<SimpleMenuModel> {
        val context = view as Context

        val list = arrayListOf<SimpleMenuModel>()
        // Both types start selected, so the type filter keeps sale and rent until the user changes
        // it. getFilterData compares these values with listingfor.
        list.add(SimpleMenuModel(context.getString(R.string.sale), "1", selected = true))
        list.add(SimpleMenuModel(context.getString(R.string.rent), "2", selected = true))
        return list
    }

    override fun makeListingStatusData(): MutableList<SimpleMenuModel> {
        val strings = (view as Context).resources.getStringArray(R.array.listing_status)
        val types: MutableList<SimpleMenuModel> = mutableListOf()
        strings.forEach {
            // Every status option gets the same value, so getFilterData tells the statuses apart
            // by title instead.
            types.add(SimpleMenuModel(it, "1", selected = true))
        }
        return types
    }

    // Pages hold 20 items each
    override fun getPaginationListing(page: Int): List<ListingMapModel> {
        if (originalMapData.size > 0) {
            // With 45 items, page 2 gives indices 40 to 60, and since 60 ≥ 45 it returns items
            // 40..44. Page 3 starts at 60 > 45 and returns an empty list. With exactly 40 items,
            // page 2 gives subList(40, 40), which is also empty. subList results are views backed
            // by originalMapData.
            val previousIndex = page * 20
            if (previousIndex > originalMapData.size) return arrayListOf()
            val nextIndex = (page + 1) * 20
            Log.d("previous index ${previousIndex}", "next index ${nextIndex - 1} ${originalMapData.size}")
            if (nextIndex >= originalMapData.size) {
                Log.d("previous index ${previousIndex}", ")))))))))))))")
                return originalMapData.subList(previousIndex, originalMapData.size)
            } else {
                Log.d("previous index ${previousIndex}", "__________")
                return originalMapData.subList(previousIndex, nextIndex)
            }
        }
        return arrayListOf()
    }

    override fun setMapData(listListingMapModel: List<ListingMapModel>) {
        originalMapData.addAll(listListingMapModel)
    }

    override fun getDisplayData(): List<ListingMapModel> = originalMapData

    /**
     * Projects are never reordered, and only PROJECT_TO_LISTING puts them first. Items whose type
     * is neither LISTING nor PROJECT are dropped. Any unrecognised category code falls to the
     * descending-distance branch.
     */
    override fun getSortedData(currentData: List<ListingMapModel>, category: Int): List<ListingMapModel> =
        when {
            category == view.LISTING_TO_PROJECT -> {
                getListingFromData(currentData) + getProjectFromData(currentData)
            }
            category == view.PROJECT_TO_LISTING -> {
                getProjectFromData(currentData) + getListingFromData(currentData)
            }
            category == view.CHEAPEST_TO_EXPENSIVE -> {
                (getListingFromData(currentData).sortedBy { it.price }) + getProjectFromData(currentData)
            }
            category == view.EXPENSIVE_TO_CHEAPEST -> {
                (getListingFromData(currentData).sortedByDescending { it.price }) + getProjectFromData(currentData)
            }
            category == view.CLOSEST_TO_FURTHEST -> {
                (getListingFromData(currentData).sortedBy { it.distance }) + getProjectFromData(currentData)
            }
            else -> {
                (getListingFromData(currentData).sortedByDescending { it.distance }) + getProjectFromData(currentData)
            }
        }

    override fun getSearchFromData(currentData: List<ListingMapModel>, keyword: String): List<ListingMapModel> =
        currentData.filter {
            val listingTitle = it.listingTitle ?: ""
            // Title and street use case-sensitive substring matching, but id must match exactly. A
            // null id becomes "0", so the keyword "0" matches items that have no id.
            listingTitle.contains(keyword) || (it.id ?: 0).toString() == keyword || (it.street ?: "").contains(keyword)
        }

    override fun getFilterData(
        listingType: List<SimpleMenuModel>,
        listingCategory: List<SimpleMenuModel>,
        listingStatus: List<SimpleMenuModel>,
        params: HashMap<String, Any>
    ): List<ListingMapModel> {
        val typeSelected = listingType.filter { it.selected }
        val categorySelected = listingCategory.filter { it.selected }
        val statusSelected = listingStatus.filter { it.selected }

        // Starts from every stored listing, not from the caller's current list. params must hold
        // an Int "sort" and Long "maxPrice" and "minPrice", or the casts throw.
        val currentData = getListingFromData().toMutableList()

        val sortBy = params["sort"] as Int

        val allDataString = (view as Context).resources.getStringArray(R.array.listing_status)
        // Depends on the order of the listing_status array: entries 0 and 1 pick the first two
        // branches. Any other title, including entry 2, falls to the inactive-own-listing branch.
        val activeMyListing = allDataString[0]
        val myAllListing = allDataString[1]
        val nonactiveMyListing = allDataString[2]

        // Filters are applied in turn: status, type, category, then price
        val statusResult = mutableListOf<ListingMapModel>()
        // Results for each selected status are concatenated. If no status is selected, the list
        // ends up empty.
        for (status in statusSelected){
            val result = when(status.title){
                activeMyListing -> currentData.filter {
                    (it.listingStatusDesc == "Aktif") && it.agentId.toString() != SessionManager.agentId
                }
                myAllListing -> currentData.filter {
                    (it.listingStatusDesc == "Aktif") && it.agentId.toString() == SessionManager.agentId
                }
                else -> currentData.filter {
                    (it.listingStatusDesc == "Tidak Aktif") && it.agentId.toString() == SessionManager.agentId
                }
            }
            statusResult.addAll(result)
        }
        currentData.clear()
        currentData.addAll(statusResult)
        // An item matching more than one selected option is added once per match, so duplicates
        // can appear.
        val typeResult = typeSelected.flatMap { element -> currentData.filter { it.listingfor == element.value } }
        currentData.clear()
        currentData.addAll(typeResult)
        // Category matching is a substring test on the item's category string.
        val categoryResult = categorySelected.flatMap { element -> currentData.filter { it.category?.contains(element.value) == true } }
        currentData.clear()
        currentData.addAll(categoryResult)

        val maxPrice = params["maxPrice"] as Long
        val minPrice = params["minPrice"] as Long
        val priceResult = when {
            // Zero means no limit on that side. A null price counts as 0, so it passes a max-only
            // filter but fails any positive minimum.
            maxPrice != 0L && minPrice != 0L -> currentData.filter { (it.price ?: 0L) in minPrice..maxPrice }
            maxPrice != 0L -> currentData.filter { (it.price ?: 0L) <= maxPrice }
            minPrice != 0L -> currentData.filter { (it.price ?: 0L) >= minPrice }
            else -> currentData.toList()
        }

        currentData.clear()
        currentData.addAll(priceResult)
        // Projects skip every filter and are always included.
        currentData.addAll(getProjectFromData())
        return getSortedData(currentData, sortBy)

    }

    override fun shareText(text: String) {
        router.shareText(text)
    }

    override fun shareImage(media: List<MediaModel>, shareText: String, name: String) {
        router.shareImage(media, shareText, name)
    }

    override fun onSuccessGetCategory(data: List<CategoryModel>) {
        val categroy = arrayListOf<SimpleMenuModel>()
        data.forEach {
            // The description serves as both label and match value, and all categories start
            // selected.
            categroy.add(SimpleMenuModel(it.categoryDesc ?: "", it.categoryDesc ?: "", selected = true))
        }
        view.setCategoryData(categroy)
    }

    /**********private domain********/
    private fun getProjectFromData(
        currentData: List<ListingMapModel>? = null
    ): List<ListingMapModel> = (currentData ?: originalMapData).filter { it.type == "PROJECT" }

    private fun getListingFromData(
        currentData: List<ListingMapModel>? = null
    ): List<ListingMapModel> = (currentData ?: originalMapData).filter { it.type == "LISTING" }

    /**
     * Runs after the property initialisers above, so the interactor already exists when the
     * category request is made.
     */
    init {
        interactor.getCategory()
    }
}
