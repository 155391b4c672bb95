// Stand-in for the app's backend (which can't be had): log in (Meta ID check, password, tokens), the logged-in
// account, the refresh-token call, the agent's FCM tokens, forgot password / Meta ID and the app-version call, on
// the seeded "agents" and "app_versions" tables ("fcm_tokens", "refresh_tokens" and "mails" fill as the app posts).
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route

object AccountRoutes {
    /** The text LoginInteractor maps to its wrong-password dialog. */
    const val WRONG_LOGIN = "Informasi login Salah"
    /** The text LoginInteractor maps to its unknown-email dialog. */
    const val UNKNOWN_EMAIL = "Email Tidak Terdaftar"
    const val ACCESS_SECONDS = 3600L
    const val REFRESH_MILLIS = 30L * 24 * 3600 * 1000

    fun register() {
        route("POST", "account/action/check_meta_id") { req ->
            val agent = StubStore.find("agents", "meta_id", req.param("meta_id")?.trim())
                ?: return@route fail("Meta ID tidak terdaftar")
            ok(mapOf("meta_id" to agent["meta_id"], "agent_name" to agent["agent_name"], "avatar" to agent["avatar"]))
        }
        route("POST", "login") { req ->
            val agent = StubStore.find("agents", "meta_id", req.param("meta_id")?.trim())
            if (agent == null || agent["password"] != req.param("password")) return@route refuse(WRONG_LOGIN)
            // A blocked or non-active agent logs in too: the account's status sends the app's home back to Login.
            agent["imei"] = req.param("imei")
            ok(account(agent) + tokens(agent["agent_id"] as Long), "Login berhasil")
        }
        route("GET", "account") { ok(account(requireAgent(it))) }
        route("POST", "refresh_token") { req ->
            val row = StubStore.find("refresh_tokens", "refresh_token", req.param("refresh_token"))
            if (row == null || (row["rt_expires_in"] as Long) < System.currentTimeMillis())
                return@route fail("Refresh token tidak berlaku", 401)
            StubStore.table("refresh_tokens").remove(row)
            StubServer.tokens.remove(row["access_token"])
            ok(tokens(row["agent_id"] as Long))
        }
        // FCM tokens: saved at login, replaced at each start (old and new value), deleted at log out.
        route("POST", "account/action/fcm_id") { req ->
            val me = requireAgent(req)["agent_id"]
            val fcm = req.param("fcm_id") ?: return@route fail("fcm_id kosong")
            StubStore.table("fcm_tokens").removeIf { it["fcm_id"] == fcm }
            StubStore.table("fcm_tokens").add(mutableMapOf("agent_id" to me, "fcm_id" to fcm,
                "is_android" to req.param("is_android"), "is_ios" to req.param("is_ios")))
            ok(message = "Token tersimpan")
        }
        route("POST", "account/action/update_fcm_id") { req ->
            val me = requireAgent(req)["agent_id"]
            val fcm = req.param("fcm_id_new") ?: return@route fail("fcm_id_new kosong")
            val tokens = StubStore.table("fcm_tokens")
            tokens.removeIf { it["fcm_id"] == fcm || (it["agent_id"] == me && it["fcm_id"] == req.param("fcm_id")) }
            tokens.add(mutableMapOf("agent_id" to me, "fcm_id" to fcm, "is_android" to "1", "is_ios" to "0"))
            ok(message = "Token diperbarui")
        }
        route("POST", "account/action/fcm_id/fcm_value") { req ->
            val me = requireAgent(req)["agent_id"]
            StubStore.table("fcm_tokens").removeIf { it["agent_id"] == me && it["fcm_id"] == req.param("fcm_value") }
            ok(message = "Token dihapus")
        }
        // Forgot password / Meta ID: the keyword is the agent's email or WhatsApp number; the mail goes to "mails".
        route("POST", "account/action/forget_password") { req ->
            val agent = byKeyword(req.param("keyword")) ?: return@route fail(UNKNOWN_EMAIL)
            mail(agent, "Reset password", "Link untuk membuat password baru Meta ID ${agent["meta_id"]}.")
            ok(message = "Link reset password telah dikirim")
        }
        route("POST", "account/forget_meta_id") { req ->
            val agent = byKeyword(req.param("keyword")) ?: return@route fail(UNKNOWN_EMAIL)
            mail(agent, "Meta ID kamu", "Meta ID kamu: ${agent["meta_id"]}")
            ok(message = "Meta ID telah dikirim")
        }
        route("GET", "app_update/get_app_update_agent") { req ->
            requireAgent(req)
            ok(StubStore.find("app_versions", "device", req.param("device") ?: "android")
                ?: return@route fail("Versi tidak ditemukan"))
        }
    }

    /** The agent as the app reads it (AccountData), without the password, with the pop-up and the account menu. */
    fun account(agent: Map<String, Any?>): Map<String, Any?> =
        agent.filterKeys { it != "password" && it != "imei" } + mapOf(
            "pop_up" to HomeRoutes.popUp(agent),
            "link_data" to HomeRoutes.menu("account")
        )

    /** A login refusal: LoginInteractor reads "error". */
    private fun refuse(text: String) = fail(text, extras = mapOf("error" to text))

    /** New access and refresh tokens for the agent, in the shape login and refresh_token answer. */
    fun tokens(agentId: Long): Map<String, Any?> {
        val now = System.currentTimeMillis()
        val access = StubServer.issueToken(agentId)
        val refresh = java.util.UUID.randomUUID().toString().replace("-", "")
        val row = mutableMapOf<String, Any?>("refresh_token" to refresh, "agent_id" to agentId,
            "access_token" to access, "rt_expires_in" to now + REFRESH_MILLIS)
        StubStore.table("refresh_tokens").add(row)
        return mapOf("token_type" to StubServer.TOKEN_TYPE, "access_token" to access, "expires_in" to ACCESS_SECONDS,
            "at_expires_in" to now + ACCESS_SECONDS * 1000, "refresh_token" to refresh, "rt_expires_in" to row["rt_expires_in"])
    }

    private fun byKeyword(keyword: String?): MutableMap<String, Any?>? {
        val key = keyword?.trim()?.lowercase()
        if (key.isNullOrEmpty()) return null
        return StubStore.agents.firstOrNull { a -> listOf("email", "phone", "whatsapp").any { "${a[it]}".lowercase() == key } }
    }

    private fun mail(agent: Map<String, Any?>, subject: String, text: String) {
        StubStore.table("mails").add(mutableMapOf("to" to agent["email"], "agent_id" to agent["agent_id"],
            "subject" to subject, "text" to text, "time" to System.currentTimeMillis()))
    }
}
