/*
 * Manages the add-listing step where an agent picks photos and videos, shows them in two lists and
 * uploads them for the current listing. Picked media arrive in onActivityResult and go into
 * adapterImages or adapterVideos. If the listing already has an id, they are uploaded straight
 * away. If not, they wait in queueImage or queueVideo while the activity is asked to post the
 * listing, and the check…AndUpload methods flush them later. The presenter reports progress,
 * success, cover and delete results back through the View callbacks, which edit rows by adapter
 * position. Row taps (cover, delete, cancel) come in through HolderToParent, and callActivity must
 * be set with setCallbackToFragment before any of this runs.
 */
package agent.metaproperty.com.app.fragment.addListing.addListingUploadImage

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.addListingPickImage.AddListingUploadMediaHolder
import agent.metaproperty.com.app.activity.addListing.AddListingInterface
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.MediaImageModel
import agent.metaproperty.com.utility.BaseFragment
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.PermissionUtility

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AddListingFormUploadImage : BaseFragment(), AddListingFormUploadImageInterface.View,
    AddListingFormUploadImageInterface.HolderToParent {

    private lateinit var presenter: AddListingFormUploadImageInterface.Presenter
    private var callActivity: AddListingInterface.FragmentContentToActivity? = null
    /**
     * Becomes true after any successful upload or when storeImageAndVideoData receives existing
     * media; nothing here sets it back to false, and isUploadMediaDone reads it.
     */
    private var mediaUploaded: Boolean = false
    private lateinit var adapterImages: GenericAdapter<MediaImageModel>
    private lateinit var adapterVideos: GenericAdapter<MediaImageModel>
    /**
     * Media picked before the listing has an id wait here until checkDataInQueueVideoAndUpload
     * sends them.
     */
    private val queueVideo by lazy {
        arrayListOf<MediaImageModel>()
    }
    private val queueImage by lazy {
        arrayListOf<MediaImageModel>()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_upload_image, container, false)
    }

    /**
     * Does nothing, and shows no loading, when the activity has no listing id yet; the presenter's
     * answer arrives in setDataAdapterImageAsCover.
     */
    override fun setAsCover(imageId: String, position: Int) {

        val listingId = callActivity?.getListingId()
        if (!listingId.isNullOrEmpty()) {
            callActivity?.showLoading()
            presenter.setCover(imageId, callActivity?.getListingId()!!, position)
        }
    }

    override fun deleteImage(imageId: String, position: Int, isImage: Boolean) {
        callActivity?.showLoading()
        presenter.deleteImage(imageId, position, isImage)
    }

    override fun setDataAdapterImageAsCover(position: Int) {
        // Finds the first row flagged as cover and clears it, so at most one row is left as cover
        // after the new one is set.
        val indexLastCover = adapterImages.allData.map { it.isCover }.indexOf(true)
        if (indexLastCover >= 0) {
            val lastMediaImageModel = adapterImages.getData(indexLastCover)
            lastMediaImageModel.isCover = false
            adapterImages.updateData(indexLastCover, lastMediaImageModel)
        }
        val currentMediaImageModel = adapterImages.getData(position)
        currentMediaImageModel.isCover = true
        adapterImages.updateData(position, currentMediaImageModel)
        callActivity?.hideLoading()
    }

    /**
     * Also shows the matching add button again, so a list that was full (20 photos or 1 video) can
     * take a new pick after a delete.
     */
    override fun deleteDataImageInAdapter(position: Int, isImage: Boolean) {
        val adapter = if (isImage) adapterImages else adapterVideos
        callActivity?.hideLoading()
        adapter.removeItemAtPosition(position)
        showView(requireView().findViewById<TextView>(if (isImage) R.id.addPhoto else R.id.addVideos))
    }

    /**
     * The presenter cancels the upload first; the row is then flagged isCanceled, which excludes
     * it from the getTotal…WithoutFailedUpload counts.
     */
    override fun cancelUploadMedia(position: Int, isImage: Boolean) {
        val adapter = if (isImage) {
            presenter.cancelUploadImage(position)
            adapterImages
        } else {
            presenter.cancelUploadVideo(position)
            adapterVideos
        }
        val currentMediaImageModel = adapter.getData(position)
        currentMediaImageModel.isCanceled = true
        adapter.updateData(position, currentMediaImageModel)
    }

    /**
     * Keeps the returned imageId on the row, since setAsCover and deleteImage work by that id; the
     * video path below stores no id.
     */
    override fun successUploadImage(position: Int, imageId: String) {
        val currentMediaImageModel = adapterImages.getData(position)
        currentMediaImageModel.uploadProgress = 100
        currentMediaImageModel.imageId = imageId
        adapterImages.updateData(position, currentMediaImageModel)
        mediaUploaded = true
        callActivity?.updateDonePage()
    }

    override fun successUploadVideos(position: Int) {
        val currentMediaImageModel = adapterVideos.getData(position)
        currentMediaImageModel.uploadProgress = 100
        adapterVideos.updateData(position, currentMediaImageModel)
        mediaUploaded = true
        callActivity?.updateDonePage()
    }

    /**
     * Any exception thrown while reading or updating the row is printed and this progress value is
     * dropped, so a late callback cannot crash the fragment.
     */
    override fun updateProgressUploadImage(progress: Int, position: Int) {
        try {
            val currentMediaImageModel = adapterImages.getData(position)
            currentMediaImageModel.uploadProgress = progress
            adapterImages.updateData(position, currentMediaImageModel)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updateProgressUploadVideos(progress: Int, position: Int) {
        try {
            val currentMediaImageModel = adapterVideos.getData(position)
            currentMediaImageModel.uploadProgress = progress
            adapterVideos.updateData(position, currentMediaImageModel)
            adapterVideos.updateData(position, currentMediaImageModel)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the first result is checked; 0 is PackageManager.PERMISSION_GRANTED, and a denial
        // calls requestPermission again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty()) return
        if (grantResults[0] == 0) {
            presenter.getFolderThatContainImages()
            presenter.getFolderThatContainVideos()
        } else {
            requestPermission()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter has to exist before requestPermission, because that method may call it at
        // once.
        presenter = AddListingFormUploadImagePresenter(
            requireActivity(),
            this@AddListingFormUploadImage
        )
        requestPermission()
        view.findViewById<TextView>(R.id.addPhoto).setOnClickListener {
            // The adapters are created by the initRv calls at the end of this method, which
            // happens before any tap can reach these listeners.
            postMedia {
                presenter.goGetImage(
                    this@AddListingFormUploadImage,
                    getTotalImageWithoutFailedUpload(),
                    adapterImages.allData as ArrayList<MediaImageModel>
                )
            }
        }
        view.findViewById<TextView>(R.id.addVideos).setOnClickListener {
            postMedia {
                presenter.goGetVideos(
                    this@AddListingFormUploadImage,
                    getTotalVideoWithoutFailedUpload(),
                    adapterVideos.allData as ArrayList<MediaImageModel>
                )
            }
        }
        view.findViewById<TextView>(R.id.tvFinish).setOnClickListener {
            callActivity?.saveListingDataLastTime(true)
        }
        // Change animations are switched off in both lists, so rows changed by progress updates
        // are not cross-faded.
        initRvUploadPhoto()
        initRvUploadVideos()
    }

    /**
     * Runs the action only when the activity reports at least one listing field entered; otherwise
     * it asks the user to enter listing data first. The total is unwrapped with !!, so
     * callActivity must be set first.
     */
    fun postMedia(actionPostMedia: () -> Unit) {
        val totalDataInHashMapAddListing = callActivity?.getTotalDataInHashMapAddListing()
        if (totalDataInHashMapAddListing!! > 0) {
            actionPostMedia()
        } else {
            callActivity?.showDialogToInputDataListing()
        }
    }

    /**
     * Counts rows not flagged isCanceled. With 5 rows of which 1 was canceled, it returns 4. That
     * count goes to the presenter together with the current list.
     */
    fun getTotalImageWithoutFailedUpload(): Int {
        var counter = 0
        adapterImages.allData.forEach { mediaImageModel ->
            if (!mediaImageModel.isCanceled) {
                counter++
            }
        }
        return counter
    }

    fun getTotalVideoWithoutFailedUpload(): Int {
        var counter = 0
        adapterVideos.allData.forEach { mediaImageModel ->
            if (!mediaImageModel.isCanceled) {
                counter++
            }
        }
        return counter
    }

    /**
     * Loads the image and video folders at once if the check returns true; otherwise the folders
     * are loaded from onRequestPermissionsResult.
     */
    private fun requestPermission() {
        val isOp =
            PermissionUtility.checkPermissionAndRequsetPermission(
                requireActivity(),
                listOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        if (isOp) {
            presenter.getFolderThatContainImages()
            presenter.getFolderThatContainVideos()
        }
    }

    fun setCallbackToFragment(callActivity: AddListingInterface.FragmentContentToActivity) {
        this.callActivity = callActivity
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ConfigApp.ADD_LISTING_PICK_IMAGE) {
            // Both request codes read the same "listImage" extra. A null intent or a missing extra
            // leaves the screen unchanged.
            val listImage = data?.getParcelableArrayListExtra<MediaImageModel>("listImage")
            if (listImage != null) {
                showView(requireView().findViewById(R.id.rvPhoto))
                adapterImages.addAll(listImage)
                // hide the add button once the photo limit is reached
                if (adapterImages.itemCount == 20) {
                    hideView(requireView().findViewById<TextView>(R.id.addPhoto))
                }
                // Without a listing id the files cannot be uploaded yet, so they are queued and
                // the activity is asked to create the listing first.
                val listingId = callActivity?.getListingId()
                if (!listingId.isNullOrEmpty()) {
                    uploadPhoto(listImage)
                } else {
                    queueImage.addAll(listImage)
                    callActivity?.postAddListingForUploadImage()
                }
            }
        } else if (requestCode == ConfigApp.ADD_LISTING_PICK_VIDEOS) {
            val listVideos = data?.getParcelableArrayListExtra<MediaImageModel>("listImage")
            if (listVideos != null) {
                showView(requireView().findViewById(R.id.rvVideo))
                adapterVideos.addAll(listVideos)
                // only one video is allowed
                if (adapterVideos.itemCount == 1) {
                    hideView(requireView().findViewById<TextView>(R.id.addVideos))
                }
                val listingId = callActivity?.getListingId()
                if (!listingId.isNullOrEmpty()) {
                    uploadVideo(listVideos)
                } else {
                    queueVideo.addAll(listVideos)
                    callActivity?.postAddListingForUploadImage()
                }
            }
        }
    }

    /**
     * The new items are taken to be the last rows in the adapter. With 3 existing rows and 2
     * picked, itemCount is 5, so i=0 gives 5-(2-0)=3 and i=1 gives 4. Those positions are what the
     * progress and success callbacks later use.
     */
    private fun uploadPhoto(listImage: ArrayList<MediaImageModel>) {
        val beforePositionAdd = adapterImages.itemCount
        for (i in listImage.indices) {
            val positionFileAdd = beforePositionAdd - (listImage.size - i)
            val uploadPhotoFile = listImage[i].media
            val listingId = callActivity?.getListingId()
            // getListingId is unwrapped with !!, so this must only run once the activity has a
            // listing id.
            presenter.uploadImage(uploadPhotoFile, positionFileAdd, listingId!!)
        }
    }

    /**
     * Uses the same end-of-adapter position rule as uploadPhoto.
     */
    private fun uploadVideo(listVideos: ArrayList<MediaImageModel>) {
        val beforePositionAdd = adapterVideos.itemCount
        for (i in listVideos.indices) {
            val positionFileAdd = beforePositionAdd - (listVideos.size - i)
            val uploadPhotoFile = listVideos[i].media
            val listingId = callActivity?.getListingId()
            presenter.uploadVideo(uploadPhotoFile, positionFileAdd, listingId!!)
        }
    }

    private fun initRvUploadPhoto() {
        requireView().findViewById<RecyclerView>(R.id.rvPhoto).layoutManager =
            LinearLayoutManager(requireActivity())
        (requireView().findViewById<RecyclerView>(R.id.rvPhoto).itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
            false
        adapterImages = GenericAdapter(
            AddListingUploadMediaHolder(
                requireActivity(),
                this,
                true
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rvPhoto).adapter = adapterImages
    }

    private fun initRvUploadVideos() {
        requireView().findViewById<RecyclerView>(R.id.rvVideo).layoutManager =
            LinearLayoutManager(requireActivity())
        (requireView().findViewById<RecyclerView>(R.id.rvVideo).itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
            false
        adapterVideos = GenericAdapter(
            AddListingUploadMediaHolder(
                requireActivity(),
                this,
                false
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rvVideo).adapter = adapterVideos
    }

    /**
     * The queued videos must still be the last rows of adapterVideos for uploadVideo's positions
     * to match. The queue is cleared only after every upload has been handed to the presenter.
     */
    fun checkDataInQueueVideoAndUpload() {
        if (queueVideo.isNotEmpty()) {
            uploadVideo(queueVideo)
            queueVideo.clear()
        }
    }

    fun checkDataInQueueImageAndUpload() {
        if (queueImage.isNotEmpty()) {
            uploadPhoto(queueImage)
            queueImage.clear()
        }
    }

    /**
     * Fills both lists with the given media and marks the step done if either list is non-empty.
     * The same 1-video and 20-photo limits then hide the add buttons. The rows are appended to
     * whatever the adapters already hold.
     */
    fun storeImageAndVideoData(
        images: ArrayList<MediaImageModel>,
        videos: ArrayList<MediaImageModel>
    ) {
        Log.d("total image ", ">>> ${images.size}")
        Log.d("total videos ", ">>> ${videos.size}")
        if (images.isNotEmpty() || videos.isNotEmpty()) {
            mediaUploaded = true
            callActivity?.updateDonePage()
        }
        showView(requireView().findViewById(R.id.rvPhoto))
        showView(requireView().findViewById(R.id.rvVideo))
        adapterImages.addAll(images)
        adapterVideos.addAll(videos)
        if (adapterVideos.itemCount == 1) {
            hideView(requireView().findViewById<TextView>(R.id.addVideos))
        }
        if (adapterImages.itemCount == 20) {
            hideView(requireView().findViewById<TextView>(R.id.addPhoto))
        }
    }

    fun isUploadMediaDone(): Boolean = mediaUploaded

}
