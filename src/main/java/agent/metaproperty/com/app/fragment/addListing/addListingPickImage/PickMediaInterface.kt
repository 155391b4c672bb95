/*
 * Defines the two sides of the media-picking screen. The View covers list display, selection
 * marking, limit checks and the limit notice. The Presenter loads a folder's images or videos and
 * owns the list of selected media.
 */
package agent.metaproperty.com.app.fragment.addListing.addListingPickImage

import agent.metaproperty.com.model.MediaImageModel
import java.util.ArrayList

class PickMediaInterface {

    interface View {
        fun onListImageReady(listImage:ArrayList<MediaImageModel>)

        /**
         * This overload replaces the current selection, moving the mark from oldPosition to
         * newPosition. The other overload toggles a single row.
         */
        fun setImageSelected(newPosition: Int, oldPosition: Int, image: MediaImageModel)

        fun isLimitFull(): Boolean

        fun getSelectedImage(): ArrayList<MediaImageModel>

        fun showLimitUploadNotification()

        fun setImageSelected(position: Int, image: MediaImageModel, isSelected: Boolean)
    }

    interface Presenter {
        fun getImageOnFolder(pathFolder: String?)
        fun getVideosOnFolder(pathFolder: String?)
        fun setSelectedMedia(selectedMedia: ArrayList<MediaImageModel>)
        fun saveSelectedImage(image: MediaImageModel)

        fun removeSelectedImage(image: MediaImageModel)

        fun removeAllSelectedImage()
        fun getSelectedImage(): ArrayList<MediaImageModel>

    }
}
