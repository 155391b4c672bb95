/*
 * Lets the user pick a listing location on a map, from the device's current position, a tap or
 * long press, a dragged pin or a search suggestion. Map taps, pin drags and the location callback
 * all pass their point to setLocationFromLatLng, which clears the map, zooms to the point, places
 * a draggable custom pin and asks the presenter for that point's address, shown through
 * setAddressLocationMarker. Search text is debounced before the presenter is asked for
 * predictions, and a picked suggestion's place id is handed to the presenter to resolve. The map
 * and the location permission arrive independently, so requestLocation is tried from both
 * onMapReady and the permission path and does nothing until the map is set.
 */
package agent.metaproperty.com.app.activity.addListingSetLocation

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.AutoCompleteHolder
import agent.metaproperty.com.model.GoogleMapModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.PermissionUtility
import agent.metaproperty.com.utility.ViewUtility

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import kotlinx.android.synthetic.main.activity_add_listing_set_location.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddListingSetLocationActivity : BaseAppCompatActivity(), OnMapReadyCallback,
    AddListingSetLocationInterface.View, AddListingSetLocationInterface.HolderToParent {

    /**
     * Built on first use with this activity as its view, so presenter results come back through
     * the View methods below.
     */
    private val presenter: AddListingSetLocationInterface.Presenter by lazy { AddListingSetLocationPresenter(this) }
    /**
     * The row holder receives this activity, which implements HolderToParent, as its parent.
     */
    private val autoCompleteAdapter: GenericAdapter<GoogleMapModel> by lazy { GenericAdapter(AutoCompleteHolder(this)) }

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Assigned only in onMapReady; requestLocation checks it, but setLocationFromLatLng and
     * listenerOnMap assume it is already set.
     */
    private lateinit var googleMap: GoogleMap
    /**
     * Kept so a pending request can be cancelled before a new one and in onDestroy.
     */
    private var locationCallback: LocationCallback? = null
    /**
     * Created with the constructing thread's looper, so the debounced lookup runs on the main
     * thread.
     */
    private val autoCompleteHandler = Handler()

    // Runs the autocomplete lookup once typing has paused
    private val autoCompleteRunnable: Runnable by lazy {
        Runnable {
            etSearch.apply {
                if (isTextNotEmpty(this)) {

                    presenter.getPredictionAutoComplete(getValue(this))
                } else resetAutoCompleteAndHide()
            }
        }
    }

    /**
     * Closes the suggestion list, the search bar and the keyboard before the presenter resolves
     * the chosen place.
     */
    override fun onItemAutoCompleteSelected(placeId: String) {
        resetAutoCompleteAndHide()
        rlSearch.hideViewWithAnimation()
        ViewUtility.hideKeyboard(this)
        presenter.getLatLngFromPlaceId(placeId)
    }

    /**
     * A null point only shows the not-available dialog; a point such as a tap clears earlier pins,
     * animates the camera to zoom 15 on it and requests its address.
     */
    override fun setLocationFromLatLng(latLng: LatLng?) {
        if (latLng != null) {
            googleMap.clear()
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))

            // The pin is added in a coroutine dispatched to Main, so it appears on a later
            // main-loop pass after this method returns; its default icon is then swapped for the
            // rendered bitmap.
            CoroutineScope(Dispatchers.Main).launch {
                googleMap.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .draggable(true)
                ).setIcon(BitmapDescriptorFactory.fromBitmap(createLocationMarker()))

            }
            Log.d("location in latlng", ">>>>>>> $latLng")
            presenter.getInfoLocation(latLng)
        } else {
            showDialogLocationNotAvailable()
        }
    }

    /**
     * Clearing first makes each result set replace the previous rows instead of appending to them.
     */
    override fun setPredictionData(predictions: ArrayList<GoogleMapModel>) {
        autoCompleteAdapter.clearData()

        if (predictions.isEmpty()) {
            resetAutoCompleteAndHide()
        } else {
            predictions.let {
                cvResultAutoComplete.apply {
                    // Only a hidden card is animated in, so repeated results while typing do not
                    // replay the animation.
                    if (!isViewShow()) {
                        startAnimation(scaleInAnimation())
                        showView()
                    }
                }
                autoCompleteAdapter.addAll(it)
            }
        }
    }

    /**
     * A null map leaves the activity unchanged; otherwise the built-in my-location button is
     * hidden and a first fix is requested, since permission may already have been granted before
     * the map was ready.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        googleMap?.let {
            this.googleMap = it
            googleMap.uiSettings.isMyLocationButtonEnabled = false
            requestLocation()
            listenerOnMap()
        }

    }

    /**
     * The fused client is assigned here, before onMapReady can run and before the permission path
     * can reach requestLocation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_listing_set_location)
        toolbarTitle.text = resources.getString(R.string.listing_location)

        ivSearch.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN)

        rvAutoComplete.layoutManager = LinearLayoutManager(this)
        rvAutoComplete.adapter = autoCompleteAdapter

        eventListener()
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.fragmentMap) as SupportMapFragment
        mapFragment.getMapAsync(this)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        requestPermission()

        // Only a "from" extra equal to "chat" relabels the confirm button as send-location; any
        // other value keeps the default label.
        if (intent != null) {
            intent.getStringExtra("from")?.let { from ->
                if (from == "chat") {
                    tvSetAsLocationListing.text = getString(R.string.send_location)
                }
            }
        }
    }

    /**
     * Acts only when the card is showing, so the adapter is cleared only in that case.
     */
    private fun resetAutoCompleteAndHide() {
        cvResultAutoComplete.apply {
            if (isViewShow()) {
                startAnimation(scaleOutAnimation())
                hideView()
                autoCompleteAdapter.clearData()
            }
        }
    }

    /**
     * Reuses the announcement dialog layout with location-specific texts; if showDialog returns
     * null, nothing is shown.
     */
    private fun showDialogLocationNotAvailable() {
        ViewUtility.showDialog(this, R.layout.dialog_announcement)?.run {
            val tvCancel = findViewById<TextView>(R.id.tvCancel)
            val ivDialogImage = findViewById<ImageView>(R.id.ivDialogImage)
            val tvDialogTitle = findViewById<TextView>(R.id.tvDialogTitle)
            val tvDialogSubTitle = findViewById<TextView>(R.id.tvDialogSubTitle)

            ivDialogImage.setImageResource(R.drawable.ic_smile)
            tvDialogTitle.text = getString(R.string.location_not_available)
            tvDialogSubTitle.text = getString(R.string.input_other_location)
            tvCancel.text = getString(R.string.okay)

            tvCancel.setOnClickListener {
                this.dismiss()
            }

        }
    }

    /**
     * A null or empty address animates the info panel and shows the address-not-found text; a real
     * address shows the panel if it is hidden and then sets the text.
     */
    override fun setAddressLocationMarker(address: String?) {
        if (address.isNullOrEmpty()) {
            findViewById<ConstraintLayout>(R.id.clInfoLocationListing).apply {
                startAnimation(scaleInAnimation())
            }
            tvAddress.setText(R.string.address_not_found)
        } else {
            findViewById<ConstraintLayout>(R.id.clInfoLocationListing).apply {
                if (visibility != View.VISIBLE) {
                    startAnimation(scaleInAnimation())
                    showView()
                }
            }
            tvAddress.text = address

        }
    }

    /**
     * Renders the marker layout offscreen: measuring with UNSPECIFIED lets it take its own content
     * size, layout places it at 0,0, and it is drawn into an ARGB_8888 bitmap of that size.
     * Bitmap.createBitmap rejects a zero width or height, so the layout must measure to a non-zero
     * size.
     */
    private fun createLocationMarker(): Bitmap {
        val customMarkerView =
            layoutInflater.inflate(
                R.layout.marker_location_listing,
                null
            )

        customMarkerView.findViewById<ImageView>(R.id.ivLocation).setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.yellow_700
            ), PorterDuff.Mode.SRC_IN
        )

        customMarkerView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        customMarkerView.layout(
            0, 0, customMarkerView.measuredWidth,
            customMarkerView.measuredHeight
        )
        val returnedBitmap = Bitmap.createBitmap(
            customMarkerView.measuredWidth, customMarkerView.measuredHeight,
            Bitmap.Config.ARGB_8888
        )


        val canvas = Canvas(returnedBitmap)
        customMarkerView.draw(canvas)


        return returnedBitmap
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial asks for permission again while the system still allows asking, so the dialog
        // keeps coming back until access is granted or asking is no longer allowed.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation()
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            requestPermission()
        }
    }

    /**
     * Cancels any pending location request so the fused client stops calling back into this
     * activity.
     */
    override fun onDestroy() {
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        locationCallback = null
        super.onDestroy()
    }

    /**
     * When the utility returns true, a fix is requested at once; otherwise the answer to any
     * system prompt arrives in onRequestPermissionsResult.
     */
    private fun requestPermission() {
        if (PermissionUtility.checkPermissionAndRequsetPermission(
                this, listOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        ) {
            requestLocation()
        }
    }

    private fun requestLocation() {
        // Only the first fix is used: it goes through setLocationFromLatLng, which clears the pin
        // and recenters the map, so later fixes would undo a spot the user picked.
        if (!::googleMap.isInitialized) return
        // Cancelling the old callback first means that if the map and the permission both trigger
        // a request, only one callback remains registered to deliver a fix.
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        // A null looper makes the callback run on the calling thread's looper, which here is the
        // main thread.
        fusedLocationClient.requestLocationUpdates(
            LocationRequest().apply {
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            },
            object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult?) {
                    if (locationResult != null) {
                        // The callback removes itself on the first non-null result and uses that
                        // result's last location.
                        fusedLocationClient.removeLocationUpdates(this)
                        val lat = locationResult.lastLocation.latitude
                        val lng = locationResult.lastLocation.longitude
                        val locationLatLng = LatLng(lat, lng)
                        setLocationFromLatLng(locationLatLng)
                    }
                }
            }.also { locationCallback = it }, null
        )
    }

    /**
     * Wires the toolbar, search and confirm controls; called once from onCreate.
     */
    private fun eventListener() {
        ivSearch.setOnClickListener {
            rlSearch.showViewWithAnimation()
            etSearch.requestFocus()
        }
        // Clearing the text also fires the text watcher, so a lookup is scheduled, finds empty
        // text and only hides the list.
        ivClose.setOnClickListener {
            resetAutoCompleteAndHide()
            rlSearch.hideViewWithAnimation()
            etSearch.text.clear()
        }
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        // The presenter acts on the location it last looked up; this activity does not pass a
        // point.
        tvSetAsLocationListing.setOnClickListener {
            presenter.getDetailInfoLocation()
        }

        // onTextChanged cancels any pending lookup before afterTextChanged posts a new one 800 ms
        // out, so each keystroke restarts the timer. Typing "abc" with 200 ms between keys runs a
        // single lookup 800 ms after the "c".
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                autoCompleteHandler.postDelayed(autoCompleteRunnable, 800)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                autoCompleteHandler.removeCallbacks(autoCompleteRunnable)
            }

        })
    }

    /**
     * Dragging the pin, tapping the map and long pressing it all pick a new point through
     * setLocationFromLatLng.
     */
    private fun listenerOnMap() {
        googleMap.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            // Only the drop position counts; the drag start and the drag movement are ignored.
            override fun onMarkerDragEnd(p0: Marker?) {
                p0?.let {
                    setLocationFromLatLng(it.position)
                }
            }

            override fun onMarkerDrag(p0: Marker?) {}

            override fun onMarkerDragStart(p0: Marker?) {}
        })

        googleMap.setOnMapClickListener {
            googleMap.clear()
            setLocationFromLatLng(it)
        }

        googleMap.setOnMapLongClickListener {
            googleMap.clear()
            setLocationFromLatLng(it)
        }
    }

}
