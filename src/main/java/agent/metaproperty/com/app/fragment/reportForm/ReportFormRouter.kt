/*
 * Opens the media picker activity for report images, passing the scanned folder list, an
 * images-only flag, a limit of 3, the number already uploaded and the current selection. Because
 * it is started from the fragment, the picker's result comes back to that fragment under
 * ADD_LISTING_PICK_IMAGE.
 */
package agent.metaproperty.com.app.fragment.reportForm

import agent.metaproperty.com.app.activity.addListingPickMedia.AddListingPickMediaActivity
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.MediaAndPathFolderModel
import agent.metaproperty.com.model.MediaImageModel

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

class ReportFormRouter(private val activity: Activity) : ReportFormController.Router {
    override fun goGetImage(
        fragment: Fragment,
        listFolderImage: ArrayList<MediaAndPathFolderModel>,
        totalImageUploaded: Int,
        selectedMedia: ArrayList<MediaImageModel>
    ) {
        val intent = Intent(activity, AddListingPickMediaActivity::class.java)
        intent.putExtra("listFolder", listFolderImage)
        intent.putExtra("isImages", true)
        intent.putExtra("limit", 3)
        intent.putExtra("total", totalImageUploaded)
        intent.putExtra("selectedMedia", selectedMedia)
        fragment.startActivityForResult(intent, ConfigApp.ADD_LISTING_PICK_IMAGE)
    }

}
