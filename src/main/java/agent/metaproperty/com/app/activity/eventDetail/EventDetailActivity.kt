/*
 * Shows one event's details and lets an agent join it or check in, and lets staff show the event's
 * QR code or open the scanner. On creation the activity builds its views, asks the presenter for
 * the event named by the "id" extra and shows a loading overlay. The presenter answers through the
 * View callbacks: setDataForView, successJointEvent, onFailedJoinEvent, or the error and timeout
 * handlers. setDataForView writes the join button's label from the join and absence values, and
 * that label later decides what tapping the button does. The QR code is encoded off the main
 * thread, cached in qrCode and shown in a bottom sheet that raises screen brightness while it is
 * expanded.
 */
package agent.metaproperty.com.app.activity.eventDetail

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ParticipantEventHolder
import agent.metaproperty.com.app.activity.scanner.ScannerActivity
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.AgentJoinModel
import agent.metaproperty.com.model.EventDetailModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.journeyapps.barcodescanner.BarcodeEncoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EventDetailActivity : BaseAppCompatActivity(), EventDetailInterface.View {

   /**
    * Set in initView from the "id" extra, and passed to ScannerActivity by both the scan icon and
    * the check-in button.
    */
   private lateinit var eventId: String
   /**
    * Cache for the generated QR bitmap. It stays null until the first successful encode, and after
    * that generateQrCode reuses it.
    */
   var qrCode: Bitmap? = null

   /**
    * Lazy, so the view lookup waits until first use in initView, which runs after setContentView.
    * Looking it up before the layout is set would find no view.
    */
   private val bottomSheetQrCode: BottomSheetBehavior<ConstraintLayout> by lazy {
      BottomSheetBehavior.from(findViewById<ConstraintLayout>(R.id.clParent))
   }

   private val presenter: EventDetailInterface.Presenter by lazy {
      EventDetailPresenter(this)
   }

   /**
    * Owned by this activity and refilled on every setDataForView. The participant dialog reads it,
    * and the member count's click handler checks that it is not empty.
    */
   private val agentJoin: ArrayList<AgentJoinModel> by lazy {
      ArrayList()
   }

   /**
    * Presenter callback with the loaded event. It hides the loading overlay and fills every field.
    */
   override fun setDataForView(eventDetailModel: EventDetailModel) {
      val iLoading: ConstraintLayout = findViewById(R.id.iLoading)
      hideView(iLoading)

      val tvEventName: TextView = findViewById(R.id.tvEventName)
      tvEventName.text = eventDetailModel.name

      // The underline marks the count as tappable, because tapping it opens the participant
      // dialog. For example, joinTotal 5 gives "5 Orang".
      val joinTotalText = SpannableString("${eventDetailModel.joinTotal} Orang")
      joinTotalText.setSpan(UnderlineSpan(),0, joinTotalText.length, 0)

      val tvMemberJoin: TextView = findViewById(R.id.tvMemberJoin)
      tvMemberJoin.text = joinTotalText

      val tvDateEvent: TextView = findViewById(R.id.tvDateEvent)
      tvDateEvent.text = eventDetailModel.fullDate

      // Underlined because tapping the location, like the "see location" row, asks the presenter
      // to open a map.
      val locationText = SpannableString(eventDetailModel.location)
      locationText.setSpan(UnderlineSpan(),0, locationText.length, 0)

      val tvLocation: TextView = findViewById(R.id.tvLocation)
      tvLocation.text = locationText

      val cover = eventDetailModel.cover
      val ivCoverEvent: ImageView = findViewById(R.id.ivCoverEvent)
      ImageUtility.setImage(this, cover, ivCoverEvent)


      val info = eventDetailModel.info
      // With a null info, tvDesc keeps the text from the layout. The two-argument fromHtml needs
      // API 24 (N), so older devices use the deprecated single-argument form.
      if (info != null) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val tvDesc: TextView = findViewById(R.id.tvDesc)
            tvDesc.text = Html.fromHtml(info, Html.FROM_HTML_MODE_LEGACY)
         } else {
            val tvDesc: TextView = findViewById(R.id.tvDesc)
            @Suppress("DEPRECATION")
            tvDesc.text = Html.fromHtml(info)
         }
      }

      // Requires a non-null agentJoin list, or the !! throws. The list is refilled, so a reload
      // after joining does not list the participants twice.
      agentJoin.clear()
      agentJoin.addAll(eventDetailModel.agentJoin!!)
      // Join state mapping: join 0 gives "join event". Otherwise absence 0 gives "already join", 1
      // gives "absence now" and 2 gives "already absence". For example, join 1 with absence 1
      // shows "absence now". A null join counts as joined, and a null or other absence leaves the
      // label unchanged.
      val join = eventDetailModel.join
      if (join == null || join != 0) {
         val absence = eventDetailModel.absence
         if (absence == null || absence != 0) {
            if (absence == null || absence != 1) {
               if (absence != null && absence == 2) {
                  val tvJoin: TextView = findViewById(R.id.tvJoin)
                  tvJoin.text = getString(R.string.already_absence)
               }
            } else {
               val tvJoin: TextView = findViewById(R.id.tvJoin)
               tvJoin.text = getString(R.string.absence_now)
            }
         } else {
            val tvJoin: TextView = findViewById(R.id.tvJoin)
            tvJoin.text = getString(R.string.already_join)
         }
      } else {
         val tvJoin: TextView = findViewById(R.id.tvJoin)
         tvJoin.text = getString(R.string.join_event)
      }

   }

   /**
    * Presenter callback after a successful join. It changes the label at once and shows a success
    * dialog.
    */
   override fun successJointEvent() {
      val iLoading: ConstraintLayout = findViewById(R.id.iLoading)
      hideView(iLoading)

      val tvJoin: TextView = findViewById(R.id.tvJoin)
      tvJoin.text = getString(R.string.already_join)

      val dialog = ViewUtility.showDialog(this, R.layout.dialog_announcement)

      dialog?.let{
         val tvOkay      = it.findViewById<TextView>(R.id.tvOkay)
         val ivIcon      = it.findViewById<ImageView>(R.id.ivIcon)
         val tvDialogTitle    = it.findViewById<TextView>(R.id.tvDialogTitle)
         val tvDialogSubTitle = it.findViewById<TextView>(R.id.tvDialogSubTitle)

         ivIcon.setImageResource(R.drawable.ic_check_circle)
         tvDialogTitle.text = getString(R.string.yes_success)
         tvDialogSubTitle.text = getString(R.string.success_join_event)
         tvOkay.text = getString(R.string.okay)

         tvOkay.setOnClickListener {
            dialog?.dismiss()
         }
      }

      // Reloads the event so the participant list, the count and the label come from the server's
      // new state.
      intent.getStringExtra("id")?.let{
         presenter.getDetailEvent(it)
      }
   }

   /**
    * Called when the join is refused. The dialog text says the event is full, and the label stays
    * "join event" so the user can try again.
    */
   override fun onFailedJoinEvent() {
      val iLoading: ConstraintLayout = findViewById(R.id.iLoading)
      hideView(iLoading)

      val dialog = ViewUtility.showDialog(this, R.layout.dialog_announcement)

      dialog?.let{
         val tvOkay      = it.findViewById<TextView>(R.id.tvOkay)
         val ivIcon      = it.findViewById<ImageView>(R.id.ivIcon)
         val tvDialogTitle    = it.findViewById<TextView>(R.id.tvDialogTitle)
         val tvDialogSubTitle = it.findViewById<TextView>(R.id.tvDialogSubTitle)

         ivIcon.setImageResource(R.drawable.ic_smile)
         tvDialogTitle.text = getString(R.string.event_full)
         tvDialogSubTitle.text = getString(R.string.event_full_subtitle)
         tvOkay.text = getString(R.string.okay)

         tvOkay.setOnClickListener {
            dialog?.dismiss()
         }
      }
   }

   override fun failedAccessServer() {
      ViewUtility.showErrorAccessDatabaseDialog(this, true)
   }

   /**
    * The retry in the network-error dialog repeats the detail request for the same "id" extra.
    */
   override fun timeOutAccessServer() {
      ViewUtility.showErrorNetworkDialog(this){
         intent.getStringExtra("id")?.let {
            presenter.getDetailEvent(it)
         }
      }
   }

   /**
    * The retry here repeats the join request, not the detail load.
    */
   override fun timeOutJoinEvent() {
      ViewUtility.showErrorNetworkDialog(this){
         intent.getStringExtra("id")?.let {
            presenter.joinEvent(it)
         }
      }
   }

   /**
    * Back first hides an expanded QR sheet, and only leaves the activity when the sheet is not
    * expanded.
    */
   override fun onBackPressed() {
      if (bottomSheetQrCode.state == BottomSheetBehavior.STATE_EXPANDED) {
         bottomSheetQrCode.state = BottomSheetBehavior.STATE_HIDDEN
      } else {
         super.onBackPressed()
      }
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      // The layout must be set before initView, because initView and the lazy bottom-sheet lookup
      // call findViewById.
      setContentView(R.layout.activity_event_detail)
      initView()
      eventListener()
   }

   private fun initView(){
      val tvToolbarTitle: TextView = findViewById(R.id.toolbarTitle)
      tvToolbarTitle.text = resources.getString(R.string.event_detail)

      val ivSeeLocation: ImageView = findViewById(R.id.ivSeeLocation)
      ivSeeLocation.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN)

      findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
         onBackPressed()
      }

      // The peek height is the full phone height, so getPhoneHeight must return non-null or the !!
      // throws. The sheet starts hidden and opens only from the QR text.
      bottomSheetQrCode.isHideable = true
      val phoneHeight = ViewUtility.getPhoneHeight(this)
      bottomSheetQrCode.peekHeight = phoneHeight!!
      bottomSheetQrCode.state = BottomSheetBehavior.STATE_HIDDEN

      eventId = intent.getStringExtra("id").toString()
      presenter.getDetailEvent(eventId)

      val iLoading: ConstraintLayout = findViewById(R.id.iLoading)
      showView(iLoading)

      // The divider, the QR text and the scan icon are shown only to staff sessions.
      if(SessionManager.isStaff()){
         val divider: View = findViewById(R.id.divider)
         showView(divider)

         val tvQrCodeEvent: TextView = findViewById(R.id.tvQrCodeEvent)
         showView(tvQrCodeEvent)

         val ivScan: ImageView = findViewById(R.id.ivScan)
         showView(ivScan)
      }

   }

   private fun eventListener(){
      findViewById<LinearLayout>(R.id.llSeeLocation).setOnClickListener {
         presenter.openLocationOnMap()
      }


      findViewById<TextView>(R.id.tvLocation).setOnClickListener {
         presenter.openLocationOnMap()
      }

      findViewById<TextView>(R.id.tvMemberJoin).setOnClickListener {
         if (agentJoin.size > 0){
            showDialogParticipant()
         }
      }

      // The current label acts as state. "join event" shows the overlay and sends a join, while
      // "absence now" opens the scanner for this event. Any other label does nothing.
      findViewById<TextView>(R.id.tvJoin).setOnClickListener {
         val tvJoin: TextView = findViewById(R.id.tvJoin)
         when(tvJoin.text){
            getString(R.string.join_event) -> {
               val iLoading: ConstraintLayout = findViewById(R.id.iLoading)
               showView(iLoading)

               intent.getStringExtra("id")?.let { id ->
                  presenter.joinEvent(id)
               }
            }
            getString(R.string.absence_now) -> {
               val intent = Intent(this, ScannerActivity::class.java)
               intent.putExtra("id", eventId)
               startActivity(intent)
            }
         }
      }

      // Expanding the sheet first and then generating the code lets the cached bitmap, or a newly
      // encoded one, fill the visible image.
      findViewById<TextView>(R.id.tvQrCodeEvent).setOnClickListener {
         bottomSheetQrCode.state = BottomSheetBehavior.STATE_EXPANDED
         generateQrCode()
      }

      findViewById<ImageView>(R.id.ivScan).setOnClickListener {
         val intent = Intent(this, ScannerActivity::class.java)
         intent.putExtra("id", eventId)
         startActivity(intent)
      }

      // Full brightness (1) while the sheet is expanded. When it hides, -1 hands brightness back
      // to the user's preference, as WindowManager defines for negative values.
      bottomSheetQrCode.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback(){

         override fun onStateChanged(bottomSheet: View, newState: Int) {
            if(newState == BottomSheetBehavior.STATE_HIDDEN){
               setBrightness(-1f)
            } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
               setBrightness(1f)
            }
         }

         override fun onSlide(bottomSheet: View, slideOffset: Float) {
         }

      })

   }

   /**
    * Each opening builds a new adapter filled from the current agentJoin contents. The close icon
    * dismisses the dialog.
    */
   private fun showDialogParticipant(){
      val view = ViewUtility.showDialog(this, R.layout.dialog_event_participant)

      view?.apply {
         val genericAdapter  = GenericAdapter<AgentJoinModel>(ParticipantEventHolder(this@EventDetailActivity))
         val rvParticipant   = findViewById<RecyclerView>(R.id.rvParticipant)
         val ivClose         = findViewById<ImageView>(R.id.ivClose)

         rvParticipant.layoutManager = LinearLayoutManager(this@EventDetailActivity)
         rvParticipant.adapter = genericAdapter

         genericAdapter.addAll(agentJoin)

         ivClose.setOnClickListener {
            dismiss()
         }

         show()
      }
   }

   private fun setBrightness(brightness: Float) {
      // The attributes are assigned back to the window because the window only applies changed
      // layout params when they are set again.
      val layoutParams: WindowManager.LayoutParams = window.attributes
      layoutParams.screenBrightness = brightness
      window.attributes = layoutParams
      @Suppress("DEPRECATION")
      window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
   }

   /**
    * Encoding runs on the IO dispatcher, and the ImageView is updated on Main because views may
    * only be touched from the UI thread.
    */
   private fun generateQrCode() {

      CoroutineScope(Dispatchers.IO).launch {

         // The QR content is the event id, then ConfigApp.QR_CODE_UNIQUE_CODE, then "EVENT". For
         // an id "12", that is "12", the constant, and then "EVENT".
         val qrCodeCode = intent.getStringExtra("id") + ConfigApp.QR_CODE_UNIQUE_CODE + "EVENT"
         val writer = MultiFormatWriter()

         try {

            // The bitmap is generated once and reused on later openings
            if (qrCode == null){
               val hint  = HashMap<EncodeHintType, Any?>()
               // A margin of 1 module keeps the quiet zone around the 200 by 200 px code small.
               hint[EncodeHintType.MARGIN] = 1

               val matrix: BitMatrix = writer.encode(qrCodeCode, BarcodeFormat.QR_CODE, 200, 200, hint)
               val encoder = BarcodeEncoder()
               qrCode = encoder.createBitmap(matrix)
            }

            withContext(Dispatchers.Main){
               findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(qrCode)
            }

         } catch (e: WriterException) {
            withContext(Dispatchers.Main){
               findViewById<ImageView>(R.id.ivQrCode).setImageResource(R.drawable.ic_error_qr_code)
            }
            e.printStackTrace()
         }
      }
   }
}
