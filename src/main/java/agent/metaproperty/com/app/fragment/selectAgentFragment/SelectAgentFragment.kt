/*
 * Lets the user pick agents from a three-column grid with a debounced search box and select-all
 * and clear helpers. onViewCreated builds the row holder, attaches the adapter and requests
 * contacts while a loading animation shows. When contacts arrive, setAgentData first fetches the
 * listing's already-selected agents and seeds the holder's selection, then fills the grid.
 * Selection state lives in the holder, so adapter refreshes only redraw it.
 */
package agent.metaproperty.com.app.fragment.selectAgentFragment

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ContactAgentHolder
import agent.metaproperty.com.app.activity.visibilityListingGroup.VisibilityListingGroupActivity
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.utility.BaseFragment
import agent.metaproperty.com.utility.GenericAdapter

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

class SelectAgentFragment : BaseFragment(), SelectAgentController.View {

    /**
     * Assigned in onViewCreated. adapterAgent reads it lazily, so the adapter must not be touched
     * before then.
     */
    private lateinit var agentHolder: ContactAgentHolder

    internal val presenter: SelectAgentController.Presenter = SelectAgentPresenter(this)
    /**
     * Shared by the search debounce and cleared in onDestroyView, so no queued search runs against
     * a destroyed view.
     */
    private val handler: Handler by lazy { Handler() }
    internal val adapterAgent: GenericAdapter<ContactAgentModel> by lazy {
        GenericAdapter(agentHolder)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_select_agent, container, false)
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun setAgentData(contactAgent: ArrayList<ContactAgentModel>) {


        arguments?.let {

            // Without an arguments bundle, the grid stays empty and the loading animation keeps
            // showing. A bundle lacking listingId throws here.
            presenter.getSelectedAgent(it.getString("listingId")!!) { data ->

                if (context != null) {

                    requireView().findViewById<LottieAnimationView>(R.id.lavLoading)
                        .hideView()

                    // Seeded before the rows are added, so rows bound by addAll already see their
                    // selection.
                    agentHolder.saveSelectedAgent(data)

                    adapterAgent.addAll(contactAgent)
                }


            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvGroup).setOnClickListener {
            (activity as VisibilityListingGroupActivity).goToNextPage()
        }
        agentHolder = ContactAgentHolder(activity!!)

        requireView().findViewById<RecyclerView>(R.id.rvListAgent).layoutManager =
            GridLayoutManager(requireActivity(), 3)
        requireView().findViewById<RecyclerView>(R.id.rvListAgent).adapter = adapterAgent

        presenter.getContactAgent()


        requireView().findViewById<LottieAnimationView>(R.id.lavLoading)
            .showView()


        requireView().findViewById<EditText>(R.id.searchAgent).addTextChangedListener(object :

            TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Drop any pending search so only the latest text is searched
                handler.removeCallbacksAndMessages(null)
            }

            override fun afterTextChanged(s: Editable?) {

                // Example: typing "ab" quickly posts a search for "a", the next change removes it,
                // and only the "ab" search runs 100 ms after the last keystroke.
                handler.postDelayed(getRunnable(s.toString()), 100)

            }

        }

        )

        requireView().findViewById<TextView>(R.id.tvSelect).setOnClickListener {

            if (agentHolder.getSelectedAgent().size > 0) {

                (activity as VisibilityListingGroupActivity).setListingViewType()

            }


        }
    }

    fun getRunnable(text: String = ""): Runnable {

        return Runnable {


            // Empty text restores the locally held full list instead of searching, and hides the
            // close icon.
            if (text.isEmpty()) {
                requireView().findViewById<ImageView>(R.id.ivClose).hideView()
                adapterAgent.clearData()
                adapterAgent.addAll(presenter.getLocalContactAgent())
            } else {

                // Cleared before searching, so results from the callback replace the old rows
                // rather than join them.
                adapterAgent.clearData()

                presenter.searchContact(text) { data ->

                    adapterAgent.addAll(data)

                }

            }
        }


    }

    fun selectAll() {

        // Marks every row currently in the adapter, so after a search only the filtered rows
        // become selected.
        agentHolder.setSelectedAgent(adapterAgent.allData as ArrayList<ContactAgentModel>)
        // A full refresh is needed because selection lives in the holder, not in the list data.
        adapterAgent.notifyDataSetChanged()

    }

    fun removeAll() {

        agentHolder.clearSelectedAgent()
        adapterAgent.notifyDataSetChanged()

    }

    /**
     * Maps each selected agent's agentId to a string; an empty selection yields an empty list.
     */
    fun getSelectedAgentIds(): ArrayList<String> {

        return agentHolder.getSelectedAgent().map {
            it.agentId.toString()
        } as ArrayList<String>

    }
}
