// Stand-in for the app's backend (which can't be had): the agent's own data (profile, avatar, password, FCM token on
// logout), other agents (profile, lookup by Meta ID, contact list), friends ("follow"), feedback and bug reports.
// Tables: agents, follows, feedbacks, bug_reports, uploads (and fcm_tokens / listings when other areas fill them).
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route

object ProfileRoutes {
    /** The fields the profile form edits (ProfileModel's params). */
    private val EDITABLE = listOf("fullname", "identity_name", "address", "whatsapp", "phone", "bank", "bank_acc_name", "bank_acc")

    fun register() {
        route("POST", "account/action/edit_profile") { req ->
            val agent = requireAgent(req)
            if (req.param("fullname")?.isBlank() == true) return@route fail("Nama lengkap wajib diisi.")
            EDITABLE.forEach { key -> req.param(key)?.let { agent[key] = it.trim() } }
            ok(publicAgent(agent), "Profil berhasil diperbarui.")
        }

        route("POST", "upload_file/action/avatar") { req ->
            val agent = requireAgent(req)
            val file = req.files["file"] ?: return@route fail("File wajib diunggah.")
            if (file.bytes.isEmpty()) return@route fail("File kosong.")
            agent["avatar"] = storeUpload(agent, "avatar", file)
            ok(agent["avatar"], "Foto profil berhasil diubah.", mapOf("avatar" to agent["avatar"]))
        }

        route("POST", "account/action/change_password") { req ->
            val agent = requireAgent(req)
            val newPassword = req.param("new_password").orEmpty()
            when {
                req.param("password") != agent["password"] -> fail("Current password do not match.")
                newPassword.length < 6 -> fail("The new password must be at least 6 characters.")
                newPassword != req.param("confirmation_new_password") -> fail("The confirmation new password does not match.")
                newPassword == agent["password"] -> fail("The new password must be different from the current password.")
                else -> { agent["password"] = newPassword; ok(message = "Password berhasil diubah.") }
            }
        }

        // Logout: the device's token stops receiving pushes.
        route("POST", "account/action/fcm_id/fcm_value") { req ->
            val agent = requireAgent(req)
            val value = req.param("fcm_value") ?: return@route fail("fcm_value wajib diisi.")
            StubStore.table("fcm_tokens").removeIf { "${it["agent_id"]}" == "${agent["agent_id"]}" && it["fcm_id"] == value }
            if (agent["fcm_id"] == value) agent["fcm_id"] = null
            ok(message = "Token berhasil dihapus.")
        }

        route("GET", "account/get-agent/encrypt/{encrypt_id}") { req ->
            val me = requireAgent(req)["agent_id"]
            val other = StubStore.find("agents", "encrypt_agent", req.param("encrypt_id")) ?: return@route fail("Agen tidak ditemukan.")
            ok(publicAgent(other).apply {
                put("listing", StubStore.table("listings").filter { "${it["agent_id"]}" == "${other["agent_id"]}" }.map { ListingRoutes.listing(it, me) })
            })
        }

        // An unknown Meta ID is no error: status true without data (AddFriend's "no agent" branch).
        route("GET", "get-agent/id/{meta_id}") { req ->
            requireAgent(req)
            ok(StubStore.find("agents", "meta_id", req.param("meta_id"))?.let { contactOf(it) })
        }

        route("GET", "forum/action/get_all_contact") { req ->
            val agent = requireAgent(req)
            val branch = req.param("branch_id")?.takeIf { it.isNotBlank() && it != "0" }
            ok(StubStore.agents.filter { it["agent_id"] != agent["agent_id"] && (branch == null || "${it["branch_id"]}" == branch) }
                .map { contactOf(it) })
        }

        route("POST", "follow") { req ->
            val agent = requireAgent(req)
            val other = StubStore.find("agents", "agent_id", req.param("follow_agent_id")) ?: return@route fail("Agen tidak ditemukan.")
            if (other["agent_id"] == agent["agent_id"]) return@route fail("Tidak dapat berteman dengan diri sendiri.")
            val follows = StubStore.table("follows")
            if (follows.none { it["agent_id"] == agent["agent_id"] && it["follow_agent_id"] == other["agent_id"] })
                follows.add(linkedMapOf("agent_id" to agent["agent_id"], "follow_agent_id" to other["agent_id"], "date" to timeText()))
            ok("${other["agent_id"]}", "Berhasil menambahkan teman.")
        }

        route("POST", "account/action/insert-feedback") { req -> insertMessage(req, "feedbacks", "Terima kasih atas kritik dan saran anda.") }
        route("POST", "account/action/insert-bug-report") { req -> insertMessage(req, "bug_reports", "Terima kasih, laporan bug anda sudah kami terima.") }
    }

    private fun insertMessage(req: StubRequest, table: String, thanks: String): Reply {
        val agent = requireAgent(req)
        val message = req.param("message")?.trim()
        if (message.isNullOrEmpty()) return fail("Pesan wajib diisi.")
        StubStore.table(table).add(linkedMapOf(
            "id" to StubStore.nextId(table, "id"), "agent_id" to agent["agent_id"], "message" to message,
            "device" to req.param("device"), "device_information" to req.param("device_information"), "date" to timeText()
        ))
        return ok(message = thanks)
    }
}
