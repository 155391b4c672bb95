// Stand-in for the app's backend (which can't be had): reporting a listing. Report reasons from the seeded table
// "report_categories" (category_type 1: listing); photos kept in "uploads" (served back by ListingRoutes' media
// route); reports kept in "reports".
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route
import java.text.SimpleDateFormat
import java.util.Date

object ReportRoutes {
    const val MAX_PHOTOS = 3

    fun register() {
        route("GET", "listing/report-category") { req ->
            requireAgent(req)
            ok(StubStore.table("report_categories").filter { "${it["category_type"]}" == "1" })
        }
        // One photo (any part) → its address in data.path, its id in image_id.
        route("POST", "listing/upload-report-media/{type}") { req ->
            val me = requireAgent(req)
            val upload = req.files.values.firstOrNull()?.takeIf { it.bytes.isNotEmpty() } ?: return@route fail("File tidak ditemukan.")
            val id = StubStore.nextId("uploads", "image_id")
            val file = "report/$id." + upload.fileName.substringAfterLast('.', "jpg").lowercase()
            StubStore.table("uploads").add(mutableMapOf("image_id" to id, "file" to file, "type" to req.param("type"),
                "agent_id" to me["agent_id"], "content_type" to (upload.contentType ?: "image/jpeg"), "bytes" to upload.bytes))
            val url = ListingRoutes.mediaUrl(file)
            ok(mapOf("path" to url, "media" to url, "imagePath" to url), "Foto terunggah.", mapOf("image_id" to "$id"))
        }
        route("POST", "listing/report-listing/{id}/LISTING") { req ->
            val me = requireAgent(req)
            val listing = StubStore.find("listings", "listing_id", req.param("id")) ?: return@route fail("Listing tidak ditemukan.")
            val category = StubStore.find("report_categories", "category_id", req.param("category"))
                ?.takeIf { "${it["category_type"]}" == "1" } ?: return@route fail("Pilih alasan laporan.")
            val media = req.params("media[]")
            if (media.size > MAX_PHOTOS) return@route fail("Maksimal $MAX_PHOTOS foto.")
            val uploaded = StubStore.table("uploads").map { ListingRoutes.mediaUrl("${it["file"]}") }
            if (media.any { it !in uploaded }) return@route fail("Foto laporan tidak ditemukan.")
            val report = mutableMapOf<String, Any?>("report_id" to StubStore.nextId("reports", "report_id"),
                "listing_id" to listing["listing_id"], "agent_id" to me["agent_id"], "category_id" to category["category_id"],
                "information" to (req.param("information") ?: ""), "media" to media,
                "date" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
            StubStore.table("reports").add(report)
            ok(report, "Laporan terkirim.")
        }
    }
}
