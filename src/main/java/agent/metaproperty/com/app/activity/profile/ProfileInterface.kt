/*
 * Groups the profile screen's contracts as nested interfaces. Router, View, Presenter and
 * Interactor cover the layers. Response and ResponseAvatar carry results back from the interactor
 * for profile edits and avatar uploads. HolderToActivity passes edited fields up to the activity.
 */
package agent.metaproperty.com.app.activity.profile

class ProfileInterface {
    interface Router {
        fun getPhotoToGallery()
    }

    interface View {
        fun successDialog()
        fun failedDialog()
        fun timeOutDialog()
        fun successUploadAvatar()
        fun failedUploadAvatar()
        fun timeOutUploadAvatar()
        fun updateProgressBar(progress : Int)
    }

    interface Presenter {
        fun getPhotoGallery()
        fun saveToHashMap(key:String,value:String)
        fun saveMyDataToServer()
        fun uploadPhoto(imageUri: String)

    }
    interface Interactor {
        /**
         * ProfileInteractor forwards this map unchanged as the editProfile request parameters.
         */
        fun saveMyData(param:HashMap<String,String>)
        fun uploadPhotoToServer(imageUri: String)
    }

    interface Response {
        fun successEditProfile()
        fun failedEditProfile()
        fun timeOutEditProfile()
    }

    /**
     * ProfileInteractor calls the three outcome methods on the main thread, at most one per
     * upload.
     */
    interface ResponseAvatar {
            fun successChangeProfile()
            fun failedChangeProfile()
            fun timeOutChangeProfile()
            fun setUploadProgress(uploadedPercentage : Int)
    }

    interface HolderToActivity {
        fun saveParamToActivity(position : Int,  isProfileHolder : Boolean, paramKey : String,paramValue : String)
    }
}
