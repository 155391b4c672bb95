/*
 * Shows media folders in a two-column grid and passes the folder the user picks on to the parent
 * activity's view. When the view is created, it uses the folder list from the "listFolder"
 * argument if that list is present and non-empty. Otherwise it asks the presenter to scan the
 * device, and an "isImages" value of false switches the scan to videos. Both routes end in
 * onDataFolderReady, which hides the loader and fills the grid. setListenerToChild must run before
 * any folder is selected.
 */
package agent.metaproperty.com.app.fragment.addListing.addListingPickFolder

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.addListingPickImage.AddListingPickFolderHolder
import agent.metaproperty.com.app.activity.addListingPickMedia.AddListingPickMediaInterface
import agent.metaproperty.com.model.MediaAndPathFolderModel
import agent.metaproperty.com.utility.BaseFragment
import agent.metaproperty.com.utility.GenericAdapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager

import kotlinx.android.synthetic.main.fragment_pick_media.view.*

class PickFolderFragment : BaseFragment(), PickFolderInterface.View {
    // Assigned only by setListenerToChild; reading it before that throws
    // UninitializedPropertyAccessException.
    private lateinit var parentActivityView: AddListingPickMediaInterface.View

    // Built only on first use, which happens only on the scanning route, and the activity must be
    // attached at that moment or the !! throws.
    private val presenter: PickFolderInterface.Presenter by lazy { PickFolderPresenter(this, activity!!) }
    private lateinit var adapterFolder: GenericAdapter<MediaAndPathFolderModel>

    // Relies on setListenerToChild having run first.
    override fun selectFolder(pathFolder: String) {
        parentActivityView.showPickImage(pathFolder)
    }

    override fun onDataFolderReady(dataFolder: ArrayList<MediaAndPathFolderModel>) {
        // The scan result arrives after a background query, so the fragment may already be
        // detached; in that case the result is dropped.
        if (context == null)
            return

        requireView().lavLoading.apply {
            hideView(this)
        }

        // A fresh adapter is created on every call and replaces any earlier one.
        adapterFolder = GenericAdapter(
            AddListingPickFolderHolder(activity!!, this)
        )
        requireView().rvListFolder.apply {
            layoutManager = GridLayoutManager(activity!!, 2)
            adapter = adapterFolder
        }
        adapterFolder.addAll(dataFolder)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pick_media, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Use the folders passed in the arguments, otherwise scan the device for them
        if (arguments?.getParcelableArrayList<MediaAndPathFolderModel>("listFolder").isNullOrEmpty()) {
            // A missing "isImages" defaults to true, so videos are scanned only when the argument
            // is explicitly false.
            presenter.videos = arguments?.getBoolean("isImages", true) == false
            presenter.getFolderThatContainImages()
        }
        else {
            // The !! holds because the check above proved the list non-empty.
            onDataFolderReady(arguments?.getParcelableArrayList("listFolder")!!)
        }

        (requireView().rvListFolder.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
    }

    fun setListenerToChild(parentActivityView: AddListingPickMediaInterface.View) {
        this.parentActivityView = parentActivityView
    }
}
