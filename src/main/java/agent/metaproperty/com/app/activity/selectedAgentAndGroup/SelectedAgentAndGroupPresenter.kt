/*
 * Links the view to the interactor by forwarding the view's requests and routing the results back
 * to it. The presenter is itself the interactor's Response, so group and agent successes reach
 * showGroupData and showAgentData, and any failure reaches hideLoading.
 */
package agent.metaproperty.com.app.activity.selectedAgentAndGroup

import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.GroupModel

import android.content.Context

class SelectedAgentAndGroupPresenter(private val view: SelectedAgentAndGroupController.View) : SelectedAgentAndGroupController.Presenter, SelectedAgentAndGroupController.Response {

    /**
     * The interactor is built at construction with this presenter as its callback. The view must
     * also be a Context, and an Activity for the interactor's calls, or a cast throws.
     */
    private val interactor: SelectedAgentAndGroupController.Interactor = SelectedAgentAndGroupInteractor(this, view as Context)

    override fun getSelectedGroupByListingId(listingId: String) {
        interactor.getSelectedGroupByListingId(listingId)
    }

    override fun getSelectedAgentByListingId(listingId: String) {
        interactor.getSelectedAgentByListingId(listingId)
    }

    override fun getMemberGroup(groupId: Int, response: (response: ArrayList<ContactAgentModel>) -> Unit) {
        // Member results bypass Response and go straight to the caller's lambda.
        interactor.getMemberGroup(groupId, response = { response(it) })
    }

    override fun successGetSelectedGroup(groups: ArrayList<GroupModel>) {
        view.showGroupData(groups)
    }

    override fun successGetSelectedAgent(agents: ArrayList<ContactAgentModel>) {
        view.showAgentData(agents)
    }

    /**
     * Agent and group failures share this single callback, so the view cannot tell which request
     * failed.
     */
    override fun failedGetSelectedData() {
        view.hideLoading()
    }
}
