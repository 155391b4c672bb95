/*
 * Handles navigation out of the data screen. goToLogin starts LoginActivity in a fresh task,
 * clearing the existing one, then finishes this activity, so back cannot return here.
 * changeProfile pushes ProfileActivity and leaves this screen on the back stack.
 */
package agent.metaproperty.com.app.activity.myData

import agent.metaproperty.com.app.activity.login.LoginActivity
import agent.metaproperty.com.app.activity.profile.ProfileActivity
import android.content.Intent

class MyDataRouter(private val activity: MyDataActivity) : MyDataInterface.Router {
    override fun goToLogin() {
        val newIntent = Intent(activity, LoginActivity::class.java)
        newIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(newIntent)
        activity.finish()
    }

    override fun changeProfile() {
        val newIntent = Intent(activity, ProfileActivity::class.java)
        activity.startActivity(newIntent)
    }

}
