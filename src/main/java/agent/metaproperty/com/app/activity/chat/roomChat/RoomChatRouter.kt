/*
 * Implements Router for RoomChatActivity by building an Intent for each destination and starting
 * it from that activity. Share, gallery, location-pick, camera and forward screens use
 * startActivityForResult with request codes from ConfigApp, so their results return to the
 * activity's onActivityResult. Info, profile, image-list and image-view screens are started
 * without expecting a result. The camera goes through the system capture action, and map viewing
 * opens a maps URL through ACTION_VIEW.
 */
package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.app.activity.addListingPickMedia.AddListingPickMediaActivity
import agent.metaproperty.com.app.activity.addListingSetLocation.AddListingSetLocationActivity
import agent.metaproperty.com.app.activity.chat.infoChat.InfoChatActivity
import agent.metaproperty.com.app.activity.chat.listImageRoomChat.ListImageRoomChat
import agent.metaproperty.com.app.activity.chat.listListingForShareToChat.ListingShareToChatActivity
import agent.metaproperty.com.app.activity.chat.selectContact.SelectContactActivity
import agent.metaproperty.com.app.activity.chat.shareContact.ShareContactActivity
import agent.metaproperty.com.app.activity.detailProfileAgent.DetailProfileAgentActivity
import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.MediaModel

import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.Log

import java.util.ArrayList

/**
 * The activity serves as both the Intent context and the launcher, so the router must not outlive
 * it.
 */
class RoomChatRouter(private val activity: RoomChatActivity) : RoomChatInterface.Router {
    override fun goToCamera(finalUri: Uri?) {
        val intentCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The capture app writes the full image to finalUri, so the caller must keep that Uri to
        // read the photo after the CAMERA result.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, finalUri)
        Log.d("tidak ada data gambar","gambar final uri router " + finalUri)
        activity.startActivityForResult(intentCamera, ConfigApp.CAMERA)
    }

    override fun goToChatImage(roomId: String) {
        val chatImage = Intent(activity, ListImageRoomChat::class.java)
        // The room id is sent under the key "agentId", which is the key the receiving screen must
        // read.
        chatImage.putExtra("agentId", roomId)
        activity.startActivity(chatImage)
    }

    override fun goToGallery() {
        val intentGalery = Intent(activity, AddListingPickMediaActivity::class.java)
        // The flag is set to true on every launch from here.
        intentGalery.putExtra("isImages", true)
        activity.startActivityForResult(intentGalery, ConfigApp.ADD_LISTING_PICK_IMAGE)
    }

    override fun goToGetLocation() {
        val intentSetLocation = Intent(activity, AddListingSetLocationActivity::class.java)
        // The value "chat" tells the location screen which caller opened it.
        intentSetLocation.putExtra("from", "chat")
        activity.startActivityForResult(intentSetLocation, ConfigApp.ADD_LISTING_SET_LOCATION)
    }

    override fun goToShareListing() {
        val share = Intent(activity, ListingShareToChatActivity::class.java)
        activity.startActivityForResult(share, ConfigApp.SHARE_LISTING)
    }

    override fun goToShareContact(exceptionAgentId: Int) {
        val shareContact = Intent(activity, ShareContactActivity::class.java)
        // The id is passed through unchanged for the contact screen to use.
        shareContact.putExtra("exceptionAgentId", exceptionAgentId)
        activity.startActivityForResult(shareContact, ConfigApp.SHARE_CONTACT)
    }

    override fun goToInfoChat(chatIdServer: String) {
        val infoChat = Intent(activity, InfoChatActivity::class.java)
        infoChat.putExtra("chatIdServer", chatIdServer)
        activity.startActivity(infoChat)
    }

    override fun goToForwardMessage(forwardMessageId: ArrayList<String>) {
        val goSelect = Intent(activity, SelectContactActivity::class.java)
        // The selected target comes back under the FORWARD_MESSAGE request code.
        goSelect.putExtra("forwardMessageId", forwardMessageId)
        activity.startActivityForResult(goSelect, ConfigApp.FORWARD_MESSAGE)
    }

    override fun goToProfileAgent(agentIdEncrypt: String) {
        val listIntent = Intent(activity, DetailProfileAgentActivity::class.java)
        listIntent.putExtra("id", agentIdEncrypt)
        // Marks the profile screen as opened from a chat room.
        listIntent.putExtra("fromRoomChat", true)
        activity.startActivity(listIntent)
    }

    override fun goToViewImage(images: ArrayList<MediaModel>) {
        val imageView = Intent(activity, ViewImage::class.java)
        imageView.putExtra("share", false)
        imageView.putExtra("isChat", true)
        // This overload needs MediaModel to be Parcelable.
        imageView.putParcelableArrayListExtra("media", images)
        activity.startActivity(imageView)
    }

    override fun goToLocation(lat: Double?, lng: Double?) {
        val queryMap = "http://maps.google.com/maps?q=loc:" + lat + "," + lng
        val intentLocation = Intent(Intent.ACTION_VIEW)
        intentLocation.data = Uri.parse(queryMap)
        // The system picks a maps app or a browser for the URL; if no app can handle it,
        // startActivity throws ActivityNotFoundException.
        activity.startActivity(intentLocation)
    }
}
