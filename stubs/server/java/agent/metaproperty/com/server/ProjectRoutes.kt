// Stand-in for the app's backend (which can't be had): projects — the paged list with search and filters, the
// detail with towers, units, price lists and e-downloads, favourites, categories, the quick filters and tabs
// ("quick_filters" and "additional_tabs" by type), the project directory of the add-listing form, and reports.
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route
import agent.metaproperty.com.server.StubStore.find
import agent.metaproperty.com.server.StubStore.nextId
import agent.metaproperty.com.server.StubStore.table

object ProjectRoutes {
    /** Keys of a project row the server alone reads (filters). */
    private val hiddenKeys = setOf("price_min", "price_max", "category_ids", "category_codes")
    /** Keys only the detail (ProjectDetailModel) reads. */
    private val detailKeys = setOf(
        "developer", "info", "info_agent", "tenure", "buildwidth", "full_address", "siteplan", "floorplan", "tower",
        "unit_room", "pricelist", "edownload", "selling_point", "nearby", "updated_at"
    )

    fun favorite(me: Any?, project: Map<String, Any?>): Int =
        if (table("project_favorites").any { "${it["agent_id"]}" == "$me" && "${it["project_id"]}" == "${project["project_id"]}" }) 1 else 0

    @Suppress("UNCHECKED_CAST")
    private fun list(row: Map<String, Any?>, key: String) = row[key] as List<Map<String, Any?>>? ?: emptyList()

    /** Whether [row] passes the list's filters: keyword, branch_id, province, category (id), min_price, max_price, is_mou. */
    private fun matches(row: Map<String, Any?>, filters: Map<String, String>): Boolean = filters.all { (key, value) ->
        value.isEmpty() || when (key) {
            "keyword" -> listOf("projectname", "developer", "street", "area", "district", "state")
                .any { "${row[it] ?: ""}".contains(value, true) }
            "branch_id", "is_mou" -> "${row[key]}" == value
            "province" -> "${row["state"]}".equals(value, true)
            "category" -> (row["category_ids"] as List<*>?).orEmpty().any { "$it" == value }
            "min_price" -> (num(row["price_max"]) ?: 0.0) >= (value.toDoubleOrNull() ?: 0.0)
            "max_price" -> (num(row["price_min"]) ?: 0.0) <= (value.toDoubleOrNull() ?: Double.MAX_VALUE)
            else -> true
        }
    }

    /** The page of [rows] passing the request's filters (a filter_id brings its quick filter's params), with total. */
    private fun pageReply(req: StubRequest, me: Any?, rows: List<Map<String, Any?>>): Reply {
        val filters = req.query.mapValues { it.value.last() }.toMutableMap()
        filters.remove("filter_id")?.let { id ->
            val quick = table("quick_filters").firstOrNull { "${it["id"]}" == id && "${it["type"]}" == "2" }
                ?: return fail("Filter tidak ditemukan")
            list(quick, "param").forEach { filters["${it["key"]}"] = "${it["param"]}" }
        }
        val found = rows.filter { matches(it, filters) }
        val data = pageOf(found, req, 8).map { row ->
            row.filterKeys { it !in hiddenKeys && it !in detailKeys } + ("is_favorite" to favorite(me, row))
        }
        return ok(data, extras = mapOf("total" to "${found.size}"))
    }

    fun register() {
        route("GET", "project") { req -> requireAgent(req)["agent_id"].let { pageReply(req, it, table("projects")) } }

        route("GET", "project/favorite-project") { req ->
            val me = requireAgent(req)["agent_id"]
            pageReply(req, me, table("projects").filter { favorite(me, it) == 1 })
        }

        // ProjectDetailModel: the row with its towers' units together and the agent's favourite.
        route("GET", "project/action/project_by_id/id/{id}") { req ->
            val me = requireAgent(req)["agent_id"]
            val project = find("projects", "project_id", req.param("id")) ?: return@route fail("Project tidak ditemukan")
            val units = list(project, "tower").flatMap { list(it, "unit") }
            ok(project.filterKeys { it !in hiddenKeys && it != "category" } + mapOf(
                "is_favorite" to favorite(me, project), "unit" to units,
                "total_unit" to "${units.sumOf { num(it["total_unit"])?.toInt() ?: 0 }}"
            ))
        }

        route("GET", "project/update-favorite-project/{id}") { req ->
            val me = requireAgent(req)["agent_id"]
            val project = find("projects", "project_id", req.param("id")) ?: return@route fail("Project tidak ditemukan")
            val favorites = table("project_favorites")
            if (favorites.removeIf { "${it["agent_id"]}" == "$me" && "${it["project_id"]}" == "${project["project_id"]}" }) {
                ok(mapOf("is_favorite" to 0), "Project dihapus dari favorit")
            } else {
                favorites.add(linkedMapOf("agent_id" to me, "project_id" to project["project_id"]))
                ok(mapOf("is_favorite" to 1), "Project ditambahkan ke favorit")
            }
        }

        route("GET", "project/action/get_category") { requireAgent(it); ok(table("project_categories")) }

        // The add-listing form's housing names for a listing category code ("Apartment"): the projects of that category.
        route("GET", "listing/action/project_directory") { req ->
            requireAgent(req)
            val category = req.param("category")
            ok(table("projects").filter { (it["category_codes"] as List<*>?).orEmpty().any { code -> code == category } }
                .map { mapOf("id" to it["project_id"], "value" to it["projectname"]) })
        }

        // Quick filters and extra tabs by type: type=2 and type=PROJECT for projects, otherwise those of listings.
        route("GET", "listing/quick-filter") { req ->
            requireAgent(req)
            val type = req.param("type") ?: "1"
            ok(table("quick_filters").filter { "${it["type"]}" == type })
        }
        route("GET", "listing/additional-tab") { req ->
            requireAgent(req)
            val type = req.param("type") ?: "LISTING"
            ok(table("additional_tabs").filter { "${it["type"]}" == type })
        }

        route("GET", "project/report-category") { ok(table("project_report_categories")) }

        route("POST", "project/report-project/{project_id}") { req ->
            val me = requireAgent(req)["agent_id"]
            val project = find("projects", "project_id", req.param("project_id")) ?: return@route fail("Project tidak ditemukan")
            val category = find("project_report_categories", "category_id", req.param("category"))
                ?: return@route fail("Kategori laporan wajib dipilih")
            val information = req.param("information")?.trim().orEmpty()
            if (information.isEmpty()) return@route fail("Keterangan wajib diisi")
            val report = linkedMapOf<String, Any?>(
                "report_id" to nextId("project_reports", "report_id"), "project_id" to project["project_id"], "agent_id" to me,
                "category_id" to category["category_id"], "information" to information, "created_at" to now()
            )
            table("project_reports").add(report)
            ok(report, "Laporan terkirim")
        }
    }
}
