/*
 * Declares, as nested interfaces, the calls that pass between the report form screen and the
 * classes behind it that pick images, upload them and submit the report. The fragment implements
 * View and HolderToParent and drives Presenter. Router's only call takes the image folder list
 * along with the count and selection that Presenter.goGetImage receives.
 */
package agent.metaproperty.com.app.fragment.reportForm

import agent.metaproperty.com.model.MediaAndPathFolderModel
import agent.metaproperty.com.model.MediaImageModel
import androidx.fragment.app.Fragment

/**
 * Contracts between the report form screen and its presenter, router and interactor. Upload,
 * progress and cancel calls identify an image by the order its upload started in; delete calls
 * by its adapter position.
 */
class ReportFormController {
    interface View {
        fun successUploadImage(position: Int, imageId: String)
        fun failedUploadImage(position: Int)
        fun updateProgressUploadImage(progress: Int, position: Int)
        fun deleteDataImageInAdapter(position: Int)
        fun restartView()
        fun failedReportListing()
    }

    /**
     * The fragment implements this and passes itself to ReportImageHolder; deleteImageToAdapter
     * takes an adapter row, not an upload position.
     */
    interface HolderToParent {
        fun goToGallery()
        fun deleteImageToAdapter(position: Int)
    }

    interface Presenter {
        fun getFolderThatContainImages()
        fun goGetImage(fragment: Fragment, totalImageUploaded : Int, selectedMedia : ArrayList<MediaImageModel>)
        fun uploadImage(image: String, position: Int)
        fun cancelUploadImage(position: Int)
        fun postReportListing(param : HashMap<String, String>)
    }

    interface Router {
        fun goGetImage(fragment: Fragment, listFolderImage: ArrayList<MediaAndPathFolderModel>, totalImageUploaded : Int, selectedMedia : ArrayList<MediaImageModel>)
    }

    interface Interactor {
        /**
         * Unlike Presenter.uploadImage, postMedia also takes an isImage flag, and
         * Response.setProgressUpload carries the same flag.
         */
        fun postMedia(media: String, position: Int, isImage: Boolean)
        fun cancelUploadImage(position: Int)
        /**
         * Takes listPath along with the form fields, while Presenter.postReportListing takes only
         * the fields.
         */
        fun postReportListingToServer(param : HashMap<String, String>, listPath : ArrayList<String>)
    }

    interface Response {
        /**
         * Carries the uploaded file's path as well as the server id; View.successUploadImage
         * receives only the id.
         */
        fun onSuccessUploadImage(position: Int, imageId: String, path: String)
        fun onFailedUploadImage(position: Int)
        fun setProgressUpload(progress: Int, position: Int, isImage: Boolean)
        fun onSuccessDeleteImage(position: Int)
        fun onSuccessReportListing()
        fun onFailedReportListing()
    }
}
