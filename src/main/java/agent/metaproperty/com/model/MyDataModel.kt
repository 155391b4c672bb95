/*
 * A menu entry keyed by a menuType string. Reading resources picks a drawable and a string
 * resource, and for some entries a toolbar color, then stores them under "title", "icon" and
 * "toolbar_color" in one map.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseRecylerViewModel

class MyDataModel(val menuType: String = "", var toolbar_color: String? = null): BaseRecylerViewModel {
    /**
     * The resources getter reuses and overwrites this one map on each read, so a map a caller kept
     * from an earlier read changes along with it.
     */
    private val resource = HashMap<Any,Any?>()
    override fun getIdentifier() = 0

    val resources: HashMap<Any,Any?> get() {
        // Only inviteAgent, inviteUser, changePassword and logOut overwrite toolbar_color. Other
        // entries keep whatever it already holds, null by default. Any unmatched menuType,
        // including the default "", gives the terms-and-conditions icon and title.
        val icon = when(menuType){
            "inviteAgent" -> {
                toolbar_color = "#651FFF"
                Pair(R.drawable.ic_email, R.string.invite_agent)
            }
            "inviteUser" -> {
                toolbar_color = "#9E9E9E"
                Pair(R.drawable.ic_email, R.string.invite_user)
            }
            "aboutUs" -> {
                Pair(R.drawable.ic_about_us, R.string.about_us)
            }
            "contactUs" -> {
                Pair(R.drawable.ic_contact_us, R.string.contact_us)
            }
            "calculator" -> {
                Pair(R.drawable.ic_calculator2, R.string.calculator)
            }
            "reportBug" -> {
                Pair(R.drawable.ic_bug_report, R.string.report_bug)
            }
            "changePassword" -> {
                toolbar_color = "#40C4FF"
                Pair(R.drawable.ic_key, R.string.change_pass)
            }
            "logOut" -> {
                toolbar_color = "#F44336"
                Pair(R.drawable.ic_logout, R.string.log_out)
            }
            else -> {
                Pair(R.drawable.ic_term_and_condition, R.string.term_and_condition)
            }
        }
        resource["title"] = icon.second
        resource["icon"] = icon.first
        resource["toolbar_color"] = toolbar_color
        return resource
    }
}
