package agent.metaproperty.com

import agent.metaproperty.com.server.AccountRoutes
import agent.metaproperty.com.server.StubServer
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Address
import android.location.Geocoder
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.hardware.Camera
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.Environment
import android.provider.MediaStore
import android.service.notification.StatusBarNotification
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowView
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.Locale
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.time.Clock
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The app's host: under Robolectric it starts the stand-in server and the app as Android does (the
 * Application and the MAIN/LAUNCHER activity from the manifest), plays the given steps and, after each, prints the
 * foreground screen (its visible views: ids and texts) and, where Robolectric's native graphics loads, saves it as
 * target/screens/NN-Screen.png. It plays Android's part: follows the intents the app starts (results of
 * startActivityForResult go back when the started screen finishes), starts the services the app starts, answers
 * permission requests with "allow", and lets the main looper run while the app's coroutines wait on the server.
 *
 * Run: `mvn -q test-compile exec:exec@start -Dsteps='type:etMetaIdOrMail=100001;click:tvNext;wait'`
 * (or `-DstepsFile=path`, one step a line, `#` starts a comment line). Steps, separated by `;`
 * (write `\;` and, inside push, `\,` for a literal one):
 *  - `type:<id>=<text>`     sets the text of the view with that id (`<id>#<n>`: the n-th shown view with that id, also in
 *                           the other steps)
 *  - `click:<id>`           clicks the view with that id (or its nearest clickable parent)
 *  - `click:text=<text>`    clicks the view showing that text (exact, else ignoring case, else containing it)
 *  - `hold:<id>` / `hold:text=<text>` long-presses that view (or its nearest long-clickable parent)
 *  - `back`                 presses back (a showing dialog first)
 *  - `row:<id>=<n>`         clicks row n of the RecyclerView with that id
 *  - `ime:<id>`             presses the keyboard's action key (search, done, …) on the text field with that id
 *  - `wait` / `wait:<ms>`   waits until the screen settles / first lets ms of the app's time pass at once
 *  - `push:<k>=<v>,<k>=<v>` delivers a push with that data to the app's messaging service; a bare `push` delivers
 *                           the pushes the stand-in server queued for the signed-in agent
 *  - `notification` / `notification:<n>` taps the newest / the n-th shown notification (as numbered when printed):
 *                           its content intent starts what it names
 *  - `share` / `share:<n>`  another app (a gallery) shares n new pictures with the app (SEND / SEND_MULTIPLE image/png):
 *                           it puts them into the device's media store and hands their content://media URIs
 *  - `as:<Meta ID>=<METHOD> <path> k=v&k=v` another agent's phone: logs in over HTTP with that agent's seeded
 *                           password, then sends that request to the server with its token (e.g. a chat text)
 *  - `scan:<text>`          hands the screen's barcode scanner a decoded QR code with that text
 *  - `scroll:<id>`          scrolls the list (or scroll view) with that id down to its end, as a finger does
 *  - `pull:<id>`            a finger drags that view (a pull-to-refresh layout) down from its top and lets go; frames
 *                           pass meanwhile (the screen drawn at each), so its animations run to their end
 *  - `pick:<path>`          the gallery the app asked for (ACTION_PICK / GET_CONTENT) hands back that photo of the
 *                           device's storage (relative to it; a small picture is put there first if it is missing);
 *                           the camera it asked for (IMAGE_CAPTURE) saves that photo to the place the app gave it
 *  - `launch` / `launch:<uri>` closes the app's screens and opens it again from the launcher / from that link
 *  - `expire`               the access tokens the server issued so far expire (their refresh tokens still work)
 *  - `map:marker=<title>` / `map:tap=<lat>,<lng>` / `map:press=<lat>,<lng>` / `map:drag=<lat>,<lng>`  touches the
 *    screen's map: taps a marker, taps or long-presses a point, drags the draggable pin there
 *  - `file:<path>`          a photo (or a video: .mp4) lands at that path of the device's storage, as a camera saves it;
 *    the device's media store lists the photos and videos under its storage
 * Every step ends by waiting until the screen settles. Settings: -Dsettle.quiet=1500 (ms without change that count
 * as settled), -Dsettle.max=30000, -Dscreens.dir=target/screens, -Dlogcat=true (the app's log to stdout),
 * -Dsession=<Meta ID> (the device already holds that agent's session when the app starts).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", shadows = [HostGeocoder::class])
class StartApp {

    @Test
    fun start() {
        if (System.getProperty("logcat") == "true") ShadowLog.stream = System.out
        StubServer.start()
        // View animations draw their frames as the clock moves, as on a device; else Robolectric plays them through
        // within one idle, and the scanner's scan line (two animations that restart each other) never lets it end.
        ShadowChoreographer.setPaused(true)
        // The device has a back camera (its frames are not decoded here: the scan step hands over the result).
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val host = Host()
        prop("session")?.let { host.restoreSession(it) }
        host.launch()
        host.settle()
        host.report(0, "start")
        steps().forEachIndexed { i, step -> host.play(i + 1, step) }
        if (host.failures.isNotEmpty()) fail("steps failed: " + host.failures.joinToString("; "))
    }

    private fun steps(): List<String> {
        val text = StringBuilder()
        prop("stepsFile")?.let { path -> File(path).readLines().filterNot { it.trim().startsWith("#") }.forEach { text.append(it).append('\n') } }
        prop("steps")?.let { text.append(it) }
        return text.split('\n').flatMap { splitUnescaped(it, ';') }.map { it.trim() }.filter { it.isNotEmpty() }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            if (args.isNotEmpty()) System.setProperty("steps", args.joinToString(";"))
            val arch = System.getProperty("os.arch")
            if (System.getProperty("robolectric.graphicsMode") == null && (arch == "amd64" || arch == "x86_64")) {
                System.setProperty("robolectric.graphicsMode", "NATIVE")
            }
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }

        /** A system property, or null when unset, blank or left unresolved by Maven ("${steps}"). */
        fun prop(name: String): String? = System.getProperty(name)?.takeIf { it.isNotBlank() && !it.startsWith("\${") }

        /** Splits at [ch] not preceded by a backslash; `\<ch>` becomes `<ch>`, other escapes stay. */
        fun splitUnescaped(s: String, ch: Char): List<String> {
            val parts = ArrayList<String>()
            val cur = StringBuilder()
            var i = 0
            while (i < s.length) {
                val c = s[i]
                if (c == '\\' && i + 1 < s.length && s[i + 1] == ch) { cur.append(ch); i += 2; continue }
                if (c == ch) { parts.add(cur.toString()); cur.setLength(0) } else cur.append(c)
                i++
            }
            parts.add(cur.toString())
            return parts
        }
    }
}

/** The device's platform geocoder (a service of the device): the address the Maps web API stand-in gives for a point. */
@Implements(Geocoder::class)
class HostGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        val body = URL("${StubServer.baseUrl}maps/api/geocode/json?latlng=$latitude,$longitude&key=device").readText()
        return JsonParser().parse(body).asJsonObject.getAsJsonArray("results").take(maxResults).map { result: JsonElement ->
            Address(Locale("id", "ID")).apply {
                setAddressLine(0, result.asJsonObject["formatted_address"].asString)
                this.latitude = latitude
                this.longitude = longitude
            }
        }
    }
}

/** An activity on the back stack: its controller, the request code it was started for (-1: none) and its caller. */
private class Screen(val controller: ActivityController<out Activity>, val requestCode: Int, val caller: Screen?) {
    val activity: Activity get() = controller.get()
    var resumed = true
    var stopped = false
    var lastPermissionRequest: ShadowActivity.PermissionsRequest? = null
}

private class StepFailed(message: String) : Exception(message)

private class Host {
    val app: Application = RuntimeEnvironment.getApplication()
    val pkg: String = app.packageName
    val loader: ClassLoader = StartApp::class.java.classLoader!!
    val looper = shadowOf(Looper.getMainLooper())
    val stack = ArrayList<Screen>()
    val services = LinkedHashMap<String, ServiceController<out Service>>()
    val failures = ArrayList<String>()
    var startId = 0
    /** The screen waiting for a gallery's pick, and its request code. */
    var pendingPick: Pair<Screen, Int>? = null
    var captureTo: Uri? = null
    var toasts = 0
    /** The notifications printed so far, in the order they were shown. */
    val notifications = LinkedHashSet<Notification>()
    var lastRealMs = realNow()
    val quietMs = StartApp.prop("settle.quiet")?.toLong() ?: 1500L
    val maxMs = StartApp.prop("settle.max")?.toLong() ?: 30000L
    val screensDir = File(StartApp.prop("screens.dir") ?: "target/screens")
    var screens = System.getProperty("robolectric.graphicsMode") == "NATIVE"

    /** Wall-clock time: Robolectric gives the app's code (and this class's System calls) its own clock. */
    fun realNow(): Long = Clock.systemUTC().millis()

    /** Opens the app as the launcher does, or as Android does for a link ([uri]) that the manifest lets it open. */
    fun launch(uri: String? = null) {
        // The device's storage: the app's external files lie under the external storage, as on a phone.
        ShadowEnvironment.setExternalStorageDirectory(File(app.getExternalFilesDir(null)!!.path.substringBefore("/Android/data/")).toPath())
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore.apply { attachInfo(app, android.content.pm.ProviderInfo().apply { authority = MediaStore.AUTHORITY }) })
        val intent = if (uri == null) Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            else Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
        val info = app.packageManager.queryIntentActivities(intent.setPackage(pkg), 0).firstOrNull()?.activityInfo
            ?: throw StepFailed("the manifest names no activity for ${describe(intent)}")
        println("[host] app ${app.javaClass.name}, ${uri ?: "launcher"} → ${info.name}, server ${StubServer.baseUrl}")
        open(intent.setClassName(pkg, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK), -1)
    }

    /** The agent's session as a login saves it, with tokens the server issued. */
    fun restoreSession(metaId: String) {
        val agent = StubStore.find("agents", "meta_id", metaId) ?: throw IllegalStateException("no agent with Meta ID $metaId")
        val id = (agent["agent_id"] as Number).toLong()
        val tokens = AccountRoutes.tokens(id)
        SessionManager.saveAccessAndRefreshToken("${tokens["token_type"]} ${tokens["access_token"]}", "${tokens["refresh_token"]}")
        SessionManager.saveRefreshTokenTimeExpired(tokens["rt_expires_in"] as Long)
        SessionManager.saveAgentData("${agent["fullname"]}", "${agent["identity_name"]}", metaId, "$id", "", null,
            "${agent["group_name"]}", "${agent["encrypt_agent"]}", 0, (agent["branch_id"] as Number).toInt(), 0)
        SessionManager.setLogInSuccess()
        SessionManager.setForceLoginDone()
        println("[host] session of Meta ID $metaId saved")
    }

    fun play(n: Int, step: String) {
        val cmd = step.substringBefore(':').trim()
        val arg = if (step.contains(':')) step.substringAfter(':') else ""
        pump() // the app's clock catches up with the time the report took, so the user acts "now"
        try {
            when (cmd) {
                "type" -> type(arg.substringBefore('='), arg.substringAfter('=', ""))
                "click" -> click(arg)
                "hold" -> hold(arg)
                "back" -> back()
                "row" -> row(arg.substringBefore('='), arg.substringAfter('=').trim().toInt())
                "ime" -> (findById(arg) as? TextView ?: throw StepFailed("#$arg is not a text field")).let { it.onEditorAction(it.imeOptions and EditorInfo.IME_MASK_ACTION) }
                "wait" -> if (arg.isNotBlank()) guard("waiting") { looper.idleFor(Duration.ofMillis(arg.trim().toLong())) }
                "push" -> push(arg)
                "notification" -> tap(arg.trim().toIntOrNull())
                "scan" -> scan(arg)
                "scroll" -> findById(arg).scrollBy(0, 100_000)
                "pull" -> pull(findById(arg))
                "as" -> asAgent(arg.substringBefore('='), arg.substringAfter('='))
                "share" -> share(arg.trim().toIntOrNull() ?: 1)
                "pick" -> pick(arg.trim())
                "launch" -> launch(arg.trim().ifEmpty { null })
                "expire" -> StubServer.expireTokens()
                "map" -> map(arg.substringBefore('=').trim(), arg.substringAfter('=').trim())
                "file" -> file(arg.trim())
                else -> throw StepFailed("unknown step '$cmd'")
            }
        } catch (e: StepFailed) {
            println("[step failed] $step: ${e.message}")
            failures.add("$step: ${e.message}")
        } catch (e: Throwable) {
            println("[crash] during $step")
            e.printStackTrace(System.out)
            failures.add("$step: $e")
        }
        lastRealMs = realNow() // the step's own time is not the app's: its clock never runs ahead of the wall clock
        settle()
        report(n, step)
    }

    // ---- steps

    fun type(id: String, text: String) {
        val view = findById(id) as? TextView ?: throw StepFailed("#$id is not a text field")
        view.requestFocus()
        view.text = text
    }

    fun click(target: String) {
        val view = if (target.startsWith("text=")) findByText(target.removePrefix("text=")) else findById(target)
        // An item of a list view (a dialog's choices): the list hands the tap to its item listener.
        (view.parent as? AdapterView<*>)?.let { list ->
            val position = list.getPositionForView(view)
            return run { list.performItemClick(view, position, list.getItemIdAtPosition(position)) }
        }
        var clickable: View = view
        while (!clickable.hasOnClickListeners() && !clickable.isClickable && clickable.parent is ViewGroup) {
            // As a touch: a clickable view lying under the touched one (a sibling it is drawn over) takes it first.
            val parent = clickable.parent as ViewGroup
            val at = IntArray(2).also { view.getLocationOnScreen(it) }
            val x = at[0] + view.width / 2; val y = at[1] + view.height / 2
            val under = (0 until parent.childCount).map { parent.getChildAt(it) }.lastOrNull { child ->
                val c = IntArray(2).also { child.getLocationOnScreen(it) }
                child !== clickable && child.isShown && child.hasOnClickListeners() && x in c[0] until c[0] + child.width && y in c[1] until c[1] + child.height
            }
            clickable = under ?: parent
        }
        if (!clickable.isEnabled) throw StepFailed("${describe(clickable)} is disabled")
        clickable.performClick()
    }

    fun pull(view: View) {
        val down = android.os.SystemClock.uptimeMillis()
        val distance = view.resources.displayMetrics.heightPixels / 3f
        val root = view.rootView
        val display = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        val attachInfo = field(root, "mAttachInfo")!!
        // Frames pass as on a device: the display draws the screen at each, which runs the layout's spinner animations
        // and tells their end to the view (SwipeRefreshLayout starts the refresh then).
        ShadowView.setUseRealViewAnimations(true)
        for (i in 0..41) {
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 11 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            if (i <= 11) MotionEvent.obtain(down, down + 16L * i, action, view.width / 2f, 10f + distance * minOf(i, 10) / 10, 0).let { view.dispatchTouchEvent(it); it.recycle() }
            looper.idleFor(Duration.ofMillis(16))
            attachInfo.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }.setLong(attachInfo, android.os.SystemClock.uptimeMillis())
            root.draw(display)
        }
        ShadowView.setUseRealViewAnimations(false)
    }

    fun hold(target: String) {
        var view = if (target.startsWith("text=")) findByText(target.removePrefix("text=")) else findById(target)
        while (!view.isLongClickable && view.parent is View) view = view.parent as View
        view.performLongClick()
    }

    fun back() {
        val dialog = dialogs().lastOrNull()
        if (dialog != null) return dialog.onBackPressed()
        val top = stack.lastOrNull() ?: throw StepFailed("no screen")
        top.activity.onBackPressed()
    }

    fun row(id: String, position: Int) {
        val list = findById(id) as? RecyclerView ?: throw StepFailed("#$id is not a RecyclerView")
        val count = list.adapter?.itemCount ?: 0
        if (position !in 0 until count) throw StepFailed("#$id has $count rows")
        list.scrollToPosition(position)
        looper.idleFor(Duration.ofMillis(100))
        val holder = list.findViewHolderForAdapterPosition(position) ?: throw StepFailed("row $position of #$id is not laid out")
        val target = if (holder.itemView.hasOnClickListeners()) holder.itemView else firstWithClickListener(holder.itemView) ?: holder.itemView
        target.performClick()
    }

    fun push(arg: String) {
        if (arg.isBlank()) {
            // The push server's queue for the signed-in agent's phone (what the stand-in server queued for them).
            val queued = StubStore.table("pushes").filter { it["agent_id"] == SessionManager.agentId }
            StubStore.table("pushes").removeAll(queued.toSet())
            if (queued.isEmpty()) println("[host] no push queued for agent ${SessionManager.agentId}")
            @Suppress("UNCHECKED_CAST")
            return queued.forEach { q -> push((q["data"] as Map<String, String>).entries.joinToString(",") { "${it.key}=${it.value.replace(",", "\\,")}" }) }
        }
        val intent = Intent(FirebaseMessagingService.MESSAGING_EVENT).setPackage(pkg)
        StartApp.splitUnescaped(arg, ',').filter { it.isNotBlank() }.forEach {
            intent.putExtra(it.substringBefore('=').trim(), it.substringAfter('=', ""))
        }
        val info = app.packageManager.queryIntentServices(intent, 0).firstOrNull()?.serviceInfo
            ?: throw StepFailed("no service of the app receives ${FirebaseMessagingService.MESSAGING_EVENT}")
        startService(intent.setClassName(pkg, info.name))
    }

    /** A tap on the [n]-th notification in the shade (else the newest): it sends its content intent and, set to
     *  cancel itself, leaves the shade. */
    fun tap(n: Int?) {
        val shown = shown()
        val tapped = (if (n == null) shown.lastOrNull() else shown.getOrNull(n - 1)) ?: throw StepFailed("${shown.size} notifications shown")
        println("[host] tapped notification ${shown.indexOf(tapped) + 1}: ${tapped.notification.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        if (tapped.notification.flags and Notification.FLAG_AUTO_CANCEL != 0) app.getSystemService(NotificationManager::class.java).cancel(tapped.tag, tapped.id)
        (tapped.notification.contentIntent ?: throw StepFailed("the notification opens nothing")).send()
        shadowOf(app).nextStartedActivityForResult?.let { open(it.intent, -1) } // the shade started it: no screen waits for its result
    }

    fun asAgent(metaId: String, request: String) {
        val client = okhttp3.OkHttpClient()
        fun call(method: String, path: String, form: String, token: String?): String {
            val body = okhttp3.FormBody.Builder().apply {
                form.split('&').filter { it.isNotBlank() }.forEach { add(it.substringBefore('='), it.substringAfter('=', "")) }
            }.build()
            val builder = okhttp3.Request.Builder().url(StubServer.baseUrl + path.trimStart('/'))
            if (method == "GET") builder.get() else builder.method(method, body)
            token?.let { builder.header("Authorization", "${StubServer.TOKEN_TYPE} $it") }
            return client.newCall(builder.build()).execute().use { it.body!!.string() }
        }
        val agent = StubStore.find("agents", "meta_id", metaId.trim()) ?: throw StepFailed("no agent with Meta ID $metaId")
        val login = StubServer.gson.fromJson(call("POST", "login", "meta_id=${metaId.trim()}&password=${agent["password"]}", null), Map::class.java)
        val token = (login["data"] as? Map<*, *>)?.get("access_token") as? String ?: throw StepFailed("Meta ID $metaId can't log in: ${login["message"]}")
        val parts = request.trim().split(' ', limit = 3)
        println("[host] as $metaId: ${parts[0]} ${parts[1]} → ${call(parts[0].uppercase(), parts[1], parts.getOrElse(2) { "" }, token).take(300)}")
    }

    fun share(n: Int) {
        // The gallery's pictures are entries of the device's media store: it hands their content://media URIs.
        val uris = (1..n).map {
            val name = "shared-${inserted.size + 1}.png"
            mediaStore.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, name) })!!.also { file("Pictures/$name") }
        }
        val intent = if (n == 1) Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
            else Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        open(intent.setType("image/png"), -1)
    }

    fun scan(text: String) {
        val roots = stack.lastOrNull()?.let { listOf(it.activity.window.decorView) } ?: emptyList()
        val scanner = roots.flatMap { all(it) }.filterIsInstance<BarcodeView>().firstOrNull { it.isShown }
            ?: throw StepFailed("no barcode scanner on the screen")
        val callback = field(scanner, "callback") as BarcodeCallback?
        val mode = field(scanner, "decodeMode").toString()
        if (callback == null || mode == "NONE") throw StepFailed("the scanner is not decoding")
        callback.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
        if (mode == "SINGLE") scanner.stopDecoding()
    }

    fun googleMap(): GoogleMap = (stack.lastOrNull()?.activity as? FragmentActivity)?.supportFragmentManager?.fragments
        ?.filterIsInstance<SupportMapFragment>()?.firstOrNull { it.isVisible }?.let { field(it, "map") as GoogleMap }
        ?: throw StepFailed("no map on the screen")

    fun map(action: String, arg: String) {
        val map = googleMap()
        val point = { arg.split(',').map { it.trim().toDouble() }.let { LatLng(it[0], it[1]) } }
        when (action) {
            "marker" -> map.performMarkerClick(map.markers.firstOrNull { it.title == arg } ?: throw StepFailed("no marker '$arg' on the map"))
            "tap" -> map.performMapClick(point())
            "press" -> map.performMapLongClick(point())
            "drag" -> map.performMarkerDrag(map.markers.firstOrNull { it.isDraggable } ?: throw StepFailed("no draggable marker on the map"), point())
            else -> throw StepFailed("unknown map touch '$action'")
        }
    }

    fun file(path: String) {
        val file = File(Environment.getExternalStorageDirectory(), path).apply { parentFile!!.mkdirs() }
        if (path.endsWith(".mp4")) file.writeBytes(ByteArray(2048) { it.toByte() })
        else file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF4A90A4.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The device's media store: the photos and videos under its storage, newest first as asked; an inserted entry
     *  (as a camera's target) gets its file's place under Pictures/, named by its title, and is found by its id. */
    val inserted = ArrayList<File>()
    val mediaStore = object : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?): Cursor {
            val video = uri.path!!.contains("/video/")
            val store = SQLiteDatabase.create(null).apply { execSQL("CREATE TABLE media (_data TEXT, date_modified INTEGER)") }
            val id = uri.lastPathSegment!!.toIntOrNull()
            (if (id != null) sequenceOf(inserted[id - 1]) else Environment.getExternalStorageDirectory().walk().filter { it.isFile && it.extension.lowercase() in (if (video) setOf("mp4", "3gp") else setOf("jpg", "jpeg", "png")) })
                .forEach { store.execSQL("INSERT INTO media VALUES (?, ?)", arrayOf(it.path, it.lastModified() / 1000)) }
            return store.query("media", columns, where, args, null, null, order)
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            val name = values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)?.let { "${values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) ?: "Pictures"}/$it" }
            inserted.add(File(Environment.getExternalStorageDirectory(), name ?: "Pictures/${values?.getAsString(MediaStore.MediaColumns.TITLE) ?: inserted.size}.jpg"))
            return ContentUris.withAppendedId(uri, inserted.size.toLong())
        }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(inserted[uri.lastPathSegment!!.toInt() - 1].apply { parentFile!!.mkdirs() }, ParcelFileDescriptor.parseMode(mode))
        override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, where: String?, args: Array<String>?) = 0
    }

    fun pick(path: String) {
        val (screen, requestCode) = pendingPick ?: throw StepFailed("no screen waits for a picked file")
        if (screen !in stack) throw StepFailed("the screen that asked for a file is closed")
        val file = File(android.os.Environment.getExternalStorageDirectory(), path)
        if (!file.isFile) file(path)
        pendingPick = null
        val output = captureTo?.let { inserted[it.lastPathSegment!!.toInt() - 1] }
        output?.let { file.copyTo(it.apply { parentFile!!.mkdirs() }, true) }
        println("[host] picked ${file.path} for ${screen.activity.javaClass.simpleName}" + (output?.let { ", saved as $it" } ?: ""))
        shadowOf(screen.activity).callOnActivityResult(requestCode, Activity.RESULT_OK, if (output != null) Intent() else Intent().setData(Uri.fromFile(file)))
    }

    // ---- Android's part

    /** Lets the app run until its screen stops changing for [quietMs] (at most [maxMs]). */
    fun settle() {
        val start = realNow()
        var last = signature()
        var quietSince = start
        while (true) {
            pump()
            Thread.sleep(25)
            val now = realNow()
            val sig = signature()
            if (sig != last || working()) { last = sig; quietSince = now } else if (now - quietSince >= quietMs) return
            if (now - start > maxMs) return println("[host] still changing after $maxMs ms")
        }
    }

    /** Whether a thread of the app's (coroutines, push worker, OkHttp, Glide) or the server's is running now. */
    fun working(): Boolean = Thread.getAllStackTraces().keys.any { thread ->
        thread !== Thread.currentThread() && thread.state == Thread.State.RUNNABLE &&
            listOf("DefaultDispatcher-worker", "firebase-messaging", "OkHttp", "stub-server", "glide-", "pool-").any { thread.name.startsWith(it) }
    }

    /** Runs the main looper for the wall-clock time passed since the last run, then does what Android would. */
    fun pump() {
        val now = realNow()
        val passed = (now - lastRealMs).coerceIn(0, 1000)
        lastRealMs = now
        guard("the main looper") { looper.idleFor(Duration.ofMillis(passed)) }
        while (true) {
            val started = shadowOf(app).nextStartedActivityForResult ?: break
            open(started.intent, started.requestCode)
        }
        while (true) startService(shadowOf(app).nextStartedService ?: break)
        while (true) stopService(shadowOf(app).nextStoppedService ?: break)
        services.entries.removeIf { (name, c) ->
            val stopped = shadowOf(c.get()).isStoppedBySelf
            if (stopped) { guard("stopping $name") { c.destroy() }; println("[host] service ${name.substringAfterLast('.')} stopped") }
            stopped
        }
        answerPermissions()
        closeFinished()
    }

    fun open(intent: Intent, requestCode: Int) {
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return // answered by answerPermissions
        val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
        if (info == null || info.packageName != pkg) {
            if (requestCode >= 0 && intent.action in listOf(Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT, MediaStore.ACTION_IMAGE_CAPTURE)) stack.lastOrNull()?.let { pendingPick = it to requestCode }
            captureTo = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
            return println("[host] intent outside the app: ${describe(intent)}")
        }
        @Suppress("UNCHECKED_CAST")
        val cls = try {
            Class.forName(info.name, true, loader) as Class<out Activity>
        } catch (e: ClassNotFoundException) {
            failures.add("${info.name} is not in the build")
            return println("[host] ${info.name} is not in the build")
        }
        val flags = intent.flags
        if (flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0) {
            while (stack.isNotEmpty()) close(stack.removeAt(stack.size - 1))
        } else if (flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            val at = stack.indexOfLast { it.activity.javaClass == cls }
            if (at >= 0) while (stack.size > at) close(stack.removeAt(stack.size - 1))
        }
        val caller = stack.lastOrNull()
        caller?.let { pause(it) }
        println("[host] → ${cls.simpleName}${extras(intent)}" + if (requestCode >= 0) " (for result $requestCode)" else "")
        val controller = Robolectric.buildActivity(cls, Intent(intent).setClassName(pkg, info.name))
        stack.add(Screen(controller, requestCode, caller))
        guard("starting ${cls.simpleName}") { controller.setup() }
        caller?.let { if (!it.stopped) { it.stopped = true; guard("stopping") { it.controller.stop() } } }
    }

    fun closeFinished() {
        var i = stack.size - 1
        while (i >= 0) {
            val screen = stack[i]
            if (screen.activity.isFinishing || screen.activity.isDestroyed) {
                val wasTop = i == stack.size - 1
                stack.removeAt(i)
                close(screen)
                println("[host] ${screen.activity.javaClass.simpleName} finished")
                val top = stack.lastOrNull()
                if (wasTop && top != null) {
                    if (top.stopped) { top.stopped = false; guard("restarting") { top.controller.restart() } }
                    if (screen.requestCode >= 0 && screen.caller != null && screen.caller in stack) {
                        val shadow = shadowOf(screen.activity)
                        println("[host] result ${shadow.resultCode} for ${screen.requestCode}${extras(shadow.resultIntent)}")
                        guard("delivering the result") { shadowOf(screen.caller.activity).callOnActivityResult(screen.requestCode, shadow.resultCode, shadow.resultIntent) }
                    }
                    if (!top.resumed) { top.resumed = true; guard("resuming") { top.controller.resume().topActivityResumed(true) } }
                }
                if (stack.isEmpty()) println("[host] the app has no screen left")
                i = stack.size
            }
            i--
        }
    }

    fun pause(screen: Screen) {
        if (screen.resumed) { screen.resumed = false; guard("pausing") { screen.controller.pause() } }
    }

    fun close(screen: Screen) {
        pause(screen)
        if (!screen.stopped) { screen.stopped = true; guard("stopping") { screen.controller.stop() } }
        if (!screen.activity.isDestroyed) guard("destroying") { screen.controller.destroy() }
    }

    fun startService(intent: Intent) {
        val info = app.packageManager.resolveService(intent, 0)?.serviceInfo
        if (info == null || info.packageName != pkg) return println("[host] service outside the app: ${describe(intent)}")
        val controller = services.getOrPut(info.name) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(info.name, true, loader) as Class<out Service>
            Robolectric.buildService(cls, intent).also { guard("creating ${cls.simpleName}") { it.create() } }
        }
        println("[host] service ${info.name.substringAfterLast('.')} started${extras(intent)}")
        guard("starting ${info.name}") { controller.withIntent(intent).startCommand(0, ++startId) }
    }

    fun stopService(intent: Intent) {
        val name = app.packageManager.resolveService(intent, 0)?.serviceInfo?.name ?: return
        services.remove(name)?.let { c -> guard("stopping $name") { c.destroy() }; println("[host] service ${name.substringAfterLast('.')} stopped") }
    }

    /** The user allows each permission the foreground screen asks for. */
    fun answerPermissions() {
        val top = stack.lastOrNull() ?: return
        val request = shadowOf(top.activity).lastRequestedPermission ?: return
        if (request === top.lastPermissionRequest) return
        top.lastPermissionRequest = request
        val permissions = request.requestedPermissions
        shadowOf(app).grantPermissions(*permissions)
        println("[host] permission ${permissions.joinToString { it.substringAfterLast('.') }} allowed")
        guard("answering the permission request") {
            top.activity.onRequestPermissionsResult(request.requestCode, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_GRANTED })
        }
    }

    fun guard(what: String, action: () -> Unit) {
        try {
            action()
        } catch (e: Throwable) {
            println("[crash] while $what")
            e.printStackTrace(System.out)
            failures.add("crash while $what: $e")
        }
    }

    // ---- what is on the screen

    /** The showing dialogs of the foreground screen; those of a screen behind it are hidden with its windows. */
    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().distinct().filter {
        it.isShowing && it.window != null && activityOf(it.context).let { a -> a == null || a === stack.lastOrNull()?.activity }
    }

    fun activityOf(context: Context): Activity? = context as? Activity ?: (context as? ContextWrapper)?.baseContext?.let { activityOf(it) }

    fun roots(): List<View> = dialogs().reversed().map { it.window!!.decorView } + listOfNotNull(stack.lastOrNull()?.activity?.window?.decorView)

    fun all(view: View): List<View> = if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else listOf(view)

    /** The shown view with that id; `<id>#<n>` names the n-th of them (rows of a form that share an id). */
    fun findById(name: String): View {
        val id = app.resources.getIdentifier(name.substringBefore('#').trim(), "id", pkg)
        if (id == 0) throw StepFailed("no id named '$name'")
        return roots().flatMap { all(it) }.filter { it.id == id && it.isShown }.getOrNull(name.substringAfter('#', "1").trim().toInt() - 1)
            ?: throw StepFailed("#$name is not on the screen")
    }

    fun findByText(text: String): View {
        val views = roots().flatMap { all(it) }.filterIsInstance<TextView>().filter { it.isShown }
        return views.firstOrNull { it.text.toString() == text } ?: views.firstOrNull { it.text.toString().equals(text, true) }
            ?: views.firstOrNull { it.text.toString().contains(text, true) } ?: throw StepFailed("no text '$text' on the screen")
    }

    fun firstWithClickListener(view: View): View? = all(view).firstOrNull { it.hasOnClickListeners() }

    fun idName(view: View): String? {
        if (view.id == View.NO_ID || view.id ushr 24 == 0) return null
        return try {
            if (app.resources.getResourcePackageName(view.id) == pkg) app.resources.getResourceEntryName(view.id) else null
        } catch (e: Exception) {
            null
        }
    }

    fun describe(view: View): String = view.javaClass.simpleName + (idName(view)?.let { " #$it" } ?: "")

    fun dump(view: View, depth: Int, out: StringBuilder) {
        if (!view.isShown) return
        val id = idName(view)
        val text = (view as? TextView)?.text?.toString()?.replace("\n", "\\n")
        val line = StringBuilder()
        val parent = view.parent
        if (parent is RecyclerView) line.append("[").append(parent.getChildAdapterPosition(view)).append("] ")
        if (id != null || !text.isNullOrEmpty() || parent is RecyclerView) {
            line.append(view.javaClass.simpleName)
            if (id != null) line.append(" #").append(id)
            if (!text.isNullOrEmpty()) line.append(" \"").append(text).append('"')
            else if (view is EditText && view.hint != null) line.append(" (").append(view.hint).append(')')
            if (view is CompoundButton) line.append(if (view.isChecked) " [x]" else " [ ]")
            if (!view.isEnabled) line.append(" (disabled)")
            out.append("  ".repeat(depth)).append(line).append('\n')
        }
        if (view is ViewGroup) {
            val childDepth = if (line.isNotEmpty()) depth + 1 else depth
            for (i in 0 until view.childCount) dump(view.getChildAt(i), childDepth, out)
        }
    }

    fun signature(): String {
        val out = StringBuilder()
        stack.forEach { out.append(System.identityHashCode(it.activity)).append(',') }
        out.append(services.keys).append(ShadowToast.shownToastCount()).append(allNotifications().size).append('\n')
        roots().forEach { dump(it, 0, out) }
        return out.toString()
    }

    fun allNotifications(): List<Notification> =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** The notifications in the shade, in the order they were shown. */
    fun shown(): List<StatusBarNotification> = app.getSystemService(NotificationManager::class.java).activeNotifications
        .let { active -> notifications.mapNotNull { n -> active.firstOrNull { it.notification === n } } }

    fun report(n: Int, step: String) {
        val top = stack.lastOrNull()
        println("=== [$n] $step → ${top?.activity?.javaClass?.simpleName ?: "(no screen)"}")
        if (top != null) {
            val out = StringBuilder()
            dump(top.activity.window.decorView, 1, out)
            dialogs().forEach { out.append("  --- dialog\n"); dump(it.window!!.decorView, 2, out) }
            runCatching { googleMap() }.getOrNull()?.let { map ->
                out.append("  [map] camera ${map.cameraPosition.target.latitude},${map.cameraPosition.target.longitude}; markers: ")
                out.append(map.markers.joinToString { "${it.title ?: "untitled"}${if (it.isDraggable) " (draggable)" else ""} @${it.position.latitude},${it.position.longitude}" }).append('\n')
            }
            print(out)
        }
        val toastCount = ShadowToast.shownToastCount()
        if (toastCount > toasts) println("[toast] ${ShadowToast.getTextOfLatestToast()}")
        toasts = toastCount
        allNotifications().sortedBy { it.`when` }.filter { notifications.add(it) }.forEach {
            val texts = listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT, Notification.EXTRA_BIG_TEXT).mapNotNull { key -> it.extras.getCharSequence(key) }
            println("[notification ${shown().indexOfFirst { s -> s.notification === it } + 1}] ${it.channelId}: ${texts.distinct().joinToString(" | ").replace("\n", "\\n")}")
        }
        if (top != null) saveScreen(n, top.activity)
    }

    fun saveScreen(n: Int, activity: Activity) {
        if (!screens) return
        try {
            val decor = activity.window.decorView
            if (decor.width == 0 || decor.height == 0) return println("[host] the screen has no size yet")
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            decor.draw(canvas)
            dialogs().forEach {
                val view = it.window!!.decorView
                if (view.width == 0 || view.height == 0) return@forEach
                canvas.drawColor(0x66000000)
                canvas.save()
                canvas.translate((decor.width - view.width) / 2f, (decor.height - view.height) / 2f)
                view.draw(canvas)
                canvas.restore()
            }
            screensDir.mkdirs()
            val file = File(screensDir, "%02d-%s.png".format(n, activity.javaClass.simpleName))
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Throwable) {
            println("[host] no screenshots here: $e")
            screens = false
        }
    }

    fun describe(intent: Intent): String = listOfNotNull(intent.action, intent.dataString, intent.component?.className).joinToString(" ") + extras(intent)

    fun extras(intent: Intent?): String {
        val bundle = intent?.extras ?: return ""
        @Suppress("DEPRECATION")
        return bundle.keySet().joinToString(", ", " {", "}") { "$it=${bundle.get(it)}" }
    }

    fun field(target: Any, name: String): Any? {
        var cls: Class<*>? = target.javaClass
        while (cls != null) {
            try {
                return cls.getDeclaredField(name).apply { isAccessible = true }.get(target)
            } catch (e: NoSuchFieldException) {
                cls = cls.superclass
            }
        }
        throw StepFailed("no field $name in ${target.javaClass.name}")
    }
}
