/*
 * Opens an event location string as a URI with an ACTION_VIEW intent, so any app that handles that
 * URI can show it.
 */
package agent.metaproperty.com.app.activity.eventDetail

import android.content.Context
import android.content.Intent
import android.net.Uri

class EventDetailRouter(private val context: Context) : EventDetailInterface.Router {
    override fun openLocationOnMap(locationEvent: String) {
        val uri: Uri = Uri.parse(locationEvent)
        val intent = Intent( Intent.ACTION_VIEW, uri)
        context.startActivity(intent)
    }
}
