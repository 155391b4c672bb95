/*
 * Connects the view to SelectGroupInteractor. Requests from the view are forwarded to the
 * interactor, and its success callbacks come back here as Response and become view updates.
 */
package agent.metaproperty.com.app.fragment.selectGroup

import agent.metaproperty.com.model.GroupModel
import androidx.fragment.app.Fragment

class SelectGroupPresenter(private val view: SelectGroupController.View) : SelectGroupController.Presenter, SelectGroupController.Response {

    /**
     * view must be a Fragment; its activity is read on first use.
     */
    private val interactor: SelectGroupController.Interactor by lazy { SelectGroupInteractor(this, (view as Fragment).requireActivity()) }

    override fun successGetListingGroup(groups: ArrayList<GroupModel>) {
        // An empty list shows the no-group state, and the return keeps showGroups from also
        // running.
        if (groups.isEmpty()){
            view.showNoGroup()
            return
        }
        view.showGroups(groups)
    }

    override fun successDeleteGroup(groupId: Int) {
        view.deleteGroupView(groupId)
    }

    override fun deleteGroup(groupId: Int) {
        interactor.deleteGroup(groupId)
    }

    override fun getListingGroup() {
        interactor.getListingGroup()
    }

    override fun getSelectedGroup(listingId: String, response: (ArrayList<GroupModel>) -> Unit) {
        // The interactor's list is passed unchanged to the caller's callback.
        interactor.getSelectedGroup(listingId){
            response(it)
        }
    }

}
