/*
 * Wraps a fixed LatLng as a ClusterItem for Google Maps marker clustering; title and snippet are
 * always empty strings.
 */
package agent.metaproperty.com.model

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class ListingCluster(private val latLng: LatLng): ClusterItem {
    override fun getPosition(): LatLng {
        return latLng
    }
    override fun getTitle(): String{
        return ""
    }

    override fun getSnippet(): String {
        return ""
    }
}
