/*
 * Returns the chosen contact to the caller as an OK result under the "contact" extra, then closes
 * the screen.
 */
package agent.metaproperty.com.app.activity.chat.shareContact

import agent.metaproperty.com.model.chatModel.Contact

import android.app.Activity
import android.content.Intent

class ShareContactRouter(private val context: Activity):ShareContactInterface.Router{
    override fun sendResultBack(contact: Contact) {
        Intent().apply {
            putExtra("contact",contact)
            context.setResult(Activity.RESULT_OK,this)
            context.finish()
        }
    }
}
