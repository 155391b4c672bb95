// Stand-in for the app's backend (which can't be had): adding and editing a listing — the form's options (categories,
// conditions, tenures), create/update (a new listing waits non-active, listing_status 4, in "listings", until its
// form is complete), its photos, video and cover, and the listing by id that the edit form loads.
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.baseUrl
import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route
import agent.metaproperty.com.server.StubStore.find
import agent.metaproperty.com.server.StubStore.nextId
import agent.metaproperty.com.server.StubStore.table

object AddListingRoutes {
    /** The form's rent periods; the app sends their position + 1. */
    private val rentPeriods = listOf("Hari", "Minggu", "Bulan", "Tahun")
    /** Fields the server keeps itself, whatever the form says. */
    private val serverKeys = setOf(
        "agent_id", "fullname", "avatar", "encrypt_agent", "branch_id", "date_added", "listing_status", "listing_status_desc",
        "status", "status_desc", "listing_view_setting", "cover", "cover_medium", "media", "video", "view", "listing_url",
        "total_comment", "total_comment_agent", "is_favorite"
    )
    /** Fields the models read as numbers. */
    private val wholeKeys = setOf("listingfor", "bedroom", "bathroom", "zipcode", "price")

    /** The description ("Rumah") of a category code ("Landed-House"). */
    fun categoryDesc(code: Any?): String? = find("listing_categories", "productname", code)?.get("categoryDesc") as String?

    /** The agent's own listing by id, or null. */
    fun ownListing(agent: Map<String, Any?>, id: Any?): MutableMap<String, Any?>? =
        find("listings", "listing_id", id)?.takeIf { "${it["agent_id"]}" == "${agent["agent_id"]}" }

    /** An own listing as the models read it (its stored media, or those the listing routes give a seeded row); the category stays the form's code. */
    fun shown(row: Map<String, Any?>, me: Any?): Map<String, Any?> = ListingRoutes.listing(row, me) + ("category" to row["category"])

    fun register() {
        route("GET", "listing/action/get_category") { requireAgent(it); ok(table("listing_categories")) }
        route("GET", "listing/listing-condition") { requireAgent(it); ok(table("listing_conditions")) }
        route("GET", "listing/unit-tenure") { requireAgent(it); ok(table("listing_tenures")) }
        route("POST", "listing/create") { save(it, null) }
        route("POST", "listing/update") { req ->
            val listing = ownListing(requireAgent(req), req.param("listing_id")) ?: return@route fail("Listing tidak ditemukan")
            save(req, listing)
        }
        // ListingDetailModel for the detail screens and the edit form: the listing with its owner, links and the agents
        // it is shared with; each look counts a view.
        route("GET", "listing/action/listing_by_id") { req ->
            val me = requireAgent(req)["agent_id"]
            val listing = find("listings", "listing_id", req.param("id"))?.takeIf { MyListingRoutes.canSee(me, it) }
                ?: return@route fail("Listing tidak ditemukan")
            listing["views"] = ((listing["views"] as? Number)?.toLong() ?: 0L) + 1
            val data = ListingRoutes.detail(listing, me) + ("category" to (listing["category"] // the form's code
                ?: find("listing_categories", "id", listing["category_id"])?.get("productname")))
            ok(data + ("share_agent_list" to MyListingRoutes.share(listing["listing_id"])["agents"]))
        }
        route("POST", "upload_file/action/listing_media/id/{id}") { upload(it, false) }
        route("POST", "upload_file/action/listing_video/id/{id}") { upload(it, true) }
        route("DELETE", "upload_file") { req ->
            val agent = requireAgent(req)
            val id = req.param("image_id")
            for (listing in table("listings").filter { "${it["agent_id"]}" == "${agent["agent_id"]}" }) {
                for (key in listOf("media", "video")) {
                    val items = mediaOf(listing, key)
                    if (items.removeIf { "${it["imageid"]}" == id }) {
                        if (key == "media") setCover(listing, items.firstOrNull { it["cover"] == 1L }?.get("imageid") ?: items.firstOrNull()?.get("imageid"))
                        return@route ok(message = "Media dihapus")
                    }
                }
            }
            fail("Media tidak ditemukan")
        }
        route("GET", "listing/action/upload_cover") { req ->
            val listing = ownListing(requireAgent(req), req.param("listing_id")) ?: return@route fail("Listing tidak ditemukan")
            val mediaId = req.param("media_id")
            if (mediaOf(listing, "media").none { "${it["imageid"]}" == mediaId }) return@route fail("Media tidak ditemukan")
            setCover(listing, mediaId)
            ok(message = "Cover diperbarui")
        }
    }

    /** Stores the form (key_* fields and condition[]) on [existing] or a new listing; answers AddListingResponseModel. */
    private fun save(req: StubRequest, existing: MutableMap<String, Any?>?): Reply {
        val agent = requireAgent(req)
        val fields = req.form.filterKeys { it != "condition[]" && it != "listing_id" && it !in serverKeys }.mapValues { it.value.last().trim().takeUnless { v -> v == "null" } ?: "" } // the edit form sends a missing value as "null"
        fields["listingfor"]?.let { if (it !in setOf("1", "2")) return fail("Jenis listing tidak valid") }
        fields["category"]?.let { if (categoryDesc(it) == null) return fail("Kategori tidak valid") }
        for (key in wholeKeys + setOf("lat", "lng")) {
            fields[key]?.let { if (it.isNotEmpty() && it.toDoubleOrNull() == null) return fail("$key harus berupa angka") }
        }
        val listing = existing ?: linkedMapOf<String, Any?>().also {
            val id = nextId("listings", "listing_id")
            it.putAll(mapOf(
                "listing_id" to id, "agent_id" to agent["agent_id"], "fullname" to agent["fullname"],
                "avatar" to agent["avatar"], "encrypt_agent" to agent["encrypt_agent"], "branch_id" to agent["branch_id"],
                "date_added" to now(), "listing_status" to 4L, "listing_status_desc" to "Tidak Aktif", "status" to "AVAILABLE",
                "status_desc" to "Tersedia", "listing_view_setting" to 1L, "cover" to "", "cover_medium" to "", "scale" to "L",
                "media" to ArrayList<Any?>(), "video" to ArrayList<Any?>(), "total_comment" to 0L, "total_comment_agent" to 0L,
                "is_favorite" to 0L, "listing_url" to "${baseUrl}listing/$id",
                "views" to 0L // the view counter the listing routes show
            ))
            table("listings").add(it)
        }
        for ((key, value) in fields) {
            listing[key] = when {
                value.isEmpty() -> null
                key in wholeKeys -> value.toDouble().toLong()
                key == "lat" || key == "lng" -> value.toDouble()
                key == "rent" -> rentPeriods.getOrNull(value.toInt() - 1) ?: value
                else -> value
            }
        }
        if (!fields["category"].isNullOrEmpty()) listing.remove("category_id") // a seeded listing's category is the form's code now
        listing["condition"] = ArrayList(req.params("condition[]").filter { it.isNotEmpty() })
        listing["listingfor_desc"] = if (listing["listingfor"] == 2L) "Disewa" else "Dijual"
        if ("${listing["listing_status"]}" == "4" && complete(listing)) {
            // The complete listing goes live, and the branch's other agents get a new listing's push (code 1).
            listing["listing_status"] = ListingRoutes.ACTIVE.toLong()
            listing["listing_status_desc"] = "Aktif"
            queueBranchPush(agent, mapOf("code" to "1", "title" to "Listing baru", "listing_id" to "${listing["listing_id"]}",
                "cover" to "${listing["cover"] ?: ""}", "content" to "${listing["productname"]}"))
        }
        return ok(fields + mapOf("listing_id" to listing["listing_id"], "user_id" to agent["agent_id"], "branch_id" to agent["branch_id"]),
            if (existing == null) "Listing disimpan" else "Listing diperbarui")
    }

    /** Every field the form's pages 1-4 require (the app's own per-page checks), its location, and a condition unless it is land. */
    private fun complete(listing: Map<String, Any?>): Boolean {
        val keys = listOf("productname", "listingfor", "category", "street", "lat", "lng", "tenure", "info", "price", "commission_type",
            "commission_type_value") +
            (if (listing["listingfor"] == 2L) listOf("rent") else emptyList()) + when (listing["category"]) {
                "Apartment" -> listOf("project_name", "tower", "floor", "no_rumah", "floorsize_x", "buildwidth", "totalfloor", "bedroom", "bathroom")
                "Land" -> listOf("alley", "landsize_x", "landwidth")
                else -> listOf("project_name", "cluster", "alley", "no_rumah", "floorsize_x", "buildwidth", "landsize_x", "landwidth",
                    "totalfloor", "bedroom", "bathroom")
            }
        return keys.all { "${listing[it] ?: ""}".isNotEmpty() } && (listing["category"] == "Land" || (listing["condition"] as List<*>).isNotEmpty())
    }

    @Suppress("UNCHECKED_CAST")
    private fun mediaOf(listing: MutableMap<String, Any?>, key: String): MutableList<MutableMap<String, Any?>> =
        listing.getOrPut(key) {
            // A seeded listing's photos and video as the listing routes show them, kept from now on.
            val shown = ListingRoutes.listing(listing, null)
            if (key == "media") for (k in listOf("cover", "cover_medium")) listing.putIfAbsent(k, shown[k])
            ArrayList((shown[key] as List<Map<String, Any?>>).map { item -> LinkedHashMap(item).apply { (this["cover"] as? Number)?.let { this["cover"] = it.toLong() } } })
        } as MutableList<MutableMap<String, Any?>>

    /** Marks one photo the cover (the listing's cover and cover_medium follow it), or clears the cover. */
    private fun setCover(listing: MutableMap<String, Any?>, imageId: Any?) {
        val items = mediaOf(listing, "media")
        items.forEach { it["cover"] = if ("${it["imageid"]}" == "$imageId") 1L else 0L }
        val cover = items.firstOrNull { it["cover"] == 1L }?.get("media") ?: ""
        listing["cover"] = cover
        listing["cover_medium"] = cover
    }

    /** Multipart "file" to the agent's listing; answers image_id. The first photo becomes the cover. */
    private fun upload(req: StubRequest, video: Boolean): Reply = synchronized(this) { // ids stay unique when uploads run at once
        uploadOne(req, video)
    }

    private fun uploadOne(req: StubRequest, video: Boolean): Reply {
        val agent = requireAgent(req)
        val listing = ownListing(agent, req.param("id")) ?: return fail("Listing tidak ditemukan")
        val file = req.files["file"] ?: return fail("File wajib diunggah")
        if (file.bytes.isEmpty()) return fail("File kosong")
        val id = table("listings").flatMap { mediaOf(it, "media") + mediaOf(it, "video") }
            .mapNotNull { num(it["imageid"])?.toLong() }.maxOrNull()?.plus(1) ?: 1L
        val url = storeUpload(agent, "listing", file) // a video's "$url.jpg" thumbnail is the media route's placeholder
        val item = linkedMapOf<String, Any?>("imageid" to id, "media_id" to id, "listing_id" to listing["listing_id"], "scale" to "L")
        if (video) {
            item.putAll(mapOf("type" to "video", "media" to url, "video" to url, "video_path" to url, "thumb" to "$url.jpg"))
            mediaOf(listing, "video").add(item)
        } else {
            item.putAll(mapOf("type" to "image", "media" to url, "image_path" to url, "large" to url, "cover" to 0L))
            mediaOf(listing, "media").add(item)
            if (mediaOf(listing, "media").size == 1) setCover(listing, id)
        }
        return ok(item, "Berhasil diunggah", mapOf("image_id" to "$id"))
    }
}
