// Stand-in for the app's backend (which can't be had): the agent's own listings by status, who can see a listing
// (listing_view_setting: 1 everyone, 2 users only, 3 agents only, 5 selected agents, 8 selected agents and users,
// 6 not published; the selection in "listing_shares"), the agents to pick from and the agent's groups.
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route
import agent.metaproperty.com.server.StubStore.agents
import agent.metaproperty.com.server.StubStore.find
import agent.metaproperty.com.server.StubStore.nextId
import agent.metaproperty.com.server.StubStore.table

object MyListingRoutes {
    private val viewSettings = setOf("1", "2", "3", "5", "6", "8")

    /** The agents and groups a listing is shared with (ids as text). */
    @Suppress("UNCHECKED_CAST")
    fun share(listingId: Any?): Map<String, List<String>> {
        val row = find("listing_shares", "listing_id", listingId)
        return mapOf("agents" to (row?.get("agents") as List<String>? ?: emptyList()),
            "groups" to (row?.get("groups") as List<String>? ?: emptyList()))
    }

    @Suppress("UNCHECKED_CAST")
    private fun members(group: Map<String, Any?>): List<String> = group["list_agent_id_arr"] as List<String>? ?: emptyList()

    /** Whether agent [me] may see [listing]: its own agent always; others not a non-active one, nor one kept from agents. */
    fun canSee(me: Any?, listing: Map<String, Any?>): Boolean {
        if ("${listing["agent_id"]}" == "$me") return true
        if (num(listing["listing_status"])?.toInt() == 4) return false
        return when ("${num(listing["listing_view_setting"])?.toInt() ?: 1}") {
            "2", "6" -> false
            "5", "8" -> share(listing["listing_id"]).let { shared ->
                "$me" in shared["agents"]!! || shared["groups"]!!.any { id -> find("listing_groups", "group_id", id)?.let { "$me" in members(it) } == true }
            }
            else -> true
        }
    }

    /** An agent as ContactAgentModel reads it. */
    private fun contact(agent: Map<String, Any?>) = linkedMapOf(
        "agent_id" to agent["agent_id"], "fullname" to agent["fullname"], "identity_name" to agent["identity_name"],
        "group_name" to agent["group_name"], "group_rank" to agent["group_rank_desc"], "avatar" to agent["avatar"],
        "meta_id" to agent["meta_id"], "branch_id" to agent["branch_id"], "status" to agent["status"],
        "branch" to agent["branch_name"], "encrypt_agent" to agent["encrypt_agent"], "encrypt_agent_id" to agent["encrypt_agent"]
    )

    private fun group(group: Map<String, Any?>) = group + ("total_agent" to members(group).size)

    private fun ownGroup(agent: Map<String, Any?>, id: Any?) =
        find("listing_groups", "group_id", id)?.takeIf { "${it["agent_id"]}" == "${agent["agent_id"]}" }

    /** The group form's name and members, or the refusal. */
    private fun groupForm(req: StubRequest, agent: Map<String, Any?>, self: Any?): Pair<String, List<String>> {
        val name = req.param("group_name")?.trim().orEmpty()
        val ids = req.params("list_agent_id[]").distinct()
        val refusal = when {
            name.isEmpty() -> "Nama grup wajib diisi"
            table("listing_groups").any { "${it["agent_id"]}" == "${agent["agent_id"]}" && "${it["group_id"]}" != "$self" && "${it["group_name"]}".equals(name, true) } ->
                "Nama grup sudah dipakai"
            ids.isEmpty() -> "Pilih minimal satu agen"
            ids.any { it == "${agent["agent_id"]}" || find("agents", "agent_id", it) == null } -> "Agen tidak valid"
            else -> null
        }
        if (refusal != null) throw Halt(fail(refusal))
        return name to ids
    }

    fun register() {
        // ListingModel rows of the agent's listings with one listing_status (1 active, 4 non-active, 2 sold), newest first.
        route("GET", "listing/action/my_listing") { req ->
            val me = requireAgent(req)["agent_id"]
            val status = req.param("listing_status")
            val keyword = req.param("keyword")?.trim()?.lowercase().orEmpty()
            val rows = table("listings").filter { row ->
                "${row["agent_id"]}" == "$me" && (status == null || "${num(row["listing_status"])?.toInt()}" == status) &&
                    (keyword.isEmpty() || listOf("listing_id", "productname", "street", "displayed_address", "area", "district")
                        .any { "${row[it] ?: ""}".lowercase().contains(keyword) })
            }.sortedByDescending { num(it["listing_id"]) }
            val data = pageOf(rows, req).map { row ->
                val shared = share(row["listing_id"])
                AddListingRoutes.shown(row, me) + mapOf("share_agent_list" to shared["agents"]!!.size, "share_group_list" to shared["groups"]!!.size,
                    "listing_view_setting" to (row["listing_view_setting"] ?: 1L))
            }
            ok(data, extras = mapOf("total" to "${rows.size}"))
        }

        route("POST", "listing/setting/{listing_id}") { req ->
            val agent = requireAgent(req)
            val listing = AddListingRoutes.ownListing(agent, req.param("listing_id")) ?: return@route fail("Listing tidak ditemukan")
            val setting = req.param("listing_view_setting")
            if (setting !in viewSettings) return@route fail("Pengaturan tidak valid")
            val agentIds = (req.params("share_agent_list[]") + req.params("agent_list2[]")).distinct()
            val groupIds = req.params("share_group_list[]").distinct()
            if (setting == "5" || setting == "8") {
                if (agentIds.isEmpty() && groupIds.isEmpty()) return@route fail("Pilih minimal satu agen atau grup")
                if (agentIds.any { find("agents", "agent_id", it) == null } || groupIds.any { ownGroup(agent, it) == null })
                    return@route fail("Agen atau grup tidak valid")
            }
            listing["listing_view_setting"] = setting!!.toLong()
            table("listing_shares").removeIf { "${it["listing_id"]}" == "${listing["listing_id"]}" }
            if (setting == "5" || setting == "8") {
                table("listing_shares").add(linkedMapOf("listing_id" to listing["listing_id"], "agents" to agentIds, "groups" to groupIds))
            }
            ok(message = "Pengaturan listing disimpan")
        }

        route("GET", "forum/action/get_all_contact") { req ->
            requireAgent(req)
            val branch = req.param("branch_id")?.takeIf { it.isNotEmpty() }
            ok(agents.filter { branch == null || "${it["branch_id"]}" == branch }.map { contact(it) })
        }

        route("GET", "listing/get_listing_share_agent_list/{listing_id}") { req ->
            val listing = AddListingRoutes.ownListing(requireAgent(req), req.param("listing_id")) ?: return@route fail("Listing tidak ditemukan")
            ok(share(listing["listing_id"])["agents"]!!.mapNotNull { find("agents", "agent_id", it)?.let(::contact) })
        }

        route("GET", "listing/get_listing_share_group_list/{listing_id}") { req ->
            val listing = AddListingRoutes.ownListing(requireAgent(req), req.param("listing_id")) ?: return@route fail("Listing tidak ditemukan")
            ok(share(listing["listing_id"])["groups"]!!.mapNotNull { find("listing_groups", "group_id", it)?.let(::group) })
        }

        route("GET", "listing/get_group_list") { req ->
            val me = requireAgent(req)["agent_id"]
            ok(table("listing_groups").filter { "${it["agent_id"]}" == "$me" }.map(::group))
        }

        route("GET", "listing/get_group_detail/{group_id}") { req ->
            val group = ownGroup(requireAgent(req), req.param("group_id")) ?: return@route fail("Grup tidak ditemukan")
            ok(members(group).mapNotNull { find("agents", "agent_id", it)?.let(::contact) })
        }

        route("POST", "listing/create_group") { req ->
            val agent = requireAgent(req)
            val (name, ids) = groupForm(req, agent, null)
            val group = linkedMapOf<String, Any?>(
                "group_id" to nextId("listing_groups", "group_id"), "agent_id" to agent["agent_id"], "group_name" to name,
                "list_agent_id_arr" to ids, "created_at" to now(), "updated_at" to now()
            )
            table("listing_groups").add(group)
            ok(group(group), "Grup dibuat")
        }

        route("PUT", "listing/update_group/{group_id}") { req ->
            val agent = requireAgent(req)
            val group = ownGroup(agent, req.param("group_id")) ?: return@route fail("Grup tidak ditemukan")
            val (name, ids) = groupForm(req, agent, group["group_id"])
            group.putAll(mapOf("group_name" to name, "list_agent_id_arr" to ids, "updated_at" to now()))
            ok(group(group), "Grup diperbarui")
        }

        route("DELETE", "listing/delete_group/{group_id}") { req ->
            val group = ownGroup(requireAgent(req), req.param("group_id")) ?: return@route fail("Grup tidak ditemukan")
            table("listing_groups").remove(group)
            for (share in table("listing_shares")) share["groups"] = (share["groups"] as List<*>).filter { "$it" != "${group["group_id"]}" }
            ok(message = "Grup dihapus")
        }
    }
}
