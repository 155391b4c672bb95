// Stand-in for the app's backend (which can't be had): listing stories ("live" listings), seeded table "stories"
// (story_time in epoch seconds, or age_minutes before now for seeded ones; story_log = who has seen it). A story
// lives 24 hours on an active listing.
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route

object StoryRoutes {
    const val LIFETIME_SECONDS = 24 * 60 * 60L

    fun register() {
        // Live stories as listings (ListingModel), the ones the agent hasn't seen first, newest first within each.
        route("GET", "listing-story") { req ->
            val me = requireAgent(req)["agent_id"]
            val stories = StubStore.table("stories").filter { live(it) }.map { story(it, me) }
            ok(stories.sortedWith(compareBy<Map<String, Any?>> { it["is_read"] == true }.thenByDescending { it["story_time"] as Long }))
        }
        // The agent has seen a story: joins its story_log once.
        route("POST", "listing-story/read") { req ->
            val agent = requireAgent(req)
            val story = StubStore.find("stories", "story_id", req.param("story_id"))?.takeIf { live(it) }
                ?: return@route fail("Story tidak ditemukan.")
            @Suppress("UNCHECKED_CAST")
            val log = story.getOrPut("story_log") { ArrayList<Map<String, Any?>>() } as MutableList<Map<String, Any?>>
            if (log.none { seenBy(it, agent["agent_id"]) }) log.add(mapOf("user_id" to agent["agent_id"], "is_agent" to 1))
            ok(null, "Story sudah dilihat.")
        }
        // One of the agent's own active listings becomes a story.
        route("POST", "listing-story/insert") { req ->
            val me = requireAgent(req)["agent_id"]
            val listing = StubStore.find("listings", "listing_id", req.param("listing_id"))
                ?.takeIf { "${it["agent_id"]}" == "$me" } ?: return@route fail("Listing tidak ditemukan.")
            if ("${listing["listing_status"]}" != "${ListingRoutes.ACTIVE}") return@route fail("Hanya listing aktif yang bisa dijadikan live.")
            if (StubStore.table("stories").any { live(it) && "${it["listing_id"]}" == "${listing["listing_id"]}" })
                return@route fail("Listing ini sudah live.")
            val row = mutableMapOf<String, Any?>("story_id" to StubStore.nextId("stories", "story_id"), "listing_id" to listing["listing_id"],
                "story_time" to now(), "story_log" to ArrayList<Map<String, Any?>>())
            StubStore.table("stories").add(row)
            ok(story(row, me), "Listing berhasil ditambahkan ke live.")
        }
    }

    private fun now() = System.currentTimeMillis() / 1000

    private fun time(story: Map<String, Any?>): Long =
        (story["story_time"] as? Number)?.toLong() ?: (now() - ((story["age_minutes"] as? Number)?.toLong() ?: 0L) * 60)

    private fun live(story: Map<String, Any?>): Boolean = time(story) > now() - LIFETIME_SECONDS &&
        "${StubStore.find("listings", "listing_id", story["listing_id"])?.get("listing_status")}" == "${ListingRoutes.ACTIVE}"

    private fun seenBy(entry: Map<String, Any?>, agentId: Any?) = "${entry["is_agent"]}" == "1" && "${entry["user_id"]}" == "$agentId"

    /** The story's listing with story_id, story_time, is_read (by [me]) and story_log (UserModel: agents' names and avatars). */
    private fun story(story: Map<String, Any?>, me: Any?): Map<String, Any?> {
        val listing = StubStore.find("listings", "listing_id", story["listing_id"])!!
        @Suppress("UNCHECKED_CAST")
        val log = (story["story_log"] as? List<Map<String, Any?>>).orEmpty().map { entry ->
            val agent = if ("${entry["is_agent"]}" == "1") StubStore.find("agents", "agent_id", entry["user_id"]) else null
            if (agent == null) entry else entry + mapOf("agent_id" to agent["agent_id"], "fullname" to agent["fullname"],
                "identity_name" to agent["identity_name"], "avatar" to agent["avatar"], "encrypt_agent" to agent["encrypt_agent"])
        }
        return ListingRoutes.listing(listing, me).apply {
            put("story_id", story["story_id"])
            put("story_time", time(story))
            put("is_read", log.any { seenBy(it, me) })
            put("story_log", log)
        }
    }
}
