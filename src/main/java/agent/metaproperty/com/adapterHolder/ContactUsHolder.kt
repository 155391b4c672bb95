/*
 * Shows one branch office per row of a generic list, filling each contact card from a BranchModel.
 * Each bind stores the branch coordinates in the ItemHolder and then starts its embedded MapView.
 * The map's async callback, onMapReady, centres the camera on that point and drops one marker
 * there. The text fields are set during the same bind, so they show at once while the map fills in
 * later.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import java.util.ArrayList

class ContactUsHolder(private val context: Context) : AdapterConfiguration {
    override fun getContext(): Context = context


    override fun <T> getItemViewType(position: Int, data: T): Int = GenericAdapter.ITEM

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemHolder(LayoutInflater.from(context).inflate(R.layout.rv_item_contact_us, parent, false))
    }

    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // Both casts throw ClassCastException if the adapter passes a different model or holder
        // type.
        val model = data as BranchModel
        holder as ItemHolder

        // Must run before loadMap, because onMapReady reads latLngBranch when the map arrives.
        holder.setLatLng(model.lat, model.lng)
        holder.loadMap()
        holder.tvAddress.text = model.address
        holder.tvEmail.text = model.email
        holder.tvPhone.text = model.phone
        // The WhatsApp field is filled from model.phone, the same value shown in tvPhone.
        holder.tvWhatsApp.text = model.phone
        // The title is a fixed prefix word followed by the branch name, e.g. branchName "Utara"
        // gives "Kantor Utara".
        holder.tvOfficeName.text = "Kantor ${model.branchName}"
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadMore() {}

    override fun onLoadInLastItem(position: Int) {}

    inner class ItemHolder(view: View) : RecyclerView.ViewHolder(view), OnMapReadyCallback {

        val fragmentMap: MapView = view.findViewById(R.id.fragmentMap)
        var latLngBranch: LatLng?= null
        /**
         * Assigned only inside onMapReady, and only when latLngBranch is non-null.
         */
        var map: GoogleMap?= null
        val tvPhone: TextView = view.findViewById(R.id.tvPhone)
        val tvWhatsApp: TextView = view.findViewById(R.id.tvWhatsApp)
        val tvEmail: TextView = view.findViewById(R.id.tvEmail)
        val tvAddress: TextView = view.findViewById(R.id.tvAddress)
        val tvOfficeName: TextView = view.findViewById(R.id.tvOfficeName)

        /**
         * Runs once getMapAsync delivers the map. With no coordinates it does nothing, and map
         * stays unset. Otherwise the camera animates to the point at zoom 10, clear removes any
         * marker left from an earlier bind of this holder, and one marker is added at the point.
         */
        override fun onMapReady(googleMap: GoogleMap?) {
            MapsInitializer.initialize(context)
            latLngBranch?.let {
                val cameraUpdate = CameraUpdateFactory.newLatLngZoom(it, 10f)
                map = googleMap
                map?.uiSettings?.setMyLocationButtonEnabled(false)
                map?.animateCamera(cameraUpdate)
                map?.clear()
                val markerOptions = MarkerOptions()
                map?.addMarker(markerOptions.position(it))
            }
        }

        /**
         * An embedded MapView needs its lifecycle calls forwarded by hand. onCreate and onResume
         * run on every bind, before getMapAsync requests the map that arrives in onMapReady.
         */
        fun loadMap() {
            fragmentMap.onCreate(null)
            fragmentMap.onResume()
            fragmentMap.getMapAsync(this)
        }

        /**
         * If either value is null, nothing is assigned, so the holder keeps its previous
         * coordinates (null for a fresh holder). Float values are widened to Double for LatLng.
         */
        fun setLatLng(lat: Float?, lng: Float?) {
            if (lat != null && lng != null) {
                latLngBranch = LatLng(lat.toDouble(), lng.toDouble())
            }
        }
    }
}
