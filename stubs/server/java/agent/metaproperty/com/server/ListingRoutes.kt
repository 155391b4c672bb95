// Stand-in for the app's backend (which can't be had): the listing endpoints (browse, search, filter, quick filters,
// favourites, detail, own listings) and the filter's option lists, on the seeded tables "listings", "branches",
// "listing_categories", "conditions", "quick_filters", "additional_tabs", "favorites"; plus the media the listings show.
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

object ListingRoutes {
    /** listing_status: 1 active, 4 not active, 2 sold. */
    const val ACTIVE = 1

    fun register() {
        route("GET", "get_branch") { requireAgent(it); ok(StubStore.table("branches")) }
        route("GET", "listing/action/get_category") { requireAgent(it); ok(StubStore.table("listing_categories")) }
        route("GET", "listing/listing-condition") { requireAgent(it); ok(StubStore.table("conditions")) }
        // The filter's agent list: agents of a branch (all agents without one).
        route("GET", "forum/action/get_all_contact") { req ->
            requireAgent(req)
            val branch = req.param("branch_id")
            ok(StubStore.agents.filter { branch.isNullOrEmpty() || "${it["branch_id"]}" == branch }.map { contact(it) })
        }
        // Wish-list filters (type 1 listing, 2 project): the shared ones and the agent's own.
        route("GET", "listing/quick-filter") { req ->
            val me = requireAgent(req)["agent_id"]
            val type = req.param("type") ?: "1"
            ok(StubStore.table("quick_filters").filter {
                "${it["type"]}" == type && (it["agent_id"] == null || "${it["agent_id"]}" == "$me")
            })
        }
        route("GET", "listing/additional-tab") { req ->
            requireAgent(req)
            val type = req.param("type") ?: "LISTING"
            ok(StubStore.table("additional_tabs").filter { it["type"] == type })
        }
        // Active listings, page by page, filtered by the filter screen's and the quick filters' keys. limit 0: count only.
        route("GET", "listing/action/listings") { req ->
            val me = requireAgent(req)["agent_id"]
            page(req, StubStore.table("listings").filter { "${it["listing_status"]}" == "$ACTIVE" && matches(it, criteria(req)) }, me)
        }
        route("GET", "listing/favorite-listing") { req ->
            val me = requireAgent(req)["agent_id"]
            val ids = StubStore.table("favorites").filter { "${it["agent_id"]}" == "$me" }.map { "${it["listing_id"]}" }.toSet()
            page(req, StubStore.table("listings").filter { "${it["listing_id"]}" in ids && matches(it, criteria(req)) }, me)
        }
        // The agent's own listings in one listing_status.
        route("GET", "listing/action/my_listing") { req ->
            val me = requireAgent(req)["agent_id"]
            val status = req.param("listing_status")
            page(req, StubStore.table("listings").filter {
                "${it["agent_id"]}" == "$me" && (status == null || "${it["listing_status"]}" == status) && matches(it, criteria(req))
            }, me)
        }
        route("GET", "listing/update-favorite-listing/{id}/{type}") { req ->
            val me = requireAgent(req)["agent_id"]
            if (req.param("type") != "LISTING") return@route fail("Tipe favorit tidak dikenal.")
            val listing = StubStore.find("listings", "listing_id", req.param("id")) ?: return@route fail("Listing tidak ditemukan.")
            val favorites = StubStore.table("favorites")
            val mine = favorites.firstOrNull { "${it["agent_id"]}" == "$me" && "${it["listing_id"]}" == "${listing["listing_id"]}" }
            if (mine != null) {
                favorites.remove(mine)
                ok(mapOf("is_favorite" to 0), "Listing dihapus dari favorit.")
            } else {
                favorites.add(mutableMapOf("agent_id" to me, "listing_id" to listing["listing_id"]))
                ok(mapOf("is_favorite" to 1), "Listing ditambahkan ke favorit.")
            }
        }
        // Pictures: what was uploaded under this name, else a plain solid placeholder per name (a one-page PDF for .pdf).
        route("GET", "media/{kind}/{file}") { req ->
            val upload = StubStore.find("uploads", "file", "${req.param("kind")}/${req.param("file")}")
            val type = req.param("file")!!.substringAfterLast('.')
            when {
                upload != null -> Reply(200, "", upload["content_type"] as String, upload["bytes"] as ByteArray)
                type == "png" || type == "jpg" -> Reply(200, "", "image/" + if (type == "png") "png" else "jpeg", placeholder(req.path, type))
                type == "pdf" -> Reply(200, "", "application/pdf", pdf(req.param("file")!!))
                else -> fail("Not found: /${req.path}", 404)
            }
        }
    }

    fun mediaUrl(path: String) = StubServer.baseUrl + "media/" + path

    /** Query keys as FilterActivity, AddQuickSearch and the quick filters send them; filter_id adds that filter's keys. */
    fun criteria(req: StubRequest): Map<String, String> {
        val keys = HashMap<String, String>()
        req.param("filter_id")?.let { id ->
            @Suppress("UNCHECKED_CAST")
            (StubStore.find("quick_filters", "id", id)?.get("param") as? List<Map<String, Any?>>)
                ?.forEach { keys["${it["key"]}"] = "${it["param"]}" }
        }
        for (name in req.query.keys + req.form.keys) req.param(name)?.takeIf { it.isNotEmpty() }?.let { keys[name] = it }
        return keys
    }

    fun matches(row: Map<String, Any?>, c: Map<String, String>): Boolean {
        fun num(key: String) = "${row[key] ?: 0}".toDoubleOrNull() ?: 0.0
        fun same(key: String, value: String?) = value == null || "${row[key] ?: ""}".equals(value, true)
        fun atLeast(key: String, value: String?) = value?.toDoubleOrNull()?.let { num(key) >= it } ?: true
        fun atMost(key: String, value: String?) = value?.toDoubleOrNull()?.let { it == 0.0 || num(key) <= it } ?: true
        val keyword = c["keyword"]?.trim()?.removePrefix("#")?.lowercase()
        val owner = StubStore.find("agents", "agent_id", row["agent_id"])
        return (keyword.isNullOrEmpty() || listOf(row["productname"], row["street"], row["area"], row["district"], row["state"],
                row["listing_id"], owner?.get("fullname")).any { "${it ?: ""}".lowercase().contains(keyword) }) &&
            same("branch_id", c["branch_id"]) && same("agent_id", c["agent_id"]) && (c["category"] == null || "${categoryId(row)}" == c["category"]) &&
            same("listingfor", c["listingfor"]) && same("listing_type", c["listing_type"]) &&
            same("unitcondition", c["condition"]) && same("state", c["province"]) &&
            (c["is_under_market_price"] != "1" || "${row["under_market_price"]}" == "1") &&
            atLeast("bedroom", c["bedroom"]) && atLeast("bathroom", c["bathroom"]) && atLeast("totalfloor", c["totalfloor"]) &&
            atLeast("buildwidth", c["buildwidth_min"]) && atMost("buildwidth", c["buildwidth_max"]) &&
            atLeast("landwidth", c["landwidth_min"]) && atMost("landwidth", c["landwidth_max"]) &&
            atLeast("price", c["pmin"]) && atMost("price", c["pmax"])
    }

    /** The listing_categories id of a listing: its category_id, or the id of the add form's category code. */
    fun categoryId(row: Map<String, Any?>): Any? = row["category_id"] ?: StubStore.find("listing_categories", "productname", row["category"])?.get("id")

    /** Newest first, `limit` a page (1-based `page`); limit 0 answers only the total. */
    fun page(req: StubRequest, rows: List<Map<String, Any?>>, me: Any?): Reply {
        val limit = req.param("limit")?.toIntOrNull() ?: 10
        val page = maxOf(req.param("page")?.toIntOrNull() ?: 1, 1)
        val sorted = rows.sortedWith(compareByDescending<Map<String, Any?>> { "${it["date_added"]}" }.thenByDescending { (it["listing_id"] as Number).toLong() })
        val data = if (limit <= 0) emptyList() else sorted.drop((page - 1) * limit).take(limit).map { listing(it, me) }
        return ok(data, extras = mapOf("total" to rows.size))
    }

    /** A listing row in ListingModel's keys, as seen by agent [me]. */
    fun listing(row: Map<String, Any?>, me: Any?): MutableMap<String, Any?> {
        val id = (row["listing_id"] as Number).toLong()
        val owner = StubStore.find("agents", "agent_id", row["agent_id"]) ?: emptyMap<String, Any?>()
        val images = (row["images"] as? Number)?.toInt() ?: 1
        @Suppress("UNCHECKED_CAST")
        val stored = row["media"] as? List<Map<String, Any?>>  // what the add-listing form uploaded
        val media = stored ?: (1..images).map { k ->
            val url = mediaUrl("listing/$id-$k.png")
            mapOf("imageid" to id * 10 + k, "media_id" to id * 10 + k, "listing_id" to id, "media" to url, "type" to "image",
                "scale" to row["scale"], "cover" to if (k == 1) 1 else 0, "image_path" to url, "large" to url)
        }
        val video = row["video"] as? List<*> ?: if (row["has_video"] == true) listOf(mapOf("imageid" to id * 10, "media_id" to id * 10, "type" to "video",
            "scale" to row["scale"], "media" to mediaUrl("video/$id.png"), "thumb" to mediaUrl("video/$id.png"),
            "video" to mediaUrl("video/$id.mp4"), "video_path" to mediaUrl("video/$id.mp4"))) else emptyList()
        val comments = StubStore.table("comments").count { it["subject"] == "listing" && "${it["subject_id"]}" == "$id" }
        val favorite = StubStore.table("favorites").any { "${it["agent_id"]}" == "$me" && "${it["listing_id"]}" == "$id" }
        return LinkedHashMap(row).apply {
            listOf("images", "has_video", "views", "under_market_price").forEach { remove(it) }
            put("category", StubStore.find("listing_categories", "id", categoryId(row))?.get("categoryDesc"))
            put("fullname", owner["fullname"]); put("avatar", owner["avatar"]); put("encrypt_agent", owner["encrypt_agent"])
            if (stored == null) { put("cover", media[0]["media"]); put("cover_medium", media[0]["media"]) }
            put("media", media); put("video", video)
            put("is_favorite", if (favorite) 1 else 0)
            put("total_comment", comments); put("total_comment_agent", comments)
            put("view", mapOf("listing_id" to id, "view" to row["views"], "listing" to row["views"], "whatsapp" to 0, "facebook" to 0, "copy_link" to 0))
            put("listingfor_desc", if ("${row["listingfor"]}" == "1") "Dijual" else "Disewa")
            put("listing_status_desc", when ("${row["listing_status"]}") { "1" -> "Aktif"; "2" -> "Terjual"; else -> "Tidak Aktif" })
            put("status_desc", row["status"])
            put("listing_url", StubServer.baseUrl + "listing/$id")
        }
    }

    private val CREATOR_KEYS = setOf("agent_id", "meta_id", "encrypt_agent", "status", "fullname", "identity_name", "avatar", "email",
        "phone", "whatsapp", "address", "state", "branch_id", "group_id", "group_name", "group_rank_desc", "join", "is_staff", "point")

    /** A listing in ListingDetailModel's keys: the listing, its owner ("creator") and its links. */
    fun detail(row: Map<String, Any?>, me: Any?): Map<String, Any?> = listing(row, me).apply {
        val owner = StubStore.find("agents", "agent_id", row["agent_id"]) ?: emptyMap<String, Any?>()
        put("creator", owner.filterKeys { it in CREATOR_KEYS })
        put("favorite_listing", get("is_favorite"))
        put("copylink", get("listing_url"))
        put("whatsapp_link", "https://wa.me/${owner["whatsapp"] ?: ""}")
        if (get("condition") == null) put("condition", emptyList<String>())
    }

    fun contact(agent: Map<String, Any?>): Map<String, Any?> = mapOf(
        "agent_id" to agent["agent_id"], "fullname" to agent["fullname"], "identity_name" to agent["identity_name"],
        "group_name" to agent["group_name"], "group_rank" to agent["group_rank_desc"], "avatar" to agent["avatar"],
        "meta_id" to agent["meta_id"], "branch_id" to agent["branch_id"], "status" to agent["status"],
        "branch" to (StubStore.find("branches", "id", agent["branch_id"])?.get("branchName") ?: agent["branch_name"]),
        "encrypt_agent" to agent["encrypt_agent"], "encrypt_agent_id" to agent["encrypt_agent"])

    /** One solid colour per name, as a [format] ("png", "jpg") image. */
    private fun placeholder(name: String, format: String): ByteArray {
        val image = BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color(Color.HSBtoRGB((name.hashCode() and 0xff) / 255f, 0.35f, 0.8f))
            fillRect(0, 0, 160, 120)
            dispose()
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, format, it) }.toByteArray()
    }

    /** A one-page PDF that shows [title]. */
    private fun pdf(title: String): ByteArray {
        val text = "BT /F1 18 Tf 60 780 Td ($title) Tj ET"
        val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length ${text.length} >>\nstream\n$text\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
        val out = StringBuilder("%PDF-1.4\n")
        val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
        val xref = out.length
        out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
        return out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n").toString().toByteArray(Charsets.US_ASCII)
    }
}
