/*
 * Customizes how the map clusterer draws ListingMapModel items. It picks each item's icon from its
 * type, its owning agent and its status. Only groups of more than five items are drawn as a
 * cluster. Icons are rasterized from drawables into new 70x70 bitmaps each time an item is
 * rendered.
 */
package agent.metaproperty.com.app.activity.map

import agent.metaproperty.com.R
import agent.metaproperty.com.model.ListingMapModel
import agent.metaproperty.com.utility.SessionManager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

class MarkerRenderer(val context: Context, map: GoogleMap, clusterManager: ClusterManager<ListingMapModel>) :
    DefaultClusterRenderer<ListingMapModel>(context, map, clusterManager){
    
    /**
     * Icon choice works as follows. A "LISTING" owned by the session agent gets the gray icon when
     * its status is "Tidak Aktif" and the yellow icon otherwise. A listing owned by another agent
     * gets the plain listing icon. Any other type gets the project icon.
     */
    override fun onBeforeClusterItemRendered(item: ListingMapModel?, markerOptions: MarkerOptions?) {
        item?.let{
            if (it.type == "LISTING"){
                // A null agentId becomes "" before it is compared with the session agent id.
                val agentId     = it.agentId ?: ""
                if (agentId.toString() == SessionManager.agentId){
                    if (it.listingStatusDesc == "Tidak Aktif") {
                        markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(changeDrawableToBitmap(R.drawable.ic_listing_marker_gray)))
                    }
                    else{
                        markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(changeDrawableToBitmap(R.drawable.ic_listing_marker_yellow)))
                    }
                }
                else {
                    markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(changeDrawableToBitmap(R.drawable.ic_listing_marker)))
                }

            }
            else{
                markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(changeDrawableToBitmap(R.drawable.ic_project_marker)))
            }

            // The title carries the item id as a string; a null id becomes "null".
            markerOptions?.title("${it.id}")
        }
    }

    override fun shouldRenderAsCluster(cluster: Cluster<ListingMapModel>?): Boolean {
        // Six or more items render as a cluster, and five or fewer are drawn one by one; the
        // cluster argument must not be null.
        return cluster!!.size > 5
    }

    /**
     * Each call allocates a new bitmap and stretches the drawable to 70x70 pixels; a missing
     * drawable leaves the bitmap transparent.
     */
    private fun changeDrawableToBitmap(icon: Int): Bitmap {

        val drawable = ContextCompat.getDrawable(context,icon)

        val bitmap: Bitmap = Bitmap.createBitmap(70,70, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)

        drawable?.setBounds(0, 0, canvas.width, canvas.height)
        drawable?.draw(canvas)

        return bitmap
    }

    /**
     * Draws the view's current contents into a square bitmap whose side is the size_48 dimension
     * in pixels, truncated to an Int.
     */
    private fun changeViewIntoBitmap(view: View): Bitmap {
        val markerSize = (context.resources.getDimension(R.dimen.size_48)).toInt()

        val bitmap = Bitmap.createBitmap(markerSize, markerSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)

        return bitmap
    }
}
