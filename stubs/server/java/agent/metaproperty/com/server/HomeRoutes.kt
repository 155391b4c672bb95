// Stand-in for the app's backend (which can't be had): what the home screen shows, on the seeded tables "banners",
// "pop_ups" (the account's pop-up) and "menus" (type "default": the 8 home slots, "account": the others).
// Pictures are named by path under the server ("media/banner/1.png"); links to the app's web pages likewise.
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route

object HomeRoutes {
    fun register() {
        route("GET", "banners") { requireAgent(it); ok(StubStore.table("banners").map { it + mapOf("banner" to url(it["banner"]), "link" to url(it["link"])) }) }
        route("GET", "menu/default") { requireAgent(it); ok(menu("default")) }
        route("GET", "menu/account") { requireAgent(it); ok(menu("account")) }
    }

    /** The active pop-up for the agent's branch (a row without branch_id is for all), or null. */
    fun popUp(agent: Map<String, Any?>): Map<String, Any?>? =
        StubStore.table("pop_ups").firstOrNull { it["active"] == true && (it["branch_id"] == null || it["branch_id"] == agent["branch_id"]) }
            ?.let { mapOf("image" to url(it["image"]), "link" to url(it["link"]), "category" to it["category"], "objectId" to it["objectId"]) }

    /** Menu entries of a type as MainMenuModel reads them (title, icon, link, toolbar_color). */
    fun menu(type: String): List<Map<String, Any?>> = StubStore.table("menus").filter { it["type"] == type }
        .map { it.filterKeys { k -> k != "type" } + mapOf("icon" to url(it["icon"]), "link" to url(it["link"])) }

    /** A path under the server made absolute; empty, null and absolute ones stay. */
    fun url(path: Any?): String? = (path as? String)?.let { if (it.isEmpty() || it.contains("://")) it else StubServer.baseUrl + it }

}
