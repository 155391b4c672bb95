/*
 * A five-page listing form runs in a ViewPager: pages 1 to 4 are content fragments and page 5
 * uploads media, and a horizontal RecyclerView of page-number chips marks which pages are
 * complete. Fragments send field edits back here. The edits are stored in the presenter's
 * parameter map, the "filled out of needed" counter is refreshed and each page's required keys are
 * checked again. Changing page schedules a delayed background save through the runnable, while the
 * save card and the back-press dialog post a final save. Land and building sizes are converted
 * between the width-type units of R.array.width_type when areas and per-unit prices are computed.
 */
package agent.metaproperty.com.app.activity.addListing

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.addListing.AddListingPageHolder
import agent.metaproperty.com.app.fragment.addListing.addListingFormContent.AddListingFormContentFragment
import agent.metaproperty.com.app.fragment.addListing.addListingUploadImage.AddListingFormUploadImage
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.MapLocationModel
import agent.metaproperty.com.model.MediaImageModel
import agent.metaproperty.com.model.addListing.AddListingPageModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.FirebaseEventTracking
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility

import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import java.util.Locale

import kotlinx.android.synthetic.main.activity_add_listing.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts both as the presenter's View and as the callback target of every page fragment, so
 * fragment, presenter and pager state all meet here.
 */
class AddListingActivity: BaseAppCompatActivity(), AddListingInterface.View, AddListingInterface.FragmentContentToActivity {

	/**
	 * Created lazily on first use, with this activity passed as its view.
	 */
	private val presenter: AddListingInterface.Presenter by lazy { AddListingPresenter(this) }
	/**
	 * Fixed order: indices 0 to 3 hold AddListingFormContentFragment and index 4 holds
	 * AddListingFormUploadImage. Many methods cast by index, so the order must not change. Only
	 * getPageNumber fills the list.
	 */
	private val fragmentList = arrayListOf<Fragment>()

	/**
	 * Builds the five chip models and, as a side effect, the five page fragments. A fragment that
	 * FragmentManager restored under the "android:switcher:<pager id>:<position>" tag given by
	 * FragmentPagerAdapter is reused rather than duplicated. Its callback is rebound to this
	 * activity instance.
	 */
	private fun getPageNumber(): ArrayList<AddListingPageModel> {
		val listPageNumber = arrayListOf<AddListingPageModel>()
		for (i in 1..5) {
			val modelPage = AddListingPageModel(i)
			listPageNumber.add(modelPage)

			// The fifth page is the media fragment, and the break stops the content-fragment setup
			// below from running for it.
			if (i == 5) {
				val fragmentPagerAdapter = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vpContent}:4") as AddListingFormUploadImage?
					?: AddListingFormUploadImage()
				fragmentPagerAdapter.setCallbackToFragment(this)
				fragmentList.add(fragmentPagerAdapter)
				break
			}
			val bundle = Bundle()
			val restored = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vpContent}:${i - 1}") as AddListingFormContentFragment?
			val fragmentPager = restored ?: AddListingFormContentFragment()
			fragmentPager.setCallbackToFragment(this)
			// The fragment receives its 1-based page number (1 to 4). Restored fragments already
			// carry their arguments, so only new ones get this bundle.
			bundle.putInt("position", i)
			if (restored == null) fragmentPager.arguments = bundle
			fragmentList.add(fragmentPager)
		}
		return listPageNumber
	}
	/**
	 * Sums the required-field counts of every fragment except the last one (the media page), so
	 * with five fragments it reads indices 0 to 3. An empty list gives the range 0..-2, which does
	 * not run, and the result is 0. This total is the denominator shown in the progress text and
	 * used in the completeness dialogs.
	 */
	private fun getTotalDataForm(): Int {
		var total = 0
		for (i in 0..(fragmentList.size - 2)) {
			total += (fragmentList[i] as AddListingFormContentFragment).getTotalDataFormInAdapter()
			Log.d("total data in adapter", (fragmentList[i] as AddListingFormContentFragment).getTotalDataFormInAdapter().toString())
		}
		return total
	}
	override fun showLoading() {
		showView(iLoading)
	}
	override fun hideLoading() {
		hideView(iLoading)
	}
	/**
	 * Holds selectedPosition, the index of the highlighted chip, which onPageSelected updates.
	 */
	private val holder: AddListingPageHolder by lazy { AddListingPageHolder(this) }
	private val adapter: GenericAdapter<AddListingPageModel> by lazy {
		GenericAdapter<AddListingPageModel>(
			holder as AdapterConfiguration
		)
	}
	/**
	 * Runs the autosave runnable. It is created lazily on the thread of first use, which here is
	 * the main thread.
	 */
	private val handler: Handler by lazy { Handler() }
	/**
	 * Index 4 is the media chip.
	 */
	override fun updateDonePage() {
		setVerifiedPage(4, true)
	}
	/**
	 * Routes data loaded for page N (1 to 4) to the fragment at index N-1. Any other page value
	 * skips the routing but still refreshes the counter and the checks and hides loading.
	 */
	override fun updateDataOnFragment(page: Int, dataParam: Array<String>) {
		if (page == 1) {
			(fragmentList[0] as AddListingFormContentFragment).updatePageOneAdapter(dataParam)
		} else if (page == 2) {
			(fragmentList[1] as AddListingFormContentFragment).updatePageTwoAdapter(dataParam)
		} else if (page == 3) {
			(fragmentList[2] as AddListingFormContentFragment).updatePageThreeAdapter(dataParam)
		} else if (page == 4) {
			(fragmentList[3] as AddListingFormContentFragment).updatePageFourAdapter(dataParam)
		}
		// The counter and the chip checks run after the adapter update so that they see the
		// fragment's new form totals.
		setInformationDataFilled()
		checkParamIsCompletePerPage()
		hideView(iLoading)
	}
	/**
	 * Hands the loaded media to the upload fragment at index 4.
	 */
	override fun updateImagesAndVideos(images: ArrayList<MediaImageModel>, videos: ArrayList<MediaImageModel>) {
		(fragmentList[4] as AddListingFormUploadImage).storeImageAndVideoData(images, videos)
		hideView(iLoading)
	}

	override fun showDialogSuccess() {
		hideView(iLoading)
		showDialogAddListingSaved()
	}
	override fun showDialogSuccessUploadListingLastStep() {
		hideView(iLoading)
		showDialogAddListingSaved()
	}
	override fun saveListingDataLastTime(isFinalSaving: Boolean) {
		// Nothing is posted while no parameter is stored. Loading is shown only for a final save that posts.
		if (presenter.getTotalDataInHashMapAddListing() > 0) {
			if (isFinalSaving) showLoading()
			presenter.postAddListing(isFinalSaving)
		}
	}
	/**
	 * Starts the queued image uploads first, then the queued video uploads, both in the media
	 * fragment.
	 */
	override fun startingUploadMedia() {
		(fragmentList[4] as AddListingFormUploadImage).checkDataInQueueImageAndUpload()
		(fragmentList[4] as AddListingFormUploadImage).checkDataInQueueVideoAndUpload()
	}
	override fun postAddListingForUploadImage() { presenter.postAddListingForUploadImage() }
	override fun showDialogError() {
		hideView(iLoading)
		ViewUtility.showErrorAccessDatabaseDialog(this)
	}
	override fun showDialogTimeOut() {
		hideView(iLoading)
		// The retry action posts a final save again.
		ViewUtility.showErrorNetworkDialog(this) { presenter.postAddListing(true) }
	}
	/**
	 * If ViewUtility returns no dialog, nothing is set up.
	 */
	override fun showDialogToInputDataListing() {
		val dialog = ViewUtility.showDialog(this, R.layout.dialog_announcement)
		dialog?.let {
			val tvOkay: TextView = dialog.findViewById(R.id.tvOkay)
			val ivIcon: ImageView = dialog.findViewById(R.id.ivIcon)
			val tvDialogTitle: TextView = dialog.findViewById(R.id.tvDialogTitle)
			val tvDialogSubTitle: TextView = dialog.findViewById(R.id.tvDialogSubTitle)
			ivIcon.setImageResource(R.drawable.ic_smile)
			tvDialogTitle.text = getString(R.string.your_listing_data_not_found)
			tvDialogSubTitle.text = getString(R.string.you_must_input_data_listing)
			tvOkay.text = getString(R.string.okay)
			tvOkay.setOnClickListener {
				dialog.dismiss()
			}
		}
	}
	override fun getCommissionType(): Int {
		return presenter.getParamIntValueWithKey(getString(R.string.key_commission_type))
	}
	/**
	 * Returns true unless both size dimensions are non-zero. For key_landwidth it checks
	 * landsize_y and landsize_x, and for any other key it checks buildsize_x and buildsize_y. For
	 * example, land x = 10 and y = 0 gives true.
	 */
	override fun checkDataXandYisEmpty(paramKey: Int): Boolean {
		return !((presenter.getParamFloatValueWithKey(resources.getString(
			if (paramKey == R.string.key_landwidth) R.string.key_landsize_y
			else R.string.key_buildsize_x)) != 0F) && presenter.getParamFloatValueWithKey(resources.getString(
			if (paramKey == R.string.key_landwidth) R.string.key_landsize_x
			else R.string.key_buildsize_y)) != 0F)
	}
	/**
	 * key is a string resource id, resolved to the map key before it is stored.
	 */
	override fun saveParamAddListingToActivity(key: Int, value: String?) {
		val destinationKey = resources.getString(key)
		presenter.saveToHashMapParamAddListing(destinationKey, value)
		// address fields refresh the display address
		if (key == R.string.key_unit_number ||
			key == R.string.key_street ||
			key == R.string.key_cluster ||
			key == R.string.key_housing ||
			key == R.string.key_alley ||
			key == R.string.key_tower) {
			setDisplayAddress()
		}
		// Any number of chosen conditions counts as one filled item. For example, 7 stored
		// parameters and 3 conditions show 8.
		val condition =	if (presenter.getTotalCondition() > 0) 1 else 0
		val textInformationDataFilled = String.format(
			getString(R.string.you_have_filled_out_of_the_data_needed),
			presenter.getTotalDataInHashMapAddListing() + condition,
			getTotalDataForm())
		tvInformationDataFilled.text = textInformationDataFilled
		checkParamIsCompletePerPage()
	}
	override fun getListingId(): String = presenter.getParamValueWithKey(resources.getString(R.string.key_listing_id))
	override fun getTotalDataInHashMapAddListing(): Int = presenter.getTotalDataInHashMapAddListing()

	/**
	 * Computes an area as y × x from the stored values. For buildings the area is multiplied by
	 * total_floor when that is non-zero, then converted by the stored type: divided by 100 for
	 * "are" and by 10000 for "ha". Example: building 10 × 12 on 2 floors in another unit gives
	 * 240. Land 50 × 40 in "are" gives 20. Types other than the four size keys never invoke
	 * response.
	 */
	override fun checkDimensionLandOrBuildingValue(type: Int, response: (landOrBuildValue: Float, dataKey: Int) -> Unit) {
		fun dimension(keyY: Int, keyX: Int, typeSize: Int) : Float {
			val valueY = presenter.getParamFloatValueWithKey(resources.getString(keyY))
			var valueX = valueY * presenter.getParamFloatValueWithKey(resources.getString(keyX))
			if (typeSize == R.string.key_buildwidth_type && presenter.getParamFloatValueWithKey(getString(R.string.key_total_floor)) != 0F)
				valueX *= presenter.getParamFloatValueWithKey(getString(R.string.key_total_floor))
			return when (presenter.getParamValueWithKey(resources.getString(typeSize))) {
				"are" -> valueX / 100.toFloat()
				"ha" -> valueX / 10000.toFloat()
				else -> valueX
			}
		}
		when (type) {
			R.string.key_buildsize_x, R.string.key_buildsize_y -> {
				response(
					dimension(R.string.key_buildsize_y, R.string.key_buildsize_x, R.string.key_buildwidth_type),
					14
				)
			}
			R.string.key_landsize_x, R.string.key_landsize_y -> {
				response(
				dimension(R.string.key_landsize_y, R.string.key_landsize_x, R.string.key_landwidth_type),
				11
				)
			}
		}
	}
	override fun changeViewBaseFromCategory(category: String) {
		changeFormContentByCategory(category)
	}
	override fun changeFormContentByCategory(category: String) {
		(fragmentList[1] as AddListingFormContentFragment).changeMenuDependsOnSelectedCategory(category)
		(fragmentList[2] as AddListingFormContentFragment).changeMenuDependsOnSelectedCategory(category)
		(fragmentList[3] as AddListingFormContentFragment)
			.changeMenuDependsOnSelectedCategory(
				category,
				presenter.getParamIntValueWithKey(getString(R.string.key_listing_for))
			)
		setInformationDataFilled()
	}
	override fun changeFormFourByListingFor(listingFor: Int) {
		(fragmentList[3] as AddListingFormContentFragment)
			.changeMenuDependsOnListingFor(
				listingFor,
				presenter.getParamValueWithKey(getString(R.string.key_category))
			)
		setInformationDataFilled()
	}
	/**
	 * Offers the width types as a single-choice list, preselecting the stored type or index 0 when
	 * none matches. keyParam values other than landwidth or buildwidth store into key_priceper.
	 */
	override fun showDialogWidthBaseFromKeyParam(keyParam: Int) {
		val resourcesWidth = resources.getStringArray(R.array.width_type)
		val builder = AlertDialog.Builder(this)

		val key = when (keyParam) {
			R.string.key_landwidth -> R.string.key_landwidth_type
			R.string.key_buildwidth -> R.string.key_buildwidth_type
			else -> R.string.key_priceper
		}
		val selectedPositionBefore = resourcesWidth.indexOf(presenter.getParamValueWithKey(resources.getString(key)))
		var indexOf = selectedPositionBefore
		if (indexOf == -1) indexOf = 0

		// The listener keeps the index that was selected when the dialog opened, so a pick
		// converts from that unit to the new one.
		builder.setSingleChoiceItems(resourcesWidth, indexOf, object : DialogInterface.OnClickListener {
			val selectedPositionBefore = indexOf
			val selectedKeyParam = keyParam
			override fun onClick(di: DialogInterface?, itemIndex: Int) {
				val skpKey = resources.getString(key)
				// Converts the stored width value of selectedKeyParam from the earlier unit index
				// to itemIndex.
				val convertedWidth = getConvertedWidth(itemIndex, selectedPositionBefore, selectedKeyParam)
				presenter.saveToHashMapParamAddListing(skpKey, resourcesWidth[itemIndex])
				// For price-per-type only the page-4 holder is updated. Otherwise the converted
				// width replaces the stored width, page 3 shows it, and any land price on page 4
				// is cleared because it was based on the old width.
				if (selectedKeyParam == R.string.key_priceper_type) {
					(fragmentList[3] as AddListingFormContentFragment).updatePriceLandWidthTypeHolderValue(resourcesWidth[itemIndex], selectedKeyParam)
				}else {
					val destinationKey = resources.getString(selectedKeyParam)
					presenter.saveToHashMapParamAddListing(destinationKey, convertedWidth.toString())
					updateWidthTypeValueHolder(convertedWidth.toString(), resourcesWidth[itemIndex], selectedKeyParam)
					deletePriceOnView()
				}
				di?.dismiss()
			}
		})
		val dialog: AlertDialog = builder.create()
		dialog.show()
	}
	/**
	 * Handles the location picker result. The location fields are saved first, then the street
	 * holder on page 2 is updated. With no parcelable extra the street is null and the holder is
	 * left as it is.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			ConfigApp.ADD_LISTING_SET_LOCATION -> {
				data?.let {
					val listingLocation = it.getParcelableExtra<MapLocationModel>("dataLocation")
					listingLocation?.let { location ->
						saveLocationDataToHashMap(location)
					}
					val street = listingLocation?.street
					updateStreetValueHolder(street)
				}
			}
			else -> {}
		}
	}

	/**
	 * Redraws the old chip and moves the pager. The pending autosave is removed before a new one
	 * is posted 3 s later, so only one is queued.
	 */
	override fun onPageNumberClicked(newPosition: Int, oldPosition: Int) {
		adapter.notifyItemChanged(oldPosition)
		vpContent.currentItem = newPosition
		if (newPosition != oldPosition) {
			handler.removeCallbacks(runnable)
			handler.postDelayed(runnable, 3000)
		}
	}

	/**
	 * The order matters here: adapter.addAll(getPageNumber()) fills fragmentList before
	 * ViewPagerAdapter reads it.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_add_listing)
		(rvPageNumber.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
		// using horizontalLayoutManager
		rvPageNumber.layoutManager = LinearLayoutManager(this@AddListingActivity, LinearLayoutManager.HORIZONTAL, false)
		rvPageNumber.setHasFixedSize(true)
		rvPageNumber.adapter = adapter
		(ivSave.setColorFilter(ContextCompat.getColor(this@AddListingActivity, R.color.white), PorterDuff.Mode.SRC_IN))
		adapter.addAll(getPageNumber())

		val vpAdapter = ViewPagerAdapter(supportFragmentManager)
		vpContent.adapter = vpAdapter
		// With the limit equal to the page count, all five fragments stay alive, so index casts on
		// fragmentList reach attached fragments.
		vpContent.offscreenPageLimit = fragmentList.size
		// Loading stays visible until setApiLoaded or a data callback hides it.
		showView(iLoading)

		vpContent.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
			override fun onPageSelected(position: Int) {
				// Positions 3 and 4 both map to page 4. Position 4 is the last page, which hides
				// the bottom view and logs no event.
				val valueScreenName: String = when (position) {
					0 -> "add_listing_page_1"
					1 -> "add_listing_page_2"
					2 -> "add_listing_page_3"
					else -> "add_listing_page_4"

				}
				handler.removeCallbacks(runnable)
				if (position == fragmentList.size - 1) hideBottomView()
				else {
					showView(llBottomView)

					FirebaseEventTracking.setFirebaseEvent(this@AddListingActivity, null, valueScreenName)
				}

				// Both the old chip and the new chip are redrawn so that the highlight moves.
				val selectedPositionBefore = holder.selectedPosition
				holder.selectedPosition = position
				adapter.notifyItemChanged(selectedPositionBefore)
				adapter.notifyItemChanged(holder.selectedPosition)
				// Each page change schedules a background save 2 s later. The removeCallbacks
				// above cancels the save from any previous change.
				handler.postDelayed(runnable, 2000)
			}

			override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
			override fun onPageScrollStateChanged(state: Int) {}
		})

		cvSave.setOnClickListener { saveListingDataLastTime(true) }
		// Shows 0 of 23 until the fragments report their real totals.
		tvInformationDataFilled.text =
			java.lang.String.format(getString(R.string.you_have_filled_out_of_the_data_needed),
				0, 23)
		// Tapping the bottom bar advances one page but never goes past the last page.
		llBottomView.setOnClickListener {
			if (vpContent.currentItem < fragmentList.size - 1) {
				vpContent.currentItem = vpContent.currentItem + 1
			}
		}
	}
	override fun onDestroy() {
		// Removes the pending autosave so it cannot run after the activity is destroyed.
		handler.removeCallbacks(runnable)
		super.onDestroy()
	}
	override fun deletePriceOnView() {
		// Only the literal category "Land" clears the page-4 price-per-width value.
		if (presenter.getParamValueWithKey(getString(R.string.key_category)) == "Land")
			(fragmentList[3] as AddListingFormContentFragment).deletePriceLandWidthTypeHolderValue()
	}
	private fun setInformationDataFilled() {
		val condition =	if (presenter.getTotalCondition() > 0) 1 else 0
		tvInformationDataFilled.text =
			java.lang.String.format(getString(R.string.you_have_filled_out_of_the_data_needed),
				presenter.getTotalDataInHashMapAddListing() + condition,
				getTotalDataForm())
	}

	/**
	 * Checks each page's required keys through the presenter and updates chips 0 to 3. Page 3
	 * counts as verified for land from the key check alone. For other categories it also needs at
	 * least one condition, and otherwise the chip is left unchanged. This method only ever sets
	 * the media chip to true.
	 */
	private fun checkParamIsCompletePerPage() {
		val category = presenter.getParamValueWithKey(getString(R.string.key_category))
		val listingFor = presenter.getParamIntValueWithKey(getString(R.string.key_listing_for))
		val paramPage1 = generateParamPage1()
		presenter.checkParamIsFilled(paramPage1){
			setVerifiedPage(0, it)
		}
		presenter.checkParamIsFilled(generateParamPage2ByCategory(category)){
			setVerifiedPage(1, it)
		}
		presenter.checkParamIsFilled(generateParamPage3ByCategory(category)){
			if (category == getString(R.string.land_2)) {
				setVerifiedPage(2, it)
			} else if (category != getString(R.string.land_2) && presenter.getTotalCondition() > 0){
				setVerifiedPage(2, it)
			}
		}
		presenter.checkParamIsFilled(generateParamPage4(listingFor)){
			setVerifiedPage(3, it)
		}
		if ((fragmentList[4] as AddListingFormUploadImage).isUploadMediaDone()) setVerifiedPage(4, true)
	}
	private fun generateParamPage4(listingFor: Int): ArrayList<String> {
		// A listing_for value of 2 adds key_rent to the required page-4 keys.
		return if (listingFor == 2) {
			arrayListOf(
				getString(R.string.key_price),
				getString(R.string.key_commission_type),
				getString(R.string.key_commission_value_type),
				getString(R.string.key_rent)
			)
		} else {
			arrayListOf(
				getString(R.string.key_price),
				getString(R.string.key_commission_type),
				getString(R.string.key_commission_value_type)
			)
		}
	}
	private fun generateParamPage1(): ArrayList<String> {
		return arrayListOf(
			getString(R.string.key_product_name),
			getString(R.string.key_listing_for),
			getString(R.string.key_category)
		)
	}
	/**
	 * Page 2's required address keys depend on the category: apartments need tower and floor, land
	 * needs only street and alley, and the rest need cluster and alley.
	 */
	private fun generateParamPage2ByCategory(category: String): ArrayList<String> {
		return if (category == resources.getString(R.string.apartement_2)) {
			arrayListOf(
				getString(R.string.key_housing),
				getString(R.string.key_street),
				getString(R.string.key_tower),
				getString(R.string.key_floor),
				getString(R.string.key_unit_number)
			)
		} else if (category == resources.getString(R.string.land_2)) {
			arrayListOf(
				getString(R.string.key_street),
				getString(R.string.key_alley)
			)
		} else {
			arrayListOf(
				getString(R.string.key_housing),
				getString(R.string.key_street),
				getString(R.string.key_cluster),
				getString(R.string.key_alley),
				getString(R.string.key_unit_number)
			)
		}
	}
	/**
	 * Page 3's required keys: land needs only land size, apartments only building size, and other
	 * categories need both, along with floors, rooms, tenure and info.
	 */
	private fun generateParamPage3ByCategory(category: String): ArrayList<String> {
		return if (category == resources.getString(R.string.apartement_2)) {
			arrayListOf(
				getString(R.string.key_buildsize_x),
				getString(R.string.key_buildwidth),
				getString(R.string.key_total_floor),
				getString(R.string.key_bedroom),
				getString(R.string.key_bathroom),
				getString(R.string.key_tenure),
				getString(R.string.key_info)
			)
		} else if (category == resources.getString(R.string.land_2)) {
			arrayListOf(
				getString(R.string.key_landsize_x),
				getString(R.string.key_landwidth),
				getString(R.string.key_tenure),
				getString(R.string.key_info)
			)
		} else {
			arrayListOf(
				getString(R.string.key_buildsize_x),
				getString(R.string.key_buildwidth),
				getString(R.string.key_landsize_x),
				getString(R.string.key_landwidth),
				getString(R.string.key_total_floor),
				getString(R.string.key_bedroom),
				getString(R.string.key_bathroom),
				getString(R.string.key_tenure),
				getString(R.string.key_info)
			)
		}
	}
	/**
	 * Updates the chip with animation off, then after 500 ms turns animation back on without
	 * notifying. The flag therefore only takes effect on that item's next rebind.
	 */
	private fun setVerifiedPage(position: Int, isValid: Boolean) {
		CoroutineScope(Dispatchers.Main).launch {
			val model = adapter.getData(position)
			model.isVerified = isValid
			model.isPermittedToPlayAnimation = false
			adapter.updateData(position, model)
			delay(500)
			model.isPermittedToPlayAnimation = true
			adapter.updateDataWithOutNotify(position, model)
		}
	}
	/**
	 * The background autosave is not a final save. saveListingDataLastTime skips it while the map
	 * is empty.
	 */
	private var runnable: Runnable = object : Runnable {
		override fun run() {
			Log.d("runnable lagi ", "jalan dong")
			saveListingDataLastTime(false)
		}
	}

	/**
	 * Acts only for category "Land" with a non-empty price; in other cases response is never
	 * called. The land width is converted from its own unit to the price-per unit (a missing index
	 * counts as 0), and the price is divided by it. Example: price 1000000 and width 2 at index 1,
	 * converted to index 0, gives 200 and a result of 5000.
	 */
	override fun calculatePricePerLandWidthType(price: String, response: (Long?) -> Unit) {
		if (presenter.getParamValueWithKey(getString(R.string.key_category)) == "Land" &&
			price.isNotEmpty()) {
			val resources = resources.getStringArray(R.array.width_type)
			val selectedPositionBefore = resources.indexOf(presenter.getParamValueWithKey(this.resources.getString(R.string.key_landwidth_type)))
			val onSelectedPosition = resources.indexOf(presenter.getParamValueWithKey(this.resources.getString(R.string.key_priceper)))
			val value = price.toLong()
			val convertedPrice: Long?
			val key = R.string.key_landwidth
			val convertedWidth = getConvertedWidth(
				if (onSelectedPosition == -1) 0 else onSelectedPosition,
				if (selectedPositionBefore == -1) 0 else selectedPositionBefore,
				key)
			// A zero width gives a response of 0 and stores nothing, which avoids dividing by
			// zero.
			if (convertedWidth == 0F) {
				response(0)
				return
			}
			val pricePerLandWithType = (value / convertedWidth).toLong()
			Log.d("pricePerLandWithType", "adalah $pricePerLandWithType")

			// Saving through this method also refreshes the counter and the page checks.
			saveParamAddListingToActivity(R.string.key_priceper_type, pricePerLandWithType.toString())
			convertedPrice = pricePerLandWithType
			response(convertedPrice)
		}
	}
	/**
	 * The reverse calculation: the width is converted into unit index 0, multiplied by the price
	 * per unit, then divided by 100 for "are" or by 10000 for "ha" (case-insensitive). Example:
	 * width 2 at index 1 gives 200, and 5000 per unit in "are" gives 5000 × 200 / 100 = 10000. A
	 * zero width gives a response of 0.
	 */
	override fun calculateLandPriceBaseFromPricePerWidthType(response: (Long?) -> Unit) {
		val resources = this.resources.getStringArray(R.array.width_type)
		if(presenter.getParamFloatValueWithKey(getString(R.string.key_landwidth)) == 0F) {
			response(0)
			return
		}
		val selectedPositionBefore = resources.indexOf(this.presenter.getParamValueWithKey(this.resources.getString(R.string.key_landwidth_type)))
		val onSelectedPosition = 0
		val key = R.string.key_landwidth
		val convertedWidth = getConvertedWidth(
			onSelectedPosition,
			if (selectedPositionBefore == -1) 0 else selectedPositionBefore, key)
		val pricePerLandWithType = presenter.getParamFloatValueWithKey(getString(R.string.key_priceper_type))
		val convertedPrice: Float
		when (this.presenter.getParamValueWithKey(getString(R.string.key_priceper)).toLowerCase(Locale.getDefault())) {
			"are" -> convertedPrice = pricePerLandWithType * convertedWidth / 100
			"ha" -> convertedPrice = pricePerLandWithType * convertedWidth / 10000
			else -> {
				convertedPrice = pricePerLandWithType * convertedWidth
			}
		}
		// A non-positive result is stored as an empty price rather than 0.
		saveParamAddListingToActivity(R.string.key_price, if (convertedPrice > 0) convertedPrice.toLong().toString() else "")
		response(convertedPrice.toLong())
	}

	// Converts the stored width from the previously selected width type to the newly selected one
	private fun getConvertedWidth(onSelectedPosition: Int, selectedPositionBefore: Int, width: Int): Float {
		// width is the resource id of the value key. Index 0 is the smallest unit: a step from
		// index 1 is a factor of 100, and a step from index 2 is a factor of 10000. A target other
		// than 0 or 1 is treated as 2, and a source other than 1 or 2 is treated as 0. Example: 3
		// at index 2 converted to index 0 gives 30000.
		val value = presenter.getParamFloatValueWithKey(resources.getString(width))
		return when (onSelectedPosition) {
			0 -> when (selectedPositionBefore) {
				1 -> value * 100.toFloat()
				2 -> value * 10000.toFloat()
				else -> value
			}
			1 -> when (selectedPositionBefore) {
				1 -> value
				2 -> value * 100.toFloat()
				else -> value / 100.toFloat()
			}
			else -> when (selectedPositionBefore) {
				1 -> value / 100.toFloat()
				2 -> value
				else -> value / 10000.toFloat()
			}
		}
	}

	/**
	 * Back is ignored while loading is visible. A new listing (no id) with stored data and edits
	 * asks before it discards. An existing listing with edits offers to save. Any other case
	 * leaves normally.
	 */
	override fun onBackPressed() {
		if (!isViewShow(iLoading)) {
			if (getListingId().isEmpty() && getTotalDataInHashMapAddListing() > 0 && presenter.isAlreadyEdit()) {
				showDialogBackButtonPressed()
			}
			else if (getListingId().isNotEmpty() && presenter.isAlreadyEdit()) {
				showDialogSaveAllDataListing()
			} else {
				super.onBackPressed()
			}
		}
	}
	/**
	 * Records which loads have finished, keyed by name with the value "LOADED".
	 */
	private var dataApiLoaded: HashMap<String, String> = hashMapOf()
	/**
	 * When opened with an "id" extra, the first call whose key is CATEGORY, TENURE or CONDITION
	 * marks LISTING_DETAIL and asks the presenter to load that listing, returning with loading
	 * still shown. Every later call, any other key and any call without an id hides loading.
	 */
	fun setApiLoaded(category: String) {
		if (intent != null) {
			val idListing = intent.getStringExtra("id")
			if (idListing != null && !dataApiLoaded.containsKey("LISTING_DETAIL")) {
				dataApiLoaded[category] = "LOADED"
				if (dataApiLoaded.containsKey("CATEGORY")
					|| dataApiLoaded.containsKey("TENURE")
					|| dataApiLoaded.containsKey("CONDITION")) {
					dataApiLoaded["LISTING_DETAIL"] = "LOADED"
					presenter.saveIdListing(idListing)
					return
				}
			}
		}
		hideView(iLoading)
	}
	/**
	 * The presenter rebuilds the display address, which page 2 then shows.
	 */
	private fun setDisplayAddress() {
		presenter.saveDisplayAddress()
		updateDisplayAddressValueHolder(presenter.getDisplayAddress())
	}
	private fun updateStreetValueHolder(value: String?) {
		if (value != null) {
			(fragmentList[1] as AddListingFormContentFragment).updateStreetHolderValue(value)
		}
	}
	private fun updateWidthTypeValueHolder(valueWidth: String, valueWidthType: String, key: Int) {
		(fragmentList[2] as AddListingFormContentFragment)
			.updateWidthTypeHolderValue(valueWidth, valueWidthType, key)
	}
	private fun updateDisplayAddressValueHolder(value: String) { (fragmentList[1] as AddListingFormContentFragment)
		.updateDisplayAddressHolderValue(value)
	}
	/**
	 * The value and key arrays pair by index, so they must stay the same length and order. A null
	 * fullAddress is stored as an empty string.
	 */
	private fun saveLocationDataToHashMap(listingLocation: MapLocationModel) {
		val value = arrayOf(
			listingLocation.state,
			listingLocation.zip,
			listingLocation.country,
			listingLocation.kelurahan,
			listingLocation.district,
			listingLocation.area,
			listingLocation.lat.toString(),
			listingLocation.lng.toString(),
			listingLocation.fullAddress ?: ""
		)
		val key = arrayOf(
			R.string.key_state,
			R.string.key_zipcode,
			R.string.key_country,
			R.string.key_kelurahan,
			R.string.key_district,
			R.string.key_area,
			R.string.key_lat,
			R.string.key_lng,
			R.string.key_address_road_name
		)
		for (i in key.indices) {
			val destinationKey = resources.getString(key[i])
			presenter.saveToHashMapParamLocationAddListing(destinationKey, value[i])
		}
		// The street goes through saveParamAddListingToActivity, so the counter, the checks and
		// the display address all refresh.
		saveParamAddListingToActivity(R.string.key_street, listingLocation.street)
		setDisplayAddress()
	}

	/**
	 * Starts the drop animation and then hides the view at once.
	 */
	private fun hideBottomView() {
		val iDropFromTop = AnimationUtils.loadAnimation(this, R.anim.drop_from_top)
		iDropFromTop.duration = 200
		iDropFromTop.interpolator = AccelerateInterpolator(0.3.toFloat())
		llBottomView.startAnimation(iDropFromTop)
		hideView(llBottomView)
	}

	/**
	 * Serves the pages from fragmentList. FragmentPagerAdapter's tags are the ones getPageNumber
	 * looks up on recreation.
	 */
	private inner class ViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
		override fun getItem(position: Int): Fragment = fragmentList[position]
		override fun getCount(): Int = fragmentList.size
		override fun getPageTitle(position: Int): CharSequence = ""
	}

	/**
	 * Cancel dismisses after 100 ms. Confirm closes the activity without saving.
	 */
	private fun showDialogBackButtonPressed() {
		val dialog = ViewUtility.showDialog(this, R.layout.dialog_add_listing_back_button_pressed)
		dialog?.let {
			val cvCancel = it.findViewById<CardView>(R.id.cvCancel)
			val cvSure = it.findViewById<CardView>(R.id.cvSure)
			cvCancel?.setOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View?) {
					val handler = Handler()
					handler.postDelayed({ dialog.dismiss() }, 100)
				}
			})
			cvSure?.setOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View?) {
					dialog.dismiss()
					finish()
				}
			})
		}
		dialog?.show()
	}
	/**
	 * The icon and the text show whether stored items plus the condition flag fall short of the
	 * form total. Confirming shows loading and posts a final save.
	 */
	private fun showDialogSaveAllDataListing() {
		val condition = if (presenter.getTotalCondition() > 0) 1 else 0
		val dialog = ViewUtility.showDialog(this,
			R.layout.dialog_add_listing_back_button_pressed)
		dialog?.let {
			val cvCancel = dialog.findViewById<CardView>(R.id.cvCancel)
			val ivDialog = dialog.findViewById<ImageView>(R.id.ivDialog)
			val cvSure = dialog.findViewById<CardView>(R.id.cvSure)
			val tvTitleWarning = dialog.findViewById<TextView>(R.id.tvTitleWarning)
			val tvWarningDesc = dialog.findViewById<TextView>(R.id.tvWarningDesc)
			val tvAgree = dialog.findViewById<TextView>(R.id.tvAgree)
			tvTitleWarning?.text = resources.getString(R.string.save_data_listing_title)
			if (getTotalDataInHashMapAddListing() + condition < getTotalDataForm()) {
				ivDialog?.setImageResource(R.drawable.ic_warning)
				tvWarningDesc?.text = resources.getString(R.string.your_data_listing_incomplete)
			} else {
				ivDialog?.setImageResource(R.drawable.ic_question)
				tvWarningDesc?.text = resources.getString(R.string.save_data_listing_desc)
			}
			tvAgree?.text = resources.getString(R.string.i_agree)
			cvCancel?.setOnClickListener(object : View.OnClickListener {
				override fun onClick(v: View?) {
					val handler = Handler()
					handler.postDelayed({ dialog.dismiss() }, 100)
				}
			})
			cvSure?.setOnClickListener {
				dialog.dismiss()
				showLoading()
				presenter.postAddListing(true)
			}
		}
		dialog?.show()
	}
	/**
	 * When stored items plus the condition flag equal the form total, Okay closes the screen.
	 * Otherwise Later closes it and Okay only dismisses, so editing can continue.
	 */
	private fun showDialogAddListingSaved() {
		val condition = if (presenter.getTotalCondition() > 0) 1 else 0
		val dialog = ViewUtility.showDialog(this, R.layout.dialog_announcement)
		dialog?.let {
			val tvOkay: TextView = dialog.findViewById(R.id.tvOkay)
			val ivIcon: ImageView = dialog.findViewById(R.id.ivIcon)
			val tvDialogTitle: TextView = dialog.findViewById(R.id.tvDialogTitle)
			val tvDialogSubTitle: TextView = dialog.findViewById(R.id.tvDialogSubTitle)
			val tvLater: TextView = dialog.findViewById(R.id.tvLater)
			tvDialogTitle.text = getString(R.string.data_listing_saved)
			Log.d("total data di ",
				"hashmap ${getTotalDataInHashMapAddListing() + condition} dan ${getTotalDataForm()}")
			if (getTotalDataInHashMapAddListing() + condition == getTotalDataForm()) {
				ivIcon.setImageResource(R.drawable.ic_clap)
				tvDialogSubTitle.text = getString(R.string.saving_data_listing_complete)
				tvOkay.text = getString(R.string.see_listing)
				hideView(tvLater)
			} else {
				ivIcon.setImageResource(R.drawable.ic_check_circle)
				tvDialogSubTitle.text = getString(R.string.your_data_listing_incomplete)
				showView(tvLater)
				tvOkay.text = getString(R.string.complete_now)

			}
			tvLater.setOnClickListener {
				finish()
			}
			tvOkay.setOnClickListener {
				dialog.dismiss()
				if (getTotalDataInHashMapAddListing() + condition == getTotalDataForm()) finish()
			}
		}
	}
}
