// Stand-in for the app's backend (which can't be had), with in-memory data: one request as the handlers read it
// (path, query, url-encoded form or multipart fields and files, Authorization header).
package agent.metaproperty.com.server

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

/** A file part of a multipart body (e.g. ApiInterface's @Part MultipartBody.Part). */
class Upload(val name: String, val fileName: String, val contentType: String?, val bytes: ByteArray)

class StubRequest(
    val method: String,
    val segments: List<String>,
    val headers: Headers,
    val query: Map<String, List<String>>,
    val form: Map<String, List<String>>,
    val files: Map<String, Upload>
) {
    val path: String get() = segments.joinToString("/")
    /** The `{name}` segments of the matched route. */
    val pathParams = HashMap<String, String>()
    val authorization: String? get() = headers.getFirst("Authorization")

    /** A path segment, form field or query parameter by name, in that order. */
    fun param(name: String): String? = pathParams[name] ?: form[name]?.firstOrNull() ?: query[name]?.firstOrNull()

    /** Every value of a repeated field such as "condition[]". */
    fun params(name: String): List<String> = form[name] ?: query[name] ?: emptyList()

    companion object {
        fun read(exchange: HttpExchange): StubRequest {
            val uri = exchange.requestURI
            val segments = uri.rawPath.trim('/').split('/').map { decode(it.replace("+", "%2B")) }
            val query = LinkedHashMap<String, MutableList<String>>()
            parseEncoded(uri.rawQuery ?: "", query)
            val body = exchange.requestBody.use { it.readBytes() }
            val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            val form = LinkedHashMap<String, MutableList<String>>()
            val files = LinkedHashMap<String, Upload>()
            when {
                type.startsWith("application/x-www-form-urlencoded") -> parseEncoded(String(body, Charsets.UTF_8), form)
                type.startsWith("multipart/") ->
                    parseMultipart(body, type.substringAfter("boundary=").substringBefore(';').trim('"'), form, files)
            }
            return StubRequest(exchange.requestMethod.uppercase(), segments, exchange.requestHeaders, query, form, files)
        }

        private fun decode(s: String): String = URLDecoder.decode(s, "UTF-8")

        private fun parseEncoded(text: String, into: MutableMap<String, MutableList<String>>) {
            for (pair in text.split('&')) {
                if (pair.isEmpty()) continue
                into.getOrPut(decode(pair.substringBefore('='))) { ArrayList() }.add(decode(pair.substringAfter('=', "")))
            }
        }

        private fun parseMultipart(
            body: ByteArray, boundary: String,
            form: MutableMap<String, MutableList<String>>, files: MutableMap<String, Upload>
        ) {
            // ISO-8859-1 keeps one char per byte, so file bytes come back unchanged.
            val text = String(body, Charsets.ISO_8859_1)
            for (part in text.split("--$boundary")) {
                val head = part.substringBefore("\r\n\r\n", "")
                if (head.isBlank()) continue
                val content = part.substring(head.length + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
                val lines = head.trim().lines()
                val disposition = lines.firstOrNull { it.startsWith("content-disposition:", true) } ?: continue
                val contentType = lines.firstOrNull { it.startsWith("content-type:", true) }?.substringAfter(':')?.trim()
                val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                if (fileName == null) form.getOrPut(name) { ArrayList() }.add(String(content, Charsets.UTF_8))
                else files[name] = Upload(name, fileName, contentType, content)
            }
        }
    }
}
