/*
 * Shows the premium-agent package list and a back button tinted white. When the view is created,
 * it asks the presenter for packages. The callback then attaches a layout manager and a lazily
 * built adapter to the RecyclerView and adds the results. The back button calls the hosting
 * activity, which must be a RegisterAsAgentPremiumActivity or the cast throws.
 */
package agent.metaproperty.com.app.fragment.packageAgentPremium

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.PackageAgentPremiumHolder
import agent.metaproperty.com.app.activity.registerAsAgentPremium.RegisterAsAgentPremiumActivity
import agent.metaproperty.com.model.PackageModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseFragment
import agent.metaproperty.com.utility.GenericAdapter
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PackageAgentPremiumFragment : BaseFragment() {

    private val presenter: PackageAgentPremiumController.Presenter by lazy {
        PackageAgentPremiumPresenter()
    }

    /**
     * Built on first use, so the fragment must be attached to an activity by then or the !!
     * throws.
     */
    private val adapter: GenericAdapter<PackageModel> by lazy {
        GenericAdapter(
            PackageAgentPremiumHolder(activity!!)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.package_agent_premium_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivBack)
            .setColorFilter(ContextCompat.getColor(activity!!, R.color.white), PorterDuff.Mode.SRC_IN) // White Tint
        presenter.getPackage {
            // The result arrives asynchronously and may come after the view is destroyed; without
            // this guard, requireView would throw.
            if (this@PackageAgentPremiumFragment.view == null) return@getPackage
            // The RecyclerView is bound only once data arrives, so it has no layout manager or
            // adapter before then.
            requireView().findViewById<RecyclerView>(R.id.rvPackage).layoutManager =
                LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.rvPackage).adapter = adapter
            adapter.addAll(it)
        }

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            (activity as RegisterAsAgentPremiumActivity).backToPreviousPage()
        }
    }

}
