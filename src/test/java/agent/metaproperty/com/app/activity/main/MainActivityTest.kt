/*
 * Checks the signed-in home screen against the stub server: what it lists, where each menu entry
 * and button leads, and how an edited menu is kept in SessionManager across restarts. It also
 * covers how a blocked agent is sent back to login and when an update prompt shows. home() signs
 * in, saves a pop-up and waits until banners, news and the other menu are loaded. row() and
 * opened() then tap rows and read the intent each tap started, without launching that screen.
 */
package agent.metaproperty.com.app.activity.main

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.listRoomChat.ListRoomChatActivity
import agent.metaproperty.com.app.activity.event.EventActivity
import agent.metaproperty.com.app.activity.hotBuyer.HotBuyerActivity
import agent.metaproperty.com.app.activity.listNews.ListNewsActivity
import agent.metaproperty.com.app.activity.listing.ListingActivity
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailActivity
import agent.metaproperty.com.app.activity.login.LoginActivity
import agent.metaproperty.com.app.activity.map.Map
import agent.metaproperty.com.app.activity.more.More
import agent.metaproperty.com.app.activity.myData.MyDataActivity
import agent.metaproperty.com.app.activity.myListing.MyListing
import agent.metaproperty.com.app.activity.newsDetail.NewsDetailActivity
import agent.metaproperty.com.app.activity.notification.NotificationActivity
import agent.metaproperty.com.app.activity.project.Project
import agent.metaproperty.com.app.activity.scanner.ScannerActivity
import agent.metaproperty.com.app.activity.webView.ViewLinkOnWebView
import agent.metaproperty.com.server.StubServer
import agent.metaproperty.com.server.StubStore
import agent.metaproperty.com.utility.SessionManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    /** Home as the login leaves it (agent and pop-up saved), once banners, news and both menus are in. */
    private fun home(): MainActivity {
        signIn()
        // Pop-up data as the login saves it, pointing at listing 1 through the stub server's media
        // path; the pop-up check below expects that id.
        SessionManager.savePopUpData(StubServer.baseUrl + "media/popup/1.png", "", "listing", 1)
        val home = open(MainActivity::class.java)
        // The stub store serves 4 banners, 3 news items and 3 other-menu entries. Waiting on all
        // three counts means every list is filled before a test taps into it.
        waitUntil { count(home, R.id.rvBanner) == 4 && count(home, R.id.rvNews) == 3 && count(home, R.id.rvOtherMenu) == 3 }
        return home
    }

    private fun count(home: MainActivity, list: Int) = home.findViewById<RecyclerView>(list).adapter!!.itemCount

    private fun row(home: MainActivity, list: Int, n: Int): View {
        // A row exists only once the RecyclerView has laid it out, so this waits for the holder at
        // position n before returning its view.
        waitUntil { home.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(n) != null }
        return home.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(n)!!.itemView
    }

    /** The screen [click] starts from home. */
    private fun opened(home: MainActivity, click: () -> Unit): Intent {
        click()
        // nextStartedActivity takes the intent off Robolectric's queue, so each call sees only the
        // intent its own click started.
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun homeShowsTheAgentBannersMenuNewsAndPopUp() {
        val home = home()
        // Only one greeting shows, picked by the time of day, so any of the four passes.
        assertTrue(listOf("Selamat Pagi", "Selamat Siang", "Selamat Sore", "Selamat Malam").any { shows(home, it) })
        assertTrue(shows(home, "Budi Santoso") && shows(home, "Versi 2.7.9"))
        // Of the 8 home menu slots, slot 7 holds the Lainnya entry.
        assertEquals("Lainnya", texts(row(home, R.id.rvMenu, 7)).single())
        assertEquals(8, count(home, R.id.rvMenu))
        assertTrue(shows(home, "Take Over KPR: Untung Rugi"))
        // The first banner names listing 1, and so does the pop-up.
        val banner = opened(home) { row(home, R.id.rvBanner, 0).findViewById<View>(R.id.ivBanner).performClick() }
        // Comparing pairs checks the target screen and the listing id extra in one assertion.
        assertEquals(ListingDetailActivity::class.java.name to "1", banner.component!!.className to banner.getStringExtra("id"))
        val popUp = opened(home) { home.findViewById<View>(R.id.clPopUp).performClick() }
        assertEquals(ListingDetailActivity::class.java.name to "1", popUp.component!!.className to popUp.getStringExtra("id"))
    }

    @Test
    fun theEditedMenuIsKeptInTheSession() {
        val home = home()
        row(home, R.id.rvMenu, 7).performClick() // "Lainnya" opens the sheet
        home.findViewById<View>(R.id.tvChangeMenu).performClick() // "Ubah"
        // Drag "Listing" onto "Project", drop "Hot Buyer" and put "Kalkulator KPR" in its slot.
        val selected = home.findViewById<RecyclerView>(R.id.rvMainMenuSelected)
        // The private drag callback is read by reflection and its onMove is called directly,
        // because Robolectric doesn't perform touch drags. Moving holder 0 onto holder 1 swaps
        // Listing and Project.
        val drag = MainActivity::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(home) as ItemTouchHelper.SimpleCallback
        drag.onMove(selected, selected.getChildViewHolder(row(home, R.id.rvMainMenuSelected, 0)), selected.getChildViewHolder(row(home, R.id.rvMainMenuSelected, 1)))
        // Tapping selected slot 2 drops Hot Buyer; tapping other-menu row 1 then puts Kalkulator
        // KPR into the freed slot.
        row(home, R.id.rvMainMenuSelected, 2).performClick()
        row(home, R.id.rvOtherMenu, 1).performClick()
        home.findViewById<View>(R.id.tvChangeMenu).performClick() // "Simpan"
        val kept = listOf("Project", "Listing", "Kalkulator KPR", "Maps")
        // After Simpan, the session holds the new first four and Hot Buyer sits among the other
        // menu again; the home grid shows the same four.
        assertEquals(kept, SessionManager.mainMenu.take(4).map { it.title })
        assertTrue(SessionManager.otherMenu.any { it.title == "Hot Buyer" })
        assertEquals(kept, (0..3).map { texts(row(home, R.id.rvMenu, it)).single() })
        // The next start fetches the menus again (a new one joins the other menu) and keeps the edit.
        val other = SessionManager.otherMenu.map { it.title }
        // A new account-type menu row in the store; the next start's fetch adds it to the other
        // menu, raising that count to 4.
        StubStore.table("menus").add(mutableMapOf("type" to "account", "title" to "Panduan Listing", "icon" to "media/menu/guide.png", "link" to "page/panduan-listing", "toolbar_color" to ""))
        val again = open(MainActivity::class.java)
        waitUntil { count(again, R.id.rvOtherMenu) == 4 }
        assertEquals(kept, (0..3).map { texts(row(again, R.id.rvMenu, it)).single() })
        // The fetched entry is appended after the ones the session already held, which keep their
        // order.
        assertEquals(other + "Panduan Listing", SessionManager.otherMenu.map { it.title })
    }

    @Test
    fun eachMenuItemAndHomeButtonOpensItsScreen() {
        val home = home()
        // Home slots 0 to 6, in order; slot 7 opens the edit sheet rather than a screen, so it is
        // left out here.
        val slots = listOf(ListingActivity::class.java, Project::class.java, HotBuyerActivity::class.java, Map::class.java,
            ScannerActivity::class.java, ListRoomChatActivity::class.java, EventActivity::class.java)
        slots.forEachIndexed { i, screen -> assertEquals(screen.name, opened(home) { row(home, R.id.rvMenu, i).performClick() }.component!!.className) }
        assertEquals(MyListing::class.java.name, opened(home) { row(home, R.id.rvOtherMenu, 0).performClick() }.component!!.className)
        val page = opened(home) { row(home, R.id.rvOtherMenu, 1).performClick() }
        // Other-menu row 1 opens a web page, and its link is the menu's path joined to the stub
        // server's base URL.
        assertEquals(StubServer.baseUrl + "page/kalkulator-kpr", page.getStringExtra("link"))
        // The edit sheet's grid routes the same way (MainMenuSelectHolder).
        assertEquals(ListingActivity::class.java.name, opened(home) { row(home, R.id.rvMainMenuSelected, 0).performClick() }.component!!.className)
        // Its "Lainnya" opens the "more" menu.
        assertEquals(More::class.java.name, opened(home) { row(home, R.id.rvMainMenuSelected, 7).performClick() }.component!!.className)
        val buttons = mapOf(R.id.ivNotification to NotificationActivity::class.java, R.id.ivGoToProfile to MyDataActivity::class.java,
            R.id.tvSeeAllNews to ListNewsActivity::class.java, R.id.llContributionStar to ViewLinkOnWebView::class.java)
        // opened consumes each button's started intent in turn, so no intent is left over for the
        // next button.
        buttons.forEach { (id, screen) -> assertEquals(screen.name, opened(home) { home.findViewById<View>(id).performClick() }.component!!.className) }
        val news = opened(home) { row(home, R.id.rvNews, 0).performClick() }
        assertEquals(NewsDetailActivity::class.java.name, news.component!!.className)
        // The news row passes a slug rather than an id.
        assertTrue(news.getStringExtra("slug")!!.isNotEmpty())
    }

    @Test
    fun aBlockedAgentIsSentToLoginWithTheSessionCleared() {
        signIn(2)
        SessionManager.saveStatusAgent("BLOCK") // as the splash saves the account's status
        val home = open(MainActivity::class.java)
        // The redirect happens while the activity is being created, so the login intent is already
        // queued when open returns.
        val login = shadowOf(home).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The default of -1 tells a missing extra apart from the 0 that the blocked path sends.
        assertEquals(0, login.getIntExtra("codeStatus", -1))
        assertFalse(SessionManager.isLogin)
        assertTrue(home.isFinishing)
    }

    /** The update prompt home shows when the server answers [version] (the app is 79), or null after 2 s without one. */
    private fun updatePrompt(version: String, force: String): AlertDialog? {
        // The android row is changed before home() so that the version check made on opening sees
        // it. The app's own version is 79, and force is the string TRUE or FALSE.
        StubStore.find("app_versions", "device", "android")!!.putAll(mapOf("version" to version, "force" to force))
        home()
        return try {
            // waitUntil throws IllegalStateException once 2 s pass with no dialog, and the catch
            // turns that into null.
            waitUntil(2_000) { ShadowDialog.getLatestDialog() != null }
            ShadowDialog.getLatestDialog() as AlertDialog
        } catch (e: IllegalStateException) {
            null
        }
    }

    @Test
    fun noPromptWhenTheServersVersionIsNotNewer() {
        // Equal versions, 79 against 79, give no prompt.
        assertNull(updatePrompt("79", "FALSE"))
    }

    @Test
    fun aNewerVersionPromptsWithLater() {
        val prompt = updatePrompt("80", "FALSE")!!
        assertTrue(prompt.isShowing)
        assertEquals("Nanti", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
    }

    @Test
    fun aForcedVersionPromptsWithoutLater() {
        val prompt = updatePrompt("80", "TRUE")!!
        assertTrue(prompt.isShowing)
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        // Back is ignored on a forced prompt, so it stays showing.
        prompt.onBackPressed()
        assertTrue(prompt.isShowing)
    }
}
