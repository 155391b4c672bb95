// Stand-in for the app's backend (which can't be had): events (lists, detail, joining), event attendance by QR and
// office attendance. Tables: events (times kept as hours from the current hour, so the seed stays upcoming/ongoing/past
// whenever it runs), event_joins, office_absences, branches.
package agent.metaproperty.com.server

import agent.metaproperty.com.server.StubServer.fail
import agent.metaproperty.com.server.StubServer.ok
import agent.metaproperty.com.server.StubServer.requireAgent
import agent.metaproperty.com.server.StubServer.route

object EventRoutes {
    private const val HOUR = 3_600_000L

    fun register() {
        // Without a month filter: the events still to come or under way; with one: every event of that month.
        route("GET", "event") { req ->
            val agent = requireAgent(req)
            list(req, agent, ascending = true) { event, _ -> monthOf(req) != null || end(event) >= now() }
        }
        route("GET", "event/my-event") { req ->
            val agent = requireAgent(req)
            list(req, agent, ascending = true) { event, join -> join != null && end(event) >= now() }
        }
        route("GET", "event/history") { req ->
            val agent = requireAgent(req)
            list(req, agent, ascending = false) { event, join -> join != null && end(event) < now() }
        }

        route("GET", "event/detail/{event_id}") { req ->
            val agent = requireAgent(req)
            val event = StubStore.find("events", "id", req.param("event_id")) ?: return@route fail("Event tidak ditemukan.")
            val joined = joins(event).mapNotNull { StubStore.find("agents", "agent_id", it["agent_id"]) }
            ok(view(event, agent).apply {
                put("agent_join", joined.map { mapOf("fullname" to it["fullname"], "avatar" to it["avatar"]) })
                put("join_total", joined.size)
                put("day_event", formatTime(get("date_event"), "EEEE"))
                put("google_map_link", "https://www.google.com/maps/search/?api=1&query=${event["lat"]},${event["lng"]}")
                put("whatsapp_share", "Ikuti ${event["name"]}, ${formatTime(get("date_event"), "EEEE, dd MMMM yyyy HH:mm")} di ${event["location"]}")
                put("QRCode", "${event["id"]}#EVENT")
            })
        }

        route("GET", "event/join-event/{event_id}") { req ->
            val agent = requireAgent(req)
            val event = StubStore.find("events", "id", req.param("event_id")) ?: return@route fail("Event tidak ditemukan.")
            val limit = "${event["limit"]}".toIntOrNull()
            when {
                end(event) < now() -> fail("Event sudah berakhir.")
                joinOf(event, agent) != null -> fail("Anda sudah terdaftar di event ini.")
                limit != null && joins(event).size >= limit -> fail("Maximun Limit")
                else -> {
                    StubStore.table("event_joins").add(linkedMapOf(
                        "event_id" to event["id"], "agent_id" to agent["agent_id"], "absence" to 0, "date" to timeText()))
                    ok(message = "Berhasil mendaftar event.")
                }
            }
        }

        // agent_id is the encrypted id of the agent who attends: the scanning agent (event QR) or, for staff, the
        // agent whose QR was scanned or who was picked by name.
        route("POST", "event/absence/qr-code") { req ->
            val staff = requireAgent(req)
            val event = StubStore.find("events", "id", req.param("event_id")) ?: return@route fail("Event tidak ditemukan.")
            val agent = StubStore.find("agents", "encrypt_agent", req.param("agent_id")) ?: return@route fail("Agen tidak ditemukan.")
            if (agent["agent_id"] != staff["agent_id"] && "${staff["is_staff"]}" != "1") return@route fail("Hanya staff yang dapat mengabsen agen lain.")
            val join = joinOf(event, agent)
            val eventData = mapOf("event" to view(event, agent))
            when {
                join == null -> fail("belum terdaftar", data = eventData)
                !attendanceOpen(event) -> fail("belum waktunya", data = eventData)
                "${join["absence"]}" == "1" -> fail("has absence", data = eventData)
                else -> {
                    join["absence"] = 1
                    join["absence_date"] = timeText()
                    giveStar(agent, "event absence")
                    ok(publicAgent(agent).apply { put("event", view(event, agent)) }, "Absensi berhasil.")
                }
            }
        }

        // Office attendance: "code" is the branch's code from its QR; once a day.
        route("POST", "account/absent") { req ->
            val agent = requireAgent(req)
            val branch = StubStore.table("branches").firstOrNull { it["code"] != null && it["code"] == req.param("code") }
                ?: return@route fail("code salah")
            val data = LinkedHashMap(branch).apply { remove("code") }
            val today = timeText().take(10)
            val absences = StubStore.table("office_absences")
            if (absences.any { "${it["agent_id"]}" == "${agent["agent_id"]}" && "${it["date"]}".startsWith(today) })
                return@route fail("Maaf, anda sudah pernah absent", data = data)
            absences.add(linkedMapOf(
                "id" to StubStore.nextId("office_absences", "id"), "agent_id" to agent["agent_id"],
                "branch_id" to branch["id"], "date" to timeText()))
            giveStar(agent, "absence contribution")
            ok(data, "Absen berhasil.")
        }
    }

    private fun now() = System.currentTimeMillis()
    private fun start(event: MutableMap<String, Any?>) = now() / HOUR * HOUR + (event["starts_in_hours"] as Number).toLong() * HOUR
    private fun end(event: MutableMap<String, Any?>) = start(event) + (event["hours"] as Number).toLong() * HOUR
    /** Attendance opens an hour before the start and closes at the end. */
    private fun attendanceOpen(event: MutableMap<String, Any?>) = now() in (start(event) - HOUR)..end(event)

    private fun joins(event: MutableMap<String, Any?>) = StubStore.table("event_joins").filter { "${it["event_id"]}" == "${event["id"]}" }
    private fun joinOf(event: MutableMap<String, Any?>, agent: MutableMap<String, Any?>) = joins(event).firstOrNull { "${it["agent_id"]}" == "${agent["agent_id"]}" }

    /** "month" and "year" of the month-year filter (0 or missing: none). */
    private fun monthOf(req: StubRequest): String? {
        val month = req.param("month")?.toIntOrNull() ?: 0
        val year = req.param("year")?.toIntOrNull() ?: 0
        return if (month in 1..12 && year > 0) "%04d-%02d".format(year, month) else null
    }

    private fun list(req: StubRequest, agent: MutableMap<String, Any?>, ascending: Boolean, keep: (MutableMap<String, Any?>, MutableMap<String, Any?>?) -> Boolean): Reply {
        val keyword = req.param("keyword")?.trim()?.lowercase().orEmpty()
        val month = monthOf(req)
        val rows = StubStore.table("events").filter { event ->
            keep(event, joinOf(event, agent)) &&
                (keyword.isEmpty() || "${event["name"]} ${event["location"]} ${event["category"]}".lowercase().contains(keyword)) &&
                (month == null || timeText(start(event)).startsWith(month))
        }.sortedBy { if (ascending) start(it) else -start(it) }
        return pagedReply(rows.map { view(it, agent) }, req)
    }

    /**
     * An event as EventModel reads it, for [agent]: join 1/0; absence 2 attended, 1 attendance open now, 0 not yet.
     */
    private fun view(event: MutableMap<String, Any?>, agent: MutableMap<String, Any?>): MutableMap<String, Any?> {
        val join = joinOf(event, agent)
        return LinkedHashMap(event).apply {
            remove("starts_in_hours"); remove("hours")
            put("date_event", timeText(start(event)))
            put("date_end", timeText(end(event)))
            put("end_time", timeText(end(event)).substring(11))
            put("join", if (join != null) 1 else 0)
            put("absence", when {
                join == null -> 0
                "${join["absence"]}" == "1" -> 2
                attendanceOpen(event) -> 1
                else -> 0
            })
        }
    }
}
