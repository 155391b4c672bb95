/*
 * Shows the groups a user can pick for a listing, as the View of a presenter it builds on
 * construction. When the view is created, it shows a loading indicator and asks for the groups.
 * showGroups then fetches the listing's selected groups, passes their ids to the shared row holder
 * and fills the adapter. Edits from a row go to the host activity, and deletes go through a
 * confirmation dialog to the presenter, which replies through deleteGroupView.
 */
package agent.metaproperty.com.app.fragment.selectGroup

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.GroupHolder
import agent.metaproperty.com.app.activity.visibilityListingGroup.VisibilityListingGroupActivity
import agent.metaproperty.com.model.GroupModel
import agent.metaproperty.com.utility.BaseFragment
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SelectGroupFragment : BaseFragment(), SelectGroupController.View,
        SelectGroupController.HolderToParent {

    /**
     * Built on first use, which needs an attached activity; the adapter and this fragment share
     * it, so it holds the selection state.
     */
    private val groupHolder: GroupHolder by lazy { GroupHolder(activity!!, this) }
    private val adapterGroup: GenericAdapter<GroupModel> by lazy { GenericAdapter<GroupModel>(groupHolder) }

    override fun editGroup(group: GroupModel) {
        (activity as VisibilityListingGroupActivity).editGroup(group)
    }

    override fun deleteGroup(groupId: Int) {
        showDialogConfirmationDelete(groupId)
    }

    override fun deleteGroupView(groupId: Int) {
        hideView(view!!.findViewById(R.id.iLoading))
        // Groups are matched by groupId, and an unknown id gives -1, so nothing is removed; for
        // example, with ids [3, 7, 9], deleting 7 removes position 1.
        val indexData = adapterGroup.allData.map { it.groupId }.indexOf(groupId)

        if (indexData != -1) {
            adapterGroup.removeItemAtPosition(indexData)

            // After the last group is removed, the empty placeholder replaces the list.
            if (adapterGroup.allData.size == 0) {
                showView(view!!.findViewById(R.id.llNoGroup))
            }
        }
    }

    override fun showGroups(groups: ArrayList<GroupModel>) {
        // Groups are only shown when a listingId argument was passed; otherwise the loading
        // indicator stays visible.
        if (arguments?.getString("listingId") != null) {
            selectGroupPresenter.getSelectedGroup(arguments!!.getString("listingId")!!, response = { selectedGroups ->
                if (context != null) {
                    hideView(view!!.findViewById(R.id.iLoading))

                    // Selected ids are set before the rows are added, so each row binds with its
                    // checked state known; they are held as strings, so the Int ids are converted.
                    groupHolder.setSelectedGroupId(selectedGroups.map { elem -> elem.groupId.toString() } as ArrayList<String>)

                    adapterGroup.addAll(groups)
                }
            })
        }
    }

    override fun showNoGroup() {
        hideView(view!!.findViewById(R.id.iLoading))
        showView(view!!.findViewById(R.id.llNoGroup))
    }

    /**
     * Assigned in init, so the presenter exists before onViewCreated asks it for groups.
     */
    internal val selectGroupPresenter: SelectGroupController.Presenter

    init {
        selectGroupPresenter = SelectGroupPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_select_group, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.ivAdd).setColorFilter(ContextCompat.getColor(activity!!, R.color.white), PorterDuff.Mode.SRC_IN)

        view.findViewById<LinearLayout>(R.id.llAddGroup).setOnClickListener{
            (activity as VisibilityListingGroupActivity).goToNextPage()
        }

        view.findViewById<TextView>(R.id.tvSelect).setOnClickListener {
            // Select does nothing until at least one group is checked.
            if (groupHolder.getSelectedGroupId().size > 0) {
                (activity as VisibilityListingGroupActivity).showLoading()
                (activity as VisibilityListingGroupActivity).setListingViewType()
            }
        }

        view.findViewById<RecyclerView>(R.id.rvListGroup).layoutManager = LinearLayoutManager(activity as Context)
        view.findViewById<RecyclerView>(R.id.rvListGroup).adapter = adapterGroup

        // This stays visible until showGroups, showNoGroup or deleteGroupView hides it.
        showView(view.findViewById(R.id.iLoading))

        selectGroupPresenter.getListingGroup()
    }

    fun addNewGroup(group: GroupModel) {
        adapterGroup.addData(group)
        if (adapterGroup.allData.size > 0)
            // Hides the empty placeholder once the list has content.
            hideView(view!!.findViewById(R.id.llNoGroup))
    }

    fun getSelectedGroupIds(): ArrayList<String> {
        return groupHolder.getSelectedGroupId()
    }

    fun updateGroup(group: GroupModel) {
        // An existing element is updated in place with the new name and agent list, and the
        // adapter is then told about that position; unknown ids are ignored.
        val indexData = adapterGroup.allData.map { it.groupId }.indexOf(group.groupId)

        if (indexData != -1) {
            val data = adapterGroup.allData[indexData]
            data.groupName = group.groupName
            data.listAgentIdArr = group.listAgentIdArr
            adapterGroup.updateData(indexData, data)
        }
    }

    private fun showDialogConfirmationDelete(groupId: Int) {
        activity?.let {
            ViewUtility.showDialog(it, R.layout.dialog_announcement)?.let { dialog ->
                val btnDialogAction = dialog.findViewById<TextView>(R.id.tvOkay)
                val ivDialogIcon = dialog.findViewById<ImageView>(R.id.ivLogo)
                val tvDialogTitle = dialog.findViewById<TextView>(R.id.tvDialogTitle)
                val tvDialogSubTitle = dialog.findViewById<TextView>(R.id.tvDialogSubTitle)
                val btnDialogActionNegative = dialog.findViewById<TextView>(R.id.tvLater)

                ivDialogIcon.setColorFilter(ContextCompat.getColor(activity!!, R.color.colorAccent), PorterDuff.Mode.SRC_IN)
                // The icon gets a fixed size_52 square, pinned to the parent's top and centred
                // horizontally.
                val layoutParams = ConstraintLayout.LayoutParams(activity!!.resources.getDimension(R.dimen.size_52).toInt(), activity!!.resources.getDimension(R.dimen.size_52).toInt())
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID

                ivDialogIcon.layoutParams = layoutParams

                ivDialogIcon.setImageResource(R.drawable.ic_delete)
                tvDialogTitle.setText(getString(R.string.are_u_sure_delete_this_group))
                tvDialogSubTitle.setText(getString(R.string.are_u_sure_delete_this_group))
                // Only the subtitle stays visible, so the question is shown once.
                hideView(tvDialogTitle)
                showView(btnDialogActionNegative)

                btnDialogAction.setText(getString(R.string.i_am_sure))
                btnDialogActionNegative.text = getString(R.string.cancel)

                btnDialogAction.setOnClickListener {
                    dialog.dismiss()

                    // Loading shows while the delete runs, and deleteGroupView hides it again.
                    showView(view!!.findViewById(R.id.iLoading))

                    selectGroupPresenter.deleteGroup(groupId)
                }

                btnDialogActionNegative.setOnClickListener {
                    dialog.dismiss()
                }
            }
        }
    }
}
