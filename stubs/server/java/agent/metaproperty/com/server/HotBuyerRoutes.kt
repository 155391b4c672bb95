// Stand-in for the app's backend (which can't be had): hot buyers ("search"), their favourites and reports, and the
// branch and category lists their forms load. Tables: hot_buyers, hot_buyer_favorites, reports, branches, categories.
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route

object HotBuyerRoutes {
    private val FORM_KEYS = listOf(
        "title", "address", "category", "category_search", "totalfloor", "buildwidth", "floorsize_x", "floorsize_y",
        "landwidth", "landsize_x", "landsize_y"
    )

    fun register() {
        route("GET", "get_branch") { req ->
            requireAgent(req)
            ok(StubStore.table("branches").map { LinkedHashMap(it).apply { remove("code") } })
        }
        route("GET", "listing/action/get_category") { req -> requireAgent(req); ok(StubStore.table("categories")) }

        route("GET", "search/action/all_list") { req ->
            val agent = requireAgent(req)
            val keyword = req.param("keyword")?.trim()?.lowercase().orEmpty()
            val rows = newestFirst().filter { row ->
                val creator = StubStore.find("agents", "agent_id", row["agent_id"])
                (keyword.isEmpty() || listOf(row["title"], row["address"], row["id"]).any { "$it".lowercase().contains(keyword) }) &&
                    req.param("branch_id").let { it == null || "${creator?.get("branch_id")}" == it } &&
                    req.param("agent_id").let { it == null || "${row["agent_id"]}" == it } &&
                    req.param("province").let { it == null || province(row) == it }
            }
            pagedReply(rows.map { view(it, agent) }, req)
        }

        route("GET", "search/get-favorite-search") { req ->
            val agent = requireAgent(req)
            val keyword = req.param("keyword")?.trim()?.lowercase().orEmpty()
            val rows = newestFirst().filter { row ->
                isFavorite(row, agent) && (keyword.isEmpty() || "${row["title"]} ${row["address"]}".lowercase().contains(keyword))
            }
            pagedReply(rows.map { view(it, agent) }, req)
        }

        // Toggles the hot buyer in or out of the agent's favourites.
        route("GET", "listing/update-favorite-listing/{id}/SEARCH") { req ->
            val agent = requireAgent(req)
            val row = StubStore.find("hot_buyers", "id", req.param("id")) ?: return@route fail("Hot buyer tidak ditemukan.")
            val favorites = StubStore.table("hot_buyer_favorites")
            if (isFavorite(row, agent)) {
                favorites.removeIf { "${it["agent_id"]}" == "${agent["agent_id"]}" && "${it["hot_buyer_id"]}" == "${row["id"]}" }
                ok(message = "Hot buyer dihapus dari favorit.")
            } else {
                favorites.add(linkedMapOf("agent_id" to agent["agent_id"], "hot_buyer_id" to row["id"]))
                ok(message = "Hot buyer ditambahkan ke favorit.")
            }
        }

        route("POST", "search/action/add_search") { req ->
            val agent = requireAgent(req)
            if (listOf("title", "address", "category").any { req.param(it).isNullOrBlank() })
                return@route fail("Judul, alamat dan kategori wajib diisi.")
            if (StubStore.table("listing_categories").none { it["productname"] == req.param("category") })
                return@route fail("Kategori tidak dikenal.")
            val row: MutableMap<String, Any?> = linkedMapOf("id" to StubStore.nextId("hot_buyers", "id"), "agent_id" to agent["agent_id"])
            FORM_KEYS.forEach { key -> req.param(key)?.let { row[key] = it } }
            row["budget"] = req.param("price_range")
            row["province_id"] = req.param("province_id")?.toLongOrNull()
            row["date"] = timeText()
            row["total_comment"] = 0
            row["media"] = ""
            StubStore.table("hot_buyers").add(row)
            // The other agents of the branch get a new hot buyer's push (code 7).
            queueBranchPush(agent, mapOf("code" to "7", "listing_id" to "${row["id"]}"))
            ok(row["id"], "Hot buyer berhasil ditambahkan.")
        }

        route("POST", "listing/report-listing/{id}/SEARCH") { req ->
            val agent = requireAgent(req)
            StubStore.find("hot_buyers", "id", req.param("id")) ?: return@route fail("Hot buyer tidak ditemukan.")
            if (req.param("category").isNullOrBlank()) return@route fail("Kategori laporan wajib diisi.")
            StubStore.table("reports").add(linkedMapOf(
                "id" to StubStore.nextId("reports", "id"), "agent_id" to agent["agent_id"], "type" to "SEARCH",
                "target_id" to req.param("id"), "category" to req.param("category"),
                "information" to req.param("information").orEmpty(), "media" to req.params("media[]"), "date" to timeText()
            ))
            ok(message = "Laporan berhasil dikirim.")
        }
    }

    private fun newestFirst() = StubStore.table("hot_buyers").sortedWith(
        compareByDescending<MutableMap<String, Any?>> { "${it["date"]}" }.thenByDescending { "${it["id"]}".toLongOrNull() ?: 0L })

    private fun province(row: MutableMap<String, Any?>) = StubStore.find("branches", "id", row["province_id"])?.get("province")

    private fun isFavorite(row: MutableMap<String, Any?>, agent: MutableMap<String, Any?>) = StubStore.table("hot_buyer_favorites")
        .any { "${it["agent_id"]}" == "${agent["agent_id"]}" && "${it["hot_buyer_id"]}" == "${row["id"]}" }

    /** A hot buyer as HotBuyerModel reads it: the row, its creator and the asking agent's favourite flag. */
    private fun view(row: MutableMap<String, Any?>, agent: MutableMap<String, Any?>): MutableMap<String, Any?> {
        val creator = StubStore.find("agents", "agent_id", row["agent_id"]) ?: emptyMap()
        return LinkedHashMap(row).apply {
            listOf("avatar", "phone", "meta_id", "encrypt_agent", "fullname", "identity_name", "group_name", "branch_id", "status")
                .forEach { put(it, creator[it]) }
            put("province", province(row))
            put("date_desc", agoText(row["date"]))
            put("is_favorite", if (isFavorite(row, agent)) 1 else 0)
        }
    }
}
