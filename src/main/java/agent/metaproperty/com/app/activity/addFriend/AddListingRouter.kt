/*
 * Opens the agent profile screen, passing the encrypted agent id as the "id" extra and starting
 * the activity from the given context.
 */
package agent.metaproperty.com.app.activity.addFriend

import agent.metaproperty.com.app.activity.detailProfileAgent.DetailProfileAgentActivity

import android.content.Context
import android.content.Intent

class AddListingRouter(private val context: Context): AddFriendInterface.Router{
    override fun goToProfile(agentIdEncrypt: String) {
        val intent = Intent(context, DetailProfileAgentActivity::class.java)
        intent.putExtra("id", agentIdEncrypt)
        context.startActivity(intent)
    }


}
