/*
 * Shows a map that centres on a point, pins it with a radius circle and clusters listing and
 * project markers for that area. After onCreate wires the views and asks for the map, onMapReady
 * requests location permission. The first location fix, a long press, the my-location button and a
 * radius change all go through updateLocationAndUpdateAddress, which redraws the pin and circle,
 * reverse-geocodes the address and asks the presenter for listings. renderMarkerToMaps loads
 * whatever listing list it is given into the cluster manager, and typed place searches are
 * debounced before reaching the presenter. currentLocation, radius and zoom carry between these
 * steps, and boolean flags track which popup is open.
 */
package agent.metaproperty.com.app.activity.map

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.GoogleMapsAutoCompleteHolder
import agent.metaproperty.com.adapterHolder.MapsHelpHolder
import agent.metaproperty.com.adapterHolder.SimpleCheckHolder
import agent.metaproperty.com.adapterHolder.SimpleMenuHolder
import agent.metaproperty.com.model.GoogleMapModel
import agent.metaproperty.com.model.ListingMapModel
import agent.metaproperty.com.model.SimpleMenuModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.PermissionUtility
import agent.metaproperty.com.utility.ViewUtility

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.recyclerview.widget.GridLayoutManager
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
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager

import kotlinx.android.synthetic.main.activity_map.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Serves as the View for MapPresenter and as the listener for the suggestion, radius and help
 * holders, so those holders call back into this activity when a row is picked or toggled.
 */
class Map : BaseAppCompatActivity(), OnMapReadyCallback, MapController.View, GoogleMapsAutoCompleteHolder.GoogleMapAutoCompleteListener, SimpleMenuHolder.SimpleMenuListener, MapsHelpHolder.MapFilterListener {

    /**
     * The type, category and listing-status checklists are read through allData by
     * presenter.getFilterData whenever the filter is applied or the list screen opens.
     */
    private val typeAdapter: GenericAdapter<SimpleMenuModel> by lazy {
        GenericAdapter<SimpleMenuModel>(SimpleCheckHolder(this))
    }

    private val categoryAdapter: GenericAdapter<SimpleMenuModel> by lazy {
        GenericAdapter<SimpleMenuModel>(SimpleCheckHolder(this))
    }

    private val listingStatusAdapter: GenericAdapter<SimpleMenuModel> by lazy {
        GenericAdapter<SimpleMenuModel>(SimpleCheckHolder(this))
    }

    /**
     * Holds place suggestions; addDataToAdapter replaces the whole list on every result.
     */
    private val mapsAdapter: GenericAdapter<GoogleMapModel> by lazy {
        GenericAdapter<GoogleMapModel>(GoogleMapsAutoCompleteHolder(this, this))
    }

    /**
     * Radius choices; onSimpleMenuSelected keeps exactly one entry marked selected.
     */
    private val radiusAdapter: GenericAdapter<SimpleMenuModel> by lazy {
        GenericAdapter<SimpleMenuModel>(SimpleMenuHolder(this, this))
    }

    /**
     * The help legend also filters marker kinds: each toggle sends the whole list to
     * presenter.filterMarker.
     */
    private val helpAdapter: GenericAdapter<SimpleMenuModel> by lazy {
        GenericAdapter<SimpleMenuModel>(MapsHelpHolder(this, this))
    }

    private lateinit var fusedLocationClient: FusedLocationProviderClient

    private lateinit var googleMap: GoogleMap

    /**
     * Set only by the first location fix; until then reading it throws
     * UninitializedPropertyAccessException, which the my-location button catches.
     */
    private lateinit var myLocation : LatLng

    /**
     * The centre of the last fetch; a radius change re-fetches around it only once it is set.
     */
    private lateinit var currentLocation: LatLng

    /**
     * Kept so onDestroy can stop updates when no fix has arrived to remove the callback itself.
     */
    private var locationCallback: LocationCallback? = null

    /**
     * Handler() binds to the looper of the thread that first touches it, which here is the main
     * thread.
     */
    private val typingHandler: Handler by lazy {
        Handler()
    }

    private val markerHandler: Handler by lazy {
        Handler()
    }

    /**
     * Debounce time in milliseconds for place search.
     */
    private val delay : Int by lazy {
        1000
    }

    private var autoCompleteShowing = false

    private var markerInfoShowing = false

    private var radiusShowing = false

    private var showHelp = false

    /**
     * Metres, since CircleOptions.radius takes metres; the presenter gets radius / 1000, so the
     * default 1000.0 sends 1.0.
     */
    private var radius: Double = 1000.0

    private var lastUserTypeTimeMillis = 0L

    /**
     * The lazy initializer reads googleMap, so the first access must come after onMapReady assigns
     * it; earlier access throws on the lateinit property.
     */
    private val clusterManger: ClusterManager<ListingMapModel> by lazy {
        ClusterManager<ListingMapModel>(this, googleMap)
    }

    /**
     * Alpha step per pulse tick; markerAnimation flips its sign at the 0 and 1 bounds.
     */
    private var markerAlphaMovement = -0.01f

    // Searches only once the user has paused typing
    private val typingRunnable = Runnable {
        Log.d("Typing runnable","Running .. ")
        // The runnable is posted 1000 ms after the last edit, so when typing stops at t=0 it runs
        // near t=1000, which is past the 500 ms threshold, and the search starts.
        if(System.currentTimeMillis() > lastUserTypeTimeMillis + delay / 2) {
            Log.d("Typing runnable","Running .. ")
            rlMapAutoCompleteLoading.visibility = View.VISIBLE
            presenter.searchLocation(etLocation.text.toString())
        }
    }

    /**
     * While a marker is selected, each run re-posts itself through markerAnimation.
     */
    private val markerRunnable = Runnable {
        markerAnimation()
    }

    /**
     * Updated on camera idle so that recentring and marker taps keep the user's zoom; a location
     * fix resets it to 15.
     */
    private var zoom = 15f

    private var markerAlpha = 1.0f

    private var selectedMarker: Marker? = null

    /**
     * Data behind the open info card, handed to the detail screen when the card is tapped.
     */
    private var currentMapItem : ListingMapModel? = null

    private val presenter : MapController.Presenter by lazy {
        MapPresenter(this)
    }

    /**
     * setContentView must run first because the synthetic view properties used by the init methods
     * need the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        onInitialize()
        onClick()
        initFilter()
        initTextWatcher()
    }

    /**
     * Stops location updates and the pulse loop so neither calls back into the destroyed activity.
     */
    override fun onDestroy() {
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        markerHandler.removeCallbacks(markerRunnable)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when {
            // Only the first result is checked; a refusal just hides the loading view that
            // onInitialize showed.
            grantResults.firstOrNull() == PermissionChecker.PERMISSION_GRANTED -> requestLocation()
            else -> hideLoading()
        }
    }

    /**
     * Back closes the filter panel first, then any open popup, and leaves the screen only when
     * nothing was open.
     */
    override fun onBackPressed() {
        if (cvFilter.isViewShow()) {
            ViewUtility.hideViewWithScaleAnimation(this,cvFilter)
        }
        else if (!closeAllDialog()) {
            super.onBackPressed()
        }
    }

    override fun onMapReady(google: GoogleMap?) {
        // A null map leaves the screen without permission requests or map listeners.
        google?.let {
            googleMap = google
            googleMap.uiSettings.isCompassEnabled = false
            requestPermission()
            googleMapEvent()
        }
    }

    override fun setCategoryData(categories: List<SimpleMenuModel>) {
        categoryAdapter.addAll(categories.toMutableList())
    }

    override fun addDataToAdapter(mapsModel: List<GoogleMapModel>) {
        mapsAdapter.clearData()
        mapsAdapter.addAll(mapsModel)
        // Hides the suggestion spinner that typingRunnable showed.
        rlMapAutoCompleteLoading.visibility = View.GONE
    }

    override fun updateLocationAndUpdateAddress(latLng: LatLng) {
        // The loading view stays up until renderMarkerToMaps or a permission refusal hides it.
        showLoading()
        // Re-checks every help entry, so the legend shows all marker kinds as on for the new
        // fetch.
        helpAdapter.allData.forEach {
            it.selected = true
        }
        helpAdapter.notifyDataSetChanged()
        currentLocation = latLng
        setMyLocation(latLng)
        updateAddress(latLng.latitude, latLng.longitude)
        presenter.getListing(latLng, radius / 1000)
    }

    /**
     * Items lacking lat or lng are skipped; the old items are cleared first, and cluster() is
     * needed before the new ones are drawn.
     */
    override fun renderMarkerToMaps(mapsData: List<ListingMapModel>) {
        clusterManger.clearItems()
        mapsData.forEach {
            if(it.lat != null && it.lng != null) {
                clusterManger.addItem(it)
            }
        }
        clusterManger.cluster()
        hideLoading()
    }

    override fun onAutoCompleteSelected(placeId: String) {
        presenter.getLatLng(placeId)
        hideAutoComplete()
        ViewUtility.hideKeyboard(this)
    }

    /**
     * Example: an entry whose value prints as "5000" sets radius to 5000.0, draws a 5000 m circle
     * and sends 5.0 to getListing. Before the first location is known, only the label and radius
     * change, and the next fetch uses the new value.
     */
    override fun onSimpleMenuSelected(position: Int) {
        radiusAdapter.allData.forEach {
            it.selected = false
        }
        radiusAdapter.allData[position].selected = true
        radius = radiusAdapter.allData[position].value.toString().toDouble()
        radiusAdapter.notifyDataSetChanged()
        tvRadius.text = radiusAdapter.allData[position].title
        if (::currentLocation.isInitialized) {
            updateLocationAndUpdateAddress(currentLocation)
        }
        hideRadius()
    }

    override fun onItemCheckedChangeListener(position: Int, checked: Boolean) {
        helpAdapter.allData[position].selected = checked
        presenter.filterMarker(helpAdapter.allData)
    }

    /**
     * Type and status lists are filled at once from the presenter; categories come later through
     * setCategoryData.
     */
    fun initFilter() {
        rvTypeListing.layoutManager = GridLayoutManager(this,2)
        rvTypeListing.adapter = typeAdapter
        typeAdapter.addAll(presenter.makeTypeData())

        rvCategory.layoutManager = GridLayoutManager(this,2)
        rvCategory.adapter = categoryAdapter

        rvListingStatus.layoutManager = LinearLayoutManager(this)
        rvListingStatus.adapter = listingStatusAdapter
        listingStatusAdapter.addAll(presenter.makeListingStatusData())
    }

    private fun onInitialize() {
        // Four legend entries, all selected at first; the third title joins my_listing and the
        // non_active string in parentheses.
        val helpData: () -> List<SimpleMenuModel> = {
            val listing = getString(R.string.my_listing) + " (${getString(R.string.non_active)})"
            val data  = ArrayList<SimpleMenuModel>()
            val listingModel = SimpleMenuModel(getString(R.string.listing),"",R.drawable.ic_listing_marker,true)
            val myListingModel = SimpleMenuModel(getString(R.string.my_listing),"",R.drawable.ic_listing_marker_yellow,true)
            val nonActiveListing = SimpleMenuModel(listing,"",R.drawable.ic_listing_marker_gray,true)
            val projectModel = SimpleMenuModel(getString(R.string.project),"",R.drawable.ic_project_marker,true)
            data.add(listingModel)
            data.add(myListingModel)
            data.add(nonActiveListing)
            data.add(projectModel)
            data
        }
        ivList.setColorFilter(ContextCompat.getColor(this,R.color.colorAccent), PorterDuff.Mode.SRC_IN)
        toolbarTitle.setText(R.string.maps)
        val mapFragment = (supportFragmentManager.findFragmentById(R.id.fMap)) as SupportMapFragment
        mapFragment.getMapAsync(this)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        // Every edit cancels the pending search in onTextChanged, then afterTextChanged re-posts
        // it, so only a pause of the full delay triggers a search; blank text hides the list
        // instead.
        etLocation.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                showAutoComplete()
                if(s.toString().isNotBlank()) {
                    lastUserTypeTimeMillis = System.currentTimeMillis()
                    typingHandler.postDelayed(typingRunnable, delay.toLong())
                }
                else {
                    hideAutoComplete()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                typingHandler.removeCallbacks(typingRunnable)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
        })
        rvAutoComplete.layoutManager = LinearLayoutManager(this)
        rvAutoComplete.adapter = mapsAdapter
        rvRadius.layoutManager = LinearLayoutManager(this)
        rvRadius.adapter = radiusAdapter
        radiusAdapter.addAll(presenter.makeRadiusData())
        rvHelp.layoutManager = LinearLayoutManager(this)
        rvHelp.adapter = helpAdapter
        helpAdapter.addAll(helpData())
        // Kept visible until markers render or permission is refused.
        showLoading()
    }

    private fun onClick() {
        ivToolbarBack.setOnClickListener { onBackPressed() }

        tvRadius.setOnClickListener {
            if(radiusShowing) {
                hideRadius()
            }
            else {
                showRadius()
            }
        }

        tvFilter.setOnClickListener {
            // Filters the fetched listings through the presenter, re-renders the clusters and then
            // toggles the panel shut.
            val listing = presenter.getFilterData(typeAdapter.allData,categoryAdapter.allData,listingStatusAdapter.allData,filterParams())
            renderMarkerToMaps(listing)
            filterView()
        }

        tvCancel.setOnClickListener {
           filterView()
        }

        ivHelp.setOnClickListener {
            if(showHelp) {
                hideHelp()
            }
            else {
                showHelp()
            }
        }

        ivList.setOnClickListener {
            closeAllDialog()
            val listing = presenter.getFilterData(typeAdapter.allData,categoryAdapter.allData,listingStatusAdapter.allData,filterParams())
            // getFilterData must return an ArrayList here, or the cast throws ClassCastException.
            presenter.goToMapList(listing as ArrayList<ListingMapModel>)
        }

        cvMarkerInfo.setOnClickListener {
            // Clearing currentMapItem makes later taps on the card do nothing until another marker
            // sets it.
            if(currentMapItem != null) {
                presenter.goToDetailOfProjectOrListing(currentMapItem!!)
                currentMapItem = null
                hideMarkerInfo()
            }
        }

        ivFilter.setOnClickListener { filterView() }
    }

    private fun initTextWatcher() {
        // One watcher is built per field because each one reformats its own EditText.
        val textWatcher: (EditText) -> TextWatcher = { editText: EditText ->
            object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val price = clearCurrencyAndDot(editText.text.toString())
                    Log.d("price",price)
                    // The watcher detaches before setText so its own change does not re-enter
                    // afterTextChanged, and it re-attaches afterwards.
                    editText.removeTextChangedListener(this)
                    if (price.isNotBlank()) {
                        val priceFormat = ViewUtility.convertToPriceFormatCurrency(price)
                        editText.setText(priceFormat)
                        // Puts the caret at the end of the reformatted text.
                        editText.setSelection(priceFormat.length)
                    }
                    else {
                        editText.setText("")
                    }
                    editText.addTextChangedListener(this)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            }
        }
        etMaxPrice.addTextChangedListener(textWatcher(etMaxPrice))
        etMinPrice.addTextChangedListener(textWatcher(etMinPrice))
    }

    private fun clearCurrencyAndDot(text: String): String {
        // Example: "Rp 1.500.000" becomes "1500000".
        return text.replace("Rp","").replace(" ","").replace(".","")
    }

    private fun getPrice(editText: EditText): Long {
        // A blank field counts as 0; otherwise the stripped text must be all digits for toLong to
        // succeed.
        return if(editText.text.toString().isBlank()) {
            0L
        }
        else {
            clearCurrencyAndDot(editText.text.toString()).toLong()
        }
    }

    /**
     * Both prices are Longs, and 0 stands for an empty field.
     */
    private fun filterParams(): HashMap<String, Any> {
        val param = hashMapOf<String,Any>()
        param["maxPrice"] = getPrice(etMaxPrice)
        param["minPrice"] = getPrice(etMinPrice)
        return param
    }

    private fun filterView() {
        if(cvFilter.isViewShow()) {
            ViewUtility.hideViewWithScaleAnimation(this, cvFilter)
        }
        else {
            showFilter()
        }
    }

    private fun showFilter() {
        // Scale-in over 250 ms with an accelerating curve.
        val animation = ViewUtility.scaleInAnimation(this,250L,AccelerateInterpolator(3f))
        cvFilter.startAnimation(animation)
        cvFilter.visibility = View.VISIBLE
    }

    private fun googleMapEvent() {
        // A long press wipes the map and fetches around the pressed point.
        googleMap.setOnMapLongClickListener { latLng ->
            googleMap.clear()
            updateLocationAndUpdateAddress(latLng)
        }

        googleMap.setOnCameraIdleListener {
            // Stores the zoom the user settled on and re-clusters for it.
            zoom = googleMap.cameraPosition.zoom
            clusterManger.cluster()
            Log.d("Zoom","Zoom = $zoom")
        }

        googleMap.setOnMarkerClickListener {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(it.position, zoom))
            // The marker title is read as the listing id for presenter.getDataById; when no data
            // is found the card is left unchanged, but the pulse still starts.
            val id = it.title
            id?.let {
                presenter.getDataById(id)?.let {data ->
                    var price = ""
                    var title = ""
                    // Projects show their priceRange as is, while listings pass price through the
                    // currency formatter.
                    if (data.type == "PROJECT") {
                        title = "${getString(R.string.project)} #"+data.id
                        price = data.priceRange.toString()
                    }
                    else {
                        title = "${getString(R.string.listing)} #"+data.id
                        price = ViewUtility.convertToPriceFormatCurrency(data.price.toString())
                    }
                    ImageUtility.setImage(this,data.coverMedium,ivCover)
                    tvPrice.text = price
                    tvStreet.text = data.street
                    tvId.text = title
                    currentMapItem = data
                    showMarkerInfo()
                }
            }
            // Cancels any running pulse, restores the previously selected marker to full opacity
            // and starts the new one at 1.0.
            markerHandler.removeCallbacks(markerRunnable)
            selectedMarker?.alpha = 1.0f
            markerAlpha = 1.0f
            selectedMarker = it
            markerHandler.postDelayed(markerRunnable, 16L)
            // Returning true consumes the click, so the map's default marker behaviour does not
            // run after this handler.
            true
        }

        // Throws into the catch when no location fix has arrived yet.
        ivMyLocation.setOnClickListener {
            try {
                updateLocationAndUpdateAddress(myLocation)
            }
            catch (e: UninitializedPropertyAccessException) {
                Log.e(Map::class.java.simpleName, "MyLocation variable has not been initialized")
            }
        }

        ivCloseMarkerInfo.setOnClickListener {
            hideMarkerInfo()
        }

        // Any camera movement closes the radius list, suggestions and marker card.
        googleMap.setOnCameraMoveStartedListener {
            hideRadius()
            hideAutoComplete()
            hideMarkerInfo()
        }

        clusterManger.renderer = MarkerRenderer(this,googleMap,clusterManger)
    }

    private fun requestPermission() {
        // When this returns false, location is fetched only from onRequestPermissionsResult on a
        // granted result.
        if(PermissionUtility.checkPermissionAndRequsetPermission(this, listOf(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION))) {
            requestLocation()
        }
    }

    private fun requestLocation() {
        val callback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                locationResult?.let {
                    // One fix is enough: later ones would move the map off a searched or pressed point.
                    fusedLocationClient.removeLocationUpdates(this)
                    Log.d("location", "lat ${it.lastLocation.latitude} long ${it.lastLocation.longitude}")
                    myLocation = LatLng(it.lastLocation.latitude, it.lastLocation.longitude)
                    zoom = 15f
                    updateLocationAndUpdateAddress(myLocation)
                }
            }
        }

        val locationRequest = LocationRequest()
        // Requests the most precise fix available.
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        locationCallback = callback
        fusedLocationClient.requestLocationUpdates(locationRequest,callback,null)
    }

    private fun setMyLocation(latLng: LatLng) {
        // clear() also removes the previous pin, circle and cluster markers; fresh listings are
        // drawn after the new fetch.
        googleMap.clear()
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
        // launch on Dispatchers.Main dispatches the block, so the pin and circle are added after
        // this call returns.
        CoroutineScope(Dispatchers.Main).launch {
            googleMap.addMarker(makeMarker(latLng.latitude,latLng.longitude,changeDrawableToBitmap(R.drawable.ic_location_red)))
            drawCircleRadius(latLng)
        }
    }

    private fun makeMarker(lat: Double, lng: Double, icon: Bitmap): MarkerOptions {
        val markerOptions = MarkerOptions()
        markerOptions.position(LatLng(lat,lng))
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon))
        return markerOptions
    }

    private fun drawCircleRadius(latLng: LatLng){
        val circleOptions = CircleOptions()
        circleOptions.center(latLng)
        circleOptions.fillColor(ContextCompat.getColor(this,R.color.light_blue_100_transparent_20))
        circleOptions.strokeWidth(1F)
        circleOptions.radius(radius)
        googleMap.addCircle(circleOptions)
    }

    private fun changeDrawableToBitmap(icon: Int): Bitmap {
        // The !! requires the resource to exist, and createBitmap needs a positive intrinsic width
        // and height.
        val vectorDrawable = ContextCompat.getDrawable(this,icon)!!
        val bitmap = Bitmap.createBitmap(vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)
        return bitmap
    }

    private fun updateAddress(lat: Double, lng: Double) {
        try {
            // Looks up at most one address synchronously on the calling thread and shows only its
            // first line; any exception leaves tvLocation as it was.
            val locations = Geocoder(this).getFromLocation(lat, lng, 1)
            Log.d("location", "lat $lat long $lng")
            if (locations.isNotEmpty()) {
                tvLocation.text = locations[0].getAddressLine(0)
            }
            else {
                tvLocation.setText(R.string.address_not_found)
            }
        }
        catch (e : Exception) { }

    }

    private fun showAutoComplete() {
        // The flag guard stops the animation from replaying while the list is already open.
        if(!autoCompleteShowing) {
            cvAutoComplete.startAnimation(scaleInAnimation())
            cvAutoComplete.visibility = View.VISIBLE
            autoCompleteShowing = true
        }
    }

    private fun hideAutoComplete() {
        if(autoCompleteShowing) {
            cvAutoComplete.startAnimation(scaleOutAnimation())
            cvAutoComplete.visibility = View.GONE
            autoCompleteShowing = false
        }
    }

    private fun showRadius() {
        if(!radiusShowing) {
            cvRadius.startAnimation(scaleInAnimation())
            cvRadius.visibility = View.VISIBLE
            radiusShowing = true
        }
    }

    private fun hideRadius() {
        if(radiusShowing) {
            cvRadius.startAnimation(scaleOutAnimation())
            cvRadius.visibility = View.GONE
            radiusShowing = false
        }
    }

    private fun showMarkerInfo() {
        if(!markerInfoShowing) {
            ivCloseMarkerInfo.startAnimation(scaleInAnimation())
            cvMarkerInfo.startAnimation(scaleInAnimation())
            ivCloseMarkerInfo.visibility = View.VISIBLE
            cvMarkerInfo.visibility = View.VISIBLE
            markerInfoShowing = true
        }
    }

    /**
     * Restores the marker's opacity and stops the pulse, so no marker stays faded after the card
     * closes.
     */
    private fun hideMarkerInfo() {
        if(markerInfoShowing) {
            selectedMarker?.alpha = 1.0f
            selectedMarker = null
            markerHandler.removeCallbacks(markerRunnable)
            ivCloseMarkerInfo.startAnimation(scaleOutAnimation())
            cvMarkerInfo.startAnimation(scaleOutAnimation())
            ivCloseMarkerInfo.visibility = View.GONE
            cvMarkerInfo.visibility = View.GONE
            markerInfoShowing = false
        }
    }

    private fun showHelp() {
        if(!showHelp) {
            // Help uses its own scale-from-top animation at 300 ms instead of the shared scale-in.
            val animation = AnimationUtils.loadAnimation(this,R.anim.scale_in_from_top)
            animation.duration = 300L
            animation.interpolator = AccelerateInterpolator(2f)
            cvHelp.startAnimation(animation)
            cvHelp.visibility = View.VISIBLE
            showHelp = true
        }
    }

    private fun hideHelp() {
        if(showHelp) {
            cvHelp.startAnimation(scaleOutAnimation())
            cvHelp.visibility = View.GONE
            showHelp = false
        }
    }

    private fun showLoading() {
        // Without a flag, every call replays the animation even when the view is already visible.
        llLoading.startAnimation(scaleInAnimation())
        llLoading.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        llLoading.startAnimation(scaleOutAnimation())
        llLoading.visibility = View.GONE
    }

    // Hides every popup; returns whether any of them was showing
    private fun closeAllDialog() : Boolean {
        // Must be read before the hide calls, because each of them resets its flag.
        val anyShowing = autoCompleteShowing || radiusShowing || markerInfoShowing || showHelp
        hideRadius()
        hideAutoComplete()
        hideMarkerInfo()
        hideHelp()
        return anyShowing
    }

    // Pulses the selected marker's alpha between 0 and 1 about every 16 ms
    private fun markerAnimation() {
        // The loop ends once selectedMarker is null; hideMarkerInfo also cancels the queued tick.
        if(selectedMarker != null) {
            markerAlpha += markerAlphaMovement
            when {
                // Example: at 0.005 a step of -0.01 gives -0.005, so alpha is set to 0.01 and
                // starts rising; a full fade from 1 to 0 takes about 100 ticks, roughly 1.6 s.
                markerAlpha < 0f -> {
                    markerAlpha = 0.01f
                    markerAlphaMovement = 0.01f
                }
                markerAlpha > 1f -> {
                    markerAlpha = 0.99f
                    markerAlphaMovement = -0.01f
                }
            }
            selectedMarker?.alpha = markerAlpha
            Log.d("Marker aplha",markerAlpha.toString())
            markerHandler.postDelayed(markerRunnable, 16L)
        }
    }
}
