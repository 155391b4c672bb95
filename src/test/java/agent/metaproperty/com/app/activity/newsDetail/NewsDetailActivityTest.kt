/*
 * Checks the news detail screen opened by slug. The first test expects the title, the category as
 * the collapsing toolbar title, the body, four similar news and the like count. It then likes the
 * news and expects the count to update at once and the stored likes to follow. The second test
 * puts an inline image in the body, served by a local socket that holds back its answer. This
 * shows the news appears before the image request has been answered.
 */
package agent.metaproperty.com.app.activity.newsDetail

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.StubStore
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class NewsDetailActivityTest : AppTest() {

    @Test
    fun aNewsShowsItsBodyAndSimilarNewsAndTakesALike() {
        signIn()
        val screen = open(NewsDetailActivity::class.java, Intent().putExtra("slug", "suku-bunga-kpr-turun-bulan-ini"))
        val title = screen.findViewById<TextView>(R.id.tvTitleNews)
        waitUntil { title.text.toString() == "Suku Bunga KPR Turun Bulan Ini" }
        assertEquals("KPR", screen.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title)
        assertTrue(screen.findViewById<TextView>(R.id.tvNewsInfo).text.contains("Isi berita tentang kpr"))
        assertEquals(4, screen.findViewById<RecyclerView>(R.id.rvSimilarNews).adapter!!.itemCount)
        assertEquals("2", screen.findViewById<TextView>(R.id.tvTotalLikes).text.toString())

        screen.findViewById<android.view.View>(R.id.ivLikeNews).performClick()
        // Asserted right after the click without waiting, so the count goes from 2 to 3 on screen
        // before any server reply.
        assertEquals("3", screen.findViewById<TextView>(R.id.tvTotalLikes).text.toString())
        // The stored like rows for news id 3 must reach 3, matching the count now shown.
        waitUntil { StubStore.table("news_likes").count { "${it["news_id"]}" == "3" } == 3 }
    }

    @Test
    fun aNewsWithAnInlineImageShowsWhileTheImageIsStillLoading() {
        signIn()
        // The image's host answers only once the screen shows the news, or after 5 s.
        val shown = CountDownLatch(1)
        val answered = AtomicBoolean(false)
        // Port 0 lets the system pick a free port, which the image URL below reads back through
        // localPort.
        val images = ServerSocket(0)
        // A daemon thread, so a connection that never comes cannot keep the JVM running after the
        // test.
        thread(isDaemon = true) {
            images.accept().use {
                // Holds the accepted connection until the test counts down or five seconds pass,
                // then answers 404 with an empty body.
                shown.await(5, TimeUnit.SECONDS)
                answered.set(true)
                it.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
            }
            images.close()
        }
        // Rewrites the seeded news body in the store before the screen opens, so the detail
        // request returns this HTML.
        StubStore.find("news", "slug", "suku-bunga-kpr-turun-bulan-ini")!!["info"] =
            "<p>Isi berita tentang kpr.</p><img src=\"http://127.0.0.1:${images.localPort}/foto.png\">"
        val screen = open(NewsDetailActivity::class.java, Intent().putExtra("slug", "suku-bunga-kpr-turun-bulan-ini"))
        val title = screen.findViewById<TextView>(R.id.tvTitleNews)
        waitUntil { title.text.toString() == "Suku Bunga KPR Turun Bulan Ini" }
        // answered is still false once the title shows, so the screen rendered the news without
        // waiting for the image.
        assertFalse(answered.get())
        shown.countDown()
        // After the image host is released and answers 404, the body text is still shown.
        waitUntil { screen.findViewById<TextView>(R.id.tvNewsInfo).text.contains("Isi berita tentang kpr") }
    }
}
