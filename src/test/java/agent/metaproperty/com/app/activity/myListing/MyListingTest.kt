package agent.metaproperty.com.app.activity.myListing

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.myListing.MyListingFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyListingTest : AppTest() {

    @Test
    fun eachTabListsTheAgentsListingsOfItsStatus() {
        signIn()
        val screen = open(MyListing::class.java)
        fun tab(status: Int) = texts(screen.supportFragmentManager.fragments.filterIsInstance<MyListingFragment>()
            .single { it.requireArguments().getInt("status") == status }.requireView().findViewById(R.id.rvMyListing))
        waitUntil { tab(1).isNotEmpty() && tab(4).isNotEmpty() && tab(2).isNotEmpty() }
        assertTrue(tab(1).toString(), tab(1).any { it.contains("Rumah Type 45 Tembung") } && tab(1).none { it.contains("Sunggal") })
        assertTrue(tab(4).toString(), tab(4).any { it.contains("Rumah Belum Aktif Sunggal") })
        assertTrue(tab(2).toString(), tab(2).any { it.contains("Rumah Terjual Medan Johor") })
    }
}
