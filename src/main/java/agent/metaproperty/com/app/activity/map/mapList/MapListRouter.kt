/*
 * Turns share requests into navigation: plain text goes to the system chooser, while media opens
 * ViewImage in share mode with the text and name as extras.
 */
package agent.metaproperty.com.app.activity.map.mapList

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.model.MediaModel

import android.content.Context
import android.content.Intent

class MapListRouter(private val context: Context): MapListController.Router {
    override fun shareText(text: String) {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, text)
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_to)))
    }

    override fun shareImage(media: List<MediaModel>, shareText: String, name: String) {
        val intent = Intent(context, ViewImage::class.java)
        // The extra keys are bare string literals, so the receiving screen must read exactly these
        // names.
        intent.putExtra("share", true)
        intent.putExtra("title", context.getString(R.string.share_to))
        // The caller must pass an ArrayList, because any other List implementation makes this cast
        // throw.
        intent.putParcelableArrayListExtra("media", media as ArrayList<MediaModel>)
        intent.putExtra("shareText", shareText)
        intent.putExtra("name", name)
        context.startActivity(intent)
    }
}
