package agent.metaproperty.com.utility

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages through the fragments it is given, in their order.
 */
class ViewPagerAdapter(manager: FragmentManager, private val fragmentList: List<Fragment>) :
    FragmentPagerAdapter(manager) {

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }
}
