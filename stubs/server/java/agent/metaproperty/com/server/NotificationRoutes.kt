// Stand-in for the app's backend (which can't be had): the notification center's two tabs, information (office
// announcements; one row per recipient, read through its log_id) and product notifications (new listings, hot buyers,
// projects, comments), with their unread counts. Tables: informations, notifications. Each read also updates the
// agent's notification_not_read, which the account data carries.
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route

object NotificationRoutes {
    fun register() {
        route("GET", "information") { req ->
            val agent = requireAgent(req)
            pagedReply(mine("informations", agent).map { LinkedHashMap(it).apply { remove("agent_id") } }, req)
        }
        route("GET", "information/action/information_by_id/information_id/{id}") { req ->
            val agent = requireAgent(req)
            val row = mine("informations", agent).firstOrNull { "${it["id"]}" == req.param("id") }
                ?: return@route fail("Informasi tidak ditemukan.")
            ok(LinkedHashMap(row).apply { remove("agent_id") })
        }
        route("GET", "information/action/read") { req ->
            val agent = requireAgent(req)
            val row = mine("informations", agent).firstOrNull { "${it["log_id"]}" == req.param("log_id") }
                ?: return@route fail("Informasi tidak ditemukan.")
            row["read"] = 1
            ok(counts(agent))
        }
        route("GET", "information/action/read-all") { req ->
            val agent = requireAgent(req)
            mine("informations", agent).forEach { it["read"] = 1 }
            ok(counts(agent))
        }
        // A push arrived on the device (FireBaseService); the agent segment carries the Meta ID.
        route("GET", "information/action/delivery/information_id/{information_id}/agent_id/{agent_id}/user_id/{user_id}") { req ->
            val agent = StubStore.find("agents", "meta_id", req.param("agent_id")) ?: return@route fail("Agen tidak ditemukan.")
            val row = mine("informations", agent).firstOrNull { "${it["id"]}" == req.param("information_id") }
                ?: return@route fail("Informasi tidak ditemukan.")
            row["delivery"] = timeText()
            ok()
        }

        route("GET", "notification") { req ->
            val agent = requireAgent(req)
            pagedReply(mine("notifications", agent).map { LinkedHashMap(it).apply { remove("agent_id") } }, req)
        }
        route("GET", "notification/action/read/notification_id/{notification_id}") { req ->
            val agent = requireAgent(req)
            val row = mine("notifications", agent).firstOrNull { "${it["id"]}" == req.param("notification_id") }
                ?: return@route fail("Notifikasi tidak ditemukan.")
            row["read"] = 1
            ok(counts(agent))
        }
        route("GET", "notification/read-all") { req ->
            val agent = requireAgent(req)
            mine("notifications", agent).forEach { it["read"] = 1 }
            ok(counts(agent))
        }
    }

    /** The agent's rows, newest first. */
    private fun mine(table: String, agent: MutableMap<String, Any?>) = StubStore.table(table)
        .filter { "${it["agent_id"]}" == "${agent["agent_id"]}" }
        .sortedByDescending { "${it["id"]}".toLongOrNull() ?: 0L }

    /** TotalUnreadNotification; the agent's notification_not_read becomes their sum. */
    private fun counts(agent: MutableMap<String, Any?>): Map<String, Int> {
        val information = mine("informations", agent).count { "${it["read"]}" == "0" }
        val notification = mine("notifications", agent).count { "${it["read"]}" == "0" }
        agent["notification_not_read"] = information + notification
        return mapOf("total_unread_information" to information, "total_unread_notification" to notification)
    }
}
