/*
 * Opens the agent profile screen or the web view from the given activity. The agent id goes in the
 * extra "id" and the URL in "link", so the target activities must read those exact keys.
 */
package agent.metaproperty.com.app.activity.scanner

import agent.metaproperty.com.app.activity.detailProfileAgent.DetailProfileAgentActivity
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView

import android.app.Activity
import android.content.Intent

class ScannerRouter(val activity : Activity) : ScannerInterface.Router {
    override fun goToProfile(agentId: String) {
        val intent = Intent(activity, DetailProfileAgentActivity::class.java)
        intent.putExtra("id", agentId)
        activity.startActivity(intent)
    }

    override fun goToWebView(link: String) {
        val intent = Intent(activity, ViewLinkOnWebView::class.java)
        intent.putExtra("link", link)
        activity.startActivity(intent)
    }
}
