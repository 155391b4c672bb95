package agent.metaproperty.com.app.activity.addListing

import agent.metaproperty.com.model.ListingDetailModel
import agent.metaproperty.com.model.MediaImageModel

/**
 * This groups the add-listing contracts: View and Presenter for the screen, Interactor for server
 * calls, ResponseAPI for their results, and FragmentContentToActivity for the page fragments
 * talking to the activity.
 */
class AddListingInterface {
    interface View {
        /**
         * Show dialog error when connection problem
         */
        fun showDialogError()

        /**
         * Show dialog error when connection problem
         */
        fun showDialogTimeOut()

        /**
         * Show dialog add listing was succes
         * */
        fun showDialogSuccessUploadListingLastStep()

        /**
         * Show dialog add listing was succes
         */
        fun showDialogSuccess()

        /**
         * @param page as position of page that will showed or leaved
         * @param dataParam as array of String data parameter in this page
         *
         * Update data from activity to fragment according page will showed or leaved
         * */
        fun updateDataOnFragment(page: Int, dataParam: Array<String>)

        /**
         * Change view base on category listing
         * */
        fun changeViewBaseFromCategory(category: String)

        /**
         * Action to handle click page indicator
         * on this action will pass newPosition and oldPosition
         * and then will to handle some action
         * like update the position take it by the newPosition
         */
        fun onPageNumberClicked(newPosition: Int, oldPosition: Int)

        fun updateImagesAndVideos(
            images: ArrayList<MediaImageModel>,
            videos: ArrayList<MediaImageModel>
        )

        fun startingUploadMedia()

    }

    interface Presenter {
        fun getTotalCondition(): Int
        fun getTotalDataInHashMapAddListing(): Int

        fun isAlreadyEdit(): Boolean

        /**
         * @param keyParam as String keys of parameter
         * @param response to check if parameter was filled or not
         *
         * to check if parameter were filled and then go to next page fill other param
         * */
        fun checkParamIsFilled(
            keyParam: ArrayList<String>,
            response: (emptyValue: Boolean) -> Unit
        )

        fun postAddListingForUploadImage()

        /**
         * @param idListing as String value of parameter
         *
         * param addlisting from view can be save to Hash Map in repository
         * */
        fun saveIdListing(idListing: String)


        /**
         * @param key as String value of parameter
         * @param value as String value of parameter
         *
         * param addlisting from view can be save to Hash Map in repository
         * */
        fun saveToHashMapParamAddListing(key: String, value: String?)

        /**
         * @param key as String value of parameter
         * @param value as String value of parameter
         *
         * param addlisting from view can be save to Hash Map in repository
         * */
        fun saveToHashMapParamLocationAddListing(key: String, value: String?)

        /**
         * @param key as String value of parameter
         * @return Float value from HashMap
         *
         * Return Hash Map in repository then get it back as Float value
         * */
        fun getParamFloatValueWithKey(key: String): Float

        /**
         * @param key as String value of parameter
         * @return Int value from HashMap
         *
         * Return Hash Map in repository then get it back as Int value
         * */
        fun getParamIntValueWithKey(key: String): Int

        /**
         * @param key as String value of parameter
         * @return String value from HashMap
         *
         * Return Hash Map in repository then get it back as String value
         * */
        fun getParamValueWithKey(key: String): String

        /**
         * To save display format address
         * */
        fun saveDisplayAddress()

        fun getDisplayAddress(): String

        /**
         * Will executed at the fourth page on activity
         * by calling to server post listing when listing will saved
         * */
        fun postAddListing(isFinalSaving: Boolean)
    }

    /**
     * Every method returns at once. The request runs in a background coroutine, and the outcome
     * arrives only through ResponseAPI. Calls are not queued, so two quick calls may complete in
     * either order. Before sending, the parameter map is copied and a "priceper" value of "are" is
     * sent as "2", "ha" as "3", and anything else as "1".
     */
    interface Interactor {
        /**
         * @param paramAddListing as HashMap data
         * @param condition as array of String data
         * @param isFinalSaving passed back to onSuccessPostAddListing() after success response
         *
         * Update data listing by condition that given
         * */
        fun updateDataAddListing(
            paramAddListing: HashMap<String, String>, condition: ArrayList<String>,
            isFinalSaving: Boolean
        )

        /**
         * @param paramAddListing as HashMap data
         * @param condition as array of String data
         * @param isFinalSaving passed back to onSuccessPostAddListing() after success response
         *
         * Post listing data by condition that given
         * */
        fun postDataAddListing(
            paramAddListing: HashMap<String, String>, condition: ArrayList<String>,
            isFinalSaving: Boolean
        )

        /**
         * get detail data listing by id that given
         * */
        fun getListingDetail(listingId: String)
    }

    /**
     * The interactor calls these on the main thread, so implementations may update views directly.
     * A status other than success, failed or time out triggers none of them.
     * onFailedPostAddListing and onTimeOutPostAddListing follow only post and update requests. A
     * detail request that fails or times out calls nothing, so only onSuccessGetListingDetail ever
     * reports it.
     */
    interface ResponseAPI {
        /**
         * @param id as String data of listing id
         * @param isFinalSaving as given when post listing or update listing was called
         *
         * This will executed when post listing or update listing was success
         * */
        fun onSuccessPostAddListing(id: String, isFinalSaving: Boolean)

        /**
         * This will executed when post listing or update listing was failed
         * */
        fun onFailedPostAddListing()

        /**
         * This will executed when post listing or update listing was time out
         * */
        fun onTimeOutPostAddListing()

        /**
         * This will executed when get detail listing was success
         * to get detail data listing
         * */
        fun onSuccessGetListingDetail(listingData: ListingDetailModel)
    }

    /**
     * Keys here are Int, whereas Presenter stores and reads parameters by String key.
     */
    interface FragmentContentToActivity {
        fun updateDonePage()

        /**
         * @param key as Int key of parameter
         * @param value as String value of parameter
         *
         * Save parameter value of add listing to activity
         * */
        fun saveParamAddListingToActivity(key: Int, value: String?)

        /**
         * @param paramKey as Int key of parameter
         *
         * Check data x and y is empty or not with input checked key parameter
         * @return true if one of data x and y is empty
         * @return false if data x and y not empty
         * */
        fun checkDataXandYisEmpty(paramKey: Int): Boolean

        /**
         * Show dialog requirement parameter listing then user must fill the data
         * */
        fun showDialogToInputDataListing()

        /**
         * @param type as Int type of dimension to check
         * @param response will return checked dimension value as Float and Int
         *
         * Check dimension value of land or building
         * */
        fun checkDimensionLandOrBuildingValue(
            type: Int,
            response: (checkedResult: Float, checkedResultInt: Int) -> Unit
        )

        /**
         * @param keyParam key parameter of property from local
         *
         * Show dialog choice width for land or building base on given key parameter
         * */
        fun showDialogWidthBaseFromKeyParam(keyParam: Int)

        /**
         * @param category as String value of parameter
         *
         * Changing some component on view base on category code
         * */
        fun changeFormContentByCategory(category: String)

        fun postAddListingForUploadImage()

        /**
         * The price is delivered through the callback as a Long instead of being returned.
         */
        fun calculateLandPriceBaseFromPricePerWidthType(response: (value: Long?) -> Unit)

        /**
         * The price arrives as text, and the result comes back through the callback as a Long.
         */
        fun calculatePricePerLandWidthType(price: String, response: (value: Long?) -> Unit)

        fun changeFormFourByListingFor(listingFor: Int)

        /**
         * This is nullable, so callers must handle the case where no id is available.
         */
        fun getListingId(): String?

        fun getTotalDataInHashMapAddListing(): Int

        fun saveListingDataLastTime(isFinalSaving: Boolean)

        fun showLoading()
        fun hideLoading()
        fun deletePriceOnView()
        fun getCommissionType(): Int
    }
}
