package agent.metaproperty.com.app.activity.newsDetail

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.server.StubStore
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        assertEquals("3", screen.findViewById<TextView>(R.id.tvTotalLikes).text.toString())
        waitUntil { StubStore.table("news_likes").count { "${it["news_id"]}" == "3" } == 3 }
    }
}
