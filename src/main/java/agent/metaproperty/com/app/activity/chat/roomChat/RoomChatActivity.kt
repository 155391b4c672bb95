/*
 * Runs one chat room screen: it sets up the message list and its side menus, hands user actions to
 * the presenter, and redraws views when the presenter calls back. adapterChat is built in onCreate
 * before presenter.initRoomChat and the broadcast registration, so callbacks that touch it arrive
 * after it exists. The chat list uses a reversed layout, so position 0 is the newest message at
 * the bottom. Long-pressing messages (select mode) swaps the toolbar for a row of actions; each
 * action reads the adapter's selection and then clears or keeps it. Picker screens return through
 * onActivityResult, which sends their result through the presenter.
 */
package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.MenuChatHolder
import agent.metaproperty.com.adapterHolder.chat.MoreChatHolder
import agent.metaproperty.com.adapterHolder.chat.RoomChatMessageAdapter
import agent.metaproperty.com.adapterHolder.chat.RoomMenuHolder
import agent.metaproperty.com.adapterHolder.chat.SuggestionQuestionHolder
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MapLocationModel
import agent.metaproperty.com.model.MediaImageModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.MenuChatModel
import agent.metaproperty.com.model.MoreChatModel
import agent.metaproperty.com.model.RoomMenuModel
import agent.metaproperty.com.model.SuggestionQuestionModel
import agent.metaproperty.com.model.chatModel.Contact
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.PermissionUtility
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility
import agent.metaproperty.com.utility.chatUtility.ChatHelper

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.realm.RealmResults

import kotlinx.android.synthetic.main.activity_room_chat.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RoomChatActivity : BaseAppCompatActivity(),
    RoomChatInterface.View,
    RoomChatInterface.MoreMenuToParent,
    RoomChatInterface.MenuChatToParent,
    RoomChatInterface.RoomChatMenuToParent,
    RoomChatInterface.ChatToParent,
    RoomChatInterface.SuggestTemplateToParent {

    /**
     * Assigned in onCreate. Any call that reaches it before then throws, because the property is
     * lateinit.
     */
    lateinit var adapterChat:RoomChatMessageAdapter
    /**
     * The four small adapters are lazy, so their holders take this activity only when the adapters
     * are first used.
     */
    private val adapterRoomMenu by lazy {
        GenericAdapter<RoomMenuModel>(RoomMenuHolder(this))
    }

    private val adapterMenu by lazy {
        GenericAdapter<MenuChatModel>(MenuChatHolder(this))
    }

    private val adapterMore by lazy {
        GenericAdapter<MoreChatModel>(MoreChatHolder(this))
    }

    private val adapterSuggestionQuestion by lazy {
        GenericAdapter<SuggestionQuestionModel>(SuggestionQuestionHolder(this))
    }

    /**
     * Built while the activity's fields are initialised, before onCreate. The presenter only gets
     * the view reference here and must not touch views until initRoomChat runs.
     */
    val presenter: RoomChatInterface.Presenter = RoomChatPresenter(this)

    override fun retrySendMessage(idRealmChat: Int) {
        presenter.retrySendMessage(idRealmChat)
    }

    override fun setTemplateMessage(message: String) {
        etInput.setText(message)
    }

    /**
     * Formats the hot buyer id with a leading '#' into the string resource. The bold span runs
     * from one character before the '#' to one character before the last 'k' in the formatted
     * text, so it depends on the resource's wording.
     */
    override fun showMessageHotBuyer(hotBuyerId: String) {
        showView(clHotBuyerMessage)
        val text = getString(R.string.hot_buyer_message)
        val message = String.format(text, "#${hotBuyerId}")
        val span = SpannableStringBuilder(message)
        span.setBold(span.indexOf("#")-1, span.lastIndexOf("k")-1)
        tvMessageHotBuyer.text = span
    }


    override fun showSuggestionQuestion() {
        showView(rvSuggestionQuestion)
        rvSuggestionQuestion.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        rvSuggestionQuestion.adapter = adapterSuggestionQuestion
        adapterSuggestionQuestion.addAll(generateQuestion())
    }

    /**
     * The resource's questions are appended to SessionManager.question with addAll. One suggestion
     * is then made for every entry the list holds after that, in its order.
     */
    private fun generateQuestion(): ArrayList<SuggestionQuestionModel>{
        val listSuggestion = arrayListOf<SuggestionQuestionModel>()
        val questionArray = this.resources.getStringArray(R.array.suggestion_question)
        val question = SessionManager.question
        question.addAll(questionArray)
        for (i in question){
            listSuggestion.add(SuggestionQuestionModel(i))
        }
        return listSuggestion
    }

    override fun showObjectListing(listing: ListingModel) {
        showView(clAskListing)
        ImageUtility.setImageUriWithRoundedCorner(this,listing.coverMedium,ivCoverListing)
        tvTitleListing.text = listing.productname
        tvListingPrice.text = ViewUtility.convertToPriceFormatCurrency(listing.price.toString())
    }

    override fun setTempMessage(tempMessage: String) {
        etInput.setText(tempMessage)
    }

    override fun goToViewImage(media: MediaModel) {
        presenter.goToViewImage(media)
    }

    override fun goToLocation(lat: Double?, lng: Double?) {
        presenter.goToLocation(lat, lng)
    }

    /**
     * Moves the chat list to the message with this realm id. How the adapter finds it is inside
     * RoomChatMessageAdapter.
     */
    override fun goToReplyChat(idRealmChat: Int) {
       adapterChat.goToSelectedChat(idRealmChat)
    }

    override fun roomChatMenuMarkChat(isStar: Boolean) {
        // A copy: the selection is cleared below while the server call still reads the ids.
        val list = ArrayList(adapterChat.selectedChatData)
        presenter.markChats(list,isStar){
            selectModeOFF()
            adapterChat.clearSelectedChat()
        }
    }

    /**
     * Info opens only when exactly one message is selected. In every case select mode ends and the
     * selection is cleared.
     */
    override fun roomChatMenuGoToInfoChat() {
        val list = adapterChat.selectedChatData
        if (list.size == 1) {
            presenter.goToInfoChat(list[0])
        }
        selectModeOFF()
        adapterChat.clearSelectedChat()
    }

    override fun roomChatMenuForwardChat() {
        // A copy: the selection is cleared below, while the forward screen's intent still holds the ids.
        val list = ArrayList(adapterChat.selectedChatData)
        presenter.goToForwardMessage(list)
        selectModeOFF()
        adapterChat.clearSelectedChat()
    }

    /**
     * Text goes to the clipboard only for a single selection. The selection is cleared and the
     * toast is shown whatever the count was.
     */
    override fun roomChatMenuCopyChat() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val list = adapterChat.selectedChatData
        if (list.size == 1) {
            val textData = presenter.getCopyMessage(list[0])
            val clip = ClipData.newPlainText("text",textData)
            clipboard.setPrimaryClip(clip)
        }
        selectModeOFF()
        adapterChat.clearSelectedChat()
        Toast.makeText(this, getString(R.string.message_copied), Toast.LENGTH_SHORT).show()
    }

    /**
     * Unlike the other menu actions, this one only ends select mode and keeps the selection. The
     * reply preview's close button (ivCloseReply) is what clears it.
     */
    override fun roomChatMenuReplyChat() {
        val list = adapterChat.selectedChatData
        if (list.size == 1) {
            presenter.getReplyMessage(list[0])
        }
        selectModeOFF()
    }

    /**
     * If the check fails the camera is not opened here; onRequestPermissionsResult calls this
     * method again once every requested permission is granted. The attach menu is hidden either
     * way.
     */
    override fun shareCameraImage() {
        if (PermissionUtility.checkPermissionAndRequsetPermission(this,
                listOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            presenter.goToCamera(getFinalUriForCamera())
        }
        hideView(R.id.cvMenu)
    }

    override fun shareGalleryImage() {
        presenter.goToGallery()
        hideView(R.id.cvMenu)
    }

    override fun shareLocation() {
        presenter.goToGetLocation()
        hideView(R.id.cvMenu)
    }

    override fun shareListing() {
        presenter.goToShareListing()
        hideView(R.id.cvMenu)
    }

    override fun shareContact() {
        // The agent id comes from the launching intent and falls back to 0 when the extra is
        // missing.
        presenter.goToShareContact(intent.getIntExtra("agentId", 0))
        hideView(R.id.cvMenu)
    }

    override fun sendPingMessage() {
        hideView(R.id.cvMore)
        presenter.sendMessagePING()
        hideView(R.id.cvMenu)
    }

    private fun showRoomMenu() {
        hideView(toolbarTitle)
        hideView(tvLastOnline)
        hideView(ivMoreMenu)
        showView(rvRoomChatMenu)
    }

    /**
     * The else branch covers MENU_TYPE_CHAT_MULTIPLE_UN_STAR-style input and any unknown type
     * alike. When the message can't be copied, COPY is taken out of the chosen list before the
     * items are wrapped. The old items are cleared first so the row shows only the new set.
     */
    override fun changeRoomChatMenu(type: Int, isCopyAble: Boolean) {
        val menu = when (type) {
            ChatHelper.MENU_TYPE_CHAT_SENDER_STAR -> MenuForStarChatSender()
            ChatHelper.MENU_TYPE_CHAT_SENDER_UN_STAR -> MenuForUnStarChatSender()
            ChatHelper.MENU_TYPE_CHAT_RECEIVER_STAR -> MenuForStarChatReceiver()
            ChatHelper.MENU_TYPE_CHAT_RECEIVER_UN_STAR -> MenuForUnStarChatReceiver()
            ChatHelper.MENU_TYPE_CHAT_MULTIPLE_STAR -> MenuForMultipleChatStar()
            else -> MenuForMultipleChatUnStar()
        }
        if (!isCopyAble) {
            menu.remove(ChatHelper.COPY)
        }
        val listMenu = arrayListOf<RoomMenuModel>()
        for (item in menu) {
            listMenu.add(RoomMenuModel(item))
        }
        adapterRoomMenu.clearData()
        adapterRoomMenu.addAll(listMenu)
    }

    private fun hideRoomMenu() {
        showView(toolbarTitle)
        showView(tvLastOnline)
        showView(ivMoreMenu)
        hideView(rvRoomChatMenu)
    }

    /**
     * The visibility check on the action row keeps repeated long presses from re-entering select
     * mode while it is already on.
     */
    override fun selectModeON() {
        if (!rvRoomChatMenu.isViewShow()) {
            adapterChat.selectModeON()
            showRoomMenu()
        }
    }

    override fun selectModeOFF() {
        adapterChat.selectModeOFF()
        hideRoomMenu()
    }

    override fun scrollToPosition(position: Int) {
        rvChat.scrollToPosition(position)
    }

    /**
     * Position 0 is the newest message because onCreate builds the layout manager with
     * reverseLayout set to true.
     */
    override fun scrollToLastPosition() {
        rvChat.smoothScrollToPosition(0)
    }

    override fun hideNewChatNotification() {
        if (rlNewChat.isViewShow()) {
            rlNewChat.visibility = View.GONE
        }
    }

    /**
     * If the newest message (position 0) is the first visible item, the user is already at the
     * bottom, so the list just scrolls. Otherwise a banner shows with the sender's name in bold.
     * For sender "AB" and message "hi", the text is "AB : hi" and characters 0 to 2 are bold.
     */
    override fun showNotificationOrScrollToLastPosition(message: String, senderName: String) {
        val layoutManager = rvChat.layoutManager as LinearLayoutManager
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            scrollToLastPosition()
            return
        }
        rlNewChat.visibility = View.VISIBLE
        val notification = SpannableStringBuilder("$senderName : $message")
        notification.setBold(0, senderName.length)
        tvNewChat.text = notification
    }

    override fun seeImageRoomChat() {
       presenter.goToChatImage()
    }

    override fun seeProfile() {
       presenter.goToProfile()
    }

    override fun cancelUpload(positionInAdapter: Int, chatIdRealm: Int) {
        presenter.cancelUpload(positionInAdapter, chatIdRealm)
    }

    override fun notifyAllDataAdapter() {
        adapterChat.notifyDataSetChanged()
    }

    override fun notifyAdapterThatDataHasDeleted(positionStart: Int, itemCount: Int) {
        adapterChat.notifyItemRangeRemoved(positionStart, itemCount)
    }

    override fun notifyAdapterThatDataHasChanged(positionStart: Int, itemCount: Int) {
        adapterChat.notifyItemRangeChanged(positionStart,itemCount)
    }

    override fun notifyAdapterThatDataHasInserted(positionStart: Int, itemCount: Int) {
        adapterChat.notifyItemRangeInserted(positionStart, itemCount)
    }

    /**
     * Adds the overflow entries on each call, without clearing the old ones. An agent gets two
     * entries, anyone else one (see generateMore).
     */
    override fun setDataRoomAndMenu(name: String, lastOnline: String, isAgent: Boolean) {
        showView(tvLastOnline)
        tvLastOnline.text = lastOnline
        toolbarTitle.text = name
        adapterMore.addAll(generateMore(isAgent))
    }

    override fun setDataChat(dataChat: RealmResults<ChatModelRealm>) {
            adapterChat.addChatMessages(dataChat)
    }

    /**
     * Each message type picks its own preview. Images show the photo with a fixed label, listings
     * show the cover and a fully bold id line, and contacts show the agent name. Location and
     * contact leave ivPhoto's visibility as it was. In the contact text, the bold span starts at
     * index 8, which is the length of "Kontak :", so only the name is bold.
     */
    override fun setReplyView(chat: ChatModelRealm) {
        showView(ivCloseReply)
        showView(tvMessageReply)
        when(chat.type){
            ChatHelper.TYPE_CHAT_IMAGE->{
              showView(ivPhoto)
              ImageUtility.setImageUri(this,chat.media,ivPhoto)
              tvMessageReply.text = getString(R.string.photos)
            }
            ChatHelper.TYPE_CHAT_LOCATION->{
                tvMessageReply.text = chat.location?.address
            }
            ChatHelper.TYPE_CHAT_LISTING->{
                showView(ivPhoto)
                val source = chat.listing?.cover
                ImageUtility.setImageUri(this,source,ivPhoto)
                val id = chat.listing?.id
                val message = SpannableStringBuilder("Listing Id #${id}")
                message.setBold(0,message.length)
                tvMessageReply.text = message
            }
            ChatHelper.TYPE_CHAT_CONTACT->{
                val contact = chat.contact
                val message = SpannableStringBuilder("Kontak :" + contact?.agentName)
                message.setBold(8,message.length)
                tvMessageReply.text = message
            }
            else->{
                hideView(ivPhoto)
                tvMessageReply.text = chat.message
            }
        }
    }

    override fun showAddFriendSuggestionView(name: String) {
        val builder = getString(R.string.add_friend_suggestion)
        val message = String.format(builder, name)
        tvAddFriendSuggestion.text = message
        showView(cvSuggestAddFriend)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_room_chat)
        // reverseLayout is true, so new items stack from the bottom and index 0 is the newest
        // message. Prefetch is turned off for this list.
        val layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,true).apply {
            isItemPrefetchEnabled = false
        }
        rvChat.layoutManager = layoutManager
        (rvChat.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        adapterChat = RoomChatMessageAdapter(this,rvChat)
        rvChat.adapter = adapterChat
        // The attach menu is a four-column grid. generateMenuChat fills it with six items, so they
        // lay out as two rows.
        rvMenuChat.layoutManager = GridLayoutManager(this,4)
        rvMenuChat.adapter = adapterMenu
        rvMore.layoutManager = LinearLayoutManager(this)
        rvMore.adapter = adapterMore
        rvRoomChatMenu.layoutManager = LinearLayoutManager(this,RecyclerView.HORIZONTAL,false)
        rvRoomChatMenu.adapter = adapterRoomMenu
        adapterMenu.addAll(generateMenuChat())
        // Runs after adapterChat and every list adapter are attached, and before the listeners and
        // the broadcast receiver are set up.
        presenter.initRoomChat(intent)
        initEventListener()
        iniBroadCastManager()
    }

    /**
     * Content Uri the camera writes its photo to. It is created once by getFinalUriForCamera and
     * read again in onActivityResult for ConfigApp.CAMERA.
     */
    private var finalURI:Uri? = null

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The camera check is retried only when the request (shareCameraImage's, which asks only
        // for the missing ones of camera and storage) returns fully granted. The camera is only
        // launched from shareCameraImage once the check passes.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            shareCameraImage()
        }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker does nothing. Each request code reads
     * its own extra and skips the send when that extra is missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ConfigApp.ADD_LISTING_SET_LOCATION) {
                if (data != null) {
                    val value = data.getParcelableExtra<MapLocationModel>("dataLocation")
                    if (value != null) {
                        presenter.sendMessageLocation(value)
                    }
                }
            } else if (requestCode == ConfigApp.CAMERA) {
                val uri = finalURI
                if (uri != null) {
                    // The image send runs on a new IO-dispatcher scope that is not tied to the
                    // activity's lifecycle.
                    CoroutineScope(Dispatchers.IO).launch {
                        sendImageFromResult(this@RoomChatActivity, uri)
                    }
                }
            } else if (requestCode == ConfigApp.ADD_LISTING_PICK_IMAGE) {
                val listMediaData = data?.getParcelableArrayListExtra<MediaImageModel>("listImage")
                    if (listMediaData!==null){
                        // Only each picked image's media string is passed on to the gallery send.
                        val result  = listMediaData.map {
                            return@map it.media
                        }
                        presenter.sendMessageImageGallery(result as ArrayList<String>)
                    }
            } else if (requestCode == ConfigApp.SHARE_LISTING) {
                val listingShare = data?.getParcelableArrayListExtra<ListingModel>("listingShare")
                if (listingShare != null) {
                    presenter.sendMessageListing(listingShare)
                }
            } else if (requestCode == ConfigApp.SHARE_CONTACT) {
                val contact = data?.getParcelableExtra<Contact>("contact")
                if (contact != null) {
                    presenter.sendMessageContact(contact)
                }
            } else if (requestCode == ConfigApp.FORWARD_MESSAGE) {
                Toast.makeText(this, "Pesan berhasil diteruskan", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * When the overflow card is open, a touch that reaches here only closes it and reports the
     * event as not handled.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (cvMore.isViewShow()){
            hideView(cvMore)
            return false
        }
        return super.onTouchEvent(event)
    }

    /**
     * Every event is dispatched as usual first, and afterwards the overflow card is closed if it
     * is showing. Because the method always returns true, the activity reports every touch as
     * handled whatever the children returned.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        super.dispatchTouchEvent(ev)
        if (cvMore.isViewShow()){
            hideView(cvMore)
        }
        return true
    }

    /**
     * The presenter's change listener runs only while the screen is in the foreground. It stops in
     * onPause and restarts in onResume.
     */
    override fun onResume() {
        super.onResume()
        presenter.resumeChangeListener()
    }

    override fun onPause() {
        super.onPause()
        presenter.stopChangeListener()
    }

    /**
     * Unregisters the receiver that iniBroadCastManager registered, closes the presenter's Realm
     * instance and clears the saved opened-room id.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        presenter.closeRealmInstance()
        SessionManager.saveOpenedRoomChatId("")
    }

    /**
     * Back closes things one layer at a time: the attach menu, then the overflow card, then select
     * mode (the toolbar title is hidden only while the action row shows). Only when none of these
     * is open does it mark all chats read, save the typed text as a draft and leave the screen.
     */
    override fun onBackPressed() {
        if (cvMenu.isViewShow()) {
            hideView(R.id.cvMenu)
        } else if (cvMore.isViewShow()) {
            hideView(R.id.cvMore)
        } else if (toolbarTitle.isViewShow().not()){
            selectModeOFF()
            adapterChat.clearSelectedChat()
        }else {
            presenter.markAllChatAsRead()
            presenter.saveTempMessage(etInput.getValue())
            super.onBackPressed()
        }
    }

    /**
     * Reuses the saved Uri, so the activity inserts at most one MediaStore row while the insert
     * succeeds. The title is the current time in milliseconds. If the insert returns null, null is
     * handed to the camera and the next call tries again.
     */
    private fun getFinalUriForCamera(): Uri? {
        val uri = finalURI
        if (uri != null) {
            return uri
        }
        val timeStamp = System.currentTimeMillis()
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, timeStamp)
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera")
        finalURI = contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        return finalURI
    }

    private fun initEventListener() {
        ivMenuSendChat.setColorFilter(ContextCompat.getColor(this,R.color.colorAccent))
        ivSendChat.setColorFilter(ContextCompat.getColor(this,R.color.colorAccent))
        ivMenuSendChat.setOnClickListener(ToggleMenuClickListener(this))
        ivMoreMenu.setOnClickListener {
            if (cvMore.isViewShow()){
                hideView(cvMore)
            }else {
                showView(cvMore)
            }
        }
        rvChat.addOnLayoutChangeListener(ScrollOnLayoutChangeListener(this))
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }
        // Runs on every layout pass. The keyboard height is estimated as the root view's height
        // minus the visible window frame. For example, a 2000 px root with a 1100 px visible frame
        // gives 900, which is over 500, so the keyboard counts as open and the attach menu is
        // closed.
        cvParent.viewTreeObserver.addOnGlobalLayoutListener {
            val r = android.graphics.Rect()
            cvParent.getWindowVisibleDisplayFrame(r)
            val screenHeight: Int = cvParent.rootView.height
            val keypadHeight = screenHeight - (r.bottom - r.top)
            if (keypadHeight > 500) {
                // keyboard is opened
                if (cvMenu.isViewShow()) {
                    hideView(R.id.cvMenu)
                }
            }
        }
        ivSendChat.setOnClickListener(SendClickListener(this))
        // Closing the reply preview also drops the selection that roomChatMenuReplyChat kept, and
        // hides all three preview views.
        ivCloseReply.setOnClickListener {
            adapterChat.clearSelectedChat()
            hideView(ivCloseReply)
            hideView(ivPhoto)
            hideView(tvMessageReply)
        }
        tvIgnore.setOnClickListener {
            hideView(R.id.cvSuggestAddFriend)
        }
        tvAddAsFriend.setOnClickListener {
           presenter.addAsFriend()
           hideView(R.id.cvSuggestAddFriend)
        }
        ivClose.setOnClickListener {
            hideView(R.id.clHotBuyerMessage)
        }
    }

    /**
     * Each call starts from 0 degrees about the view's centre and lasts 500 ms. fillAfter keeps
     * the final angle on screen after the animation ends. showView passes -45 when the attach menu
     * opens and hideView passes 90 when it closes.
     */
    private fun rotate(rotateTo:Float){
        val anim = RotateAnimation(0.0f, rotateTo, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 500
        anim.fillAfter = true
        ivMenuSendChat.startAnimation(anim)
    }

    /**
     * The range 0..5 is inclusive, so this makes six menu items with ids 0 through 5.
     */
    private fun generateMenuChat(): ArrayList<MenuChatModel>{
        val listMenuChat = arrayListOf<MenuChatModel>()
        for (i in 0..5){
            listMenuChat.add(MenuChatModel(i))
        }
        return listMenuChat
    }

    /**
     * until excludes the upper bound, so an agent gets ids 1 and 2 (1 until 3) and anyone else
     * only id 1 (1 until 2).
     */
    private fun generateMore(isAgent: Boolean): ArrayList<MoreChatModel>{
        val listMore = arrayListOf<MoreChatModel>()
        val categoryNumber = if (isAgent) 3 else 2
        for (i in 1 until categoryNumber){
            listMore.add(MoreChatModel(i))
        }
        return listMore
    }

    /**
     * Listens only for local broadcasts with the "chat" action. It is unregistered in onDestroy.
     */
    private fun iniBroadCastManager() {
        val filter = IntentFilter("chat")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
    }

    /**
     * Each broadcast reports upload progress for one message. The realm id and progress are sent
     * to the adapter as strings, and a missing extra becomes "0".
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                val hashMap = hashMapOf<String,String>()
                hashMap["id"] = it.getIntExtra("idChatRealm", 0).toString()
                hashMap["progress"] = it.getIntExtra("progress", 0).toString()
                adapterChat.addImageUploading(hashMap)
            }
        }
    }

    /**
     * Opening the attach menu (cvMenu) also rotates the attach button. The visibility change is
     * animated through the clParentMore constraint layout.
     */
    internal fun showView(idView: Int) {
        if (idView == R.id.cvMenu) {
            rotate(-45.0f)
        }
        ViewUtility.changeVisibilityWithConstraintAnimation(clParentMore, listOf(idView), listOf(View.VISIBLE))
    }

    /**
     * Closing cvMenu rotates the attach button back with a 90 degree animation before the view is
     * set to GONE.
     */
    internal fun hideView(idView: Int) {
        if (idView == R.id.cvMenu) {
            rotate(90.0f)
        }
        ViewUtility.changeVisibilityWithConstraintAnimation(clParentMore, listOf(idView), listOf(View.GONE))
    }

}
