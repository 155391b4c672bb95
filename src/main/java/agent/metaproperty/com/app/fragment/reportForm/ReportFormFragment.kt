/*
 * Runs the report form screen: a four-column grid of picked images with an add entry, a
 * description field whose length is shown out of 250, and a submit button that posts the category,
 * text and listing id through the presenter. Each picked image is appended to the grid and its
 * upload starts at once, keyed by its index in listUploadImage. Progress, success and failure
 * callbacks map that index back to the image's current grid row, because deletes shift rows.
 * Deleting a row cancels its upload, and restartView clears the grid to the add entry, empties the
 * text and plays a success animation.
 */
package agent.metaproperty.com.app.fragment.reportForm

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ReportImageHolder
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.MediaImageModel
import agent.metaproperty.com.utility.BaseFragment
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.PermissionUtility
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.android.synthetic.main.fragment_report_form.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReportFormFragment : BaseFragment(), ReportFormController.HolderToParent, ReportFormController.View {

    /**
     * Both lazy values use activity!!, so they must first be read while the fragment is attached;
     * the holder gets this fragment as its HolderToParent.
     */
    private val adapter: GenericAdapter<MediaImageModel> by lazy { GenericAdapter(ReportImageHolder(activity!!, this)) }
    /**
     * The presenter gets this fragment as its View.
     */
    private val presenter : ReportFormController.Presenter by lazy { ReportFormPresenter(activity!!, this) }
    /**
     * Images in the order their uploads started; an upload's position is its index here, and
     * its row is wherever that image now is in the adapter.
     */
    private val listUploadImage = ArrayList<MediaImageModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        return inflater.inflate(R.layout.fragment_report_form, container, false)
    }

    override fun goToGallery() {
        // Entries with typeHolderReport ReportImageHolder.ADD are not images, so they are left out of the selection.
        // Canceled uploads are also left out of the count.
        presenter.goGetImage(this, getTotalImageWithoutFailedUpload(), ArrayList(adapter.allData.filter { it.typeHolderReport != ReportImageHolder.ADD}))
    }

    /**
     * Returns early when the fragment is detached or has no view, because the synthetic view
     * lookups below need the view.
     */
    override fun restartView() {
        if(!isAdded || view == null) return
        iLoading.hideView()
        // Leaves the grid with only the add entry, as onViewCreated sets it up.
        adapter.clearData()
        adapter.addData(
            MediaImageModel("").apply {
                typeHolderReport = ReportImageHolder.ADD
            }
        )
        etDesc.text.clear()
        iLoading.hideView()
        // Runs on the main thread so the views can be touched. The success animation stays visible
        // for 1800 ms, unless the screen is left before.
        CoroutineScope(Dispatchers.Main).launch {
            lavSuccess.showView()
            lavSuccess.playAnimation()
            delay(1800)
            // The new CoroutineScope is not cancelled with the fragment, so the coroutine still
            // runs after the delay; this check keeps it from touching views that are gone.
            if(!isAdded || view == null) return@launch
            lavSuccess.hideView()
        }
    }

    override fun failedReportListing() {
        if(!isAdded || view == null) return
        iLoading.hideView()
        Toast.makeText(requireActivity(), R.string.failed, Toast.LENGTH_SHORT).show()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvMedia.layoutManager = GridLayoutManager(activity!!, 4)
        rvMedia.adapter = adapter

        adapter.addData(
            MediaImageModel("").apply {
                typeHolderReport = ReportImageHolder.ADD
            }
        )

        etDesc.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Updates the counter after each edit, so 12 characters show "12/250"; nothing
                // here stops input beyond 250.
                tvTotalCharacter.text = "${s.toString().length}/250"
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        tvSubmit.setOnClickListener {
            // Shows the loading view before posting. The category and listing id come from the
            // arguments "id" and "idListing", and !! throws if either is missing.
            iLoading.showView()
            presenter.postReportListing(
                HashMap<String, String>().apply {
                    put("category", arguments?.getString("id")!!)
                    put("information", etDesc.getValue())
                    put("id", arguments?.getString("idListing")!!)
                }
            )
        }

        requestPermission()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ConfigApp.ADD_LISTING_PICK_IMAGE) {
            // Other request codes are ignored, and a missing extra leaves the grid unchanged.
            val listImage = data?.getParcelableArrayListExtra<MediaImageModel>("listImage")

            //SET TO ADAPTER FOR PREVIEW
            if (listImage != null) {
                listImage.forEach {
                    adapter.addDataToBottom(it)
                }
                // With the add entry and three images, itemCount is 4 and the entry at position 3
                // is removed. Otherwise the last entry gets the label itemCount - 1 over 3; for
                // example, the add entry and two images give itemCount 3 and "2/3".
                if (adapter.itemCount == 4) adapter.removeItemAtPosition(3)

                else {
                    (adapter.getData(adapter.itemCount - 1)).apply {
                        selected = "${adapter.itemCount-1}/3"
                    }.also { adapter.updateData(adapter.itemCount-1, it) }
                }

                uploadPhoto(listImage)
            }
        }
    }

    /**
     * Positions are handed out by appending, so they keep growing across picks and are never
     * reused after deletes: after two earlier uploads, a pick of two images gets positions 2 and
     * 3.
     */
    private fun uploadPhoto(listImage: ArrayList<MediaImageModel>) {
        listImage.forEach { media ->
            listUploadImage.add(media)
            presenter.uploadImage(
                media.media,
                listUploadImage.size - 1
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out kotlin.String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked; a denial leaves the gallery closed.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) presenter.getFolderThatContainImages()
    }

    private fun requestPermission() {
        // When this returns true, the image folders load right away; otherwise they load in
        // onRequestPermissionsResult.
        if (PermissionUtility.checkPermissionAndRequsetPermission(activity!!, listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            presenter.getFolderThatContainImages()
        }
    }

    private fun getTotalImageWithoutFailedUpload() : Int {
        // ADD entries are dropped first, then the image entries whose isCanceled is false are
        // counted.
        return adapter.allData.filter { it.typeHolderReport != ReportImageHolder.ADD}.count { !it.isCanceled }
    }

    /**
     * position must be an index that uploadPhoto handed out, because it indexes listUploadImage
     * directly.
     */
    override fun updateProgressUploadImage(progress: Int, position: Int) {
        // A deleted image has no row left, so its update is dropped.
        val row = adapter.allData.indexOf(listUploadImage[position])
        if (row == -1) return
        adapter.getData(row).apply {
            uploadProgress = progress

        }.also { adapter.updateData(row, it) }
    }

    /**
     * Marks the row complete by setting progress to 100 and storing the server id on the image.
     */
    override fun successUploadImage(position: Int, imageId: String) {
        val row = adapter.allData.indexOf(listUploadImage[position])
        if (row == -1) return
        adapter.getData(row).apply {
            uploadProgress = 100
            this.imageId = imageId
        }.also { adapter.updateData(row, it) }
    }

    override fun failedUploadImage(position: Int) {
        // The failed image's row is removed, as a delete does, and the agent is told.
        val row = adapter.allData.indexOf(listUploadImage[position])
        // Also returns when the fragment is detached, because requireActivity would throw for the
        // toast.
        if (row == -1 || !isAdded) return
        deleteImageToAdapter(row)
        Toast.makeText(requireActivity(), R.string.failed, Toast.LENGTH_SHORT).show()
    }

    override fun deleteImageToAdapter(position: Int) {
        // The row is removed before the image's upload is canceled.
        val upload = listUploadImage.indexOf(adapter.getData(position))
        deleteDataImageInAdapter(position)
        presenter.cancelUploadImage(upload)

        // With exactly two image entries left, an ADD entry labeled "2/3" is appended. Otherwise
        // the last entry's label is recomputed from itemCount.
        if (adapter.allData.filter { it.typeHolderReport != ReportImageHolder.ADD}.size == 2) {
            adapter.addData(MediaImageModel("").apply {
                typeHolderReport = ReportImageHolder.ADD
                selected = "2/3"
            })
        }
        else {
            (adapter.getData(adapter.itemCount - 1)).apply {
                // For example, the add entry plus one image gives itemCount 2 and the label "1/3".
                selected = "${adapter.itemCount - 1}/3"
            }.also { adapter.updateData(adapter.itemCount - 1, it) }
        }
    }

    /**
     * Only removes the row. listUploadImage keeps its entries, so upload positions handed out
     * earlier still point at the same images.
     */
    override fun deleteDataImageInAdapter(position: Int) { adapter.removeItemAtPosition(position) }
}
