/*
 * Declares the contracts between the parts of the listing media screen as nested interfaces of one
 * holder class. Media rows are identified throughout by a position plus an isImage flag, or by
 * separate image and video methods. The Interactor does the network work and reports back through
 * Response. HolderToParent carries a row's cover, delete and cancel actions to the parent with
 * that same position.
 */
package agent.metaproperty.com.app.fragment.addListing.addListingUploadImage

import agent.metaproperty.com.model.MediaAndPathFolderModel
import agent.metaproperty.com.model.MediaImageModel
import androidx.fragment.app.Fragment

/**
 * Has no members; it only groups the interfaces.
 */
class AddListingFormUploadImageInterface {
    /**
     * Separate image and video methods here match the isImage flag used by Response and the
     * Interactor.
     */
    interface View {
        fun successUploadImage(position: Int, imageId: String)
        fun successUploadVideos(position: Int)
        fun setDataAdapterImageAsCover(position: Int)
        fun updateProgressUploadImage(progress: Int, position: Int)
        fun updateProgressUploadVideos(progress: Int, position: Int)
        fun deleteDataImageInAdapter(position: Int, isImage: Boolean)
    }

    /**
     * uploadImage and uploadVideo take the same arguments as Interactor.postMedia, without
     * isImage, which each method name fixes.
     */
    interface Presenter {
        fun getFolderThatContainImages()
        fun getFolderThatContainVideos()
        fun getListMedia(): ArrayList<MediaAndPathFolderModel>
        fun goGetImage(fragment: Fragment, totalImageUploaded: Int, selectedMedia: ArrayList<MediaImageModel>)
        fun goGetVideos(fragment: Fragment, totalVideoUploaded: Int, selectedMedia: ArrayList<MediaImageModel>)
        fun uploadImage(image: String, position: Int, listingId: String)
        fun uploadVideo(video: String, position: Int, listingId: String)
        fun setCover(imageId: String, listingId: String, position: Int)
        fun deleteImage(imageId: String, position: Int, isImage: Boolean)
        fun cancelUploadImage(position: Int)
        fun cancelUploadVideo(position: Int)
    }

    /**
     * Positions given to postMedia are the keys the cancel methods later use to find the running
     * upload.
     */
    interface Interactor {
        fun postMedia(media: String, position: Int, isImage: Boolean, listingId: String)
        fun setCoverListing(imageId: String, listingId: String, position: Int)
        fun deleteImage(imageId: String, position: Int, isImage: Boolean)
        fun cancelUploadImage(position: Int)
        fun cancelUploadVideo(position: Int)
    }

    interface Response {
        /**
         * A progress of 0 is also sent when an upload fails or times out, so the row shows as not
         * uploaded.
         */
        fun setProgressUpload(progress: Int, position: Int, isImage: Boolean)
        /**
         * imageId comes from the upload response and is what setCover and deleteImage later take.
         */
        fun onSuccessUploadImage(position: Int, imageId: String)
        fun onSuccessUploadVideo(position: Int)
        fun onSuccessSetCover(position: Int)
        fun onSuccessDeleteImage(position: Int, isImage: Boolean)
    }

    /**
     * Both methods take the same folder list type, the count already uploaded and the current
     * selection; the video method also names its list listFolderImage.
     */
    interface Router {
        fun goGetImage(fragment: Fragment, listFolderImage: ArrayList<MediaAndPathFolderModel>, totalImageUploaded: Int
                       , selectedMedia: ArrayList<MediaImageModel>)

        fun goGetVideos(fragment: Fragment, listFolderImage: ArrayList<MediaAndPathFolderModel>, totalVideoUploaded: Int
                        , selectedMedia: ArrayList<MediaImageModel>)
    }

    interface HolderToParent {
        fun setAsCover(imageId: String, position: Int)
        fun deleteImage(imageId: String, position: Int, isImage: Boolean)
        fun cancelUploadMedia(position: Int, isImage: Boolean)
    }
}
