/*
 * Scans QR codes with the camera, sorts each decoded text into event attendance, office
 * attendance, agent profile or in-app web link, and can also show the user's own profile QR in a
 * bottom sheet. Once camera permission is granted, showScanner builds the CaptureManager and arms
 * a single decode with barcodeCallback. The callback pauses the camera, classifies the text and
 * hands work to the presenter, whose outcomes arrive through the ScannerInterface.View overrides
 * as dialogs. Closing any such dialog calls restartScanner, which re-arms the decode. The
 * isScanning flag is shared by the callback, restartScanner and the two sweep animations that hand
 * off to each other.
 */
package agent.metaproperty.com.app.activity.scanner

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity
import agent.metaproperty.com.app.activity.manualAbsence.ManualAbsence
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.model.EventModel
import agent.metaproperty.com.utility.ApplicationUtility
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.PermissionUtility
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility
import agent.modelApi.AccountData
import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.ResultPoint
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_scanner.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements TorchListener so torch state changes reported by the barcode view update the
 * flashlight icon.
 */
class ScannerActivity : BaseAppCompatActivity(), DecoratedBarcodeView.TorchListener,
    ScannerInterface.View {

    /**
     * EVENT and ABSENT are compared with the last segment of a scanned text split on
     * ConfigApp.QR_CODE_UNIQUE_CODE to pick event or office attendance.
     */
    private val EVENT = "EVENT"
    private val ABSENT = "ABSENT"

    //used_variable
    internal val presenter: ScannerInterface.Presenter by lazy {
        // Created on first use, with this activity passed in as its view.
        ScannerPresenter(this)
    }
    /**
     * Lazy because the synthetic views exist only after setContentView; onCreate touches these
     * sheets only after that call.
     */
    private val bottomSheetInvalidQrCode: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(clParentInvalidQr)
    }
    private val bottomSheetMyQrCode: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(clParent)
    }

    //variables
    private var eventId: String? = null
    /**
     * Assigned only in showScanner, after camera permission is granted; until then onResume,
     * onPause and onDestroy hit an uninitialized-property exception that their try blocks swallow.
     */
    private lateinit var capture: CaptureManager
    /**
     * Kept so that showScanner can pass it to initializeFromIntent even when it runs later, from
     * the permission result callback.
     */
    private var savedInstanceState: Bundle? = null
    /**
     * False from a decode until restartScanner; while false the sweep animations stop handing off
     * to each other after their current leg.
     */
    private var isScanning = true
    /**
     * Tracked locally by the flashlight button only; torch listener events change the icon but not
     * this flag.
     */
    private var isFlashLightOn = false
    /**
     * Cached bitmap of the user's own profile QR; generateQrCode builds it once and reuses it
     * afterwards.
     */
    internal var qrCode: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this "id" extra is present and the user is staff, scanned agent profile codes
        // record attendance for this event instead of opening a profile dialog.
        eventId = intent.getStringExtra("id")
        this.savedInstanceState = savedInstanceState
        setContentView(R.layout.activity_scanner)
        toolbarTitle.text = resources.getString(R.string.scanner_qr_code)
        bottomSheetInvalidQrCode.apply {
            isHideable = true
            // Peek height is the full phone height; the !! throws if getPhoneHeight returns null.
            peekHeight = ViewUtility.getPhoneHeight(this@ScannerActivity)!!
            state = BottomSheetBehavior.STATE_HIDDEN
        }
        bottomSheetMyQrCode.apply {
            isHideable = true
            peekHeight = ViewUtility.getPhoneHeight(this@ScannerActivity)!!
            state = BottomSheetBehavior.STATE_HIDDEN
        }
        // Runs after setContentView because showScanner, which may be called from here, uses
        // decoratedBV and the scanner images.
        requestPermission()
        eventListener()
        setOptionScanner()
    }

    private fun setOptionScanner() {
        // The manual attendance entry and its divider appear only for staff who arrived with an
        // event id.
        if (SessionManager.isStaff() && eventId != null) {
            showView(divider)
            showView(llCantAbsence)
        } else {
            hideView(divider)
            hideView(llCantAbsence)
        }
    }
    /**
     * A missing event name becomes an empty string in the formatted subtitle; closing the dialog
     * resumes scanning through showDefaultDialog.
     */
    override fun showSuccessView(accountData: AccountData) {
        val title = getString(R.string.success_absence_event)
        val subTitle = String.format(
            getString(R.string.success_absence_event_subtitle),
            accountData.event?.name ?: ""
        )
        showDefaultDialog(
            title,
            subTitle,
            R.string.thank_you_meta,
            icon = R.drawable.ic_thank_you
        )
    }

    /**
     * Hides the loading view and resumes scanning immediately, without waiting for the error
     * dialog to close.
     */
    override fun showDialogError() {
        hideView(iLoading)
        ViewUtility.showErrorAccessDatabaseDialog(this, false)
        restartScanner()
    }

    /**
     * The network dialog's action re-sends the same absence request with the same event and agent
     * ids.
     */
    override fun showDialogTimeOut(eventId: String, agentIdEncrypted: String) {
        ViewUtility.showErrorNetworkDialog(this) {
            presenter.absenceEvent(eventId, agentIdEncrypted)
        }
    }

    /**
     * Subtitle is the fixed text, a space, the branch name, a line break, then the branch address.
     */
    override fun showDialogSuccessOfficeAbsence(branchModel: BranchModel) {
        val title = getString(R.string.success_absence_office)
        val subTitle = "${getString(R.string.success_absence_office_subtitle)}" +
                " ${branchModel.branchName}\n${branchModel.address}"
        showDefaultDialog(title, subTitle, R.string.thank_you_meta, R.drawable.ic_thank_you)
    }

    /**
     * Only "event" and "office" get specific subtitles; any other type, including an empty one,
     * gets the unknown text, while the title is always the same.
     */
    override fun showDialogDuplicateOfficeAbsence(type: String) {
        val title = getString(R.string.duplicate_absence_office)
        val subTitle = when (type) {
            "event" -> {
                getString(R.string.duplicate_absence_event)
            }
            "office" -> {
                getString(R.string.duplicate_absence_office_subtitle)
            }
            else -> {
                getString(R.string.duplicate_absence_unknown)
            }
        }
        showDefaultDialog(title, subTitle, R.string.thank_you_meta, R.drawable.ic_thank_you)
    }

    override fun showDialogWrongQrOfficeAbsence() {
        val title = getString(R.string.office_absence_office_qr_not_valid)
        val subTitle = getString(R.string.office_absence_office_qr_not_valid_subtitle)
        showDefaultDialog(title, subTitle, R.string.thank_you_meta, R.drawable.ic_invalid_qr_code)
    }

    /**
     * Here the network dialog's action only resumes scanning; nothing is retried.
     */
    override fun showDialogErrorNetwork() {
        ViewUtility.showErrorNetworkDialog(this) {
            restartScanner()
        }
    }

    override fun showOnFailureAbsenceNotJoinedEvent(event: EventModel?) {
        val title = getString(R.string.absence_fail)
        val subTitle = String.format(
            getString(R.string.absence_fail_not_joined_event),
            event?.name ?: ""
        )
        showDefaultDialog(title, subTitle, R.string.thank_you_meta, R.drawable.ic_smile)
    }

    override fun showOnFailureAbsenceNotTheTimeYet(event: EventModel?) {
        val title = getString(R.string.absence_fail)
        val subTitle = String.format(
            getString(R.string.absence_fail_not_time_yet_subtitle),
            event?.name ?: ""
        )
        showDefaultDialog(title, subTitle, R.string.thank_you_meta, R.drawable.ic_smile)
    }

    /**
     * The icon shows the action the next tap will take, so an off torch shows the "on" icon and
     * vice versa.
     */
    override fun onTorchOff() = ivFlashlight.setImageResource(R.drawable.ic_flash_light_on)

    override fun onTorchOn() = ivFlashlight.setImageResource(R.drawable.ic_flash_light_off)

    private fun eventListener() {
        ivToolbarBack.setOnClickListener { onBackPressed() }
        ivHelp.setColorFilter(ContextCompat.getColor(this, R.color.red_500), PorterDuff.Mode.SRC_IN)
        tvOkay.setOnClickListener {
            bottomSheetInvalidQrCode.state = BottomSheetBehavior.STATE_HIDDEN
            restartScanner()
        }
        llFlashLight.setOnClickListener {
            // which will set the state of the flash
            if (hasFlash()) {
                if (isFlashLightOn) {
                    decoratedBV.setTorchOff()
                    isFlashLightOn = false
                } else {
                    decoratedBV.setTorchOn()
                    isFlashLightOn = true
                }
            }
        }
        llCantAbsence.setOnClickListener {
            Intent(this, ManualAbsence::class.java).let {
                it.putExtra("id", eventId)
                startActivity(it)
            }
        }
        // Expanding the sheet fires the callback below, which sets full brightness; the QR is
        // drawn asynchronously after that.
        ivMyQr.setOnClickListener {
            bottomSheetMyQrCode.state = BottomSheetBehavior.STATE_EXPANDED
            generateQrCode()
        }
        bottomSheetMyQrCode.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            // Only hidden and expanded change brightness; dragging, settling and collapsed leave
            // the current value in place.
            override fun onStateChanged(view: View, state: Int) {
                when (state) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE)
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL)
                    }
                }
            }
        })
    }

    /**
     * Vibrates for 100 ms as scan feedback, through VibrationEffect on newer API levels and the
     * older millisecond overload otherwise.
     */
    private fun scannerEffect() {
        val vb = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (ApplicationUtility.isAboveNougat()) {
            vb.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vb.vibrate(100)
        }
    }

    /**
     * Registered through decodeSingle, so it fires once per arming; restartScanner must re-arm it
     * before another code is read.
     */
    private val barcodeCallback: BarcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult?) {
            isScanning = false
            // The camera surface is paused so that no more frames are decoded while this result is
            // being handled.
            findViewById<BarcodeView>(R.id.zxing_barcode_surface).pause()
            val scanningAnimation = findViewById<RelativeLayout>(R.id.rlScanningAnimation)
            hideView(scanningAnimation)
            scannerEffect()
            result?.let {
                val rawResult = it.text
                val agentIdEncrypted: String
                showView(iLoading)
                if (rawResult.contains("agentapp.example/agent/profile")) {
                    agentIdEncrypted = rawResult.split("/").getOrElse(5) { "" }

                    if (!eventId.isNullOrBlank() && SessionManager.isStaff()) {
                        Log.d("agentId", agentIdEncrypted)
                        presenter.absenceEvent(eventId!!, agentIdEncrypted)
                    } else {
                        Log.d("agentId", agentIdEncrypted)
                        showDialogAgent(agentIdEncrypted)
                    }
                } else if (rawResult.contains("agentapp.example/agent")) {
                    agentIdEncrypted = rawResult.split("/").getOrElse(4) { "" }
                    if (agentIdEncrypted.isBlank()) {
                        bottomSheetInvalidQrCode.state = BottomSheetBehavior.STATE_EXPANDED
                        hideView(iLoading)
                    } else if (!eventId.isNullOrBlank() && SessionManager.isStaff()) {
                        Log.d("agentId", agentIdEncrypted)
                        presenter.absenceEvent(eventId!!, agentIdEncrypted)
                    } else {
                        Log.d("agentId", agentIdEncrypted)
                        showDialogAgent(agentIdEncrypted)
                    }
                } else if (isAppHostUrl(rawResult)) {
                    presenter.goToWebView(it.text)
                } else {
                    // the last segment after the unique code tells the QR type
                    val split = it.text
                        .split(ConfigApp.QR_CODE_UNIQUE_CODE)
                    val qrCode = split[split.size - 1]
                    if (qrCode == EVENT) {
                        Log.d("agentId dsa", split[0])
                        presenter.absenceEvent(
                            split[0],
                            SessionManager.getAgentIdEncrypt()
                        )
                    } else if (qrCode == ABSENT) {
                        officeAbsence(split)
                    } else {
                        // Any other suffix, including text without the unique code, shows the
                        // invalid-QR sheet; its Okay button resumes scanning.
                        bottomSheetInvalidQrCode.state = BottomSheetBehavior.STATE_EXPANDED
                        hideView(iLoading)
                    }
                }
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint?>?) {}
    }

    private fun isAppHostUrl(url: String): Boolean {
        val uri = Uri.parse(url.trim())
        val scheme = uri.scheme ?: return false
        if (!scheme.equals("https", true) && !scheme.equals("http", true)) return false
        val host = uri.host ?: return false
        return host.equals("agentapp.example", true) || host.endsWith(".agentapp.example", true)
    }

    private fun setBrightness(brightness: Float) {
        // window.attributes is written back after the change, because editing the layout params
        // alone does not update the window.
        val layoutParams: WindowManager.LayoutParams = window.attributes
        layoutParams.screenBrightness = brightness
        window.attributes = layoutParams
        window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
    }

    private fun officeAbsence(qr: List<String>) {
        // The first split segment is the branch id; the presenter performs the office attendance.
        val branchId = qr[0]
        presenter.officeAbsence(branchId)
        Log.d("branch hast", branchId)
    }

    /**
     * Setting the dismiss listener makes every way of closing the dialog (button, back, outside
     * tap) resume scanning; it replaces any earlier dismiss listener.
     */
    fun dialogDismissEvent(dialog: AlertDialog) {
        dialog.setOnDismissListener { restartScanner() }
    }

    private fun showDefaultDialog(title: String, subTitle: String, okButton: Int, icon: Int) {
        // When showDialog returns null, nothing is shown and no dismiss listener is set.
        ViewUtility.showDialog(this, R.layout.dialog_announcement)?.let { dialog ->
            val tvDialogTitle = dialog.findViewById<TextView>(R.id.tvDialogTitle)
            val tvDialogSubTitle = dialog.findViewById<TextView>(R.id.tvDialogSubTitle)
            val tvDialogOkay = dialog.findViewById<TextView>(R.id.tvOkay)
            dialog.findViewById<ImageView>(R.id.ivLogo).setImageResource(icon)
            tvDialogTitle.text = title
            tvDialogSubTitle.text = subTitle
            tvDialogOkay.setText(okButton)
            tvDialogOkay.setOnClickListener { dialog.dismiss() }
            dialogDismissEvent(dialog)
            dialog.show()
        }
    }

    /**
     * The dialog is built only inside the presenter's callback, which supplies the account data
     * and whether the agent is already a friend.
     */
    private fun showDialogAgent(agentIdEncrypted: String) {
        presenter.getAccountProfile(agentIdEncrypted) { accountData, isFriend ->
            ViewUtility.showDialog(this, R.layout.dialog_chat_under_development)?.let { dialog ->
                dialog.apply {
                    val avatarView = findViewById<ImageView>(R.id.civAvatar)
                    val tvAgentName = findViewById<TextView>(R.id.tvAgentName)
                    val tvListedBy = findViewById<TextView>(R.id.listedBy)
                    val tvAgentDivision = findViewById<TextView>(R.id.tvAgentDivision)
                    val tvChatNow = findViewById<TextView>(R.id.tvChatNow)
                    val tvSeeProfile = findViewById<TextView>(R.id.tvSeeProfile)
                    val tvDesc = findViewById<TextView>(R.id.tvDesc)

                    //progressBar
                    val lavLoading = findViewById<LottieAnimationView>(R.id.lavLoading)

                    ImageUtility.setImage(
                        this@ScannerActivity, accountData.avatar, avatarView
                    )
                    hideView(tvListedBy)
                    hideView(tvDesc)
                    showView(tvAgentDivision)
                    tvAgentName.text = accountData.nameIdentity
                    tvAgentDivision.text = accountData.groupName
                    tvChatNow.text = getString(R.string.add_friend)
                    tvSeeProfile.text = getString(R.string.see_profile)

                    // Scanning one's own code hides the chat button; for a friend the label
                    // changes from add-friend to chat.
                    if (agentIdEncrypted == SessionManager.getAgentIdEncrypt()) {
                        hideView(tvChatNow)
                    } else if (isFriend) {
                        tvChatNow.text = getString(R.string.chat_now)
                    }

                    tvSeeProfile.setOnClickListener {
                        presenter.goToProfile(agentIdEncrypted)
                        dialog.dismiss()
                    }
                    tvChatNow.setOnClickListener {
                        // The current button label decides the action, so after a successful
                        // add-friend the label switch makes the next tap open the chat room.
                        if (tvChatNow.text == getString(R.string.chat_now)) {
                            Intent(this@ScannerActivity, RoomChatActivity::class.java).let {
                                it.putExtra("agentId", accountData.agentId as Serializable)
                                startActivity(it)
                            }
                        } else {
                            showView(lavLoading)
                            // The loader stays visible until the presenter calls back; the label
                            // changes only in that callback.
                            presenter.addAsFriend(accountData) {
                                hideView(lavLoading)
                                tvChatNow.text = getString(R.string.chat_now)
                            }
                        }
                    }
                    // Closing the profile dialog, including through See Profile, resumes scanning.
                    dialogDismissEvent(dialog)
                }
            }
        }
    }

    /**
     * Reads data by position: 0 event id, 1 agent id, 2 name, 3 avatar, 4 division; fewer than
     * five entries throws.
     */
    private fun dialogInfoAgentScanner(data: List<String>) {
        ViewUtility.showDialog(this, R.layout.dialog_info_agent_fom_scanner)?.let { dialog ->
            dialog.setCancelable(false)
            val avatarView = dialog.findViewById<ImageView>(R.id.civAvatar)
            val tvAgentName = dialog.findViewById<TextView>(R.id.tvAgentName)
            val tvDivision = dialog.findViewById<TextView>(R.id.tvDivision)
            val tvQuestion = dialog.findViewById<TextView>(R.id.tvQuestion)
            val tvYes = dialog.findViewById<TextView>(R.id.tvYes)
            val tvNo = dialog.findViewById<TextView>(R.id.tvNo)
            ImageUtility.setImage(this@ScannerActivity, data[3], avatarView)
            val spannable = SpannableStringBuilder("Apakah Agent ${data[2]} pemilik QR-Code ini?")
            // The fixed prefix before the name is 13 characters long, so the bold span runs from
            // 13 to 13 plus the name length and covers exactly the name.
            spannable.setSpan(
                StyleSpan(Typeface.BOLD), 13, (data[2].length + 13), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvQuestion.text = spannable
            tvAgentName.text = data[2]
            tvDivision.text = data[4]
            tvYes.setOnClickListener {
                dialog.dismiss()
                showView(iLoading)
                // Yes records attendance for the given event and agent and shows the loading view
                // until the presenter reports back.
                presenter.absenceEvent(data[0], data[1])
            }
            tvNo.setOnClickListener {
                dialog.dismiss()
                restartScanner()
            }
        }
    }

    /**
     * Reverses the pause done in barcodeCallback: shows the animation, resumes the surface and
     * re-arms the single decode.
     */
    private fun restartScanner() {
        showView(findViewById<RelativeLayout>(R.id.rlScanningAnimation))
        findViewById<BarcodeView>(R.id.zxing_barcode_surface).resume()
        decoratedBV.decodeSingle(barcodeCallback)
        // Set before animation() so that the sweep loop keeps handing off instead of stopping
        // after one leg.
        isScanning = true
        hideView(iLoading)
        animation()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera permission is requested, so the first entry is its result. A denial asks
        // again only while the system still allows the request to be shown.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            showScanner()
        else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
            requestPermission()
    }

    /**
     * Before permission is granted, capture is uninitialized; the exception is swallowed and
     * restartScanner is skipped as well.
     */
    override fun onResume() {
        super.onResume()
        try {
            capture.onResume()
            restartScanner()
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // Throws and is ignored when showScanner never ran, as when permission was denied.
            capture.onPause()
        } catch (e: Exception) {
        }
    }

    override fun onBackPressed() {
        // Back first closes whichever sheet is expanded, checking the own-QR sheet first, and
        // leaves the screen only when neither is open.
        when {
            bottomSheetMyQrCode.state == BottomSheetBehavior.STATE_EXPANDED -> {
                bottomSheetMyQrCode.state = BottomSheetBehavior.STATE_HIDDEN
                return
            }
            bottomSheetInvalidQrCode.state == BottomSheetBehavior.STATE_EXPANDED -> {
                bottomSheetInvalidQrCode.state = BottomSheetBehavior.STATE_HIDDEN
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The presenter is closed first; an exception there, or from an uninitialized capture,
            // is swallowed.
            presenter.closeRealm()
            capture.onDestroy()
        } catch (e: Exception) {
        }
    }

    private fun requestPermission() {
        // When the check returns true the scanner starts at once; otherwise starting is left to
        // onRequestPermissionsResult.
        if (
            PermissionUtility.checkPermissionAndRequsetPermission(
                this, listOf(Manifest.permission.CAMERA)
            )
        ) {
            showScanner()
        }
    }

    private fun hasFlash(): Boolean = applicationContext
        .packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    private fun showScanner() {
        // Each call builds a fresh CaptureManager tied to decoratedBV and the launching intent.
        capture = CaptureManager(this, decoratedBV)
        capture.initializeFromIntent(intent, savedInstanceState)
        decoratedBV.decodeSingle(barcodeCallback)
        decoratedBV.setTorchListener(this)
        animation()
    }

    /**
     * Top and bottom sweeps alternate: each leg hides its own image when it ends and starts the
     * other only while isScanning is true.
     */
    private fun animation() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.scanner_anim)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // The top image is hidden at the end of each leg and shown again when the next top
                // leg starts.
                ivBackgroundScannerTop.visibility = (View.GONE)
                if (isScanning) {
                    animation2()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}

        })
        ivBackgroundScannerTop.visibility = (View.VISIBLE)
        ivBackgroundScannerTop.animation = animation
    }

    private fun animation2() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.scanner_anim_reverse)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                // The bottom image is likewise hidden between its legs.
                ivBackgroundScannerBottom.visibility = (View.GONE)
                if (isScanning) {
                    animation()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        ivBackgroundScannerBottom.visibility = (View.VISIBLE)
        ivBackgroundScannerBottom.animation = animation
    }

    /**
     * Runs on the IO dispatcher so QR encoding stays off the main thread; only setting the image
     * switches back to Main.
     */
    private fun generateQrCode() {
        CoroutineScope(Dispatchers.IO).launch {
            // The encoded text is the same profile link format that barcodeCallback reads, so
            // another device scanning it reaches the profile branch.
            val data = "https://www.agentapp.example/agent/profile/${SessionManager.getAgentIdEncrypt()}"
            val multiFormatWriter = MultiFormatWriter()
            try {
                // The 200 by 200 bitmap with margin 1 is built only while qrCode is null, so later
                // openings of the sheet reuse the cached image.
                qrCode ?: kotlin.run {
                    val bitMatrix: BitMatrix = multiFormatWriter.encode(
                        data, BarcodeFormat.QR_CODE, 200, 200,
                        hashMapOf<EncodeHintType, Any>(EncodeHintType.MARGIN to 1)
                    )
                    val barcodeEncoder = BarcodeEncoder()
                    qrCode = barcodeEncoder.createBitmap(bitMatrix)
                }
                withContext(Dispatchers.Main) { ivQrCode.setImageBitmap(qrCode) }
            } catch (e: WriterException) {
                withContext(Dispatchers.Main) { ivQrCode.setImageResource(R.drawable.ic_error_qr_code) }
                e.printStackTrace()
            }
        }
    }

}
