/*
 * Opens the KPR web page screen with a link under MestikaActivity.URLKEY. It checks that the
 * WebView loads that link and that the lavLoading spinner shows from page start until page finish.
 */
package agent.metaproperty.com.app.activity.mestika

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
class MestikaActivityTest : AppTest() {

    @Test
    fun theListingsKprPageLoadsWithASpinnerUntilItIsDone() {
        val link = "https://kpr.mestika.example/simulasi?harga=1850000000"
        val screen = open(MestikaActivity::class.java, Intent().putExtra(MestikaActivity.URLKEY, link))
        val web = screen.findViewById<WebView>(R.id.webview)
        assertEquals(link, shadowOf(web).lastLoadedUrl)
        // Robolectric's WebView doesn't load pages, so the client's start and finish callbacks are
        // called by hand, in the order a real load would.
        shadowOf(web).webViewClient.onPageStarted(web, link, null)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lavLoading).visibility)
        shadowOf(web).webViewClient.onPageFinished(web, link)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.lavLoading).visibility)
    }
}
