/*
 * Runs a six-page premium-agent signup flow in a ViewPager. The form pages, a package picker and a
 * payment upload page are built once into a shared fragmentList, which the inner adapter serves by
 * position. Child fragments drive the flow by calling scrollToNextPage, backToPreviousPage and the
 * loading toggles. setPackageData passes a chosen package to the form at index 3 and the payment
 * page at index 4, then moves forward. The back button steps back through the pages before it
 * leaves the activity.
 */
package agent.metaproperty.com.app.activity.registerAsAgentPremium

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.packageAgentPremium.PackageAgentPremiumFragment
import agent.metaproperty.com.app.fragment.registerAgentPremium.RegisterAgentPremiumFragment
import agent.metaproperty.com.app.fragment.uploadPaymentAgentPremium.UploadPaymentAgentPremium
import agent.metaproperty.com.model.PackageModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.SessionManager

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import kotlinx.android.synthetic.main.activity_register_as_agent_premium.*

class RegisterAsAgentPremiumActivity : BaseAppCompatActivity() {
    // Filled once in setUpViewPager before the adapter is attached; the adapter reads pages from
    // it by index, so its order is the page order.
    private val fragmentList = ArrayList<Fragment>()
    private val adapter by lazy {
        ViewPagerAdapter(
            supportFragmentManager
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_register_as_agent_premium)
        setUpViewPager()
    }

    private fun setUpViewPager() {
        // Page 3 picks the package, page 5 uploads the payment, the rest are form pages
        for (i in 1..6) {
            // FragmentPagerAdapter tags the fragments it adds as android:switcher:<view
            // id>:<position>. After the activity is recreated these instances already exist, so
            // reusing them keeps fragmentList pointing at the fragments actually on screen, which
            // setPackageData depends on.
            val restored = supportFragmentManager.findFragmentByTag("android:switcher:${R.id.vpRegisterPage}:${i - 1}")
            if (restored != null) {
                fragmentList.add(restored)
                continue
            }
            when(i) {
                3 -> {
                    fragmentList.add(
                        PackageAgentPremiumFragment()
                    )
                }
                5 -> {
                    fragmentList.add(
                        UploadPaymentAgentPremium()
                    )
                }
                else -> {
                    fragmentList.add(
                        RegisterAgentPremiumFragment().apply {
                            // The form fragment receives the 1-based loop index, so form pages get
                            // 1, 2, 4 and 6 while sitting at positions 0, 1, 3 and 5.
                            arguments = Bundle().apply {
                                putInt(
                                    "page",
                                    i
                                )
                            }
                        }
                    )
                }
            }
        }

        vpRegisterPage.adapter = adapter
        // Keeps every page alive so data entered on earlier pages survives swiping.
        vpRegisterPage.offscreenPageLimit = 6
    }

    fun scrollToNextPage() {
        if (vpRegisterPage.currentItem < 6)
            vpRegisterPage.setCurrentItem(vpRegisterPage.currentItem + 1, true)
    }

    fun backToPreviousPage(): Boolean {
        return if (vpRegisterPage.currentItem > 0) {
            vpRegisterPage.setCurrentItem(vpRegisterPage.currentItem - 1, true)
            true
        } else {
            false
        }
    }

    // Index 3 is the form built for page 4 and index 4 is the payment page; both casts hold only
    // while setUpViewPager keeps this order.
    fun setPackageData(selectedPackage: PackageModel) {
        (adapter.getItem(3) as RegisterAgentPremiumFragment).setSelectedPackageData(selectedPackage)
        (adapter.getItem(4) as UploadPaymentAgentPremium).setSelectedPackage(selectedPackage)
        scrollToNextPage()
    }

    private inner class ViewPagerAdapter(manager: FragmentManager) :
        FragmentPagerAdapter(
            manager
        ) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }
    }

    fun hideLoading() {
        hideView(iLoading)
    }

    fun showLoading() {
        showView(iLoading)
    }

    override fun onBackPressed() {
        // For status 1 the default back handling runs here, and the page check below still runs
        // afterwards.
        val statusAgentPremium = SessionManager.statusAgentPremium
        if (statusAgentPremium != null) {
            if (statusAgentPremium == 1)
                super.onBackPressed()
        }

        // On the first page backToPreviousPage returns false, and the activity's default back
        // handling runs instead.
        if (!backToPreviousPage())
            super.onBackPressed()
    }
}
