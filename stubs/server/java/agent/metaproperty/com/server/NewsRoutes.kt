// Stand-in for the app's backend (which can't be had): news (latest by page, chosen, most viewed, detail with its
// HTML body and similar news, likes). Tables: news (chosen = an editor's pick, total_view counts detail views),
// news_likes.
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route

object NewsRoutes {
    fun register() {
        route("GET", "news/get-news") { req -> requireAgent(req); pagedReply(latest().map { view(it) }, req) }
        route("GET", "news/get-popular-news") { req ->
            requireAgent(req)
            ok(latest().filter { "${it["chosen"]}" == "1" }.map { view(it) })
        }
        route("GET", "news/get-popular-views") { req ->
            requireAgent(req)
            ok(latest().sortedByDescending { (it["total_view"] as? Number)?.toLong() ?: 0L }.take(5).map { view(it) })
        }

        route("GET", "news/get-news-detail/{slug}") { req ->
            val agent = requireAgent(req)
            val news = StubStore.find("news", "slug", req.param("slug")) ?: return@route fail("Berita tidak ditemukan.")
            news["total_view"] = ((news["total_view"] as? Number)?.toLong() ?: 0L) + 1
            ok(view(news).apply {
                put("similiar_news", latest().filter { it["category_id"] == news["category_id"] && it["id"] != news["id"] }
                    .take(4).map { view(it) })
                put("is_like", if (likeOf(news, agent) != null) 1 else 0)
            })
        }

        // Toggles the agent's like, as the detail screen's heart does.
        route("POST", "news/news-like") { req ->
            val agent = requireAgent(req)
            val news = StubStore.find("news", "id", req.param("news_id")) ?: return@route fail("Berita tidak ditemukan.")
            val likes = StubStore.table("news_likes")
            val like = likeOf(news, agent)
            if (like != null) likes.remove(like)
            else likes.add(linkedMapOf("news_id" to news["id"], "agent_id" to agent["agent_id"], "date" to timeText()))
            ok(mapOf("total_like" to totalLikes(news), "is_like" to if (like == null) 1 else 0))
        }
    }

    private fun latest() = StubStore.table("news").filter { "${it["status"]}" == "1" }.sortedByDescending { "${it["created_at"]}" }

    private fun likeOf(news: MutableMap<String, Any?>, agent: MutableMap<String, Any?>) = StubStore.table("news_likes")
        .firstOrNull { "${it["news_id"]}" == "${news["id"]}" && "${it["agent_id"]}" == "${agent["agent_id"]}" }

    private fun totalLikes(news: MutableMap<String, Any?>) = StubStore.table("news_likes").count { "${it["news_id"]}" == "${news["id"]}" }

    /** A news row as NewsModel / NewsDetailModel read it. */
    private fun view(news: MutableMap<String, Any?>): MutableMap<String, Any?> = LinkedHashMap(news).apply {
        put("date", news["created_at"])
        put("date_converted", formatTime(news["created_at"], "dd MMMM yyyy"))
        put("total_like", totalLikes(news))
        put("status_desc", if ("${news["status"]}" == "1") "Publish" else "Draft")
    }
}
