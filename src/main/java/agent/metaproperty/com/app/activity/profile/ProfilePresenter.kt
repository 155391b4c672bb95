/*
 * Relays profile actions from the view to an interactor and router, and relays their results back
 * to the view. Form fields are collected one by one through saveToHashMap and sent together by
 * saveMyDataToServer. Photo picking goes through the router, and uploading goes through the
 * interactor. Upload progress and results come back as avatar callbacks, and profile-edit results
 * come back as dialog callbacks.
 */
package agent.metaproperty.com.app.activity.profile

import android.app.Activity
import android.content.Context
import android.util.Log

class ProfilePresenter(private val view: ProfileInterface.View) : ProfileInterface.Presenter,
    ProfileInterface.Response, ProfileInterface.ResponseAvatar {
    /**
     * Holds the form fields. A repeated key overwrites the earlier value. The map is never
     * cleared, so every save sends all keys set so far.
     */
    private val param = HashMap<String, String>()
    /**
     * Built on first use. The view must be an Activity, or this cast throws at that point.
     */
    private val router: ProfileInterface.Router by lazy { ProfileRouter(view as Activity) }
    /**
     * Passes this presenter twice, as both the edit-profile response and the avatar response. The
     * view must be a Context.
     */
    private val interactor: ProfileInterface.Interactor by lazy { ProfileInteractor(this, this , view as Context) }

    override fun setUploadProgress(uploadedPercentage: Int) {
        view.updateProgressBar(uploadedPercentage)
    }

    /**
     * The change-profile callbacks report the avatar upload, so they map to the upload views
     * rather than to the dialogs.
     */
    override fun successChangeProfile() {
        view.successUploadAvatar()
    }

    override fun failedChangeProfile() {
        view.failedUploadAvatar()
    }

    override fun timeOutChangeProfile() {
        view.timeOutUploadAvatar()
    }

    override fun successEditProfile() {
        view.successDialog()
    }

    override fun timeOutEditProfile() {
        view.timeOutDialog()
    }

    override fun failedEditProfile() {
        view.failedDialog()
    }

    override fun saveMyDataToServer() {
        interactor.saveMyData(param)
    }

    override fun uploadPhoto(imageUri: String) {
        interactor.uploadPhotoToServer(imageUri)
    }

    override fun getPhotoGallery() {
        router.getPhotoToGallery()
    }

    override fun saveToHashMap(key: String, value: String) {
        param[key] = value
        Log.d("param key", "$key value $value")
    }
}
