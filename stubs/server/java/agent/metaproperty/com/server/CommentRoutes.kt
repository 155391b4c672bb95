// Stand-in for the app's backend (which can't be had): comments and replies on a subject (seeded table "comments":
// subject, subject_id, parent_comment_id null for a comment, the comment's id for a reply), paged newest first.
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route
import java.text.SimpleDateFormat
import java.util.Date

object CommentRoutes {
    /** The path's {status}: "<kind>_comment" for comments, "<kind>" for replies → the subject's id key and table. */
    private val subjects = mapOf("listing" to ("listing_id" to "listings"))

    fun register() {
        for ((kind, subject) in subjects) {
            val (idKey, table) = subject
            route("POST", "${kind}_comment") { req ->
                val me = requireAgent(req)
                val id = req.param(idKey)
                if (StubStore.find(table, idKey, id) == null) return@route fail("Data tidak ditemukan.")
                val text = req.param("comment")?.trim()
                if (text.isNullOrEmpty()) return@route fail("Komentar tidak boleh kosong.")
                ok(view(add(kind, id!!, null, me, text), idKey), "Komentar terkirim.")
            }
            route("GET", "${kind}_comment/action/get_page_comments/id/{id}") { req ->
                requireAgent(req)
                page(req, idKey, StubStore.table("comments").filter {
                    it["subject"] == kind && "${it["subject_id"]}" == req.param("id") && it["parent_comment_id"] == null
                })
            }
            route("GET", "$kind/action/get_reply_comments/id/{parent_comment_id}") { req ->
                requireAgent(req)
                page(req, idKey, StubStore.table("comments").filter {
                    it["subject"] == kind && "${it["parent_comment_id"]}" == req.param("parent_comment_id")
                })
            }
            route("POST", "$kind/reply") { req ->
                val me = requireAgent(req)
                val parent = StubStore.find("comments", "comment_id", req.param("parent_comment_id"))
                    ?.takeIf { it["subject"] == kind && it["parent_comment_id"] == null } ?: return@route fail("Komentar tidak ditemukan.")
                val text = req.param("text")?.trim()
                if (text.isNullOrEmpty()) return@route fail("Komentar tidak boleh kosong.")
                ok(view(add(kind, "${parent["subject_id"]}", parent["comment_id"], me, text), idKey), "Balasan terkirim.")
            }
        }
    }

    private fun add(kind: String, subjectId: String, parentId: Any?, agent: Map<String, Any?>, text: String): Map<String, Any?> {
        val row = mutableMapOf<String, Any?>(
            "comment_id" to StubStore.nextId("comments", "comment_id"), "subject" to kind, "subject_id" to subjectId.toLong(),
            "parent_comment_id" to parentId, "agent_id" to agent["agent_id"], "text" to text,
            "date" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
        StubStore.table("comments").add(row)
        // Pushes: a comment goes to the subject's owner (code 2, the app skips its own), a reply to the
        // commenter replied to (code 16).
        val (idKey, table) = subjects.getValue(kind)
        val push = mapOf("listing_id" to subjectId, "comment_id" to "${row["comment_id"]}", "parent_comment_id" to "${parentId ?: ""}",
            "comment" to text, "comment_name" to "${agent["identity_name"]}", "user_comment_id" to "${agent["agent_id"]}", "date" to "${row["date"]}")
        if (parentId == null) queuePush(StubStore.find(table, idKey, subjectId)?.get("agent_id"), push + ("code" to "2"))
        else StubStore.find("comments", "comment_id", parentId)?.get("agent_id")?.takeIf { "$it" != "${agent["agent_id"]}" }
            ?.let { queuePush(it, push + ("code" to "16")) }
        return row
    }

    /** Newest first; `limit` a page, 1-based `page`; total counts them all. */
    private fun page(req: StubRequest, idKey: String, rows: List<Map<String, Any?>>): Reply {
        val limit = req.param("limit")?.toIntOrNull() ?: 10
        val page = maxOf(req.param("page")?.toIntOrNull() ?: 1, 1)
        val sorted = rows.sortedWith(compareByDescending<Map<String, Any?>> { "${it["date"]}" }.thenByDescending { (it["comment_id"] as Number).toLong() })
        return ok(sorted.drop((page - 1) * limit).take(maxOf(limit, 0)).map { view(it, idKey) }, extras = mapOf("total" to rows.size))
    }

    /** A row in CommentModel's keys, with its writer's name and avatar. */
    private fun view(row: Map<String, Any?>, idKey: String): Map<String, Any?> {
        val agent = StubStore.find("agents", "agent_id", row["agent_id"]) ?: emptyMap<String, Any?>()
        return mapOf(
            "comment_id" to row["comment_id"], "agent_id" to row["agent_id"], idKey to row["subject_id"], "type" to row["subject"],
            "text" to row["text"], "comment" to row["text"], "date" to row["date"], "parent_comment_id" to row["parent_comment_id"],
            "identity_name" to agent["identity_name"], "fullname" to agent["fullname"], "avatar" to agent["avatar"],
            "total_reply_comment" to StubStore.table("comments").count { it["parent_comment_id"] != null && "${it["parent_comment_id"]}" == "${row["comment_id"]}" })
    }
}
