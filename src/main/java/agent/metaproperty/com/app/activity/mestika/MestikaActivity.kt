/*
 * Hosts an AdvancedWebView that loads the address passed under URLKEY and shows a Lottie animation
 * while a page loads. It forwards activity results, back presses and lifecycle events to the web
 * view so that its state follows the activity.
 */
package agent.metaproperty.com.app.activity.mestika

import agent.metaproperty.com.R

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.airbnb.lottie.LottieAnimationView

import im.delight.android.webview.AdvancedWebView

class MestikaActivity : AppCompatActivity(), AdvancedWebView.Listener {
    lateinit var mWebview: AdvancedWebView

    companion object{
        /**
         * Callers put the page address in the Intent extras under this key before they start the
         * activity.
         */
        const val URLKEY:String = "URL"
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mestika)
        mWebview = findViewById(R.id.webview)
        // The activity is registered both as the host and as the page listener, so the callbacks
        // below receive the web view's events.
        mWebview.setListener(this, this)
        // Mixed content is blocked, so insecure resources on a secure page are not loaded.
        mWebview.setMixedContentAllowed(false)
        mWebview.loadUrl(intent.getStringExtra(URLKEY).toString())

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mWebview.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The web view returns false when it has handled the press itself, and then the activity
        // stays open; only true lets the press fall through to the default handling.
        if (!mWebview.onBackPressed()) { return }
        super.onBackPressed()
    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {
        findViewById<LottieAnimationView>(R.id.lavLoading).visibility = View.VISIBLE
    }

    override fun onPageFinished(url: String?) {
        findViewById<LottieAnimationView>(R.id.lavLoading).visibility = View.GONE
    }

    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
        // An error also hides the animation, so a failed load does not leave it showing.
        findViewById<LottieAnimationView>(R.id.lavLoading).visibility = View.GONE
    }

    override fun onDownloadRequested(
        url: String?,
        suggestedFilename: String?,
        mimeType: String?,
        contentLength: Long,
        contentDisposition: String?,
        userAgent: String?
    ) { }

    override fun onExternalPageRequest(url: String?) {  }

    /**
     * The web view pauses before super and resumes after it, so it is active only while the
     * activity is.
     */
    override fun onPause() {
        mWebview.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWebview.onResume()
    }

    override fun onDestroy() {
        mWebview.onDestroy()
        super.onDestroy()
    }
}
