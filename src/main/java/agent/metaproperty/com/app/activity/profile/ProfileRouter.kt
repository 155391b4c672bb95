/*
 * Opens the system picker over external images and asks for the result under
 * GET_PHOTOS_TO_GALLERY.
 */
package agent.metaproperty.com.app.activity.profile

import agent.metaproperty.com.constant.ConfigApp

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore

class ProfileRouter(private val activity: Activity) : ProfileInterface.Router {
    /**
     * The picked image comes back to ProfileActivity.onActivityResult under GET_PHOTOS_TO_GALLERY.
     */
    override fun getPhotoToGallery() {
        // ACTION_PICK over this content URI restricts the choice to images in shared storage.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        activity.startActivityForResult(intent, ConfigApp.GET_PHOTOS_TO_GALLERY)
    }
}
