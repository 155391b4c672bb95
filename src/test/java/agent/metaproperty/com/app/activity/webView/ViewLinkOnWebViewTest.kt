/*
 * Checks how ViewLinkOnWebView turns its link extra into the URL its WebView loads. A link with no
 * scheme or with http is loaded over https. The x-api-key header is sent for the app host and left
 * out for other sites. A PDF is wrapped in a document viewer URL, and the download button is shown
 * only then. The last test starts the screen from NewProjectDetail's brochure list and downloads
 * the PDF into external storage.
 */
package agent.metaproperty.com.app.activity.webView

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.newProjectDetail.NewProjectDetail
import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ViewLinkOnWebViewTest : AppTest() {

    @Test
    fun aLinkOpensOverHttpsWithTheAgentsKey() {
        signIn()
        val screen = open(ViewLinkOnWebView::class.java, Intent().putExtra("link", "www.app-host.example/promo"))
        // The shadow WebView records the last URL and extra headers passed to loadUrl, so the test
        // needs no page load.
        val web = shadowOf(screen.findViewById<WebView>(R.id.wvWeb))
        assertEquals("https://www.app-host.example/promo", web.lastLoadedUrl)
        assertEquals("a1b2c3d4e5", web.lastAdditionalHttpHeaders["x-api-key"])
        // The download button stays hidden for a link not marked isPdf.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ivDownload).visibility)
    }

    @Test
    fun anOutsideSitesLinkOpensWithoutTheAgentsKey() {
        signIn()
        val screen = open(ViewLinkOnWebView::class.java, Intent().putExtra("link", "https://kpr.bankmestika.example/simulasi?harga=1850000000"))
        val web = shadowOf(screen.findViewById<WebView>(R.id.wvWeb))
        assertEquals("https://kpr.bankmestika.example/simulasi?harga=1850000000", web.lastLoadedUrl)
        // The key must be absent from the headers map entirely, not just blank.
        assertNull(web.lastAdditionalHttpHeaders["x-api-key"])
    }

    @Test
    fun aShortOrPlainHttpLinkOpensOverHttps() {
        signIn()
        val short = open(ViewLinkOnWebView::class.java, Intent().putExtra("link", "ab.id"))
        assertEquals("https://ab.id", shadowOf(short.findViewById<WebView>(R.id.wvWeb)).lastLoadedUrl)
        val plain = open(ViewLinkOnWebView::class.java, Intent().putExtra("link", "http://www.app-host.example/promo"))
        assertEquals("https://www.app-host.example/promo", shadowOf(plain.findViewById<WebView>(R.id.wvWeb)).lastLoadedUrl)
    }

    @Test
    fun aPdfOpensInTheDocumentViewerWithItsDownloadButton() {
        signIn()
        val pdf = "https://www.app-host.example/brosur.pdf"
        val screen = open(ViewLinkOnWebView::class.java,
            Intent().putExtra("link", pdf).putExtra("isPdf", true).putExtra("title", "Brosur"))
        // Uri.encode escapes the whole PDF URL, including ':' and '/', so it travels as a single
        // url query value.
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=${Uri.encode(pdf)}",
            shadowOf(screen.findViewById<WebView>(R.id.wvWeb)).lastLoadedUrl)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ivDownload).visibility)
    }

    @Test
    fun aProjectsPriceListPdfDownloadsToTheDevice() {
        signIn()
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Both storage permissions are granted on the shadow application beforehand, so the test
        // has no permission request to answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Opens the project with id "101" and position 1; the test expects its brochure list to
        // hold the price-list PDF.
        val project = open(NewProjectDetail::class.java, Intent().putExtra("id", "101").putExtra("position", 1))
        waitUntil { shows(project, "Daftar Harga Mei 2024") }
        project.findViewById<RecyclerView>(R.id.tvBrocure).getChildAt(0).findViewById<View>(R.id.tvTitle).performClick()
        // Feeds the intent the project screen started into ViewLinkOnWebView, so its extras come
        // from the tapped brochure item.
        val screen = open(ViewLinkOnWebView::class.java, shadowOf(project).nextStartedActivity)
        screen.findViewById<View>(R.id.ivDownload).performClick()
        // The download counts as finished when the latest toast shows the document_downloaded
        // string.
        waitUntil { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.document_downloaded) }
        // The file is expected under the app's documents folder in external storage, named after
        // the brochure title plus .pdf.
        val pdf = File(Environment.getExternalStorageDirectory(), "Example Realty App/Example Realty App Documents/Daftar Harga Mei 2024.pdf")
        // A PDF file begins with the %PDF- signature, so this shows real PDF bytes were saved.
        assertTrue(pdf.readText().startsWith("%PDF-"))
    }
}
