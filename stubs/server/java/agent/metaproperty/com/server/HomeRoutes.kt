// Stand-in for the app's backend (which can't be had): what the home screen shows, on the seeded tables "banners",
// "news", "pop_ups" (the account's pop-up) and "menus" (type "default": the 8 home slots, "account": the others).
// Pictures are named by path under the server ("media/banner/1.png"); links to the app's web pages likewise.
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route
import java.text.SimpleDateFormat
import java.util.Locale

object HomeRoutes {
    fun register() {
        route("GET", "banners") { requireAgent(it); ok(StubStore.table("banners").map { it + mapOf("banner" to url(it["banner"]), "link" to url(it["link"])) }) }
        route("GET", "menu/default") { requireAgent(it); ok(menu("default")) }
        route("GET", "menu/account") { requireAgent(it); ok(menu("account")) }
        // Latest first, paged; "total" bounds the news list's paging.
        route("GET", "news/get-news") { req ->
            requireAgent(req)
            val limit = req.param("limit")?.toIntOrNull()?.coerceAtLeast(1) ?: 10
            val page = req.param("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            val all = latest(StubStore.table("news"))
            ok(all.drop((page - 1) * limit).take(limit).map { news(it) }, extras = mapOf("total" to "${all.size}"))
        }
        route("GET", "news/get-popular-news") { requireAgent(it); ok(latest(StubStore.table("news").filter { it["chosen"] == true }).map { news(it) }) }
        route("GET", "news/get-popular-views") { req ->
            requireAgent(req)
            ok(StubStore.table("news").sortedByDescending { (it["total_view"] as? Number)?.toLong() ?: 0L }.map { news(it) })
        }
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

    private fun latest(rows: List<Map<String, Any?>>) = rows.sortedByDescending { "${it["created_at"]}" }

    private fun news(row: Map<String, Any?>): Map<String, Any?> {
        val created = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("${row["created_at"]}")
        return row.filterKeys { it != "chosen" } + mapOf("cover" to url(row["cover"]), "alt_image" to row["title"],
            "date" to SimpleDateFormat("yyyy-MM-dd", Locale.US).format(created),
            "date_converted" to SimpleDateFormat("dd MMMM yyyy", Locale("id", "ID")).format(created),
            "status" to 1, "status_desc" to "Publish")
    }
}
