/*
 * Moves the user off the login screen, either into the app's main screen or to an external
 * registration web page.
 */
package agent.metaproperty.com.app.activity.login

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.main.MainActivity
import agent.metaproperty.com.service.ChatService

import android.app.Activity
import android.content.Intent
import android.net.Uri

class LoginRouter(private val context: Activity) : LoginInterface.Router {

    override fun goToMain() {
        // The chat service starts before the main screen opens, and finish removes the login
        // screen so pressing back does not return to it.
        val intent = Intent(context, ChatService::class.java)
        context.startService(intent)
        val i = Intent(context, MainActivity::class.java)
        context.startActivity(i)
        context.finish()
    }

    override fun goToRegisterAgent() {
        // A chooser, titled with the open_with string, lets the user pick which app opens the
        // registration page.
        context.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("https://www.listing-portal.example/register-agent")
        }, context.getString(R.string.open_with)))

    }
}
