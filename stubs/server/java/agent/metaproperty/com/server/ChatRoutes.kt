// Stand-in for the app's backend (which can't be had): chat between agents (and members) on the seeded tables
// "chat_rooms" (room_id, participant ids as text, "ended": who ended it when), "chat_texts" (id, room_id, agent_id,
// to_agent_id, text = the app's BaseData JSON, created_at, delivery/read: [{agent_id, created_at}], favorite: [agent
// ids]), "follows" (friends) and "chat_members"; contacts, rooms, paged texts, post, receipts, star, end, upload.
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route

object ChatRoutes {
    private val rooms get() = StubStore.table("chat_rooms")
    private val texts get() = StubStore.table("chat_texts")

    fun register() {
        route("GET", "forum/get_server_time") { req -> requireAgent(req); ok(extras = mapOf("time" to System.currentTimeMillis())) }
        route("GET", "forum/action/insert_log_chat_list") { req -> requireAgent(req)["last_login"] = System.currentTimeMillis(); ok() }

        // Friends (whom I follow), the agents I share a room with (not friends yet) and my members.
        route("GET", "forum/action/get_contacts") { req ->
            val me = "${requireAgent(req)["agent_id"]}"
            val friends = StubStore.table("follows").filter { "${it["agent_id"]}" == me }.map { "${it["follow_agent_id"]}" }
            val partners = myRooms(me).flatMap { participants(it) }.filter { it != me && !it.startsWith("m_") }
            val agents = (friends + partners).distinct().mapNotNull { id -> StubStore.find("agents", "agent_id", id)?.let { user(it, id in friends) } }
            val members = StubStore.table("chat_members").filter { m -> (m["friend_of"] as List<*>).any { "$it" == me } }.map { member(it) }
            ok(agents + members)
        }
        route("GET", "chat/get-agent/id/{agent_id}") { req ->
            val me = "${requireAgent(req)["agent_id"]}"
            val id = req.param("agent_id")!!.removePrefix("m_")
            val friend = StubStore.table("follows").any { "${it["agent_id"]}" == me && "${it["follow_agent_id"]}" == id }
            StubStore.find("agents", "agent_id", id)?.let { ok(user(it, friend)) }
                ?: StubStore.find("chat_members", "member_id", id)?.let { ok(member(it)) } ?: fail("Agen tidak ditemukan.")
        }

        route("GET", "forum/action/get_total_chat") { req ->
            val me = "${requireAgent(req)["agent_id"]}"
            ok(myRooms(me).map { room ->
                mapOf("room_id" to room["room_id"], "participant" to participants(room), "is_group" to 0,
                    "total_chat" to visibleTexts(room, me).size, "message" to emptyList<Any>())
            })
        }
        // A room's texts that I still see, newest first, 50 a page; "total" counts them all.
        route("GET", "forum/action/group_text") { req ->
            val me = "${requireAgent(req)["agent_id"]}"
            val room = room(req.param("room_id"), me) ?: return@route fail("Room tidak ditemukan.")
            val rows = visibleTexts(room, me).sortedByDescending { (it["id"] as Number).toLong() }
            pagedReply(rows.map { view(it, me) }, req, req.param("limit")?.toIntOrNull() ?: 50)
        }

        // A new text: into the given room, else the room of the two of us (made when there is none).
        route("POST", "forum") { req ->
            val me = "${requireAgent(req)["agent_id"]}"
            val to = req.param("to_agent_id")?.takeIf { it.isNotBlank() } ?: return@route fail("Penerima wajib diisi.")
            val text = req.param("text")?.takeIf { it.isNotBlank() } ?: return@route fail("Pesan kosong.")
            val room = req.param("room_id")?.takeIf { it.isNotBlank() && it != "0" }?.let { room(it, me) }
                ?: rooms.firstOrNull { participants(it).toSet() == setOf(me, to) }
                ?: linkedMapOf<String, Any?>("room_id" to StubStore.nextId("chat_rooms", "room_id"),
                    "participant" to arrayListOf(me, to), "ended" to LinkedHashMap<String, Any?>()).also { rooms.add(it) }
            val row = linkedMapOf<String, Any?>(
                "id" to StubStore.nextId("chat_texts", "id"), "room_id" to room["room_id"], "agent_id" to me, "to_agent_id" to to,
                "text" to text, "created_at" to timeText(), "parent_text_id" to null,
                "delivery" to ArrayList<Any?>(), "read" to ArrayList<Any?>(), "favorite" to ArrayList<Any?>())
            texts.add(row)
            // The receiver's phone gets the text as a chat push (FireBaseService code 9).
            val sender = StubStore.find("agents", "agent_id", me)
            if (!to.startsWith("m_")) queuePush(to, mapOf("code" to "9", "room_id" to "${room["room_id"]}", "comment_id" to "${row["id"]}",
                "comment" to text, "user_comment_id" to me, "comment_name" to "${sender?.get("identity_name")}", "is_agent" to "1"))
            ok(mapOf("room_id" to room["room_id"], "insert_id" to row["id"], "agent_id" to me, "to_agent_id" to to,
                "text" to text, "created_at" to row["created_at"]), "Pesan terkirim.")
        }

        // Receipts, star, delete and end: the category comes in the query (or, for the star, in the form).
        route("GET", "forum/action/chat_action") { req -> chatAction(req) }
        route("POST", "forum/action/chat_action") { req -> chatAction(req) }

        route("POST", "forum/action/upload_file/photo/{room_id}") { req ->
            val agent = requireAgent(req)
            val file = req.files["photo"]?.takeIf { it.bytes.isNotEmpty() } ?: return@route fail("Foto wajib diunggah.")
            ok(mapOf("media" to storeUpload(agent, "chat", file)), "Foto terunggah.")
        }
    }

    private fun chatAction(req: StubRequest): Reply {
        val me = "${requireAgent(req)["agent_id"]}"
        val ids = req.params("text_id[]").ifEmpty { req.params("text_id") }
        val mine = texts.filter { "${it["id"]}" in ids && room(it["room_id"], me) != null }
        when (req.param("category")) {
            "delivery", "read" -> {
                val key = req.param("category")!!
                mine.filter { it["agent_id"] != me }.forEach { row ->
                    @Suppress("UNCHECKED_CAST") val list = row[key] as MutableList<Any?>
                    if (list.none { "${(it as Map<*, *>)["agent_id"]}" == me })
                        list.add(linkedMapOf("text_id" to row["id"], "agent_id" to me, "created_at" to timeText()))
                    // The sender's phone updates its ticks (code 11 delivered, 12 read with the ids as a JSON array).
                    queuePush(row["agent_id"], mapOf("code" to if (key == "read") "12" else "11", "agent_id" to me, "date" to "${System.currentTimeMillis()}",
                        "text_id" to if (key == "read") StubServer.gson.toJson(listOf("${row["id"]}")) else "${row["id"]}"))
                    // Read implies delivered.
                    @Suppress("UNCHECKED_CAST") val delivery = row["delivery"] as MutableList<Any?>
                    if (key == "read" && delivery.none { "${(it as Map<*, *>)["agent_id"]}" == me })
                        delivery.add(linkedMapOf("text_id" to row["id"], "agent_id" to me, "created_at" to timeText()))
                }
            }
            "favorite" -> mine.forEach { @Suppress("UNCHECKED_CAST") (it["favorite"] as MutableList<Any?>).apply { if (me !in map { f -> "$f" }) add(me) } }
            "un_favorite" -> mine.forEach { (it["favorite"] as MutableList<*>).removeIf { f -> "$f" == me } }
            "delete" -> texts.removeAll(mine.filter { it["agent_id"] == me }.toSet())
            "end_chat" -> req.params("room_id[]").mapNotNull { room(it, me) }.forEach {
                @Suppress("UNCHECKED_CAST") (it["ended"] as MutableMap<String, Any?>)[me] = (texts.maxOfOrNull { t -> (t["id"] as Number).toLong() } ?: 0L)
            }
            else -> return fail("Kategori tidak dikenal.")
        }
        return ok(message = "Berhasil.")
    }

    @Suppress("UNCHECKED_CAST")
    private fun participants(room: Map<String, Any?>) = (room["participant"] as List<Any?>).map { "$it" }

    private fun room(id: Any?, me: String) = rooms.firstOrNull { "${it["room_id"]}" == "$id" && me in participants(it) }

    /** The texts after the last time I ended the room. */
    private fun visibleTexts(room: Map<String, Any?>, me: String): List<MutableMap<String, Any?>> {
        val ended = ((room["ended"] as Map<*, *>?)?.get(me) as Number?)?.toLong() ?: 0L
        return texts.filter { "${it["room_id"]}" == "${room["room_id"]}" && (it["id"] as Number).toLong() > ended }
    }

    /** My rooms that still have a text I see. */
    private fun myRooms(me: String) = rooms.filter { me in participants(it) && visibleTexts(it, me).isNotEmpty() }

    /** A text as ChatMessageData reads it. */
    private fun view(row: Map<String, Any?>, me: String): Map<String, Any?> {
        val sender = StubStore.find("agents", "agent_id", row["agent_id"])
        return mapOf("id" to "${row["id"]}", "room_id" to "${row["room_id"]}", "agent_id" to row["agent_id"],
            "to_agent_id" to row["to_agent_id"], "text" to row["text"], "created_at" to row["created_at"],
            "updated_at" to row["created_at"], "is_delete" to 0, "identity_name" to sender?.get("identity_name"),
            "avatar" to sender?.get("avatar"), "delivery" to row["delivery"], "read" to row["read"], "total_participant" to 2,
            "is_favorite" to if ((row["favorite"] as List<*>).any { "$it" == me }) 1 else 0)
    }

    /** An agent as UserModel reads it. */
    private fun user(agent: Map<String, Any?>, friend: Boolean) = mapOf(
        "agent_id" to agent["agent_id"], "meta_id" to agent["meta_id"], "fullname" to agent["fullname"],
        "identity_name" to agent["identity_name"], "avatar" to agent["avatar"], "group_name" to agent["group_name"],
        "group_rank" to agent["group_rank_desc"], "branch_id" to agent["branch_id"], "encrypt_agent" to agent["encrypt_agent"],
        "email" to agent["email"], "phone" to agent["phone"], "whatsapp" to agent["whatsapp"], "is_agent" to 1,
        "last_login" to agent["last_login"], "status_friend" to if (friend) "1" else "0")

    private fun member(m: Map<String, Any?>) = mapOf(
        "agent_id" to m["member_id"], "fullname" to m["fullname"], "identity_name" to m["identity_name"],
        "avatar" to m["avatar"], "group_name" to "", "is_agent" to 0, "status_friend" to "1")
}
