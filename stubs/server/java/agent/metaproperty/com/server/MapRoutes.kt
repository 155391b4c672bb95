// Stand-in for the app's backend (which can't be had): the map's endpoints (listings and projects near a point) and
// the Maps web API's reverse geocoder that RestClientGoogleMap calls, answered from a small built-in place list.
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.gson
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route
import agent.metaproperty.com.server.StubStore.table
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** Kilometres between two points (haversine). */
fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val dLat = Math.toRadians(lat2 - lat1)
    val dLng = Math.toRadians(lng2 - lng1)
    val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
    return 2 * 6371.0 * asin(sqrt(a))
}

/** A row value as a number ("7", 7L and 7.0 alike), or null. */
fun num(value: Any?): Double? = value?.toString()?.toDoubleOrNull()

/** One page of [rows] by the request's page (from 1) and limit; limit 0 asks for the total alone. */
fun <T> pageOf(rows: List<T>, req: StubRequest, defaultLimit: Int = 10): List<T> {
    val page = (req.param("page")?.toIntOrNull() ?: 1).coerceAtLeast(1)
    val limit = req.param("limit")?.toIntOrNull() ?: defaultLimit
    return rows.drop((page - 1) * limit).take(limit)
}

fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

object MapRoutes {
    /** Street, kelurahan, kecamatan, city, province, postal code, lat, lng. */
    private val places = listOf(
        listOf("Jalan H. R. Rasuna Said", "Karet Kuningan", "Setiabudi", "Kota Jakarta Selatan", "Daerah Khusus Ibukota Jakarta", "12940", -6.2115, 106.8310),
        listOf("Jalan Casablanca", "Menteng Dalam", "Tebet", "Kota Jakarta Selatan", "Daerah Khusus Ibukota Jakarta", "12870", -6.2244, 106.8429),
        listOf("Jalan M.H. Thamrin", "Kebon Melati", "Tanah Abang", "Kota Jakarta Pusat", "Daerah Khusus Ibukota Jakarta", "10230", -6.1935, 106.8229),
        listOf("Jalan Menteng Raya", "Kebon Sirih", "Menteng", "Kota Jakarta Pusat", "Daerah Khusus Ibukota Jakarta", "10340", -6.1867, 106.8337),
        listOf("Jalan Boulevard Raya", "Kelapa Gading Timur", "Kelapa Gading", "Kota Jakarta Utara", "Daerah Khusus Ibukota Jakarta", "14240", -6.1588, 106.9056),
        listOf("Jalan Kemang Raya", "Bangka", "Mampang Prapatan", "Kota Jakarta Selatan", "Daerah Khusus Ibukota Jakarta", "12730", -6.2607, 106.8133),
        listOf("Jalan Pahlawan Seribu", "Lengkong Gudang", "Serpong", "Kota Tangerang Selatan", "Banten", "15321", -6.3020, 106.6522),
        listOf("Jalan Asia Afrika", "Braga", "Sumur Bandung", "Kota Bandung", "Jawa Barat", "40111", -6.9215, 107.6100),
        listOf("Jalan Pemuda", "Embong Kaliasin", "Genteng", "Kota Surabaya", "Jawa Timur", "60271", -7.2650, 112.7460),
        listOf("Jalan Putri Hijau", "Kesawan", "Medan Barat", "Kota Medan", "Sumatera Utara", "20111", 3.5951, 98.6782),
        listOf("Jalan Gatot Subroto", "Sei Sikambing B", "Medan Sunggal", "Kota Medan", "Sumatera Utara", "20122", 3.5905, 98.6451),
        listOf("Jalan Dr. Mansyur", "Padang Bulan", "Medan Baru", "Kota Medan", "Sumatera Utara", "20155", 3.5626, 98.6553),
        listOf("Jalan Karya Wisata", "Pangkalan Masyhur", "Medan Johor", "Kota Medan", "Sumatera Utara", "20143", 3.5334, 98.6712),
        listOf("Jalan Pancing", "Tembung", "Medan Tembung", "Kota Medan", "Sumatera Utara", "20225", 3.6012, 98.7234),
        listOf("Jalan Kapten Sumarsono", "Helvetia", "Medan Helvetia", "Kota Medan", "Sumatera Utara", "20124", 3.6172, 98.6284),
        listOf("Jalan Engku Putri", "Teluk Tering", "Batam Kota", "Kota Batam", "Kepulauan Riau", "29461", 1.1275, 104.0531)
    )
    private val componentTypes = listOf(
        "route", "administrative_area_level_4", "administrative_area_level_3",
        "administrative_area_level_2", "administrative_area_level_1", "postal_code"
    )

    fun register() {
        // Listings and projects within radius km of lat,lng, nearest first (ListingMapModel); the app filters them itself.
        route("GET", "listing-project") { req ->
            val me = requireAgent(req)["agent_id"]
            val lat = req.param("lat")?.toDoubleOrNull()
            val lng = req.param("lng")?.toDoubleOrNull()
            val radius = req.param("radius")?.toDoubleOrNull()
            if (lat == null || lng == null || radius == null || radius <= 0) return@route fail("lat, lng dan radius wajib diisi")
            val near = { row: Map<String, Any?> ->
                val rowLat = num(row["lat"]); val rowLng = num(row["lng"])
                if (rowLat == null || rowLng == null) null
                else distanceKm(lat, lng, rowLat, rowLng).takeIf { it <= radius }
            }
            val listings = table("listings").mapNotNull { row ->
                val own = "${row["agent_id"]}" == "$me"
                val status = num(row["listing_status"])?.toInt()
                val shown = (status == 1 && MyListingRoutes.canSee(me, row)) || (own && status == 4)
                val distance = (if (shown) near(row) else null) ?: return@mapNotNull null
                linkedMapOf(
                    "id" to row["listing_id"], "type" to "LISTING", "agentId" to "${row["agent_id"]}",
                    "listingStatusDesc" to if (status == 1) "Aktif" else "Tidak Aktif", "status" to row["status"],
                    "lat" to row["lat"], "lng" to row["lng"], "price" to row["price"], "coverMedium" to row["cover_medium"],
                    "street" to row["street"], "listingTitle" to row["productname"], "listingfor" to "${row["listingfor"]}",
                    "category" to listOfNotNull(AddListingRoutes.categoryDesc(row["category"])
                        ?: StubStore.find("listing_categories", "id", row["category_id"])?.get("categoryDesc")), "distance" to distance,
                    "isFavorite" to (num(row["is_favorite"])?.toInt() ?: 0), "scale" to row["scale"],
                    "totalComment" to row["total_comment"]
                )
            }
            val projects = table("projects").mapNotNull { row ->
                val distance = near(row) ?: return@mapNotNull null
                linkedMapOf(
                    "id" to row["project_id"], "type" to "PROJECT", "status" to row["status"], "lat" to row["lat"],
                    "lng" to row["lng"], "priceRange" to row["price_range"], "coverMedium" to row["cover_medium"],
                    "street" to row["street"], "title" to row["projectname"], "category" to row["category"],
                    "distance" to distance, "isFavorite" to ProjectRoutes.favorite(me, row), "scale" to row["scale"],
                    "totalComment" to row["total_comment"]
                )
            }
            ok((listings + projects).sortedBy { it["distance"] as Double })
        }

        // Google's reverse geocoder: the address of the nearest known place, at the point asked (GoogleMapModel).
        route("GET", "maps/api/geocode/json") { req ->
            val point = req.param("latlng")?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }
            val body: Map<String, Any?> = when {
                // Any non-blank key is accepted here, unlike Google's geocoding API, which answers
                // REQUEST_DENIED for a key it does not accept as well as for a missing one; query
                // parameters other than latlng and key, such as language or result_type, are
                // ignored, while the real API applies them.
                req.param("key").isNullOrBlank() ->
                    mapOf("results" to emptyList<Any>(), "status" to "REQUEST_DENIED", "error_message" to "You must use an API key.")
                point == null || point.size != 2 -> mapOf("results" to emptyList<Any>(), "status" to "INVALID_REQUEST")
                else -> {
                    // Only the nearest entry of the fixed place list is ever answered, and only
                    // when it lies within 30 km of the point (else ZERO_RESULTS); the real
                    // geocoder resolves any point and may return several results of several types,
                    // while this gives one street_address result whose location_type is always
                    // ROOFTOP.
                    val place = places.minByOrNull { distanceKm(point[0], point[1], it[6] as Double, it[7] as Double) }!!
                    if (distanceKm(point[0], point[1], place[6] as Double, place[7] as Double) > 30) {
                        mapOf("results" to emptyList<Any>(), "status" to "ZERO_RESULTS")
                    } else {
                        val components = componentTypes.mapIndexed { i, type ->
                            mapOf("long_name" to place[i], "short_name" to place[i], "types" to if (type.startsWith("admin")) listOf(type, "political") else listOf(type))
                        } + mapOf("long_name" to "Indonesia", "short_name" to "ID", "types" to listOf("country", "political"))
                        val address = "${place[0]}, ${place[1]}, Kec. ${place[2]}, ${place[3]}, ${place[4]} ${place[5]}, Indonesia"
                        // The geometry echoes the point asked, not the place's own coordinates,
                        // even though the address is the place's; the real API returns the
                        // location of the feature it found.
                        val location = mapOf("lat" to point[0], "lng" to point[1])
                        // The global plus code is the same fixed text for every point and the
                        // compound code names only the city, whereas the real API derives both
                        // from the point asked.
                        mapOf(
                            "plus_code" to mapOf("compound_code" to "${place[3]}, Indonesia", "global_code" to "6P58"),
                            "results" to listOf(mapOf(
                                "address_components" to components, "formatted_address" to address,
                                "geometry" to mapOf("location" to location, "location_type" to "ROOFTOP"),
                                "place_id" to "stub-${place[5]}", "types" to listOf("street_address")
                            )),
                            "status" to "OK"
                        )
                    }
                }
            }
            Reply(200, gson.toJson(body))
        }
    }
}
