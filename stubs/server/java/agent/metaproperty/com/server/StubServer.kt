// Stand-in for the app's backend (its REST API, io/ApiInterface.kt), which can't be had: a small HTTP server on
// 127.0.0.1 with in-memory data (StubStore, seeded from stubs/server/data/seed.json). Endpoints come per area.
package agent.metaproperty.com.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** What a handler answers: HTTP code, body and its content type ([bytes] for a file). */
class Reply(val code: Int, val body: String, val contentType: String = "application/json; charset=utf-8",
            val bytes: ByteArray = body.toByteArray(Charsets.UTF_8))

/** Thrown by a handler or a helper such as [StubServer.requireAgent] to answer [reply] at once. */
class Halt(val reply: Reply) : RuntimeException(null, null, false, false)

object StubServer {
    /** The same setting as BuildConfig.BASE_URL (http://127.0.0.1:${server.port}/). */
    val port: Int get() = System.getProperty("server.port", "18080").toInt()
    val baseUrl: String get() = "http://127.0.0.1:$port/"
    const val TOKEN_TYPE = "Bearer"
    val gson = Gson()

    /** Access tokens issued at login → agent id. */
    val tokens = ConcurrentHashMap<String, Long>()
    /** Access token → the time (ms) it stops being accepted. */
    val tokenExpiry = ConcurrentHashMap<String, Long>()
    /** Extra wait per request, keyed "GET /account" (path as requested): makes a route slow for the app's TIME_OUT branch. */
    val delays = ConcurrentHashMap<String, Long>()
    /** Requests keyed as in [delays] that answer a non-JSON HTTP 500, for the app's FAILED branch. */
    val errors: MutableSet<String> = ConcurrentHashMap.newKeySet()

    private class Route(val method: String, val segments: List<String>, val handler: (StubRequest) -> Reply)
    private val routes = CopyOnWriteArrayList<Route>()
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null

    init {
        // Test hooks: a reply after ?ms= milliseconds, and an error page that is not JSON.
        route("GET", "test/slow") { Thread.sleep(it.param("ms")?.toLongOrNull() ?: 0L); ok() }
        route("GET", "test/error") { errorPage() }
        // Each area's endpoints register here.
        AccountRoutes.register()
        HomeRoutes.register()
        HotBuyerRoutes.register()
        ProfileRoutes.register()
        EventRoutes.register()
        NotificationRoutes.register()
        NewsRoutes.register()
        BankRoutes.register()
        ListingRoutes.register()
        CommentRoutes.register()
        ReportRoutes.register()
        StoryRoutes.register()
        MapRoutes.register()
        AddListingRoutes.register()
        MyListingRoutes.register()
        ProjectRoutes.register()
        ChatRoutes.register()
    }

    /** Registers [handler] for [method] and a path pattern as ApiInterface writes it ("event/detail/{event_id}"). */
    fun route(method: String, pattern: String, handler: (StubRequest) -> Reply) {
        val segments = pattern.substringBefore('?').trim('/').split('/')
        routes.removeIf { it.method == method.uppercase() && it.segments == segments }
        routes.add(Route(method.uppercase(), segments, handler))
    }

    @Synchronized
    fun start(): StubServer {
        if (server != null) return this
        val threads = Executors.newCachedThreadPool { Thread(it, "stub-server").apply { isDaemon = true } }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            executor = threads
            start()
        }
        pool = threads
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        pool?.shutdownNow()
        pool = null
    }

    /** Back to the seed: data, tokens, delays and errors. */
    fun reset() {
        StubStore.load()
        tokens.clear()
        tokenExpiry.clear()
        delays.clear()
        errors.clear()
    }

    /** A success in BaseDataApi's shape; [extras] adds keys such as "total", "avatar", "image_id", "time". */
    fun ok(data: Any? = null, message: String = "", extras: Map<String, Any?> = emptyMap()) =
        json(200, true, message, data, extras)

    /** A refusal in BaseDataApi's shape (status false); the backend's own refusals come with HTTP 200. */
    fun fail(message: String, httpCode: Int = 200, data: Any? = null, extras: Map<String, Any?> = emptyMap()) =
        json(httpCode, false, message, data, extras)

    fun json(code: Int, status: Boolean, message: String, data: Any?, extras: Map<String, Any?>): Reply {
        val body = linkedMapOf("status" to status, "message" to message, "data" to data)
        body.putAll(extras)
        return Reply(code, gson.toJson(body))
    }

    fun errorPage() = Reply(500, "<html><body><h1>500 Internal Server Error</h1></body></html>", "text/html")

    fun issueToken(agentId: Long, lifeMillis: Long = AccountRoutes.ACCESS_SECONDS * 1000): String =
        UUID.randomUUID().toString().replace("-", "").also {
            tokens[it] = agentId
            tokenExpiry[it] = System.currentTimeMillis() + lifeMillis
        }

    /** Time passes for the access tokens issued so far: each is refused from now on (its refresh token still works). */
    fun expireTokens() = tokenExpiry.replaceAll { _, _ -> 0L }

    /** The agent id of the request's Authorization header ("Bearer <access_token>"), or null. */
    fun agentId(request: StubRequest): Long? {
        val parts = request.authorization?.trim()?.split(' ') ?: return null
        if (parts.size != 2 || parts[0] != TOKEN_TYPE || (tokenExpiry[parts[1]] ?: 0) < System.currentTimeMillis()) return null
        return tokens[parts[1]]
    }

    /** The agent row of the request's token; without a valid token it answers HTTP 401, status false. */
    fun requireAgent(request: StubRequest): MutableMap<String, Any?> =
        agentId(request)?.let { StubStore.find("agents", "agent_id", it) }
            ?: throw Halt(fail("Unauthenticated.", 401))

    private fun dispatch(request: StubRequest): Reply {
        val path = request.segments
        val route = routes.filter { r ->
            r.method == request.method && r.segments.size == path.size &&
                r.segments.indices.all { r.segments[it].startsWith("{") || r.segments[it] == path[it] }
        }.maxByOrNull { r -> r.segments.count { !it.startsWith("{") } }
            ?: return fail("Not found: ${request.method} /${request.path}", 404)
        route.segments.forEachIndexed { i, s -> if (s.startsWith("{")) request.pathParams[s.trim('{', '}')] = path[i] }
        return route.handler(request)
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val request = StubRequest.read(exchange)
            val key = "${request.method} /${request.path}"
            delays[key]?.let { Thread.sleep(it) }
            if (key in errors) errorPage() else dispatch(request)
        } catch (halt: Halt) {
            halt.reply
        } catch (e: InterruptedException) {
            return
        } catch (e: Exception) {
            e.printStackTrace()
            fail("${e.javaClass.simpleName}: ${e.message}", 500)
        }
        try {
            val bytes = reply.bytes
            exchange.responseHeaders.set("Content-Type", reply.contentType)
            exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        } catch (e: IOException) {
            // The app gave up waiting (its timeout) and closed the connection.
        } finally {
            exchange.close()
        }
    }
}
