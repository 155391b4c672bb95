// Stand-in for the app's backend (which can't be had): helpers the area routes share (paging, time, agent views).
package agent.metaproperty.com.server

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

val INDONESIAN: Locale = Locale("id", "ID")

/** "yyyy-MM-dd HH:mm:ss", the form the app's TimeConverter reads. */
fun timeText(millis: Long = System.currentTimeMillis()): String =
    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(millis))

fun parseTime(text: Any?): Long =
    runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("$text")!!.time }.getOrDefault(0L)

fun formatTime(text: Any?, pattern: String): String = SimpleDateFormat(pattern, INDONESIAN).format(Date(parseTime(text)))

/** How long ago, as the app's lists word it ("3 hari yang lalu"). */
fun agoText(text: Any?): String {
    val minutes = (System.currentTimeMillis() - parseTime(text)) / 60000
    return when {
        minutes < 1 -> "Baru saja"
        minutes < 60 -> "$minutes menit yang lalu"
        minutes < 60 * 24 -> "${minutes / 60} jam yang lalu"
        minutes < 60 * 24 * 30 -> "${minutes / (60 * 24)} hari yang lalu"
        else -> formatTime(text, "dd MMMM yyyy")
    }
}

/** A list reply with the "total" the app pages by. */
fun pagedReply(rows: List<Any?>, req: StubRequest, size: Int = 10) =
    StubServer.ok(pageOf(rows, req, size), extras = mapOf("total" to rows.size.toString()))

/** An agent row as AccountData reads it, without the password. */
fun publicAgent(agent: MutableMap<String, Any?>): MutableMap<String, Any?> = LinkedHashMap(agent).apply { remove("password") }

/** An agent as ContactAgentModel reads it. */
fun contactOf(agent: MutableMap<String, Any?>): MutableMap<String, Any?> = linkedMapOf(
    "agent_id" to agent["agent_id"], "meta_id" to agent["meta_id"], "fullname" to agent["fullname"],
    "identity_name" to agent["identity_name"], "group_name" to agent["group_name"],
    "group_rank" to agent["group_rank_desc"], "avatar" to agent["avatar"], "branch_id" to agent["branch_id"],
    "branch" to agent["branch_name"], "status" to agent["status"],
    "encrypt_agent" to agent["encrypt_agent"], "encrypt_agent_id" to agent["encrypt_agent"]
)

/** Stores an uploaded file and answers the address the media route serves it under. */
fun storeUpload(agent: MutableMap<String, Any?>, kind: String, upload: Upload): String {
    val id = StubStore.nextId("uploads", "id")
    val name = "$kind-$id." + upload.fileName.substringAfterLast('.', "jpg")
    StubStore.table("uploads").add(linkedMapOf(
        "id" to id, "agent_id" to agent["agent_id"], "kind" to kind, "file_name" to upload.fileName,
        "content_type" to (upload.contentType ?: "image/jpeg"), "bytes" to upload.bytes, "file" to "$kind/$name", "path" to "media/$kind/$name"
    ))
    return "${StubServer.baseUrl}media/$kind/$name"
}

/** A data message for [agentId]'s phone (the push server's part): StartApp's bare `push` step delivers the queue. */
fun queuePush(agentId: Any?, data: Map<String, String>) {
    StubStore.table("pushes").add(linkedMapOf("agent_id" to "$agentId", "data" to data))
}

/** [data] for the phones of [agent]'s branch's other agents. */
fun queueBranchPush(agent: Map<String, Any?>, data: Map<String, String>) {
    StubStore.agents.filter { "${it["branch_id"]}" == "${agent["branch_id"]}" && it["agent_id"] != agent["agent_id"] }
        .forEach { queuePush(it["agent_id"], data) }
}

/** A contribution star for [agent]'s action: their total grows by one and their phone gets the star's push (code 18). */
fun giveStar(agent: MutableMap<String, Any?>, title: String) {
    agent["total_contribution_star"] = ((agent["total_contribution_star"] as? Number)?.toInt() ?: 0) + 1
    queuePush(agent["agent_id"], mapOf("code" to "18", "value" to "1", "title" to title))
}
