/*
 * Drives one page of a multi-page add-listing form: a RecyclerView of form rows built from integer
 * keys, whose holders report edits back through the HolderToParent methods. Each edit is mirrored
 * twice: it is saved into the hosting activity through callActivity, sometimes re-encoded as a
 * code, and it is written into the matching adapter row. Rows are located by searching
 * adapter.allData for keyParam, keyParamX, keyParamY or holder type. The activity must call
 * setCallbackToFragment, and onViewCreated must run before anything touches the adapter. The
 * updatePage...Adapter methods restore saved values from a string array whose positional layout
 * depends on the page and the array size.
 */
package agent.metaproperty.com.app.fragment.addListing.addListingFormContent

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.addListing.addListingform.AddListingFormHolder
import agent.metaproperty.com.app.activity.addListing.AddListingActivity
import agent.metaproperty.com.app.activity.addListing.AddListingInterface
import agent.metaproperty.com.model.addListing.AddListingFormModel
import agent.metaproperty.com.utility.GenericAdapter

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Serves as both the presenter's View and the HolderToParent target, since AddListingFormHolder
 * receives this fragment as its parent.
 */
class AddListingFormContentFragment : ContentHandlerAddListingFragment(), AddListingFormContentInterface.View,
    AddListingFormContentInterface.HolderToParent {
    /**
     * Holds the rows of the current page; it is assigned in onViewCreated, so any method that
     * reads it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: GenericAdapter<AddListingFormModel>
    /**
     * The presenter is given this fragment as its view; the category and tenure lists used for
     * lookups below come from it.
     */
    private val presenter: AddListingFormContentInterface.Presenter = AddListingFormContentPresenter(this)
    /**
     * Page index taken from the "position" argument; 1 to 3 select specific titles and preloads,
     * and any other value gets the price-and-commission title.
     */
    private var page = 0
    /**
     * Set by setCallbackToFragment; while it is null, every ?. call below silently does nothing.
     */
    private var callActivity: AddListingInterface.FragmentContentToActivity? = null

    override fun changeOtherForm(category: String) {
        callActivity?.changeFormContentByCategory(category)
    }

    override fun changeFormPageFour(listingFor: Int) {
        callActivity?.changeFormFourByListingFor(listingFor)
    }

    /**
     * Falls back to 0 when no activity callback is set.
     */
    override fun getCommissionType(): Int{
        return callActivity?.getCommissionType() ?: 0
    }

    /**
     * Unlike the other forwards this uses !!, so calling it before setCallbackToFragment throws
     * NullPointerException.
     */
    override fun checkDataXandYisEmpty(paramKey: Int): Boolean {
        return callActivity?.checkDataXandYisEmpty(paramKey)!!
    }

    /**
     * Maps the commission type position to a title: 0 gives percentage of sell price, 1 gives
     * fixed, and anything else gives net price. The title goes into the row keyed
     * key_commission_value_type, which this page is expected to contain, and updateData redraws
     * that row so the new label shows.
     */
    override fun changeTitleFormCommission(position: Int) {
        val title: Int = when (position) {
            0 -> R.string.percentage_from_sell_price_commission
            1 -> R.string.fixed_commission
            else -> R.string.net_price_commission_commission
        }
        val index = adapter.allData.map { it.keyParam }.indexOf(R.string.key_commission_value_type)
        val data = adapter.getData(index)
        data.changeTitleManually(title)
        adapter.updateData(index, data)
    }

    override fun setWidthType(keyParam: Int) {
        callActivity?.showDialogWidthBaseFromKeyParam(keyParam)
    }


    /**
     * The list is stored in the activity as its toString text, for example [A, B]; the page-three
     * restore methods later strip the brackets and split on ", " to rebuild it. The row keeps the
     * live list without a redraw.
     */
    override fun setParamArrayAddListing(paramKey: Int, value: ArrayList<String>) {
        Log.d("set param add listing", "))))))))))) +++ ${value.toString()}")
        callActivity?.saveParamAddListingToActivity(paramKey, value.toString())
        val index = adapter.allData.map { it.keyParam }.indexOf(paramKey)
        val data = adapter.getData(index)
        data.valueMultiple = value
        adapter.updateDataWithOutNotify(index, data)
    }

    /**
     * Receives every single-value edit. Each branch saves to the activity and writes the row, with
     * key-specific encoding or follow-up recalculation. Typed values are written through
     * updateDataWithOutNotify, while values computed in activity callbacks go through updateData
     * so that they are redrawn.
     */
    override fun setParamAddListing(paramKey: Int, value: String) {
        Log.d("set param add listing", "${resources.getString(paramKey)} $value")
        when (paramKey) {
            // A single row carries both X and Y dimensions, so these keys are matched against
            // keyParamX or keyParamY. After saving, the activity may return a computed value along
            // with the holder type to put it in, and changeBuildingAreaOrSurfaceAreaValue writes
            // and saves it.
            R.string.key_landsize_x, R.string.key_buildsize_x -> {
                callActivity?.saveParamAddListingToActivity(paramKey, value)
                val index = adapter.allData.map { it.keyParamX }.indexOf(paramKey)
                val data = adapter.getData(index)
                data.valueX = value
                adapter.updateDataWithOutNotify(index, data)
                callActivity?.checkDimensionLandOrBuildingValue(paramKey) { i, typeHolder ->
                    this.changeBuildingAreaOrSurfaceAreaValue(typeHolder, i.toString())
                }
            }
            R.string.key_landsize_y, R.string.key_buildsize_y -> {
                callActivity?.saveParamAddListingToActivity(paramKey, value)
                val index = adapter.allData.map { it.keyParamY }.indexOf(paramKey)
                val data = adapter.getData(index)
                data.valueY = value
                adapter.updateDataWithOutNotify(index, data)
                callActivity?.checkDimensionLandOrBuildingValue(paramKey) { i, typeHolder ->
                    this.changeBuildingAreaOrSurfaceAreaValue(typeHolder, i.toString())
                }
            }
            R.string.key_buildwidth -> {
                callActivity?.saveParamAddListingToActivity(paramKey, value)
                val index = adapter.allData.map { it.keyParam }.indexOf(paramKey)
                val data = adapter.getData(index)
                data.value = value
                adapter.updateDataWithOutNotify(index, data)
            }
            // A land width change also blanks the saved price in the activity and asks the
            // activity to remove the price from the view before the width is stored.
            R.string.key_landwidth -> {
                callActivity?.saveParamAddListingToActivity(paramKey, value)
                callActivity?.saveParamAddListingToActivity(R.string.key_price, "")
                callActivity?.deletePriceOnView()
                val index = adapter.allData.map { it.keyParam }.indexOf(paramKey)
                val data = adapter.getData(index)
                data.value = value
                adapter.updateDataWithOutNotify(index, data)
            }
            // The picker shows categoryDesc, but the activity stores the matching productname, and
            // position keeps the chosen index. The value must be one of the presenter's
            // categoryDesc entries; otherwise indexCategory is -1 and listCategory[-1] throws.
            R.string.key_category -> {
                val listCategory = presenter.getCategoryListModel()
                val indexCategory = listCategory.map { it.categoryDesc }.indexOf(value)
                callActivity?.saveParamAddListingToActivity(
                    paramKey,
                    listCategory[indexCategory].productname
                )
                val index = adapter.allData.map { it.keyParam }.indexOf(paramKey)
                // This and the later -1 checks mean that a key absent from the current page is
                // still saved to the activity but leaves the rows untouched.
                if(index != -1){
                    val data = adapter.getData(index)
                    data.value = value
                    data.position = indexCategory
                    adapter.updateDataWithOutNotify(index, data)
                }

            }
            // Saved as a code: the sell label gives "1" and any other label gives "2".
            // updatePageOneAdapter turns the code back into a label.
            R.string.key_listing_for -> {
                val valueSave = if (value != resources.getString(R.string.listing_for_sell))
                    "2"
                else
                    "1"
                callActivity?.saveParamAddListingToActivity(paramKey, valueSave)
                val index = adapter.allData.map {
                    it.keyParam
                }.indexOf(paramKey)
                if(index != -1){
                    val data = adapter.getData(index)
                    data.value = value
                    adapter.updateDataWithOutNotify(index, data)
                }
            }
            // The three listed rent labels are saved as codes "1" to "3" in the order shown; any
            // other label saves "4".
            R.string.key_rent -> {
                val valueSave = when (value) {
                    "Hari" -> "1"
                    "Minggu" -> "2"
                    "Bulan" -> "3"
                    else -> "4"
                }
                callActivity?.saveParamAddListingToActivity(paramKey, valueSave)
                val index = adapter.allData.map { it.keyParam }.indexOf(paramKey)
                if(index != -1){
                    val data = adapter.getData(index)
                    data.value = value
                    adapter.updateDataWithOutNotify(index, data)
                }
            }
            // After the floor count is saved, the dimension check is rerun against
            // key_buildsize_y, so any value the activity computes is written back into its row.
            R.string.key_total_floor -> {
                val index = adapter.allData.map { it.keyParam }.indexOf(paramKey)
                callActivity?.saveParamAddListingToActivity(paramKey, value)
                callActivity?.checkDimensionLandOrBuildingValue(R.string.key_buildsize_y) { i, typeHolder ->
                    this.changeBuildingAreaOrSurfaceAreaValue(typeHolder, i.toString())
                }
                if(index != -1){
                    val data = adapter.getData(index)
                    data.value = value
                    adapter.updateDataWithOutNotify(index, data)
                }
            }
            // Price can sit on a row's main key or on its Y key; keyParam is tried first. The
            // activity then computes a per-size figure from the price, and the callback puts it in
            // valuePerSize and redraws the row.
            R.string.key_price -> {
                var index = adapter.allData.map { it.keyParam }.indexOf(paramKey)
                val indexY = adapter.allData.map { it.keyParamY }.indexOf(paramKey)
                if (index == -1) {
                    index = indexY
                }
                callActivity?.saveParamAddListingToActivity(paramKey, value)
                if(index != -1){
                    val data = adapter.getData(index)
                    data.value = value
                    adapter.updateDataWithOutNotify(index, data)
                    // The callback mutates the same data object already written above, so the
                    // typed price and the computed figure end up together in the row.
                    callActivity?.calculatePricePerLandWidthType(value){
                        val dataItem = data
                        dataItem.valuePerSize = it.toString()
                        adapter.updateData(index, dataItem)
                    }
                }
            }
            // The per-width price row is found by its X key. The activity's callback result fills
            // the row's value, shown blank when it prints as "0", and the chosen per-width value
            // goes to valuePerSize.
            R.string.key_priceper_type -> {
                val indexPricePer = adapter.allData.map { it.keyParamX }.indexOf(paramKey)
                callActivity?.saveParamAddListingToActivity(paramKey, value)

                if(indexPricePer != -1){
                    callActivity?.calculateLandPriceBaseFromPricePerWidthType {
                        val dataItem = adapter.getData(indexPricePer)
                        dataItem.value =
                            if (it.toString() == "0") "" else it.toString()
                        dataItem.valuePerSize = value
                        adapter.updateData(indexPricePer, dataItem)
                    }
                }
            }
            // getOption(22) answers synchronously from a string array, so valueSavePosition is set
            // before it is saved. The code is the 1-based index: the second option saves "2", and
            // an unknown value gives indexOf -1, which saves "0".
            R.string.key_commission_type -> {
                var valueSavePosition = "0"
                getOption(22) { listOptioncommission ->
                    //start from 1 not 0
                    valueSavePosition = (listOptioncommission.indexOf(value) + 1).toString()
                }
                callActivity?.saveParamAddListingToActivity(paramKey, valueSavePosition)
                val indexForCategory = adapter.allData.map { it.keyParam }.indexOf(paramKey)
                if(indexForCategory != -1){
                    val dataForCategory = adapter.getData(indexForCategory)
                    dataForCategory.value = value
                    adapter.updateDataWithOutNotify(indexForCategory, dataForCategory)
                }
            }
            else -> {
                val index = adapter.allData.map { it.keyParam }.indexOf(paramKey)
                callActivity?.saveParamAddListingToActivity(paramKey, value)
                if(index != -1){
                    val data = adapter.getData(index)
                    data.value = value
                    adapter.updateDataWithOutNotify(index, data)
                }
            }

        }
    }

    /**
     * Supplies picker options for a position chosen by the holder. Positions 1 and 22, and the
     * default, come from string arrays and answer at once. Positions 2, 4, 19 and 20 go through
     * the presenter, so option runs whenever its callback does. For 2, 19 and 20 the activity is
     * told that a list has loaded before option is called.
     */
    override fun getOption(position: Int, option: (ArrayList<String>) -> Unit) {
        when (position) {
            1 -> option(
                resources.getStringArray(R.array.listing_for_2).toMutableList() as ArrayList<String>
            )
            2 -> {
                presenter.getCategoryString {
                    setApiLoaded("CATEGORY")
                    option(it)
                }
            }
            4 -> {
                presenter.getProjectDirectoryString {
                    option(it)
                }
            }
            19 -> {
                presenter.getConditionString {
                    setApiLoaded("TENURE")
                    option(it)
                }
            }
            20 -> {
                presenter.getTenureString {
                    setApiLoaded("CONDITION")
                    option(it)
                }
            }
            22 -> {
                option(
                    resources.getStringArray(R.array.how_to_give_commission)
                        .toMutableList() as ArrayList<String>
                )
            }
            else -> option(
                resources.getStringArray(R.array.listing_rent)
                    .toMutableList() as ArrayList<String>
            )

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_listing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page comes from the "position" argument, or 0 if it is absent, and selects both the
        // title and the rows.
        page = requireArguments().getInt("position", 0)
        requireView().findViewById<TextView>(R.id.tvTitleContent).text = getTitleForm(page)

        adapter = GenericAdapter(
            AddListingFormHolder(requireActivity(), this)
        )
        requireView().findViewById<RecyclerView>(R.id.rvContentInPage).run {
            // Change animations are turned off so that the frequent updateData calls rebind rows
            // in place without a cross-fade.
            layoutManager =
                LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
            (requireView().findViewById<RecyclerView>(R.id.rvContentInPage).itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
                false
            // The qualified this is needed because, inside run, a plain adapter would refer to the
            // RecyclerView's own property.
            adapter = this@AddListingFormContentFragment.adapter
        }
        adapter.addAll(getData(page))
        // Starts the presenter fetches this page needs, with empty callbacks; the results are not
        // used here, and only the request itself matters in this method.
        when (page) {
            1, 2 -> presenter.getCategoryString { }
            3 -> {
                presenter.getConditionString { }
                presenter.getTenureString { }
            }
        }
    }

    /**
     * Casts the host to AddListingActivity, which throws ClassCastException if the fragment is
     * hosted by another activity.
     */
    private fun setApiLoaded(category: String) {
        (requireActivity() as AddListingActivity).setApiLoaded(category)
    }

    /**
     * Page 0 and any page above 3 get the price-and-commission title.
     */
    private fun getTitleForm(page: Int): String {
        return when (page) {
            1 -> requireActivity().resources.getString(R.string.information_listing)
            2 -> requireActivity().resources.getString(R.string.address_listing)
            3 -> requireActivity().resources.getString(R.string.spesification_listing)
            else -> {
                requireActivity().resources.getString(R.string.price_and_commission_listing)
            }
        }
    }

    /**
     * Each entry from getContentPage is converted with toInt() and becomes one row model, in
     * order. That order is what the positional updatePage...Adapter methods rely on.
     */
    private fun getData(page: Int): MutableList<AddListingFormModel> {
        val listAddListingFormModel: MutableList<AddListingFormModel> = ArrayList()
        val listItemInPage = getContentPage(page)
        listItemInPage.forEach {
            listAddListingFormModel.add(AddListingFormModel(it.toInt()))
        }
        return listAddListingFormModel
    }

    /**
     * Looks up the target row by holder type instead of by key, writes the computed value, redraws
     * the row and saves the value under the row's own keyParam. The type must be present on the
     * current page.
     */
    private fun changeBuildingAreaOrSurfaceAreaValue(typeHolder: Int, value: String) {
        val index = adapter.allData.map { it.type }.indexOf(typeHolder)
        val data = adapter.getData(index)
        data.value = value
        adapter.updateData(index, data)
        callActivity?.saveParamAddListingToActivity(data.keyParam, value)
    }

    /**
     * Must be called before user edits arrive; until then, saves to the activity are dropped.
     */
    fun setCallbackToFragment(callActivity: AddListingInterface.FragmentContentToActivity) {
        this.callActivity = callActivity
    }

    /**
     * Rebuilds the page for a new category. The presenter is told the category first, then rows
     * come from getMenuByCategoryPage for this fragment's position argument. listingFor defaults
     * to 0. clearData discards any values held by the old rows.
     */
    fun changeMenuDependsOnSelectedCategory(category: String, listingFor: Int = 0) {
        presenter.setProjectCategory(category)
        adapter.clearData()
        val listOfItem = getMenuByCategoryPage(category, requireArguments().getInt("position", 0), listingFor)
        val listAddListingFormModel: MutableList<AddListingFormModel> = ArrayList()
        listOfItem.forEach {
            val dataHolderModel = (AddListingFormModel(it.toInt()))
            listAddListingFormModel.add(dataHolderModel)
        }
        adapter.addAll(listAddListingFormModel)
    }

    /**
     * Performs the same rebuild keyed by listing-for type, but leaves the presenter's category
     * unchanged.
     */
    fun changeMenuDependsOnListingFor(type: Int, category: String) {
        adapter.clearData()
        val listOfItem = getMenuByListingFor(type, category)
        val listAddListingFormModel: MutableList<AddListingFormModel> = ArrayList()
        listOfItem.forEach {
            val dataHolderModel = (AddListingFormModel(it.toInt()))
            listAddListingFormModel.add(dataHolderModel)
        }
        adapter.addAll(listAddListingFormModel)
    }

    /**
     * Counts the rows currently shown, which changes after either rebuild method.
     */
    fun getTotalDataFormInAdapter(): Int {
        return adapter.itemCount
    }

    /**
     * The street and displayed-address rows are filled from outside the holders, so they use
     * updateData to redraw. Each method expects its key on the current page.
     */
    fun updateStreetHolderValue(value: String) {
        val index = adapter.allData.map { it.keyParam }.indexOf(R.string.key_street)
        val data = adapter.getData(index)
        data.value = value
        adapter.updateData(index, data)
    }

    fun updateDisplayAddressHolderValue(value: String) {
        val index = adapter.allData.map { it.keyParam }.indexOf(R.string.key_displayed_address)
        val data = adapter.getData(index)
        data.value = value
        adapter.updateData(index, data)
    }

    /**
     * Sets both the number and the unit of the width row, then redraws it.
     */
    fun updateWidthTypeHolderValue(valueWidth: String, valueWidthType: String, key: Int) {
        val index = adapter.allData.map { it.keyParam }.indexOf(key)
        val data = adapter.getData(index)
        data.valueType = valueWidthType
        data.value = valueWidth
        adapter.updateData(index, data)
    }

    /**
     * The unit is set at once, but the value and the redraw wait for the activity's callback.
     */
    fun updatePriceLandWidthTypeHolderValue(valueWidthType: String, key: Int) {
        val index = adapter.allData.map { it.keyParamX }.indexOf(key)
        val data = adapter.getData(index)
        data.valueType = valueWidthType
        callActivity?.calculateLandPriceBaseFromPricePerWidthType {
            data.value = it.toString()
            adapter.updateData(index, data)
        }
    }

    /**
     * Blanks the per-width price row, which is found by its X key.
     */
    fun deletePriceLandWidthTypeHolderValue() {
        val index = adapter.allData.map { it.keyParamX }.indexOf(R.string.key_priceper_type)
        val data = adapter.getData(index)
        data.value = ""
        adapter.updateData(index, data)
    }


    /**
     * Restores page one from saved values in row order, so dataParam needs at least as many
     * entries as there are rows. Entry 1 is the listing-for code: "1" shows the sell label and
     * anything else the rent label, and the code is parsed as the position. Entry 2 is a
     * productname, whose index in the presenter's list becomes the position, or -1 if it is
     * absent.
     */
    fun updatePageOneAdapter(dataParam: Array<String>) {
        // allData is mutated in place, and each row is redrawn right after it changes.
        val allData = this.adapter.allData
        for (i in allData.indices) {
            when (i) {
                1 -> {
                    allData[i].position = dataParam[i].toInt()
                    allData[i].value = if (dataParam[i] == "1") {
                        requireContext().resources.getString(R.string.listing_for_sell)
                    } else {
                        requireContext().resources.getString(R.string.listing_for_rent)
                    }
                }
                2 -> {
                    val categoryNameList = presenter.getCategoryListModel()
                    val indexCategory = categoryNameList
                        .map { it.productname }.indexOf(dataParam[i])
                    allData[i].position = indexCategory
                    allData[i].value = dataParam[i]
                }
                else -> {
                    allData[i].value = dataParam[i]
                }
            }
            adapter.updateData(i, allData[i])
        }
    }

    /**
     * Performs a plain positional copy; dataParam needs at least as many entries as there are
     * rows.
     */
    fun updatePageTwoAdapter(dataParam: Array<String>) {
        val allData = this.adapter.allData
        for (i in allData.indices) {
            allData[i].value = dataParam[i]
            adapter.updateData(i, allData[i])
        }
    }

    /**
     * Restores the price-and-commission page. dataParam[1] is the 1-based commission code and must
     * parse as an integer; "1" selects title position 0, percentage of sell price. With 3 entries,
     * entry i goes to row i. With 4 or 6 entries, the code goes to row 2, and a nonempty value
     * locks row 3 from editing. With 5 entries, the code stays in row 1, and a nonempty value
     * locks row 2. Any other size only changes the title.
     */
    fun updatePageFourAdapter(dataParam: Array<String>) {
        val allData = this.adapter.allData
        //change commission title position because its a dynamic string and depend on index
        changeTitleFormCommission(dataParam[1].toInt() - 1)
        val dataSize = dataParam.size
        if (dataSize == 3) {
            for (i in 0 until dataSize) {
                when (i) {
                    // The code is parsed into position but kept as its raw string in value.
                    1 -> {
                        allData[i].position = dataParam[i].toInt()
                        allData[i].value = dataParam[i]
                    }
                    else -> {
                        allData[i].value = dataParam[i]
                    }
                }
            }
        } else if(dataSize == 4) {
            for(i in 0 until dataSize){
                when(i){
                    0->{
                        allData[0].value = dataParam[i]
                    }
                    1->{
                        allData[2].position = dataParam[i].toInt()
                        allData[2].value = dataParam[i]
                    }
                    3->{
                        allData[1].value = dataParam[i]
                    }
                    else->{
                        if(dataParam[i].isNotEmpty()){
                            allData[3].isEditGranted = false
                        }
                        allData[3].value = dataParam[i]
                    }
                }
            }
        } else if (dataSize == 5) {
            for(i in 0 until dataSize){
                when(i){
                    0->{
                        allData[0].value = dataParam[i]
                    }
                    1->{
                        allData[1].value = dataParam[i]
                        allData[1].position = dataParam[i].toInt()
                    }
                    2->{
                        if(dataParam[i].isNotEmpty()){
                            allData[2].isEditGranted = false
                        }
                        allData[2].value = dataParam[i]
                    }
                    3->{
                        // In the 5- and 6-entry layouts, the last two entries fill row 0's
                        // valuePerSize and valueType.
                        allData[0].valuePerSize = dataParam[i]
                    }
                    4->{
                        allData[0].valueType = dataParam[i]
                    }
                }
            }
        } else if(dataSize == 6){
            for(i in 0 until dataSize){
                when(i){
                    0->{
                        allData[0].value = dataParam[i]
                    }
                    1->{
                        allData[2].position = dataParam[i].toInt()
                        allData[2].value = dataParam[i]
                    }
                    2->{
                        if(dataParam[i].isNotEmpty()){
                            allData[3].isEditGranted = false
                        }
                        allData[3].value = dataParam[i]
                    }
                    3->{
                        allData[1].value = dataParam[i]
                    }
                    4->{
                        allData[0].valuePerSize = dataParam[i]
                    }
                    5->{
                        allData[0].valueType = dataParam[i]
                    }
                }
            }
        }
        // Fields were changed directly on the list, so one full notify redraws every row.
        adapter.notifyDataSetChanged()
    }

    /**
     * The array size picks the page-three layout: 6 entries for land, 10 for apartment, and any
     * other size goes to the general mapping.
     */
    fun updatePageThreeAdapter(dataParam: Array<String>) {
        when (dataParam.size) {
            6 -> { //land
                updatePageThreeCategoryLand(dataParam)
            }
            10 -> { //apt
                updatePageThreeCategoryApartment(dataParam)
            }
            else -> {
                updatePageThreeCategoryElse(dataParam)
            }
        }

    }

    /**
     * Maps up to 14 entries by position; entries beyond 13 are ignored. Dimension pairs go into
     * rows 0 and 2 as Y then X, value and unit pairs go into rows 1 and 3, and the rest are single
     * values. Entry 12 is a tenure name whose index in the presenter's tenure list becomes the
     * position, or -1 if it is missing.
     */
    private fun updatePageThreeCategoryElse(dataParam: Array<String>) {
        val allData = this.adapter.allData
        val dataSize = dataParam.size
        for (i in 0 until dataSize) {
            when (i) {
                0 -> {
                    allData[0].valueY = dataParam[i]
                }
                1 -> {
                    allData[0].valueX = dataParam[i]
                }
                2 -> {
                    allData[1].value = dataParam[i]
                }
                3 -> {
                    allData[1].valueType = dataParam[i]
                }
                4 -> {
                    allData[2].valueY = dataParam[i]
                }
                5 -> {
                    allData[2].valueX = dataParam[i]
                }
                6 -> {
                    allData[3].value = dataParam[i]
                }
                7 -> {
                    allData[3].valueType = dataParam[i]
                }
                8 -> {
                    allData[4].value = dataParam[i]
                }
                9 -> {
                    allData[5].value = dataParam[i]
                }
                10 -> {
                    allData[6].value = dataParam[i]
                }
                11 -> {
                    // The list is cleared first so that restoring twice does not duplicate
                    // entries. Entry 11 is the bracketed text saved by setParamArrayAddListing;
                    // for example, "[A, B]" loses its first and last characters and splits into A
                    // and B.
                    allData[7].valueMultiple.clear()
                    allData[7].valueMultiple.addAll(
                        dataParam[i].substring(
                            1,
                            dataParam[i].length - 1
                        ).split(", ")
                    )
                }
                12 -> {
                    val indexTenure = presenter.getTenure()
                        .map { it.tenure }.indexOf(dataParam[i])
                    allData[8].position = indexTenure
                    allData[8].value = dataParam[i]
                }
                13 -> {
                    allData[9].value = dataParam[i]
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Apartment layout: one Y/X pair goes into row 0, value and unit into row 1, then single
     * values. Entry 7 is bracketed list text rebuilt as in the general layout, and entry 8 is the
     * tenure name, whose list index becomes the position.
     */
    private fun updatePageThreeCategoryApartment(dataParam: Array<String>) {
        val allData = this.adapter.allData
        val dataSize = dataParam.size
        for (i in 0 until dataSize) {
            when (i) {
                0 -> {
                    allData[0].valueY = dataParam[i]
                }
                1 -> {
                    allData[0].valueX = dataParam[i]
                }
                2 -> {
                    allData[1].value = dataParam[i]
                }
                3 -> {
                    allData[1].valueType = dataParam[i]
                }
                4 -> {
                    allData[2].value = dataParam[i]
                }
                5 -> {
                    allData[3].value = dataParam[i]
                }
                6 -> {
                    allData[4].value = dataParam[i]
                }
                7 -> {
                    allData[5].valueMultiple.clear()
                    allData[5].valueMultiple.addAll(
                        dataParam[i].substring(
                            1,
                            dataParam[i].length - 1
                        ).split(", ")
                    )
                }
                8 -> {
                    val indexTenure = presenter.getTenure()
                        .map { it.tenure }.indexOf(dataParam[i])
                    allData[6].position = indexTenure
                    allData[6].value = dataParam[i]
                }
                9 -> {
                    allData[7].value = dataParam[i]
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Land layout: a Y/X pair goes into row 0, value and unit into row 1, the tenure name into row
     * 2 with its list index as position, and entry 5 into row 3's value.
     */
    private fun updatePageThreeCategoryLand(dataParam: Array<String>) {
        val allData = this.adapter.allData
        val dataSize = dataParam.size
        for (i in 0 until dataSize) {
            when (i) {
                0 -> {
                    allData[0].valueY = dataParam[i]
                }
                1 -> {
                    allData[0].valueX = dataParam[i]
                }
                2 -> {
                    allData[1].value = dataParam[i]
                }
                3 -> {
                    allData[1].valueType = dataParam[i]
                }
                4 -> {
                    val indexTenure = presenter.getTenure()
                        .map { it.tenure }.indexOf(dataParam[i])
                    allData[2].position = indexTenure
                    allData[2].value = dataParam[i]
                }
                5 -> {
                    allData[3].value = dataParam[i]
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

}
