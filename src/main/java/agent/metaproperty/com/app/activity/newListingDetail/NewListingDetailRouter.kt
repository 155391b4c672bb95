/*
 * Turns listing-detail actions into Android intents, each launched from the single Activity passed
 * to the constructor. Most methods start another screen and pass extras under plain string keys
 * that the target screens must read back. Two methods hand intents to outside apps through
 * ACTION_VIEW and ACTION_SEND, and backToListing only stores a result for the caller. No state is
 * kept between calls, so the methods may be called in any order.
 */
package agent.metaproperty.com.app.activity.newListingDetail

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.Comment.CommentActivity
import agent.metaproperty.com.app.activity.addListing.AddListingActivity
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity
import agent.metaproperty.com.app.activity.detailProfileAgent.DetailProfileAgentActivity
import agent.metaproperty.com.app.activity.listBank.ListBankActivity
import agent.metaproperty.com.app.activity.mestika.MestikaActivity
import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MediaModel
import android.app.Activity
import android.content.Intent
import android.net.Uri
import java.io.Serializable

class NewListingDetailRouter(private val activity: Activity) : NewListingDetailController.Router {

    override fun goToComment(dataListing: HashMap<String, String>) {
        val intent = Intent(activity, CommentActivity::class.java)
        // The map goes in as a Serializable extra under subjectForComment, and since HashMap is
        // Serializable the cast always holds.
        intent.putExtra("subjectForComment", dataListing as Serializable)
        activity.startActivity(intent)
    }

    override fun openListingLocation(lat: String?, lng: String?) {
        // Null coordinates print as the word null in the template, and lat 1.5 with lng 2.5 gives
        // a query of loc:1.5,2.5.
        val urlLocation = "http://maps.google.com/maps?q=loc:${lat},${lng}"
        val intents = Intent(Intent.ACTION_VIEW)
        intents.data = Uri.parse(urlLocation)
        activity.startActivity(intents)
    }

    override fun goToEditListing(idListing: String) {
        val intent = Intent(activity, AddListingActivity::class.java)
        intent.putExtra("id", idListing)
        activity.startActivity(intent)
    }

    override fun goToRoomChat(agentId: String, listingModel: ListingModel) {
        val intent = Intent(activity, RoomChatActivity::class.java)
        // The id is sent as an Int, so a non-numeric agentId throws NumberFormatException before
        // any screen starts.
        intent.putExtra("agentId", agentId.toInt())
        intent.putExtra("listing", listingModel)
        activity.startActivity(intent)
    }

    override fun goToProfile(encryptAgent: String) {
        val intent = Intent(activity, DetailProfileAgentActivity::class.java)
        intent.putExtra("id", encryptAgent)
        activity.startActivity(intent)
    }

    override fun goToCalculator(price: Long) {
        val intent = Intent(activity, ListBankActivity::class.java)
        intent.putExtra("price", price)
        activity.startActivity(intent)
    }

    override fun shareByText(shareText: String?) {
        // A null text makes this call do nothing; otherwise the system chooser opens with the
        // share_to string as its title.
        if(shareText != null){
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_to)))
        }
    }

    override fun shareImage(listOfImage: List<MediaModel>, shareText: String?, name: String) {
        val intent = Intent(activity, ViewImage::class.java)
        intent.putExtra("share", true)
        intent.putExtra("title", activity.getString(R.string.share_to))
        // The list must already be an ArrayList at runtime or the cast throws ClassCastException.
        // The share flag set to true and the share_to title set this apart from goToViewImage,
        // which opens the same screen.
        intent.putParcelableArrayListExtra("media", listOfImage as ArrayList<MediaModel>)
        intent.putExtra("shareText", shareText)
        intent.putExtra("name", name)
        activity.startActivity(intent)
    }

    override fun backToListing(position: Int, isFavourite: Int) {
        val intent = Intent()
        intent.putExtra("position", position)
        intent.putExtra("isFavourite", isFavourite)
        // This only records the result, and the caller receives position and isFavourite once the
        // activity finishes.
        activity.setResult(Activity.RESULT_OK, intent)
    }

    override fun goToViewImage(images: List<MediaModel>, name: String) {
        val intent = Intent(activity, ViewImage::class.java)
        intent.putParcelableArrayListExtra("media", images as ArrayList<MediaModel>)
        intent.putExtra("share", false)
        intent.putExtra("title", name)
        intent.putExtra("name", name)
        activity.startActivity(intent)
    }

    override fun goToMestikaKprWebView(link: String) {
        val intent = Intent(activity, MestikaActivity::class.java)
        intent.putExtra("URL", link)
        activity.startActivity(intent)
    }

}
