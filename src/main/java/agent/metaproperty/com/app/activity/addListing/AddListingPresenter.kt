/*
 * Keeps the form state of a multi-page listing editor and turns it into requests for the
 * interactor. Field values come in through the two save methods and go into a general map and a
 * location map, while conditions are parsed into their own list. postAddListing merges these and
 * chooses update or create by whether a listing id is stored. When editing, saveIdListing fetches
 * the listing, and onSuccessGetListingDetail spreads it back into the maps and into per-page
 * string arrays for the view. The interactor answers through the ResponseAPI callbacks, where a
 * returned id is stored so that later posts become updates.
 */
package agent.metaproperty.com.app.activity.addListing

import agent.metaproperty.com.R
import agent.metaproperty.com.model.ListingDetailModel
import agent.metaproperty.com.model.MediaImageModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.VideoModel
import android.util.Log

/**
 * Acts as presenter for the view and as the callback target the interactor reports to.
 */
class AddListingPresenter(private val listenerView: AddListingInterface.View) : AddListingInterface.Presenter,
    AddListingInterface.ResponseAPI {

    /**
     * The view must be an AddListingActivity, or construction throws ClassCastException. It
     * supplies the resource strings used as map keys.
     */
    private val context                : AddListingActivity = listenerView as AddListingActivity
    /**
     * Built on first use, with this presenter passed in as the object that receives the API
     * responses.
     */
    private val interactor by lazy{AddListingInteractor(this,context)}
    /**
     * General form fields keyed by resource strings. It also carries the listing id once one is
     * known, which decides update versus create.
     */
    private val paramAddListing: HashMap<String,String> = HashMap()
    /**
     * Location fields are kept apart so that getTotalDataInHashMapAddListing counts them as a
     * single item. They are merged into the request only when posting.
     */
    private val paramLocation  : HashMap<String,String> by lazy { HashMap<String,String>() }
    /**
     * Parsed condition ids, sent to the interactor beside the merged map rather than inside it.
     */
    private val condition      : ArrayList<String>      = ArrayList()
    /**
     * Set by every general-field save and cleared after a loaded listing has been written into the
     * maps, so it reflects changes made after loading.
     */
    private var isAlreadyEdit          : Boolean                = false
    /**
     * When set, the next successful post starts the media upload instead of showing a dialog.
     */
    private var isForcePostAddListing  : Boolean                = false
    /**
     * When set, a successful post shows the last-step success dialog. It ranks below the
     * media-upload flag.
     */
    private var isUpdateForLastTime    : Boolean                = false

    /**
     * The flag must be set before posting because onSuccessPostAddListing reads it to start the
     * upload. The post is never final here.
     */
    override fun postAddListingForUploadImage() {
        isForcePostAddListing   = true
        postAddListing(false)
    }

    override fun isAlreadyEdit(): Boolean {
        return isAlreadyEdit
    }

    /**
     * Location entries are added after the general ones, so a key present in both takes the
     * location value. listing_type is always overwritten with the fixed value.
     */
    override fun postAddListing(isFinalSaving: Boolean) {
        val parameter    = HashMap<String,String>()
        parameter.putAll(paramAddListing)
        parameter.putAll(paramLocation)
        parameter["listing_type"]     = "Open Listing"
        // Once an id is stored, by saveIdListing or by an earlier successful post, every later
        // save becomes an update.
        if(parameter.containsKey(context.resources.getString(R.string.key_listing_id))) interactor.updateDataAddListing(parameter,condition,isFinalSaving)
        else interactor.postDataAddListing(parameter,condition,isFinalSaving)
    }

    override fun getTotalCondition(): Int {
        return condition.size
    }

    /**
     * Order matters. listing_for is saved before the page builders run, and the category switch
     * comes before the pages are filled. The media and video lists are cast to ArrayList, which
     * throws if either is null.
     */
    override fun onSuccessGetListingDetail(listingData: ListingDetailModel) {
        saveToHashMapParamAddListing(context.getString(R.string.key_listing_for),listingData.listingfor?.toString() ?: "0")
        listenerView.changeViewBaseFromCategory(listingData.category ?: "")
        listenerView.updateDataOnFragment(1,generateDatePageOne(listingData))
        listenerView.updateDataOnFragment(2,generateDataPageTwo(listingData))
        listenerView.updateDataOnFragment(3,generateDataPageThree(listingData))
        listenerView.updateDataOnFragment(4,generateDatePageFour(listingData))
        listenerView.updateImagesAndVideos(generateImage(listingData.media as ArrayList<MediaModel>), generateVideo(listingData.video as ArrayList<VideoModel>))
        // The page builders below call saveToHashMapParamAddListing, which sets the edit flag. It
        // is cleared here so that loading alone does not count as an edit.
        isAlreadyEdit = false
    }

    /**
     * The id is stored before fetching, so any save made after the detail loads updates this
     * listing rather than creating a new one.
     */
    override fun saveIdListing(idListing: String) {
        paramAddListing[context.resources.getString(R.string.key_listing_id)] = idListing
        interactor.getListingDetail(idListing)
    }

    /**
     * The returned id is stored so the next post is an update. The when branch picks only the
     * first true case. For example, with the upload flag set and isFinalSaving true, only the
     * upload starts and that flag is cleared.
     */
    override fun onSuccessPostAddListing(id: String,isFinalSaving: Boolean) {
        paramAddListing[context.resources.getString(R.string.key_listing_id)] = id
        when{
            isForcePostAddListing      -> {
                isForcePostAddListing = false
                listenerView.startingUploadMedia()
            }
            isUpdateForLastTime        -> {
                isUpdateForLastTime = false
                listenerView.showDialogSuccessUploadListingLastStep()
            }
            isFinalSaving              -> listenerView.showDialogSuccess()
        }
    }

    override fun onFailedPostAddListing() {
        listenerView.showDialogError()
    }

    override fun onTimeOutPostAddListing() {
        listenerView.showDialogTimeOut()
    }

    /**
     * A null value, an empty string or the literal text "null" removes the key instead of storing
     * it. This is why nullable model fields can be passed straight in.
     */
    override fun saveToHashMapParamAddListing(key: String, value: String?) {
        isAlreadyEdit = true
        if(value.isNullOrEmpty() || value == "null"){if(paramAddListing.containsKey(key)) paramAddListing.remove(key)}
        else {
            if(key == context.getString(R.string.key_condition)) {
                // condition arrives as a bracketed, comma-separated list
                condition.clear()
                // "[1, 3]" becomes ["1","3"] (parts are trimmed).
                // Empty parts are dropped, so "[]" gives no conditions. A one-character
                // value throws StringIndexOutOfBoundsException. Conditions are kept out of
                // paramAddListing and are sent separately.
                condition.addAll(value.substring(1,value.length - 1).split(",").map { it.trim() }.filter { it.isNotEmpty() })
            }
            else {
                // Any value other than a condition is stored as given, replacing an earlier one.
                // All entries are then logged.
                paramAddListing[key] = value
                paramAddListing.forEach { Log.d(">>>>>>>>>>>>>>>", ">>>>>>> ${it.key}  ${it.value}") }
            }
        }
    }

    /**
     * Unlike the general setter, this one keeps the literal text "null" and does not mark the form
     * as edited.
     */
    override fun saveToHashMapParamLocationAddListing(key: String, value: String?) {
        if(value.isNullOrEmpty()){if(paramLocation.containsKey(key)) paramLocation.remove(key)}
        else paramLocation[key] = value
    }

    /**
     * Checks only the general map. It reports false at the first key that is absent or empty and
     * true when every key has a value, including when the list is empty.
     */
    override fun checkParamIsFilled(keyParam: ArrayList<String>, response: (isSuccess: Boolean) -> Unit) {
        for (key in keyParam){
            if(paramAddListing[key].isNullOrEmpty()){
                response(false)
                return
            }
        }
        response(true)
    }

    override fun getParamIntValueWithKey(key: String): Int {
        // A missing key gives 0. A stored value that is not an integer, such as "12.5", throws
        // NumberFormatException.
        return if(paramAddListing.containsKey(key)) paramAddListing[key]!!.toInt() else 0
    }

    override fun getParamFloatValueWithKey(key: String): Float {
        // A missing key gives 0f. A non-numeric value throws NumberFormatException.
        return if(paramAddListing.containsKey(key)) paramAddListing[key]!!.toFloat() else 0f
    }

    override fun getParamValueWithKey(key: String): String {
        return if(paramAddListing.containsKey(key)) paramAddListing[key]!! else ""
    }

    /**
     * Counts filled general fields, leaving out the listed helper keys and the listing id. The
     * whole location map adds 1 if it is non-empty. For example, {product_name, category,
     * listing_id, price} plus one location entry gives 3 + 1 = 4. Conditions never count, since
     * they are not in the map.
     */
    override fun getTotalDataInHashMapAddListing(): Int {
        val totalAddListingParamHashMap: HashMap<String,String>
                = HashMap()
        for ((key,value) in paramAddListing){
            if(  key != context.resources.getString( R.string.key_other_category  )
              && key != context.resources.getString( R.string.key_landwidth_type  )
              && key != context.resources.getString( R.string.key_buildwidth_type )
              && key != context.resources.getString( R.string.key_listing_id      )
              && key != context.resources.getString( R.string.key_listing_type    )
              && key != context.resources.getString( R.string.key_other_category  )
              && key != context.resources.getString( R.string.key_landsize_y      )
              && key != context.resources.getString( R.string.key_buildsize_x     )
              && key != context.resources.getString( R.string.key_other_tenure    )
              && key != context.resources.getString( R.string.key_priceper_type   )
              && key != context.resources.getString( R.string.key_priceper        )
            )  totalAddListingParamHashMap[key] = value
        }
        return totalAddListingParamHashMap.size + if(paramLocation.isEmpty()) 0 else 1
    }

    override fun getDisplayAddress(): String {
        // getValue already adds a trailing space, so a stored "Main St" comes back with two
        // trailing spaces. With nothing stored, the result is a single space.
        return "${getValue(R.string.key_displayed_address,false)} "
    }

    /**
     * A missing key or the literal "Empty" gives "". Otherwise the result is the value with a
     * label for some keys, an optional comma and one space. For example, alley "5" with a comma
     * gives "Gang 5, ".
     */
    private fun getValue(keyParam: Int, withComa: Boolean): String {
        val separator = if(withComa) "," else ""
        val key       = context.resources.getString(keyParam)
        if(!paramAddListing.containsKey(key) || paramAddListing[key] == "Empty") return ""
        return when(keyParam){
            R.string.key_alley       -> "Gang ${paramAddListing[key]}$separator "
            R.string.key_cluster     -> "Cluster/Block ${paramAddListing[key]}$separator "
            R.string.key_housing     -> "Komplek/Perumahan ${paramAddListing[key]}$separator "
            R.string.key_tower       -> "Tower ${paramAddListing[key]}$separator "
            R.string.key_unit_number -> "No. ${paramAddListing[key]}$separator "
            else                     -> "${paramAddListing[key]!!}$separator "
        }
    }

    /**
     * No label and no "Empty" check here. For example, area "North" with a comma gives "North, ".
     */
    private fun getValueLocation(keyParam: Int, withComa: Boolean): String {
        val separator = if(withComa) "," else ""
        val key       = context.resources.getString(keyParam)
        if(!paramLocation.containsKey(key)) return ""
        return "${paramLocation[key]!!}$separator "
    }

    /**
     * Parts are joined in a fixed order from street to zipcode, and absent parts add nothing. For
     * example, street "Main", alley "5", area "North", state "West" and zipcode "12345" give "Main
     * Gang 5, North, West 12345 ". The result is saved like any field, which sets the edit flag.
     */
    override fun saveDisplayAddress() {
        var address = ""
        address += getValue(R.string.key_street,false)
        address += getValue(R.string.key_alley,true)
        address += getValue(R.string.key_housing,true)
        address += getValue(R.string.key_cluster,true)
        address += getValue(R.string.key_tower,true)
        address += getValue(R.string.key_unit_number,true)
        address += getValueLocation(R.string.key_kelurahan,true)
        address += getValueLocation(R.string.key_area,true)
        address += getValueLocation(R.string.key_district,true)
        address += getValueLocation(R.string.key_state,false)
        address += getValueLocation(R.string.key_zipcode,false)
        saveToHashMapParamAddListing(context.resources.getString(R.string.key_displayed_address),address)
    }

    /**
     * Returns name, listing-for code and category for page 1, with listing-for defaulting to "0".
     * Only name and category are stored here.
     */
    private fun generateDatePageOne(listingData: ListingDetailModel): Array<String>{
        saveToHashMapParamAddListing(context.getString(R.string.key_product_name),listingData.productname)
        saveToHashMapParamAddListing(context.getString(R.string.key_category),listingData.category)
        return arrayOf(listingData.productname ?: "",
                       (listingData.listingfor ?: 0).toString(),
                       listingData.category    ?: "")
    }

    /**
     * The base array is price, commission type and commission value. Rentals add the rent label,
     * and Land adds the price-per type and value, so the length is 3 to 6. The price-per pair goes
     * only to the view and is not stored.
     */
    private fun generateDatePageFour(listingData: ListingDetailModel): Array<String>{
        val priceValue = listingData.price?.toString() ?: ""
        saveToHashMapParamAddListing(context.getString(R.string.key_price),priceValue)
        saveToHashMapParamAddListing(context.getString(R.string.key_commission_type),listingData.commissionType)
        saveToHashMapParamAddListing(context.getString(R.string.key_commission_value_type),listingData.commissionTypeValue)
        val data = arrayListOf(priceValue,
                               listingData.commissionType      ?: "0",
                               listingData.commissionTypeValue ?: "")
        if(listingData.listingfor == 2){
            val priceModelsRent = context.resources.getStringArray(R.array.listing_rent)
            data.add(listingData.rent ?: "")
            // Rent is stored as a 1-based position in listing_rent. For example, the second entry
            // gives "2", and a label not in the array gives -1 + 1 = "0".
            saveToHashMapParamAddListing(context.getString(R.string.key_rent),(priceModelsRent.indexOf(listingData.rent ?: "") + 1).toString())
        }
        if(listingData.category == "Land"){
            data.add(listingData.priceperType ?: "")
            data.add(listingData.priceper     ?: "")
        }
        return data.toTypedArray()
    }

    /**
     * Location parts go to the location map, while street and displayed address go to the general
     * map. Each category then stores its own address parts and returns its own array shape for
     * page 2, with the first slot left empty.
     */
    private fun generateDataPageTwo(listingData: ListingDetailModel): Array<String>{
        saveToHashMapParamLocationAddListing(context.getString(R.string.key_kelurahan)          ,listingData.kelurahan             )
        saveToHashMapParamLocationAddListing(context.getString(R.string.key_district)           ,listingData.district              )
        saveToHashMapParamLocationAddListing(context.getString(R.string.key_area)               ,listingData.area                  )
        saveToHashMapParamLocationAddListing(context.getString(R.string.key_zipcode)            ,listingData.zipcode.toString()    )
        saveToHashMapParamLocationAddListing(context.getString(R.string.key_state)              ,listingData.state                 )
        saveToHashMapParamAddListing        (context.getString(R.string.key_displayed_address),listingData.displayedAddress        )
        saveToHashMapParamAddListing        (context.getString(R.string.key_street)            ,listingData.street                )
        return when(listingData.category){
            "Land"              -> {
                saveToHashMapParamAddListing(context.getString(R.string.key_alley),listingData.alley)
                // For Land and Apartment the displayed address must be non-null or this throws.
                // Other categories fall back to "".
                arrayOf("",listingData.street ?: "",listingData.alley ?: "", listingData.displayedAddress!!)
            }
            "Apartment"         -> {
                saveToHashMapParamAddListing(context.getString(R.string.key_housing),listingData.projectName)
                saveToHashMapParamAddListing(context.getString(R.string.key_tower)  ,listingData.tower)
                saveToHashMapParamAddListing(context.getString(R.string.key_unit_number)  ,listingData.noRumah)
                // Floor is saved here and again on page three, with the same value.
                saveToHashMapParamAddListing(context.getString(R.string.key_floor)  ,listingData.floor)
                arrayOf("",listingData.projectName   ?: "",
                           listingData.street        ?: "",
                           listingData.tower         ?: "",
                           listingData.floor         ?: "",
                           listingData.noRumah       ?: "",
                           listingData.displayedAddress!!)
            }
            else                -> {
                saveToHashMapParamAddListing(context.getString(R.string.key_housing)  ,listingData.projectName )
                saveToHashMapParamAddListing(context.getString(R.string.key_cluster)  ,listingData.cluster     )
                saveToHashMapParamAddListing(context.getString(R.string.key_alley)    ,listingData.alley       )
                saveToHashMapParamAddListing(context.getString(R.string.key_unit_number),listingData.noRumah  )
                arrayOf("",listingData.projectName       ?: "",
                           listingData.street            ?: "",
                           listingData.cluster           ?: "",
                           listingData.alley             ?: "",
                           listingData.noRumah           ?: "",
                           listingData.displayedAddress  ?: "")
            }
        }
    }

    /**
     * Each stored image becomes an already-uploaded item with progress 100, and it is the cover
     * only when cover equals 1. A null media URL throws.
     */
    private fun generateImage(images : ArrayList<MediaModel>): ArrayList<MediaImageModel>{
        val result = ArrayList<MediaImageModel>()
        for(photo in images){
            val mediaImageModel = MediaImageModel(photo.media!!)
            mediaImageModel.imageId       = photo.imageid.toString()
            mediaImageModel.uploadProgress= 100
            mediaImageModel.isCover       = photo.cover == 1
            result.add(mediaImageModel)
        }
        return result
    }

    /**
     * Videos are shown by their thumbnail, with progress 100 and no cover flag. A null thumbnail
     * throws.
     */
    private fun generateVideo(images : ArrayList<VideoModel>): ArrayList<MediaImageModel>{
        val result = ArrayList<MediaImageModel>()
        for(video in images){
            val mediaImageModel = MediaImageModel(video.thumb!!)
            mediaImageModel.imageId = video.imageid.toString()
            mediaImageModel.uploadProgress  = 100
            result.add(mediaImageModel)
        }
        return result
    }

    /**
     * Info and tenure are stored for every category. Each branch stores its own size fields and
     * returns the page-3 array with the Y size before the X size.
     */
    private fun generateDataPageThree(listingData: ListingDetailModel): Array<String>{
        saveToHashMapParamAddListing(context.getString(R.string.key_info),listingData.info)
        saveToHashMapParamAddListing(context.getString(R.string.key_tenure),listingData.tenure)
        return when(listingData.category){
            "Land" -> {
                saveToHashMapParamAddListing(context.getString(R.string.key_landsize_x),listingData.landsizeX)
                saveToHashMapParamAddListing(context.getString(R.string.key_landsize_y),listingData.landsizeY)
                saveToHashMapParamAddListing(context.getString(R.string.key_landwidth),listingData.landwidth)
                saveToHashMapParamAddListing(context.getString(R.string.key_landwidth_type),listingData.landwidthType)
                arrayOf(listingData.landsizeY ?: "",
                        listingData.landsizeX ?: "",
                        listingData.landwidth ?: "",
                        listingData.landwidthType ?: "",
                        listingData.tenure ?: "",listingData.info ?: "")
            }
            "Apartment" -> {
                // The condition text goes through the bracketed-list parser in
                // saveToHashMapParamAddListing, so it must look like "[1, 3]".
                saveToHashMapParamAddListing(context.getString(R.string.key_condition),listingData.condition.toString())
                saveToHashMapParamAddListing(context.getString(R.string.key_buildsize_x),listingData.floorsizeX)
                saveToHashMapParamAddListing(context.getString(R.string.key_buildsize_y),listingData.floorsizeY)
                saveToHashMapParamAddListing(context.getString(R.string.key_buildwidth),listingData.buildwidth)
                saveToHashMapParamAddListing(context.getString(R.string.key_floor),listingData.floor)
                saveToHashMapParamAddListing(context.getString(R.string.key_total_floor),listingData.totalfloor)
                saveToHashMapParamAddListing(context.getString(R.string.key_buildwidth_type),listingData.buildwidthType)
                // A null bedroom count becomes "" and so removes the key. The returned array
                // instead gets the text "null" from bedroom.toString().
                saveToHashMapParamAddListing(context.getString(R.string.key_bedroom),(listingData.bedroom ?: "").toString())
                saveToHashMapParamAddListing(context.getString(R.string.key_bathroom),(listingData.bathroom ?: "").toString())
                arrayOf(
                    listingData.floorsizeY ?: "",
                    listingData.floorsizeX ?: "",
                    listingData.buildwidth ?: "",
                    listingData.buildwidthType ?: "",
                    listingData.totalfloor ?: "",
                    listingData.bedroom.toString(),
                    listingData.bathroom.toString(),
                    listingData.condition.toString(),
                    listingData.tenure ?: "",listingData.info ?: ""
                )
            }
            else -> {
                // Categories other than Land and Apartment store both land and building
                // dimensions. Their array lists the land sizes before the building sizes.
                saveToHashMapParamAddListing(context.getString(R.string.key_condition),listingData.condition.toString())
                saveToHashMapParamAddListing(context.getString(R.string.key_buildsize_x),listingData.floorsizeX)
                saveToHashMapParamAddListing(context.getString(R.string.key_buildsize_y),listingData.floorsizeY)
                saveToHashMapParamAddListing(context.getString(R.string.key_buildwidth),listingData.buildwidth)
                saveToHashMapParamAddListing(context.getString(R.string.key_landsize_x),listingData.landsizeX)
                saveToHashMapParamAddListing(context.getString(R.string.key_landsize_y),listingData.landsizeY)
                saveToHashMapParamAddListing(context.getString(R.string.key_landwidth),listingData.landwidth)
                saveToHashMapParamAddListing(context.getString(R.string.key_total_floor),listingData.totalfloor)
                saveToHashMapParamAddListing(context.getString(R.string.key_buildwidth_type),listingData.buildwidthType)
                saveToHashMapParamAddListing(context.getString(R.string.key_landwidth_type),listingData.landwidthType)
                saveToHashMapParamAddListing(context.getString(R.string.key_bedroom),listingData.bedroom?.toString() ?: "")
                saveToHashMapParamAddListing(context.getString(R.string.key_bathroom),listingData.bathroom?.toString() ?: "")
                arrayOf(
                    listingData.landsizeY ?: "",
                    listingData.landsizeX ?: "",
                    listingData.landwidth ?: "",
                    listingData.landwidthType ?: "",
                    listingData.floorsizeY ?: "",
                    listingData.floorsizeX ?: "",
                    listingData.buildwidth ?: "",
                    listingData.buildwidthType ?: "",
                    listingData.totalfloor ?: "",
                    listingData.bedroom.toString(),
                    listingData.bathroom.toString(),
                    listingData.condition.toString(),
                    listingData.tenure ?: "", listingData.info ?: ""
                )
            }
        }
    }
}
