/*
 * Runs one page of the premium-agent registration flow inside RegisterAsAgentPremiumActivity: the
 * user supplies a proof-of-payment image, a name, an account number, a bank name and a transfer
 * date. The image comes either from AddListingPickMediaActivity or from the camera. Both results
 * arrive in onActivityResult, which shows the image and hands its path to the presenter for
 * upload. The presenter reports back through the progress, toast, loading and next-page callbacks.
 * The camera writes into a MediaStore URI kept in finalURI, which is saved in the instance state
 * so it survives recreation while the camera is open. The transfer date is picked in a three-wheel
 * dialog and stored as text that the Next handler later reorders before registering.
 */
package agent.metaproperty.com.app.fragment.uploadPaymentAgentPremium

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.DateHolder
import agent.metaproperty.com.app.activity.addListingPickMedia.AddListingPickMediaActivity
import agent.metaproperty.com.app.activity.registerAsAgentPremium.RegisterAsAgentPremiumActivity
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.FakeModel
import agent.metaproperty.com.model.MediaImageModel
import agent.metaproperty.com.model.PackageModel
import agent.metaproperty.com.utility.ApplicationUtility
import agent.metaproperty.com.utility.BaseFragment
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.PermissionUtility
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.TimeConverter
import agent.metaproperty.com.utility.ViewUtility

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Must be hosted by RegisterAsAgentPremiumActivity: the loading, navigation and back handlers cast
 * requireActivity() to it and would throw ClassCastException under any other host.
 */
class UploadPaymentAgentPremium : BaseFragment(), UploadPaymentAgentPremiumController.View {

    /**
     * Created lazily on first use with this fragment as its view; setSelectedPackage goes through
     * getPresenter, so setting a package is enough to create it.
     */
    private val presenter : UploadPaymentAgentPremiumController.Presenter by lazy {
        UploadPaymentAgentPremiumPresenter(this)
    }

    /**
     * Swaps the progress bar for the cancel icon, so the image can be discarded only once progress
     * is no longer shown.
     */
    override fun hideProgressBar() {
        requireView().findViewById<ProgressBar>(R.id.pbUploadProgress).hideView()
        requireView().findViewById<ImageView>(R.id.ivCancelUpload).showView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Passing false for attachToRoot leaves attaching the inflated layout to the fragment
        // manager.
        return inflater.inflate(R.layout.fragment_upload_payment_agent_premium, container, false)
    }

    /**
     * Reminds the user that the payment evidence is still missing.
     */
    override fun showToast() {
        Toast.makeText(requireActivity(), requireActivity().getString(R.string.please_upload_your_evidence_of_payment), Toast.LENGTH_SHORT).show()
    }

    override fun showLoading() {
        (requireActivity() as RegisterAsAgentPremiumActivity).showLoading()
    }

    override fun hideLoading() {
        (requireActivity() as RegisterAsAgentPremiumActivity).hideLoading()
    }

    /**
     * Loading is hidden before paging so the activity's loading state does not carry over to the
     * next page.
     */
    override fun goToNextPage() {
        (requireActivity() as RegisterAsAgentPremiumActivity).hideLoading()
        (requireActivity() as RegisterAsAgentPremiumActivity).scrollToNextPage()
    }

    /**
     * The value is applied as-is against the bar's max from the layout.
     */
    override fun setProgressBar(progress : Int) {
        requireView().findViewById<ProgressBar>(R.id.pbUploadProgress).progress = progress
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both icons are tinted white with SRC_IN, which keeps their shape and replaces their
        // colour.
        requireView().findViewById<ImageView>(R.id.ivBack).setColorFilter(ContextCompat.getColor(requireActivity(), R.color.white), PorterDuff.Mode.SRC_IN)
        requireView().findViewById<ImageView>(R.id.ivCancelUpload).setColorFilter(ContextCompat.getColor(requireActivity(), R.color.white), PorterDuff.Mode.SRC_IN)

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            (requireActivity() as RegisterAsAgentPremiumActivity).backToPreviousPage()
        }

        // Opens the camera-or-gallery chooser; the result comes back through onActivityResult.
        requireView().findViewById<ImageView>(R.id.ivUploadImage).setOnClickListener {
            showDialog()
        }

        // Returns the page to its state before any image was picked: the presenter drops its
        // stored path, and the note and upload button reappear.
        requireView().findViewById<ImageView>(R.id.ivCancelUpload).setOnClickListener {
            presenter.deletePathImage()
            requireView().findViewById<TextView>(R.id.tvNote).showView()
            requireView().findViewById<ImageView>(R.id.ivUploadImage).showView()
            requireView().findViewById<ProgressBar>(R.id.pbUploadProgress).hideView()
            requireView().findViewById<ImageView>(R.id.ivMedia).hideView()
            requireView().findViewById<ImageView>(R.id.ivCancelUpload).hideView()
        }

        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener {

            // Only when statusAgentPremium is not 1 are the fields checked and a registration
            // sent. With status 1 the handler skips straight to the next page.
            if(SessionManager.statusAgentPremium != 1){
                val etName = requireView().findViewById<EditText>(R.id.etName)
                // Fields are checked in the order name, account number, bank name, date. The first
                // empty one gets the error and ends the click, so only one error shows at a time.
                if(etName.text.isNullOrEmpty()){
                    etName.error = requireActivity().getString(R.string.please_fill)
                    return@setOnClickListener
                }

                val etAccountNumber = requireView().findViewById<EditText>(R.id.etAccountNumber)
                if(etAccountNumber.text.isNullOrEmpty()){
                    etAccountNumber.error = requireActivity().getString(R.string.please_fill)
                    return@setOnClickListener
                }

                val etBankName = requireView().findViewById<EditText>(R.id.etBankName)
                if(etBankName.text.isNullOrEmpty()){
                    etBankName.error = requireActivity().getString(R.string.please_fill)
                    return@setOnClickListener
                }

                val tvDateTransfer = requireView().findViewById<TextView>(R.id.tvDateTransfer)

                if(tvDateTransfer.text.isNullOrEmpty()){
                    Toast.makeText(requireActivity(), "Mohon diisi tanggal transfer kamu ya...", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }

                // Reorders the displayed day-month-year into year-monthIndex-day
                val date = tvDateTransfer.text.split("-").run {
                    "${this[2]}-${this[1].run { generateMonth().map { it.text }.indexOf(this) }}-${this[0]}"
                }
                // Worked example: the text "7-M-YYYY", where M is the third name in R.array.month,
                // is sent as "YYYY-3-7". The padded month list puts that name at index 3, and
                // neither the day nor the month is zero-padded.
                presenter.registerAgentPremium(etName.text.toString(), etAccountNumber.text.toString(), etBankName.text.toString(), date)
                return@setOnClickListener
            }

            (requireActivity() as RegisterAsAgentPremiumActivity).scrollToNextPage()
        }

        requireView().findViewById<LinearLayout>(R.id.llTransferDate).setOnClickListener {
            showDialogDatePicker()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Non-OK results, such as a cancelled picker or camera, are ignored and leave the current
        // image in place.
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                ConfigApp.ADD_LISTING_PICK_IMAGE -> {
                    // The picker is opened in multi-select mode, but only the first returned image
                    // is shown and uploaded.
                    val imagesList = data?.getParcelableArrayListExtra<MediaImageModel>("listImage")

                    if(!imagesList.isNullOrEmpty()){
                        requireView().findViewById<TextView>(R.id.tvNote).hideView()
                        requireView().findViewById<ImageView>(R.id.ivUploadImage).hideView()
                        requireView().findViewById<ProgressBar>(R.id.pbUploadProgress).showView()
                        requireView().findViewById<ImageView>(R.id.ivMedia).showView()

                        ImageUtility.setImage(requireActivity(), imagesList[0].media, requireView().findViewById<ImageView>(R.id.ivMedia))
                        presenter.uploadEvidenceOfPayment(imagesList[0].media)
                    }

                }
                ConfigApp.CAMERA ->{

                    data?.data

                    // The camera was given finalURI as EXTRA_OUTPUT, so the photo is read from
                    // that URI rather than from the returned intent.
                    finalURI?.let {
                        val act = requireActivity()
                        // Resolving the real path and copying the image run on the IO dispatcher.
                        // The scope is not tied to the fragment's lifecycle, so the work continues
                        // after the fragment goes away.
                        CoroutineScope(Dispatchers.IO).launch {
                            val cameraImagePath = ApplicationUtility.getImageRealPath(act, it)
                            val finalPath =
                                    cameraImagePath.split("/").run {
                                        // Drops the extension from the last dot on, so
                                        // "IMG_1.jpg" gives "IMG_1".
                                        val imageName = this[this.size - 1].substringBeforeLast(".")
                                        // The copy is saved under the image's base name. The first
                                        // segment of the returned URI's path is replaced by the
                                        // external storage root unless it already equals the app's
                                        // image folder string. Joining the segments with "/" then
                                        // gives the path used for display and upload.
                                        ApplicationUtility.saveDrawableToStorage(null, cameraImagePath, imageName, act, false)?.pathSegments!!.toMutableList().apply {
                                            val externalStorage = Environment.getExternalStorageDirectory().absolutePath
                                            if(this[0] != "/Acme Realty/Acme Realty Images"){
                                                this[0] = externalStorage
                                            }
                                        }
                                    }
                            withContext(Dispatchers.Main){
                                // The fragment may have been detached or lost its view while the
                                // IO work ran; returning here keeps requireView() from throwing.
                                if(!isAdded || view == null) return@withContext
                                requireView().findViewById<TextView>(R.id.tvNote).hideView()
                                requireView().findViewById<ImageView>(R.id.ivUploadImage).hideView()
                                requireView().findViewById<ProgressBar>(R.id.pbUploadProgress).showView()
                                requireView().findViewById<ImageView>(R.id.ivMedia).showView()

                                ImageUtility.setImage(requireActivity(), finalPath.joinToString("/"), requireView().findViewById<ImageView>(R.id.ivMedia))
                                presenter.uploadEvidenceOfPayment(finalPath.joinToString("/"))
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * If ViewUtility returns no dialog, nothing is shown and the click does nothing.
     */
    private fun showDialog(){
        ViewUtility.showDialog(activity, R.layout.dialog_choose_camera_or_gallery)?.let {
            it.findViewById<ImageView>(R.id.ivCamera).setOnClickListener { _ ->
                shareCameraImage()
                it.dismiss()
            }

            it.findViewById<ImageView>(R.id.ivGallery).setOnClickListener { _ ->
                val intent = Intent(activity, AddListingPickMediaActivity::class.java)
                // These extras configure AddListingPickMediaActivity to offer images with multiple
                // selection.
                intent.putExtra("isImages", true)
                intent.putExtra("isMultipleSelectMode", true)
                startActivityForResult(intent, ConfigApp.ADD_LISTING_PICK_IMAGE)
                it.dismiss()
            }

        }
    }

    /**
     * Called from outside the fragment to hand the chosen package to the presenter.
     */
    fun setSelectedPackage(selectedPackage : PackageModel){
        getPresenter().setSelectedPackage(selectedPackage)
    }

    private fun shareCameraImage(){
        activity?.let {
            // When this check returns false the camera is not opened here.
            // onRequestPermissionsResult calls back into this method once every requested
            // permission is granted.
            if (PermissionUtility.checkPermissionAndRequsetPermission(it, listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                goToCamera()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Rechecks after a permission result in which every permission was granted, whatever the
        // request code, so the camera opens once both permissions are granted.
        if(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            shareCameraImage()
        }
    }

    private fun goToCamera(){
        // With EXTRA_OUTPUT set, the camera app writes the full image to that URI, and the CAMERA
        // branch of onActivityResult reads it back from finalURI.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, setFinalUriForCamera())
        startActivityForResult(intent, ConfigApp.CAMERA)
    }
    
    /**
     * Reuses finalURI once it exists, so repeated captures target the same MediaStore entry.
     * Otherwise it inserts a new entry titled with the current time in milliseconds and remembers
     * it. A null insert result leaves the intent without an output URI, and the CAMERA branch then
     * does nothing.
     */
    private fun setFinalUriForCamera() = if(finalURI != null) finalURI else {
        ContentValues().run {
            put(MediaStore.Images.Media.TITLE, System.currentTimeMillis())
            put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera")
            finalURI = requireActivity().contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this)
            finalURI
        }
    }

    /**
     * Holds the MediaStore URI the camera writes to; it is kept across recreation through
     * onSaveInstanceState and onCreate.
     */
    private var finalURI : Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the URI after recreation; without saved state the field keeps its current
        // value.
        finalURI = savedInstanceState?.getParcelable<Uri>("finalURI") ?: finalURI
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("finalURI", finalURI)
    }

    private fun showDialogDatePicker(){
        activity?.let {
            // Builds a day, month and year wheel picker whose result is written into
            // tvDateTransfer as day-monthName-year text.
            ViewUtility.showDialog(it, R.layout.dialog_pick_date)?.also { dialog ->
                val rvDate = dialog.findViewById<RecyclerView>(R.id.rvDate)
                val rvMonth = dialog.findViewById<RecyclerView>(R.id.rvMonth)
                val rvYear = dialog.findViewById<RecyclerView>(R.id.rvYear)
                val tvSelect = dialog.findViewById<TextView>(R.id.tvOkay)

                // Each wheel has its own adapter using DateHolder and its own PagerSnapHelper, so
                // scrolling settles on one row at a time.
                val dateAdapter = GenericAdapter<FakeModel>(DateHolder(it))
                val monthAdapter = GenericAdapter<FakeModel>(DateHolder(it))
                val yearAdapter = GenericAdapter<FakeModel>(DateHolder(it))

                rvDate.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
                rvMonth.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
                rvYear.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)

                PagerSnapHelper().attachToRecyclerView(rvDate)
                PagerSnapHelper().attachToRecyclerView(rvMonth)
                PagerSnapHelper().attachToRecyclerView(rvYear)

                rvDate.adapter = dateAdapter
                rvMonth.adapter = monthAdapter
                rvYear.adapter = yearAdapter

                // Each list is padded with a blank FakeModel at both ends. Day i sits at position
                // i, and the k-th month name sits at position k.
                dateAdapter.addAll(generateDate())
                monthAdapter.addAll(generateMonth())
                yearAdapter.addAll(generateYear())

                val oldDate = requireView().findViewById<TextView>(R.id.tvDateTransfer)

                // Both branches scroll one past the value's own index. For example, day 7 sits at
                // position 7 and the day wheel is scrolled to position 8.
                if(oldDate.text.isNotEmpty()){
                    val date = requireView().findViewById<TextView>(R.id.tvDateTransfer).text.split("-")
                    rvDate.smoothScrollToPosition(generateDate().map { it.id }.indexOf((date[0].toInt())) + 1)
                    rvMonth.smoothScrollToPosition(generateMonth().map { it.text }.indexOf(date[1]) + 1)
                }else{
                    rvDate.smoothScrollToPosition(TimeConverter.getDate(System.currentTimeMillis(), TimeConverter.DD).toInt() + 1)
                    rvMonth.smoothScrollToPosition(TimeConverter.getDate(System.currentTimeMillis(), TimeConverter.MM).toInt() + 1)
                }
                // The year wheel holds blank, current year, blank; it is scrolled to its last
                // index.
                rvYear.smoothScrollToPosition(2)

                tvSelect.setOnClickListener {
                    // The first fully visible row is taken as the selection. If no row is fully
                    // visible, the click is ignored and the dialog stays open.
                    val rvDatePosition = (rvDate.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    val rvDateMonthPosition = (rvMonth.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    if(rvDatePosition == RecyclerView.NO_POSITION || rvDateMonthPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    // The day position is used directly as the day number, clamped to 1..31, so a
                    // padding row at 0 or 32 becomes 1 or 31. The month position is clamped to
                    // 1..12 before its name is read, and the year is always the middle entry.
                    // Positions 15 and 3 give "15-<third month name>-<current year>", the form the
                    // Next handler splits on "-".
                    val date = "${rvDatePosition.coerceIn(1, 31)}-${(monthAdapter.getData(rvDateMonthPosition.coerceIn(1, 12))).text}-${yearAdapter.getData(1).text}"
                    requireView().findViewById<TextView>(R.id.tvDateTransfer).text = date

                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Offers only the current year, formatted with TimeConverter.YYYY, between two blank entries.
     */
    private fun generateYear() = arrayListOf<FakeModel>().apply {
        add(FakeModel(0))
        add(FakeModel(0, TimeConverter.getDate(System.currentTimeMillis(), TimeConverter.YYYY)))
        add(FakeModel(0))
    }

    /**
     * Month entries carry ids 0..11 and names from R.array.month. That array needs at least twelve
     * entries, or the loop throws.
     */
    private fun generateMonth() = arrayListOf<FakeModel>().apply {
        val month = requireActivity().resources.getStringArray(R.array.month)
        add(FakeModel(0))
        for (i in 0..11) {
            add(FakeModel(i, month[i]))
        }
        add(FakeModel(0))
    }

    /**
     * Offers days 1 to 31 whatever the month, with each id equal to its day number, which the
     * picker's indexOf lookup relies on.
     */
    private fun generateDate() = arrayListOf<FakeModel>().apply {
        add(FakeModel(0))
        for (i in 1..31) {
            add(FakeModel(i))
        }
        add(FakeModel(0))
    }

    /**
     * Exposes the lazily created presenter to callers in the same module; calling it creates the
     * presenter if needed.
     */
    internal fun getPresenter(): UploadPaymentAgentPremiumController.Presenter = presenter

}
