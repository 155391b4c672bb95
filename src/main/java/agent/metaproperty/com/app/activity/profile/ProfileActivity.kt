/*
 * Shows the profile as two editable lists plus an avatar, passes edits and uploads to a presenter,
 * and reacts to the presenter's callbacks. Each edit goes through saveParamToActivity, which
 * stores the key and value in the presenter, writes the value into the row's model and reveals the
 * save button. Tapping save shows the loading overlay and calls saveMyDataToServer. The success,
 * failure and timeout callbacks each hide the overlay first. Tapping the avatar asks for storage
 * permission and opens the gallery; the picked image is resolved to a path and uploaded, and
 * progress and outcome come back through the avatar callbacks.
 */
package agent.metaproperty.com.app.activity.profile

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ProfileHolder
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.ProfileModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.PermissionUtility
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.os.Bundle
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.profile_activity.*

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProfileActivity : BaseAppCompatActivity(),ProfileInterface.HolderToActivity,
    ProfileInterface.View {

    /**
     * Assigned in onActivityResult before any upload starts; the retry in timeOutUploadAvatar
     * reads it again, so a retry resubmits the same path.
     */
    private lateinit var imagePath: String

    private val presenter: ProfileInterface.Presenter by lazy {
        ProfilePresenter(this)
    }

    /**
     * This holder gets true and adapterBank's gets false. saveParamToActivity picks adapter when
     * isProfileHolder is true, so these flags must stay paired with their adapters.
     */
    private val adapter: GenericAdapter<ProfileModel> by lazy {
        GenericAdapter(ProfileHolder(this, true))
    }
    private val adapterBank: GenericAdapter<ProfileModel> by lazy {
        GenericAdapter(ProfileHolder(this, false))
    }

    /**
     * The check mark is tinted white and given the check icon here because timeOutUploadAvatar may
     * have left the same view red with a close icon.
     */
    override fun successUploadAvatar() {
        val pbProgress = findViewById<ProgressBar>(R.id.pbUploadProgress)
        hideView(pbProgress)
        // Show the success mark for two seconds, then hide it again
        CoroutineScope(Dispatchers.Main).launch {
            ivCheckAvatar.setColorFilter(ContextCompat.getColor(this@ProfileActivity, R.color.white), PorterDuff.Mode.SRC_IN)
            ivCheckAvatar.setImageResource(R.drawable.ic_check)
            ViewUtility.showViewWithScaleAnimation(this@ProfileActivity, ivCheckAvatar)
            delay(2000)
            ViewUtility.hideViewWithScaleAnimation(this@ProfileActivity, ivCheckAvatar)
        }

    }

    /**
     * The red close mark stays visible until the dialog's retry hides it. The retry then shows the
     * progress bar again and calls uploadPhoto with the same imagePath.
     */
    override fun timeOutUploadAvatar(){
        val pbProgress = findViewById<ProgressBar>(R.id.pbUploadProgress)
        hideView(pbProgress)
        ivCheckAvatar.setColorFilter(ContextCompat.getColor(this@ProfileActivity, R.color.red_500), PorterDuff.Mode.SRC_IN)
        ivCheckAvatar.setImageResource(R.drawable.ic_close)
        ViewUtility.showViewWithScaleAnimation(this@ProfileActivity, ivCheckAvatar)
        // Retry the upload from the network error dialog
        ViewUtility.showErrorNetworkDialog(this) {
            ViewUtility.hideViewWithScaleAnimation(this@ProfileActivity, ivCheckAvatar)
            val pbProgress = findViewById<ProgressBar>(R.id.pbUploadProgress)
            showView(pbProgress)
            presenter.uploadPhoto(imagePath)
        }

    }
    /**
     * Unlike the timeout path there is no retry, and the avatar keeps the image Glide already
     * loaded from the gallery.
     */
    override fun failedUploadAvatar() {
        val pbProgress = findViewById<ProgressBar>(R.id.pbUploadProgress)
        hideView(pbProgress)
        ViewUtility.showErrorAccessDatabaseDialog(this)
    }

    /**
     * The value is written as is, so it must be on the same scale as the bar's maximum.
     */
    override fun updateProgressBar(progress: Int) {
        val pbProgress = findViewById<ProgressBar>(R.id.pbUploadProgress)
        pbProgress.progress = progress
    }

    override fun failedDialog() {
        hideView(iLoading)
        ViewUtility.showErrorAccessDatabaseDialog(this)
    }

    override fun timeOutDialog() {
        hideView(iLoading)
        // The retry shows the overlay again, so the next save callback, whichever it is, can hide
        // it.
        ViewUtility.showErrorNetworkDialog(this) {
            showView(iLoading)
            presenter.saveMyDataToServer()
        }
    }

    override fun successDialog() {
        // The overlay is hidden before the dialog is built, so it goes away even if showDialog
        // returns null and no dialog appears.
        hideView(iLoading)
        val dialog = ViewUtility.showDialog(this, R.layout.dialog_announcement)
        dialog?.let {
            val ivLogo = it.findViewById<ImageView>(R.id.ivLogo)
            val tvDialogTitle = it.findViewById<TextView>(R.id.tvDialogTitle)
            val tvDialogSubTitle = it.findViewById<TextView>(R.id.tvDialogSubTitle)
            val tvOkay = it.findViewById<TextView>(R.id.tvOkay)

            tvDialogTitle.text = getString(R.string.success_saved)
            ivLogo.setImageResource(R.drawable.ic_clap)
            tvDialogSubTitle.text = getString(R.string.success_saved_desc)
            tvOkay.text = getString(R.string.okay)
            it.show()
            tvOkay.setOnClickListener { _ ->
                it.dismiss()
            }
        }
    }

    override fun saveParamToActivity(
        position: Int,
        isProfileHolder: Boolean,
        paramKey: String,
        paramValue: String
    ) {
        // The presenter's map is what saveMyDataToServer sends, so it is updated before the row
        // model.
        this.presenter.saveToHashMap(paramKey, paramValue)

        // Positions are relative to each list. For example, bank position 2 is the model built as
        // ProfileModel(7), because that list starts at 5.
        val adapterSet = if (isProfileHolder) adapter else adapterBank
        val data = adapterSet.getData(position)
        data.value = paramValue
        adapterSet.updateDataWithOutNotify(position, data)
        // The save button is only animated in once, not on every later edit.
        if (!isViewShow(ivSave)) {
            showViewWithAnimation(ivSave)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile_activity)

        val tvTitle = this.findViewById<TextView>(R.id.toolbarTitle)
        tvTitle.text = resources.getString(R.string.profile)

        rvProfile.layoutManager = LinearLayoutManager(this)
        rvBank.layoutManager = LinearLayoutManager(this)

        rvProfile.adapter = adapter
        rvBank.adapter = adapterBank

        // The 0 to 5 and 5 to 8 splits give the profile list models 0 to 4 and the bank list
        // models 5 to 7.
        adapter.addAll(generateData(0,5))
        adapterBank.addAll(generateData(5,8))

        // The stored session avatar is shown until a gallery pick replaces it in onActivityResult.
        ImageUtility.setImage(this, SessionManager.avatar, civAvatar)

        ivSave.setOnClickListener {
            showView(iLoading)
            presenter.saveMyDataToServer()
        }

        ivToolbarBack.setOnClickListener(){
            onBackPressed()
        }

        clAvatar.setOnClickListener(){
            requestPermission()
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ConfigApp.GET_PHOTOS_TO_GALLERY && resultCode == Activity.RESULT_OK) {
            val selectedImage = data?.data
            // The picked image is displayed before the upload begins, so the avatar changes even
            // if the upload later fails.
            Glide.with(this)
                .load(selectedImage)
                .into(civAvatar)
            if (selectedImage != null) {
                showView(pbUploadProgress)
                // Resolve the file path of the picked image, falling back to the URI path
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = contentResolver.query(selectedImage, filePathColumn, null, null, null, null)
                // The checks run left to right: a null cursor, an empty result or a missing column
                // each go to the fallback branch before any column is read.
                val picturePath = if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) >= 0) {
                    val columnIndex = cursor!!.getColumnIndex(filePathColumn[0])
                    cursor!!.getString(columnIndex)
                } else {
                    // Used when the resolver returns no usable row; the URI's own path then stands in
                    // for a file path.
                    selectedImage.path!!
                }
                imagePath = picturePath
                // The cursor is closed only after its string has been copied into picturePath.
                cursor?.close()
                presenter.uploadPhoto(imagePath)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked; a denial leaves the gallery closed until the avatar is tapped again.
        if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            presenter.getPhotoGallery()
        }
    }

    /**
     * The end bound is exclusive: generateData(5, 8) yields ProfileModel(5), ProfileModel(6) and
     * ProfileModel(7).
     */
    private fun generateData(startFrom: Int, endTo: Int) = run {
        val data = arrayListOf<ProfileModel>()
        for (i in startFrom until endTo) {
            data.add(ProfileModel(i))
        }
        data
    }

    private fun requestPermission(){
        // If the permissions are already held, the gallery opens at once. Otherwise the answer
        // arrives in onRequestPermissionsResult, which opens the gallery on a grant.
        if(PermissionUtility.checkPermissionAndRequsetPermission(this,listOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ))){
            presenter.getPhotoGallery()
        }
    }

}
