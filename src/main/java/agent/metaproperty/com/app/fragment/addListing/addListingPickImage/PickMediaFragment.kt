/*
 * Shows the images or videos of one folder in a four-column grid and tracks which ones the user
 * has selected, against a selection limit. onViewCreated reads the fragment arguments, seeds the
 * presenter with any earlier selection and asks it to load the folder. The presenter answers
 * through onListImageReady, which builds the adapter; the row holder is given this fragment. The
 * selection list itself lives in the presenter. The fragment keeps each row's isSelected flag in
 * step with it and reports the new count to the parent activity view after every change.
 */
package agent.metaproperty.com.app.fragment.addListing.addListingPickImage

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.addListingPickImage.AddListingPickImageHolder
import agent.metaproperty.com.app.activity.addListingPickMedia.AddListingPickMediaInterface
import agent.metaproperty.com.model.MediaImageModel
import agent.metaproperty.com.utility.BaseFragment
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PickMediaFragment : BaseFragment(), PickMediaInterface.View {

    /**
     * The presenter is built with this fragment as its view, so its loading callbacks come back
     * here.
     */
    private val presenter: PickMediaInterface.Presenter = PickMediaPresenter(this)
    /**
     * Assigned only in onListImageReady, so the selection methods and setUnableMultipleImage need
     * the list to have loaded first.
     */
    private lateinit var adapterImage: GenericAdapter<MediaImageModel>
    private var isImages = false
    private lateinit var pickMediaHolder: AddListingPickImageHolder
    /**
     * Holds the pending auto-hide timer of the limit banner, so a new banner can cancel the old
     * timer.
     */
    private var job: Job = Job()
    /**
     * Set through setListenerToChild, which must run before any selection change, because each
     * change reports its count here.
     */
    private lateinit var parentActivityView: AddListingPickMediaInterface.View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pick_media, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val folderNamePath = arguments?.getString("path")
        // Defaults to true, so with no "isImages" flag the fragment loads images. The !! requires
        // arguments to be present.
        isImages = arguments!!.getBoolean("isImages", true)
        // Restores the earlier selection into the presenter before loading, so the counts and
        // limits include it.
        arguments?.getParcelableArrayList<MediaImageModel>("selectedMedia")?.also {
            presenter.setSelectedMedia(it)
        }
        if (isImages) {
            presenter.getImageOnFolder(folderNamePath)
        } else {
            presenter.getVideosOnFolder(folderNamePath)
        }
    }

    override fun onListImageReady(listImage: ArrayList<MediaImageModel>) {
        val viewLoading = requireView().findViewById<LottieAnimationView>(R.id.lavLoading)
        viewLoading.hideView()
        pickMediaHolder = AddListingPickImageHolder(activity!!, this)
        adapterImage = GenericAdapter(pickMediaHolder)
        arguments?.let {
            val isMultipleSelectMode = it.getBoolean("isMultipleSelectMode", false)
            pickMediaHolder.setMode(isMultipleSelectMode)
        }
        (requireView().findViewById<RecyclerView>(R.id.rvListFolder).itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        requireView().findViewById<RecyclerView>(R.id.rvListFolder).layoutManager = GridLayoutManager(activity!!, 4)
        requireView().findViewById<RecyclerView>(R.id.rvListFolder).adapter = adapterImage
        adapterImage.addAll(listImage)
    }

    /**
     * Adds the count picked in earlier folders ("total") to the count selected here and compares
     * the sum with the limit. A limit of -1 becomes 20, and videos are capped at 1. For example,
     * limit 5, total 2 and 3 selected gives 5 >= 5, which is full.
     */
    override fun isLimitFull(): Boolean {
        var imageLimit = 0
        if (isImages) {
            // a limit of -1 means the default maximum of 20 images
            imageLimit = if (arguments != null && arguments!!.getInt("limit") == -1) {
                20
            } else {
                arguments!!.getInt("limit")
            }
        } else {
            imageLimit = 1
        }
        val totalImagePickOnPreviousFolder = arguments?.getInt("total", 0)
        return totalImagePickOnPreviousFolder!! + presenter.getSelectedImage().size >= imageLimit
    }

    override fun getSelectedImage(): ArrayList<MediaImageModel> {
        return presenter.getSelectedImage()
    }

    /**
     * Clears the selected flag on each selected item and refreshes its row. The loop must run
     * before removeAllSelectedImage, because it reads that same selection. Rows are found through
     * indexOf, so this depends on the model's equality.
     */
    fun setUnableMultipleImage() {
        for (item in presenter.getSelectedImage()) {
            item.isSelected = false
            val index = adapterImage.allData.indexOf(item)
            adapterImage.notifyItemChanged(index)
        }
        presenter.removeAllSelectedImage()
    }

    /**
     * Single-select path. It clears the presenter's selection, stores the new image, unmarks the
     * old row when oldPosition is 0 or more, and marks the new row. A negative oldPosition means
     * no row was previously selected.
     */
    override fun setImageSelected(newPosition: Int, oldPosition: Int, image: MediaImageModel) {
        presenter.removeAllSelectedImage()
        presenter.saveSelectedImage(image)
        if (oldPosition >= 0) {
            adapterImage.getData(oldPosition).also {
                it.isSelected = false
                adapterImage.updateData(oldPosition, it)
            }
        }

        adapterImage.getData(newPosition).also {
            it.isSelected = true
            adapterImage.updateData(newPosition, it)
        }
        parentActivityView.setTotalSelectedImage(presenter.getSelectedImage().size)
    }

    /**
     * Multi-select path. It toggles one row and adds the image to, or removes it from, the
     * presenter's selection to match.
     */
    override fun setImageSelected(position: Int, image: MediaImageModel, isSelected: Boolean) {
        adapterImage.getData(position).also {
            it.isSelected = isSelected
            adapterImage.updateData(position, it)
        }
        if (isSelected) {
            presenter.saveSelectedImage(image)
        } else {
            presenter.removeSelectedImage(image)
        }
        parentActivityView.setTotalSelectedImage(presenter.getSelectedImage().size)
    }

    override fun showLimitUploadNotification() {
        // Slides the banner in only if it is not already visible, so repeated hits do not replay
        // the animation.
        if (!requireView().findViewById<RelativeLayout>(R.id.rlNotificationUploadLimit).isVisibilityVisible()) {
            ViewUtility.showViewAnimationUpFromBottom(activity!!, requireView().findViewById<RelativeLayout>(R.id.rlNotificationUploadLimit))
        }
        if (isImages) {
            // For images, the message depends on whether the limit argument is -1.
            if(arguments!=null && arguments!!.getInt("limit") == -1) {
                requireView().findViewById<TextView>(R.id.tvLimit).text =activity!!.resources.getString(R.string.maks_ten_photos_to_upload)
            }else{
                requireView().findViewById<TextView>(R.id.tvLimit).text =activity!!.resources.getString(R.string.maks_three_photos_to_upload)
            }

        } else {
            requireView().findViewById<TextView>(R.id.tvLimit).text =activity!!.resources.getString(R.string.maks_one_videos_to_upload)
        }
        // hide the notification again after a short delay
        job.cancel()
        // Waits 3.5 s off the main thread, then hides the banner on the main thread. Cancelling
        // first means each new call restarts the full wait. The activity?. check skips the hide if
        // the fragment has been detached.
        job = CoroutineScope(Dispatchers.IO).launch {
            delay(3500)
            withContext(Dispatchers.Main) {
                activity?.also {
                    ViewUtility.hideViewAnimationDropFromTop(it, requireView().findViewById<RelativeLayout>(R.id.rlNotificationUploadLimit))
                }
            }
        }
        job.start()
    }

    fun setListenerToChild(parentActivityView: AddListingPickMediaInterface.View) {
        this.parentActivityView = parentActivityView
    }


}
