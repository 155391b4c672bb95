/*
 * Shows a two-page report flow. The user picks a reason on the first page, then selectReportReason
 * puts its name in the toolbar, moves to the form page and gives that form the category id and the
 * listing id from the launching intent. Pressing back on the form returns to the reason list.
 */
package agent.metaproperty.com.app.activity.report

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.reportForm.ReportFormFragment
import agent.metaproperty.com.app.fragment.reportReason.ReportReasonFragment
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.ViewPagerAdapter

import android.os.Bundle

import androidx.fragment.app.Fragment

import kotlinx.android.synthetic.main.activity_report.*

class ReportActivity : BaseAppCompatActivity() {
    // Held lazily as one instance so selectReportReason sets arguments on the same fragment the
    // pager shows.
    private val reportForm by lazy { ReportFormFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_report)
        setUpViewPager()

        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun setUpViewPager() {
        val fragmentList = ArrayList<Fragment>()
        fragmentList.add(
            ReportReasonFragment()
        )
        fragmentList.add(
            reportForm
        )

        val adapter =
            ViewPagerAdapter(
                supportFragmentManager,
                fragmentList
            )
        vpReport.adapter = adapter
        vpReport.offscreenPageLimit = 2
    }

    fun selectReportReason(report: ReportCategoryModel) {
        tvTitle.text = report.categoryName
        vpReport.currentItem = 1

        // The bundle is replaced on each pick, so only the latest category and the intent's "id"
        // extra reach the form.
        reportForm.arguments = Bundle().apply {
            putString("id", report.categoryId.toString())
            putString("idListing", intent.getStringExtra("id"))
        }
    }

    override fun onBackPressed() {
        if (vpReport.currentItem == 1) {
            vpReport.currentItem = 0
            // Restores the toolbar title that selectReportReason replaced with the category name.
            tvTitle.text = "Pilih salah satu alasan"
            return
        } else super.onBackPressed()
    }
}
