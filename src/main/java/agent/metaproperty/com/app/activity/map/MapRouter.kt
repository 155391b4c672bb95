/*
 * Opens other screens from the map by starting activities on the given context. goToMapList passes
 * the whole list as a parcelable extra under "data". The detail methods pass only the item id
 * under "id".
 */
package agent.metaproperty.com.app.activity.map

import agent.metaproperty.com.app.activity.listingDetail.ListingDetailActivity
import agent.metaproperty.com.app.activity.map.mapList.MapList
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.model.ListingMapModel

import android.content.Context
import android.content.Intent

class MapRouter(private val context: Context) : MapController.Router{
    override fun goToMapList(listingMapModel: List<ListingMapModel>) {
        val intent = Intent(context, MapList::class.java)
        // The list must be an ArrayList at runtime, or this cast throws.
        intent.putParcelableArrayListExtra("data", listingMapModel as ArrayList<ListingMapModel>)
        context.startActivity(intent)
    }

    /**
     * Listings and projects open different detail screens, but both take the id under the same
     * "id" key.
     */
    override fun goToDetailListing(listingId: String) {
        val intent = Intent(context, ListingDetailActivity::class.java)
        intent.putExtra("id", listingId)
        context.startActivity(intent)
    }

    override fun goToDetailProject(projectId: String) {
        val intent = Intent(context, ProjectDetail::class.java)
        intent.putExtra("id", projectId)
        context.startActivity(intent)
    }
}
