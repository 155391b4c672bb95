/*
 * Opens AddListingPickMediaActivity for a result from the given fragment. It passes the scanned
 * folder list, how many items are already uploaded and the current selection. Both methods build
 * the same extras and differ only in the isImages flag and the request code. The result therefore
 * arrives in the fragment under ConfigApp.ADD_LISTING_PICK_IMAGE or
 * ConfigApp.ADD_LISTING_PICK_VIDEOS.
 */
package agent.metaproperty.com.app.fragment.addListing.addListingUploadImage

import agent.metaproperty.com.app.activity.addListingPickMedia.AddListingPickMediaActivity
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.MediaAndPathFolderModel
import agent.metaproperty.com.model.MediaImageModel
import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

class AddListingFormUploadImageRouter(
    private val activity: Activity
) : AddListingFormUploadImageInterface.Router {

    override fun goGetImage(
        fragment: Fragment,
        listFolderImage: ArrayList<MediaAndPathFolderModel>,
        totalImageUploaded: Int,
        selectedMedia: ArrayList<MediaImageModel>
    ) {
        val intent = Intent(this.activity, AddListingPickMediaActivity::class.java)
        // These extra keys are the contract with the picker activity, which has to read the same
        // names.
        intent.putExtra("listFolder", listFolderImage)
        intent.putExtra("isImages", true)
        intent.putExtra("total", totalImageUploaded)
        intent.putExtra("selectedMedia", selectedMedia)
        // Started from the fragment rather than the activity, so the fragment's onActivityResult
        // receives the picked media.
        fragment.startActivityForResult(
            intent,
            ConfigApp.ADD_LISTING_PICK_IMAGE
        )
    }

    override fun goGetVideos(
        fragment: Fragment,
        listFolderImage: ArrayList<MediaAndPathFolderModel>,
        totalVideoUploaded: Int,
        selectedMedia: ArrayList<MediaImageModel>
    ) {
        val intent = Intent(this.activity, AddListingPickMediaActivity::class.java)
        intent.putExtra("listFolder", listFolderImage)
        intent.putExtra("isImages", false)
        intent.putExtra("total", totalVideoUploaded)
        intent.putExtra("selectedMedia", selectedMedia)
        fragment.startActivityForResult(
            intent,
            ConfigApp.ADD_LISTING_PICK_VIDEOS
        )
    }

}
