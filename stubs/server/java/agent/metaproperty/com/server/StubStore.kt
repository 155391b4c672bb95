// Stand-in for the app's backend (which can't be had): its in-memory data, seeded from stubs/server/data/seed.json
// (on the test class path as /seed.json). Rows use the JSON keys the app's models read (AccountData: "meta_id", …).
package agent.metaproperty.com.server

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object StubStore {
    /** Tables by name ("agents", …); handlers read and change the rows in place. */
    val tables = ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>()
    val agents: MutableList<MutableMap<String, Any?>> get() = table("agents")

    init {
        load()
    }

    @Synchronized
    fun load() {
        val text = StubStore::class.java.getResourceAsStream("/seed.json")!!.reader(Charsets.UTF_8).use { it.readText() }
            .replace("http://127.0.0.1:18080/", StubServer.baseUrl) // the seed's addresses follow server.port
        tables.clear()
        for ((name, rows) in Gson().fromJson(text, JsonObject::class.java).entrySet()) {
            if (!rows.isJsonArray) continue // "_about"
            @Suppress("UNCHECKED_CAST")
            tables[name] = rows.asJsonArray.mapTo(CopyOnWriteArrayList()) { plain(it) as MutableMap<String, Any?> }
        }
    }

    fun table(name: String): MutableList<MutableMap<String, Any?>> = tables.getOrPut(name) { CopyOnWriteArrayList() }

    /** The first row whose [key] reads as [value] (compared as text, so 7, 7L and "7" match). */
    fun find(table: String, key: String, value: Any?): MutableMap<String, Any?>? =
        table(table).firstOrNull { it[key] != null && "${it[key]}" == "$value" }

    /** One past the highest number under [key]. */
    fun nextId(table: String, key: String): Long =
        (table(table).mapNotNull { "${it[key]}".toLongOrNull() }.maxOrNull() ?: 0L) + 1

    /** JSON as plain maps, lists and values; whole numbers become Long so they go out as 7, not 7.0. */
    fun plain(e: JsonElement): Any? = when {
        e.isJsonNull -> null
        e.isJsonObject -> e.asJsonObject.entrySet().associateTo(LinkedHashMap<String, Any?>()) { it.key to plain(it.value) }
        e.isJsonArray -> e.asJsonArray.mapTo(ArrayList()) { plain(it) }
        e.asJsonPrimitive.isBoolean -> e.asBoolean
        e.asJsonPrimitive.isNumber -> e.asString.let { n -> n.toLongOrNull() ?: n.toDouble() }
        else -> e.asString
    }
}
