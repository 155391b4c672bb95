/*
 * Groups the contracts of the map listing screen: a View that receives category menus, a Presenter
 * that builds type, status, sort, filter, search and page data, an Interactor that loads
 * categories and reports into an Output, and a Router that launches share screens.
 */
package agent.metaproperty.com.app.activity.map.mapList

import agent.metaproperty.com.model.CategoryModel
import agent.metaproperty.com.model.ListingMapModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.SimpleMenuModel

import java.util.HashMap

class MapListController {
    interface View{
        /**
         * The sort codes run from 0 to 5 as properties with default getters, so every View
         * instance exposes them and an implementation can override them.
         */
        val LISTING_TO_PROJECT:Int get() = 0
        val PROJECT_TO_LISTING:Int get() = 1
        val CHEAPEST_TO_EXPENSIVE:Int get() = 2
        val EXPENSIVE_TO_CHEAPEST:Int get() = 3
        val CLOSEST_TO_FURTHEST:Int get() = 4
        val FURTHEST_TO_CLOSEST:Int get() = 5

        fun setCategoryData(categories:List<SimpleMenuModel>)
    }
    interface Presenter{
        fun makeTypeData():List<SimpleMenuModel>
        fun makeListingStatusData():List<SimpleMenuModel>
        fun makeSortData():List<SimpleMenuModel>
        fun getFilterData(
            listingType:List<SimpleMenuModel>,
            listingCategory:List<SimpleMenuModel>,
            listingStatus:List<SimpleMenuModel>,
            params:HashMap<String, Any>
        ):List<ListingMapModel>

        fun getPaginationListing(page:Int):List<ListingMapModel>

        fun getDisplayData():List<ListingMapModel>
        fun setMapData(listListingMapModel:List<ListingMapModel>)
        fun shareText(text:String)
        fun shareImage(media:List<MediaModel>, shareText:String, name:String)
        fun getSortedData(currentData:List<ListingMapModel>, category:Int):List<ListingMapModel>
        fun getSearchFromData(currentData:List<ListingMapModel>, keyword:String):List<ListingMapModel>
    }
    interface Interactor{
        fun getCategory()
    }
    interface Router{
        fun shareText(text:String)
        fun shareImage(media:List<MediaModel>, shareText:String, name:String)
    }
    /**
     * The Interactor reports into this callback, and MapListInteractor calls it only after a
     * successful response with non-null data.
     */
    interface Output{
        fun onSuccessGetCategory(data:List<CategoryModel>)
    }
}
