/*
 * Runs a form that creates a listing group or edits an existing one. Contacts load through the
 * presenter into a list, and the holder records which members are selected. Search text is
 * debounced through a Handler before the list is filtered. Submitting checks the name and the
 * selection, then calls update or create depending on isUpdate and idGroup. Results come back
 * through the View callbacks, which pass the group to the host activity and reset the form.
 */
package agent.metaproperty.com.app.fragment.createListingGroup

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.MemberGroupHolder
import agent.metaproperty.com.app.activity.visibilityListingGroup.VisibilityListingGroupActivity
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.GroupModel
import agent.metaproperty.com.utility.BaseFragment
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_create_group.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CreateListingGroupFragment : BaseFragment(), CreateListingGroupController.View {

    private val memberGroupHolder: MemberGroupHolder by lazy { MemberGroupHolder(activity!!) }
    private val adapterMemberGroup: GenericAdapter<ContactAgentModel> by lazy { GenericAdapter(memberGroupHolder) }
    private val presenter: CreateListingGroupController.Presenter by lazy { CreateListingGroupPresenter(this) }
    private val handler by lazy { Handler() }
    /**
     * isUpdate and idGroup together choose between update and create, and -1 means no group has
     * been loaded for editing.
     */
    private var isUpdate = false
    private var idGroup = -1
    /**
     * Holds the running warning animation so that a new warning or onDestroyView can cancel it.
     */
    private var warningJob: Job? = null

    override fun showDialogError() {
        hideView(iLoading)
        ViewUtility.showErrorAccessDatabaseDialog(activity, false)
    }

    override fun showDialogTimeOut() {
        hideView(iLoading)
        // The retry repeats the same update-or-create choice, using the values the fields hold at
        // the moment of the retry.
        ViewUtility.showErrorNetworkDialog(activity) {
            showView(iLoading)
            if (isUpdate && idGroup != -1) presenter.updateGroup(idGroup.toString(), getValue(etNameGroup), memberGroupHolder.selectedMember)
            else presenter.createGroup(getValue(etNameGroup), memberGroupHolder.selectedMember)
        }
    }

    override fun backToListGroup(group: GroupModel) {
        hideView(iLoading)
        (activity as VisibilityListingGroupActivity).addNewGroup(group)
        refreshPage()
    }

    override fun backToListGroupAndUpdate(group: GroupModel) {
        hideView(iLoading)
        (activity as VisibilityListingGroupActivity).updateGroup(group)
        refreshPage()
    }

    override fun setAgentData(contactAgent: ArrayList<ContactAgentModel>) {
        // Without a context the fragment is not attached, so the contact list is not touched.
        if (context != null) {
            hideView(lavLoadingContact)
            adapterMemberGroup.addAll(contactAgent)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rvListGroup.layoutManager = LinearLayoutManager(activity)
        rvListGroup.adapter = adapterMemberGroup

        // Contacts load every time the view is created, and setAgentData hides lavLoadingContact
        // once they arrive.
        presenter.getContactAgent()

        ivSearch.setOnClickListener {
            if (isVisibilityVisible(cvSearch)) hideView(cvSearch) else showView(cvSearch)
        }

        searchAgent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // onTextChanged fires before afterTextChanged, so each keystroke cancels the
                // pending search and then schedules a new one. For example, typing "a" and then
                // "b" within 100 ms runs only the search for "ab".
                handler.postDelayed(getRunnable(s.toString()), 100)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Drop the search still pending from the previous keystroke
                handler.removeCallbacksAndMessages(null)
            }
        })

        tvSelect.setOnClickListener {
            when {
                // Code 1 means the name is empty and code 2 means no member is selected.
                // showWarning turns these codes into text.
                getValue(etNameGroup).isEmpty() -> showWarning(1)
                memberGroupHolder.selectedMember.size == 0 -> showWarning(2)
                else -> {
                    showView(iLoading)
                    if (isUpdate && idGroup != -1) {
                        presenter.updateGroup(idGroup.toString(), getValue(etNameGroup), memberGroupHolder.selectedMember)
                    } else {
                        presenter.createGroup(getValue(etNameGroup), memberGroupHolder.selectedMember)
                    }
                }
            }
        }
    }

    private fun showWarning(codeWarning: Int) {
        // Any code other than 1 shows the missing-member message.
        tvWarning.text = if (codeWarning == 1) getString(R.string.group_name_cannot_be_empty) else getString(R.string.should_have_member)
        warningJob?.cancel()
        // The coroutine runs on the main thread because it animates views. It shows the warning
        // for 3000 ms, and its scope is not tied to the fragment, which is why onDestroyView
        // cancels it.
        warningJob = CoroutineScope(Dispatchers.Main).launch {
            ViewUtility.showViewAnimationUpFromBottom(activity!!, tvWarning)
            delay(3000)
            ViewUtility.hideViewAnimationDropFromTop(activity!!, tvWarning)
        }
    }

    override fun onDestroyView() {
        warningJob?.cancel()
        super.onDestroyView()
    }

    // Empty text restores the locally cached contacts, otherwise the contacts are searched
    private fun getRunnable(text: String = ""): Runnable {
        return Runnable {
            if (text.isEmpty()) {
                hideView(ivClose)
                adapterMemberGroup.clearData()
                adapterMemberGroup.addAll(presenter.localContactAgent)
            } else {
                adapterMemberGroup.clearData()
                // Results are added to the list after it has been cleared, so a late result from
                // an earlier search could still be appended.
                presenter.searchContact(text) { result ->
                    adapterMemberGroup.addAll(result)
                }
            }
        }
    }

    fun refreshPage() {
        // Puts the form back in create mode, while idGroup keeps its old value. getRunnable() with
        // its default empty text hides ivClose and restores the cached contacts.
        isUpdate = false
        memberGroupHolder.clearSelectedMember()
        adapterMemberGroup.notifyDataSetChanged()
        etNameGroup.text.clear()
        getRunnable().run()
    }

    fun editGroup(group: GroupModel) {
        isUpdate = true
        // Throws if the group has no groupId.
        idGroup = group.groupId!!
        // Clearing the search text fires the watcher, which schedules the restore of the cached
        // contacts.
        searchAgent.text.clear()
        etNameGroup.setText(group.groupName)
        // When listAgentIdArr is null, the previous selection stays as it is.
        group.listAgentIdArr?.let { memberGroupHolder.setSelectedMember(it) }
        adapterMemberGroup.notifyDataSetChanged()
    }

}
