package agent.metaproperty.com.app.activity.webView

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import android.content.Intent
import android.view.View
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewLinkOnWebViewTest : AppTest() {

    @Test
    fun aLinkOpensOverHttpsWithTheAgentsKey() {
        signIn()
        val screen = open(ViewLinkOnWebView::class.java, Intent().putExtra("link", "www.app-host.example/promo"))
        val web = shadowOf(screen.findViewById<WebView>(R.id.wvWeb))
        assertEquals("https://www.app-host.example/promo", web.lastLoadedUrl)
        assertEquals("a1b2c3d4e5", web.lastAdditionalHttpHeaders["x-api-key"])
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ivDownload).visibility)
    }

    @Test
    fun aPdfOpensInTheDocumentViewerWithItsDownloadButton() {
        signIn()
        val pdf = "https://www.app-host.example/brosur.pdf"
        val screen = open(ViewLinkOnWebView::class.java,
            Intent().putExtra("link", pdf).putExtra("isPdf", true).putExtra("title", "Brosur"))
        assertEquals("http://drive.google.com/viewerng/viewer?embedded=true&url=$pdf",
            shadowOf(screen.findViewById<WebView>(R.id.wvWeb)).lastLoadedUrl)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ivDownload).visibility)
    }
}
