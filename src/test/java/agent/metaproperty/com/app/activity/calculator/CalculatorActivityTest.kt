package agent.metaproperty.com.app.activity.calculator

import agent.metaproperty.com.AppTest
import agent.metaproperty.com.R
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalculatorActivityTest : AppTest() {

    @Test
    fun aProjectsPriceGivesTheMonthlyInstalmentOverTenYears() {
        // As the project detail opens it: the price and the bank's rate.
        val screen = open(CalculatorActivity::class.java, Intent().putExtra("price", 1_000_000_000L).putExtra("bungaKpr", 12.0f))
        assertEquals("Rp 200.000.000", "Rp " + screen.findViewById<EditText>(R.id.etDp).text)
        assertEquals("Rp 800.000.000", screen.findViewById<TextView>(R.id.tvYourLoan).text.toString())
        // 800 million at 1% a month over 120 months.
        assertEquals("Rp 11.477.675", screen.findViewById<TextView>(R.id.tvTotalCredit).text.toString().substringBefore(","))
    }

    @Test
    fun aRateThatIsNoNumberLeavesTheLastInstalment() {
        val screen = open(CalculatorActivity::class.java, Intent().putExtra("price", 1_000_000_000L).putExtra("bungaKpr", 12.0f))
        screen.findViewById<EditText>(R.id.etInterest).setText("abc")
        assertEquals("Rp 11.477.675", screen.findViewById<TextView>(R.id.tvTotalCredit).text.toString().substringBefore(","))
        // A new price still gives the new loan.
        screen.findViewById<EditText>(R.id.etPrice).setText("500000000")
        assertEquals("Rp 400.000.000", screen.findViewById<TextView>(R.id.tvYourLoan).text.toString())
    }

    @Test
    fun withNoRateTheInstalmentIsTheLoanSplitOverTheMonths() {
        // Opened with a price and no bank rate: the rate field holds 0.
        val screen = open(CalculatorActivity::class.java, Intent().putExtra("price", 1_000_000_000L))
        // 800 million over 120 months, no interest.
        assertEquals("Rp 6.666.666", screen.findViewById<TextView>(R.id.tvTotalCredit).text.toString().substringBefore(","))
    }
}
