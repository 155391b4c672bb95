/*
 * Walks the premium agent registration screen. It is a ViewPager holding
 * RegisterAgentPremiumFragment pages, told apart by an int "page" argument, a
 * PackageAgentPremiumFragment of packages, and an UploadPaymentAgentPremium form. tvNext on an
 * intro page advances the pager, and a package tap moves it to the payment instructions at index
 * 3. The form checks its fields before sending. The second test feeds the form a picked image
 * through onActivityResult, fills every field, and makes the payment insert fail. It then checks
 * that the loading view hides while the pager page and the activity stay as they were.
 */
package agent.metaproperty.com.app.activity.registerAsAgentPremium

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.packageAgentPremium.PackageAgentPremiumFragment
import agent.metaproperty.com.app.fragment.registerAgentPremium.RegisterAgentPremiumFragment
import agent.metaproperty.com.app.fragment.uploadPaymentAgentPremium.UploadPaymentAgentPremium
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.MediaImageModel
import agent.metaproperty.com.server.StubServer
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegisterAsAgentPremiumActivityTest : AppTest() {

    @Test
    fun walksFromTheIntroductionThroughAPackageToThePaymentForm() {
        signIn()
        // As the home screen opens it for an agent who is not premium: no extras.
        val screen = open(RegisterAsAgentPremiumActivity::class.java)
        // The pager's currentItem is the index the test uses to check where each tap led.
        val pager = screen.findViewById<ViewPager>(R.id.vpRegisterPage)
        val pages = screen.supportFragmentManager.fragments
        // Returns the view of the intro fragment whose "page" argument is n; first fails the test
        // if no such fragment is attached.
        fun page(n: Int): View = pages.filterIsInstance<RegisterAgentPremiumFragment>().first { it.requireArguments().getInt("page") == n }.requireView()
        // Every page has its own tvNext, so the caller picks the page whose button is tapped.
        fun next(page: View) = page.findViewById<TextView>(R.id.tvNext).performClick()

        // The first page's heading is awaited so the pages are bound before any tap.
        waitUntil { texts(page(1)).contains("Apa itu Agen Premium?") }
        next(page(1))
        next(page(2))
        // single() also checks that exactly one package fragment is attached.
        val packages = pages.filterIsInstance<PackageAgentPremiumFragment>().single().requireView()
        // Two package names and a price are awaited together so the list holds more than one row
        // before position 1 is tapped.
        waitUntil { texts(packages).containsAll(listOf("Premium 3 Bulan", "Premium 6 Bulan", "1.250.000")) }
        // Tapping the second package row chooses it, and the next assertion shows it moves the
        // pager to index 3.
        packages.findViewById<RecyclerView>(R.id.rvPackage).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The next page tells what to pay and where.
        assertEquals(3, pager.currentItem)
        // Page 4's texts are joined into one string that also serves as the failure message, so a
        // mismatch prints everything the page shows.
        val payment = texts(page(4)).joinToString()
        // The package's price, then the discounted price to transfer.
        assertTrue(payment, payment.contains("seharga Rp 1.500.000") && payment.contains("transfer Rp 1.250.000") && payment.contains("1234567890"))
        next(page(4))
        // The payment form asks for the account holder's name first.
        val upload = pages.filterIsInstance<UploadPaymentAgentPremium>().single().requireView()
        // The pager reaches index 4 only after tvNext is handled, so the wait comes before tapping
        // the form's own tvNext.
        waitUntil { pager.currentItem == 4 }
        next(upload)
        // With etName left empty, the form sets an error on it instead of sending anything.
        assertNotNull(upload.findViewById<EditText>(R.id.etName).error)
    }

    @Test
    fun aFailedRegistrationHidesTheLoadingAndStaysOnTheForm() {
        signIn()
        val screen = open(RegisterAsAgentPremiumActivity::class.java)
        val pager = screen.findViewById<ViewPager>(R.id.vpRegisterPage)
        val pages = screen.supportFragmentManager.fragments
        // This test skips the intro pages and taps a package directly.
        val packages = pages.filterIsInstance<PackageAgentPremiumFragment>().single().requireView()
        waitUntil { texts(packages).contains("Premium 6 Bulan") }
        packages.findViewById<RecyclerView>(R.id.rvPackage).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The gallery hands back the transfer receipt; it uploads.
        val form = pages.filterIsInstance<UploadPaymentAgentPremium>().single()
        // Three bytes are enough to give MediaImageModel a real file at the path it is handed.
        val photo = java.io.File(screen.cacheDir, "bukti.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Calls the form's result handler as the gallery would, with request code
        // ADD_LISTING_PICK_IMAGE and the picked images under "listImage".
        form.onActivityResult(ConfigApp.ADD_LISTING_PICK_IMAGE, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("listImage", arrayListOf(MediaImageModel(photo.path))))
        val upload = form.requireView()
        // ivCancelUpload turning visible is taken as the sign that the picked receipt is in place
        // on the form.
        waitUntil { upload.findViewById<View>(R.id.ivCancelUpload).visibility == View.VISIBLE }
        upload.findViewById<EditText>(R.id.etName).setText("Budi Santoso")
        upload.findViewById<EditText>(R.id.etAccountNumber).setText("1234500001")
        upload.findViewById<EditText>(R.id.etBankName).setText("BCA")
        // The transfer date is set straight as text in day-month-year form, the same way the form
        // is filled by hand.
        upload.findViewById<TextView>(R.id.tvDateTransfer).text = "5-Januari-2026"
        // Listing this route in StubServer.errors makes the payment insert request fail.
        StubServer.errors.add("POST /payment/insert")
        // Records the page before submitting so the test can show that the failure does not move
        // the pager.
        val page = pager.currentItem
        upload.findViewById<TextView>(R.id.tvNext).performClick()
        val loading = screen.findViewById<View>(R.id.iLoading)
        // Loading shows as soon as the tap is handled, before the failed answer arrives.
        assertEquals(View.VISIBLE, loading.visibility)
        waitUntil { loading.visibility != View.VISIBLE }
        // After the failure the form stays on the same page and the activity is not finishing.
        assertEquals(page, pager.currentItem)
        assertFalse(screen.isFinishing)
    }
}
