package agent.metaproperty.com.app.activity.webView

import agent.metaproperty.com.BuildConfig
import agent.metaproperty.com.R
import agent.metaproperty.com.utility.ApplicationUtility
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.PermissionUtility
import agent.metaproperty.com.utility.SessionManager
import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.annotation.RequiresApi
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.net.URLConnection
import kotlinx.android.synthetic.main.activity_view_link_on_web_view.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViewLinkOnWebView : BaseAppCompatActivity() {
    private var mUploadMessage: ValueCallback<Array<Uri>>? = null
    private var isPdf = false
    private val cookieManager: CookieManager by lazy { CookieManager.getInstance() }
    private val pageTitle: String by lazy { intent.getStringExtra("title") ?: "" }
    private val toolbarColor: String by lazy { intent.getStringExtra("toolbar_color") ?: "#000000" }
    private val link by lazy { intent.getStringExtra("link") }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies before any view is inflated; the
        // default black toolbar colour picks AppThemeDefaultWebView and any other colour picks
        // AppTheme.
        setTheme(if (toolbarColor == "#000000") R.style.AppThemeDefaultWebView else R.style.AppTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_link_on_web_view)
        // onInitialize must run first because it reads isPdf from the intent, and both onClick and
        // loadLink branch on that flag.
        onInitialize()
        onClick()
        loadLink()
    }

    /**
     * Back first walks the WebView's own page history; cookies are cleared only when the user
     * actually leaves the screen.
     */
    override fun onBackPressed() {
        if (wvWeb.canGoBack()) wvWeb.goBack()
        else {
            deleteCookie()
            super.onBackPressed()
        }
    }

    private fun onInitialize() {
        isPdf = intent.getBooleanExtra("isPdf", false)
        // The download button is hidden unless the launching intent marks the link as a PDF, and
        // onClick attaches its listener only in that case.
        if (!isPdf) { ivDownload.visibility = View.GONE }

        wvWeb.settings.apply {
            javaScriptCanOpenWindowsAutomatically = true
            javaScriptEnabled = true
            allowFileAccess = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            useWideViewPort = true
            setGeolocationEnabled(true)
            setAppCacheEnabled(true)
            databaseEnabled = true
            domStorageEnabled = true
        }
        cookieManager.setAcceptCookie(true)
        // Mixed content and third-party cookies are configured only when
        // ApplicationUtility.isAboveKitkat() reports true.
        if (ApplicationUtility.isAboveKitkat()) {
            wvWeb.settings.mixedContentMode =
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            cookieManager.setAcceptThirdPartyCookies(wvWeb, true)
        }
        // URLs containing the external scheme checked below are handed to whichever app handles
        // them through ACTION_VIEW; returning true stops the WebView from loading them, and false
        // lets every other URL load in place.
        wvWeb.webViewClient = object : WebViewClient() {
            @RequiresApi(24)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val redirectedUrl = request?.url.toString()
                return if (redirectedUrl.contains("gojek://")) {
                    intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(redirectedUrl) }
                    startActivity(intent)
                    true
                } else false
            }

            // This String overload applies the same rule as the request-based overload for
            // platforms that still call it; a null URL fails the == true test and loads normally.
            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView?, redirectedUrl: String?): Boolean {
                return if (redirectedUrl?.contains("gojek://") == true) {
                    intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(redirectedUrl) }
                    startActivity(intent)
                    true
                } else false
            }
        }
        wvWeb.webChromeClient = object : WebChromeClient() {
            // The loading overlay is shown on every progress update and hidden only at 100, which
            // is also when the pull-to-refresh spinner is stopped.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                rlLoading.visibility = View.VISIBLE
                if (newProgress == 100) {
                    rlLoading.visibility = View.GONE
                    srlWebView.isRefreshing = false
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                // The callback is kept so onActivityResult can deliver the picked files; request
                // code 100 links the two methods.
                mUploadMessage = filePathCallback

                val contentSelectionIntent = fileChooserParams!!.createIntent()
                //For multiple multiselect
                contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                try {
                    startActivityForResult(contentSelectionIntent, 100)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(
                        this@ViewLinkOnWebView,
                        "Cannot open file chooser",
                        Toast.LENGTH_LONG
                    ).show()
                    // With no app able to pick files, the base class behaviour is returned instead
                    // of claiming the request.
                    return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
                }

                // Returning true commits this activity to calling the stored callback later.
                return true
            }
        }

        when (toolbarColor) {
            "#000000" -> {
                // Both branches lay the page out behind the status bar; the light-status-bar flag
                // is added for non-black colours so the status icons are drawn dark.
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                setTheme(R.style.AppThemeDefaultWebView)
            }
            else -> {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                setTheme(R.style.AppTheme)
            }
        }
        // The view painted here stands in for the status bar, taking the toolbar colour passed in
        // the intent as a hex string such as "#RRGGBB".
        ivFakeStatusBar.setBackgroundColor(Color.parseColor(toolbarColor))

        srlWebView.setOnRefreshListener {
            wvWeb.reload()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A cancelled pick sends null to the page and clears the callback, so the following null
        // check then returns early.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_CANCELED) {
                mUploadMessage!!.onReceiveValue(null)
                mUploadMessage = null
            }
            if (null == this.mUploadMessage) {
                return
            }
            if (intent != null) {
                val results = ArrayList<Uri>()
                // A multi-selection arrives in clipData; for example three picked files give count
                // 3, while a single pick usually gives count 0 and a dataString instead.
                val count = intent.clipData?.itemCount ?: 0
                for (i in 0 until count) {
                    intent.clipData?.getItemAt(i)?.uri?.also { results.add(it) }
                }
                val dataString = intent.dataString
                Log.d("image uri from single", "$dataString")
                if (dataString != null) {
                    results.add(Uri.parse(dataString))
                }
                // Both sources are merged into one array and the callback is cleared, so each file
                // chooser request is answered once.
                mUploadMessage!!.onReceiveValue(results.toTypedArray())
                mUploadMessage = null
            }
        }
    }

    private fun onClick() {
        if (isPdf) {
            ivDownload.setOnClickListener { requestPermission() }
        }
    }

    private fun loadLink() {
        // PDFs go through the Google Drive viewer; other links are forced to https
        val verifiedLink = if (isPdf) "https://drive.google.com/viewerng/viewer?embedded=true&url=${Uri.encode(link)}"
        else {
            val prefix = link?.take(8)
            val end = link?.take(5)
            Log.d("prefix", prefix.toString())
            if (prefix == "https://") {
                link
            } else if (end == "http:") {
                val tmp = link?.substring(5, link?.length ?: 0)?.removePrefix("//")
                Log.d("tmp", "https://$tmp")
                "https://$tmp"
            } else {
                "https://$link"
            }
        }
        Log.d("Link", link.toString())
        // Headers are built from the final URL, so the host check in webViewHeader sees the viewer
        // host for PDFs rather than the document's own host.
        verifiedLink?.let { wvWeb.loadUrl(it, webViewHeader(it)) }
    }

    private fun deleteCookie() {
        if (ApplicationUtility.isAboveKitkat()) {
            // Newer platforms clear cookies asynchronously and report the result in the callback;
            // the older call clears them directly.
            cookieManager.removeAllCookies { cleared -> Log.d("Cookie", "Cleared = $cleared") }
        } else cookieManager.removeAllCookie()
    }

    private fun webViewHeader(url: String): HashMap<String, String> {
        val extraHeaders = HashMap<String, String>()
        // The agent's key goes only to the app's own hosts: the backend and the app's web pages
        val host = Uri.parse(url).host ?: ""
        // Hosts are compared ignoring case; the subdomain test requires the leading dot, so a host
        // that merely ends in the same letters without it gets no key.
        if (host.equals(Uri.parse(BuildConfig.BASE_URL).host, true) ||
            host.equals("app-host.example", true) || host.endsWith(".app-host.example", true)) {
            extraHeaders["x-api-key"] = SessionManager.getAgentIdEncrypt()
        }
        // The User-Agent header sent with this request is set to the plain string "Android".
        extraHeaders["User-Agent"] = "Android"
        return extraHeaders
    }

    private fun requestPermission() {
        // The download starts only when the check returns true; otherwise this method does nothing
        // further here.
        if (PermissionUtility.checkPermissionAndRequsetPermission(
                this, listOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ))) {
            downloadPdf()
        }
    }

    private fun downloadPdf() {
        // Work runs on the IO dispatcher; the exception handler logs any failure and hides the
        // overlay through runOnUiThread because it is not called on the main thread.
        CoroutineScope(Dispatchers.IO + CoroutineExceptionHandler { _, e ->
            Log.e("Download", e.toString())
            runOnUiThread { rlLoading.visibility = View.GONE }
        }).launch {
            withContext(Dispatchers.Main) { rlLoading.visibility = View.VISIBLE }
            // The file is written under a fixed folder at the external storage root and named
            // after the page title, so a later download with the same title writes to the same
            // path.
            val baseAddress = "${Environment.getExternalStorageDirectory().absolutePath}/Example Realty App/Example Realty App Documents"
            val dir = File(baseAddress)
            val file = File("$dir/$pageTitle.pdf")
            if (!dir.exists()) dir.mkdirs()
            // The raw link is fetched, not the embedded viewer URL that the WebView shows.
            val url = URL(link)
            val urlConnection: URLConnection
            urlConnection = url.openConnection()
            val fileSize = urlConnection.contentLength

            val inputStream = url.openStream()
            val dataInputStream = DataInputStream(inputStream)
            // contentLength is -1 when the server does not say it, so the stream is read to its end
            val buffer = dataInputStream.use { it.readBytes() }

            val outputStream = FileOutputStream(file)
            val dataOutputStream = DataOutputStream(outputStream)
            // use closes the output stream once the bytes are written and flushed.
            dataOutputStream.use {
                it.write(buffer)
                it.flush()
            }

            // UI updates switch back to the main dispatcher; the success toast appears only when
            // every step above finished without throwing.
            withContext(Dispatchers.Main) {
                rlLoading.visibility = View.GONE
                Toast.makeText(this@ViewLinkOnWebView, R.string.document_downloaded, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
