/*
 * Shows the agents and groups selected for one listing, which is read from the intent's listingId
 * extra. The activity passes itself to the presenter as its View, and the presenter later calls
 * showAgentData, showGroupData or hideLoading. The two list adapters pass it to their holders as
 * HolderToParent, so a group row can ask for its members. While the info arrow is visible, any
 * touch hides the arrow and its message.
 */
package agent.metaproperty.com.app.activity.selectedAgentAndGroup

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.selectedAgentAndGroupHolder.SelectedAgentHolder
import agent.metaproperty.com.adapterHolder.selectedAgentAndGroupHolder.SelectedGroupHolder
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.GroupModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.MotionEvent

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_selected_agent_and_group.*

class SelectedAgentAndGroup : BaseAppCompatActivity(), SelectedAgentAndGroupController.View, SelectedAgentAndGroupController.HolderToParent {

    // Created at field init with this activity as its View, so it already exists when onCreate
    // requests data.
    private val presenter: SelectedAgentAndGroupController.Presenter = SelectedAgentAndGroupPresenter(view = this)
    // Lazy, so the holder gets the activity as parent when the adapter is first read, which
    // happens in onCreate.
    private val selectedAgentAdapter: GenericAdapter<ContactAgentModel> by lazy {
        GenericAdapter<ContactAgentModel>(SelectedAgentHolder(parent = this))
    }
    private val selectedGroupAdapter: GenericAdapter<GroupModel> by lazy {
        GenericAdapter<GroupModel>(SelectedGroupHolder(parent = this))
    }

    // Called by a group holder. The members arrive through the presenter's callback and are
    // appended to the group at that position, so anything already in its listMemberGroup is kept.
    // The row is then refreshed with the same object.
    override fun getMemberGroupData(groupId: Int, position: Int) {
        presenter.getMemberGroup(groupId = groupId){response ->
            selectedGroupAdapter.getData(position).listMemberGroup.addAll(response)
            selectedGroupAdapter.updateData(position, selectedGroupAdapter.getData(position))
        }
        
    }

    override fun showGroupData(groups: ArrayList<GroupModel>) {
        // This, showAgentData and hideLoading are the only places the loading view is hidden.
        hideView(view = iLoading)
        // The empty-state label shows only when no groups came back.
        if(groups.size>0){
            hideView(view = tvSelectedGroup)
        } else {
            showView(view = tvSelectedGroup)
        }
        selectedGroupAdapter.addAll(groups)
    }

    override fun hideLoading() {
        hideView(view = iLoading)
    }

    override fun showAgentData(agents: ArrayList<ContactAgentModel>) {
        hideView(view = iLoading)
        if(agents.size>0){
            hideView(view = tvSelectedAgent)
        } else {
            showView(view = tvSelectedAgent)
        }
        selectedAgentAdapter.addAll(agents)
    }

    // While the arrow is visible, a touch only closes the info popup and returns false without
    // default handling.
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if(isViewShow(view = ivArrow)){
            hideView(view = ivArrow)
            hideView(view = rlInfoMessage)
            return false
        }
        return super.onTouchEvent(event)
    }

    // Super runs first so child views still receive every event. Any touch then also closes the
    // info popup, and true is returned whatever super reported.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        super.dispatchTouchEvent(ev)
        if(isViewShow(view = ivArrow)){
            hideView(view = ivArrow)
            hideView(view = rlInfoMessage)
        }
        return true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before any synthetic view reference below.
        setContentView(agent.metaproperty.com.R.layout.activity_selected_agent_and_group)

        rvSelectedData.layoutManager = LinearLayoutManager(this)
        rvSelectedGroup.layoutManager = LinearLayoutManager(this)
        rvSelectedData.adapter = selectedAgentAdapter
        rvSelectedGroup.adapter = selectedGroupAdapter

        toolbarTitle.text = resources.getString(R.string.information)

        ivArrow.setColorFilter(ContextCompat.getColor(this, R.color.light_blue_100), PorterDuff.Mode.SRC_IN)
        // Stays visible until the presenter answers through a View method.
        showView(view = iLoading)

        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }
        ivInfo.setOnClickListener {
            showView(view = ivArrow)
            showView(view = rlInfoMessage)
        }
        // Both requests run only when listingId is present. Without it, nothing here hides the
        // loading view.
        intent.getStringExtra("listingId")?.let {listingId->
            presenter.getSelectedAgentByListingId(listingId = listingId)
            presenter.getSelectedGroupByListingId(listingId = listingId)
        }
        // A missing extra gives -1, which matches neither case, so the info message is not set
        // here.
        when(intent.getIntExtra("listingViewType", -1)){
            5 ->{
                val spanString = SpannableStringBuilder(resources.getString(R.string.info_selected_agent)+" #"+intent.getStringExtra("listingId"))
                // Bolds from just after the first L to the end. If the first L is at index 10, the
                // span covers index 11 to the end. With no L, indexOf gives -1, so the whole text
                // is bold.
                spanString.setSpan(StyleSpan(Typeface.BOLD), spanString.indexOf("L").plus(1), spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvInfoMessage.text = spanString
            }
            8 ->{
                val spanString = SpannableStringBuilder(resources.getString(R.string.info_selected_agent_and_user)+" #"+intent.getStringExtra("listingId"))
                spanString.setSpan(StyleSpan(Typeface.BOLD), spanString.indexOf("L").plus(1), spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvInfoMessage.text = spanString
            }
        }
    }
}
