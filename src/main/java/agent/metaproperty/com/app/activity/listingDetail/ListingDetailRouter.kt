/*
 * Turns presenter requests into Android intents started from the listing detail activity: a map
 * view, a text share chooser, the image viewer in share or view mode, comments, the agent profile,
 * room chat, and a result for the list screen. It keeps no state beyond the activity reference.
 */
package agent.metaproperty.com.app.activity.listingDetail

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.Comment.CommentActivity
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity
import agent.metaproperty.com.app.activity.detailProfileAgent.DetailProfileAgentActivity
import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MediaModel

import android.app.Activity
import android.content.Intent
import android.net.Uri

class ListingDetailRouter (val activity:ListingDetailActivity):ListingDetailInterface.Router{

    override fun openListingLocation(lat:String, lng:String){
        // Builds a map query from the two coordinate strings as given and opens it with
        // ACTION_VIEW.
        val uri = "http://maps.google.com/maps?q=loc:$lat,$lng"
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(uri)
        activity.startActivity(i)
    }

    override fun shareByText(shareText:String?) {
        // A null text starts nothing.
        if(shareText!=null){
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            share.putExtra(Intent.EXTRA_TEXT, shareText)
            activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_to)))
        }
    }

    override fun shareImage(listOfImage:List<MediaModel>, shareText: String?,name: String) {
        // Sharing images reuses the image viewer, with share set to true and the share label as
        // its title.
        val intent = Intent(activity,ViewImage::class.java)
        intent.putExtra("share",true)
        intent.putExtra("title",activity.getString(R.string.share_to))
        // The cast needs the list to be an ArrayList at runtime; otherwise it throws
        // ClassCastException.
        intent.putParcelableArrayListExtra("media", listOfImage as ArrayList<MediaModel>)
        intent.putExtra("shareText", shareText)
        intent.putExtra("name", name)
        activity.startActivity(intent)
    }

    override fun backToListing(position:Int,isFavourite:Int) {
        val intent = Intent()
        intent.putExtra("position",position)
        intent.putExtra("isFavourite",isFavourite)
        // Only records the result; the activity is not finished here.
        activity.setResult(Activity.RESULT_OK,intent)
    }

    override fun goToComment(dataListing:HashMap<String,String>) {
        val intent = Intent(activity,CommentActivity::class.java)
        intent.putExtra("subjectForComment",dataListing)
        activity.startActivity(intent)
    }

    override fun goToViewImage(images: List<MediaModel>,name: String) {
        val intent = Intent(activity,ViewImage::class.java)
        intent.putParcelableArrayListExtra("media",images as ArrayList<MediaModel>)
        // Unlike shareImage, share is false and the listing name serves as the title.
        intent.putExtra("share",false)
        intent.putExtra("title",name)
        intent.putExtra("name",name)
        activity.startActivity(intent)
    }

    override fun goToProfile(encryptAgent:String){
        val intent = Intent(activity,DetailProfileAgentActivity::class.java)
        intent.putExtra("id",encryptAgent)
        activity.startActivity(intent)
    }

    override fun goToRoomChat(agentId: String,listingModel: ListingModel) {
        val intent = Intent(activity, RoomChatActivity::class.java)
        // agentId must be numeric, because toInt throws NumberFormatException otherwise.
        intent.putExtra("agentId", agentId.toInt())
        intent.putExtra("listing", listingModel)
        activity.startActivity(intent)
    }

}
