/*
 * Holds the state behind a hot-buyer request form: typed and picked field values live in one
 * string map, category and branch lists fetched through the interactor are cached, and the last
 * picked dialog position is remembered per key. The view reports edits through setParam and dialog
 * picks through setDialogSelectedParam. checkRequiredParam is meant to pass before postHotBuyer
 * sends the map. Post results come back through the three callbacks, each of which opens a dialog
 * on the view.
 */
package agent.metaproperty.com.app.activity.hotBuyer.addHotBuyer

import agent.metaproperty.com.model.AddHotBuyerModel
import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.model.CategoryModel

import android.content.Context
import android.util.Log

class AddHotBuyerPresenter(private var view: AddHotBuyerInterface.View) : AddHotBuyerInterface.Presenter, AddHotBuyerInterface.Response {

    /**
     * The view must also be a Context, or this cast throws when the presenter is built.
     */
    private val interactor: AddHotBuyerInterface.Interactor = AddHotBuyerInteractor(this, view as Context)

    private val dataCategory by lazy { ArrayList<CategoryModel>() }
    private val dataBranch by lazy { ArrayList<BranchModel>() }
    private val hashMapPosition by lazy { HashMap<String, Int>() }
    private val paramHotBuyer by lazy { HashMap<String, String>() }

    companion object {
        val PARAM_TITLE = "title"
        val PARAM_ADDRESS = "address"
        val PARAM_CATEGORY = "category"
        val PARAM_CATEGORY_SEARCH = "category_search"
        val PARAM_FLOORSIZE_X = "floorsize_x"
        val PARAM_FLOORSIZE_Y = "floorsize_y"
        val PARAM_TOTAL_FLOOR = "totalfloor"
        val PARAM_BUILDWIDTH = "buildwidth"
        val PARAM_LANDSIZE_X = "landsize_x"
        val PARAM_LANDSIZE_Y = "landsize_y"
        val PARAM_LANDWIDTH = "landwidth"
        val PARAM_PRICE_RANGE = "price_range"
        val PARAM_PROVINCE_ID = "province_id"
    }

    override fun onSuccessPostHotBuyer() = view.showSuccessDialog()

    override fun onTimeOutPostHotBuyer() = view.showTimeOutDialog()

    override fun onFailedPostHotBuyer() = view.showErrorDialog()

    /**
     * Fetched items are appended to the cached list, and nothing clears it first.
     */
    override fun getCategoryToServer() = interactor.getCategory {
        dataCategory.addAll(it)
    }

    override fun postHotBuyer() = interactor.postHotBuyer(paramHotBuyer)

    override fun setDialogSelectedParam(positionField: Int, positionSelected: Int, value: String) {
        // positionSelected indexes the cached lists, so they must be loaded before this runs.
        // Category stores the product name and province stores the branch id. A null productname
        // throws here.
        if (positionField == AddHotBuyerModel.CATEGORY) setParam(PARAM_CATEGORY, dataCategory[positionSelected].productname!!)
        else if (positionField == AddHotBuyerModel.PROVINCE) setParam(PARAM_PROVINCE_ID, dataBranch[positionSelected].id.toString())
        else setParam(PARAM_CATEGORY_SEARCH, value)
    }

    /**
     * A null or empty value removes the key, so getParam then returns "" and checkRequiredParam
     * treats the field as missing.
     */
    override fun setParam(key: String, value: String?) {
        if(value.isNullOrEmpty()){
            paramHotBuyer.remove(key)
            return
        }
        paramHotBuyer[key] = value
        for (s in paramHotBuyer) Log.d("param key ${s.key}", ">>>>>>> value ${s.value}")
    }

    override fun getParam(key: String) = if (paramHotBuyer.containsKey(key)) paramHotBuyer[key]!! else ""

    /**
     * For example, a length of "10" and a width of "5" give 50. If either key is absent the result
     * is 0, and non-numeric text throws NumberFormatException.
     */
    override fun setParamDimension(keyLength: String, keyWidth: String, response: (Int) -> Unit) {
        if(paramHotBuyer.containsKey(keyLength) && paramHotBuyer.containsKey(keyWidth))
            response(Integer.parseInt(paramHotBuyer[keyLength]!!) * Integer.parseInt(paramHotBuyer[keyWidth]!!))
        else
            response(0)
    }

    /**
     * Fields are checked in the order title, address, category, and only the first missing one is
     * reported.
     */
    override fun checkRequiredParam(): Boolean {
        val key = arrayOf(PARAM_TITLE, PARAM_ADDRESS, PARAM_CATEGORY)
        val msg = arrayOf(AddHotBuyerModel.TITLE, AddHotBuyerModel.ADDRESS, AddHotBuyerModel.CATEGORY)
        for (i in key.indices) if (!paramHotBuyer.containsKey(key[i])) {
            view.showErrorRequiredData(msg[i])
            return false
        }
        return true
    }

    /**
     * Returns 0 when no position has been saved for the key.
     */
    override fun getSelectedPosition(key: String) = if (hashMapPosition.containsKey(key)) hashMapPosition[key]!! else 0

    override fun saveDialogSelectedPosition(key: String, value: Int) {
        hashMapPosition[key] = value
    }

    override fun getBranchToServer() = interactor.getBranch {
        dataBranch.addAll(it)
    }

    override fun getBranch() = dataBranch

    override fun getCategory() = dataCategory
}
