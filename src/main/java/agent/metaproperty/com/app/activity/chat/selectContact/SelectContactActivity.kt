/*
 * Shows the contacts from the presenter in a vertical list and the picked contacts in a horizontal
 * strip. The contact holder keeps the selection in `selectedChat` and calls back through
 * `HolderToParent`, so the activity can rebind rows and show or hide the strip card. Both send
 * buttons turn the selection into agent ids and hand them to the presenter. Intent data is passed
 * to the presenter before the first load, the list reloads on every resume, and the presenter's
 * Realm is closed on destroy.
 */
package agent.metaproperty.com.app.activity.chat.selectContact

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.SelectContactChatHolder
import agent.metaproperty.com.adapterHolder.chat.SelectedContactChatHolder
import agent.metaproperty.com.realm.realmObject.UserModelRealm
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter

import android.os.Bundle
import android.util.Log

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_select_contact.*

class SelectContactActivity : BaseAppCompatActivity(),
    SelectContactInterface.HolderToParent,
    SelectContactInterface.View {

    // This one holder instance is shared, and its `selectedChat` is the selection state that every
    // callback and send button below reads.
    private val holder = SelectContactChatHolder(this)
    private val adapterContact = GenericAdapter<UserModelRealm>(holder)
    private val adapterSelectedContact = GenericAdapter<UserModelRealm>(
        SelectedContactChatHolder(this)
    )
    private val presenter: SelectContactInterface.Presenter = SelectContactPresenter(this)

    /*------------------------ SelectContactInterface.HolderToParent --------------------------------*/
    override fun setSelectedContact(user: UserModelRealm, position: Int) {
        // Rebinding the tapped row lets the holder draw it as selected.
        adapterContact.notifyItemChanged(position)

        // A size of 1 after adding means this was the first pick, so the card is shown once rather
        // than on every add.
        if (holder.selectedChat.size == 1) {
            cvSelectedContact.showView()
        }

        adapterSelectedContact.addData(user)
    }

    // In single-pick mode the strip card is hidden and the button wired to
    // `forwardImageFromActionSend` is shown.
    override fun setSelectOneItemMode() {
        holder.activateSelectOneItem()
        cvSelectedContact.hideView()
        ivSendImageActionSend.showView()
    }

    override fun updatePosition(newPosition: Int, oldPosition: Int) {
        Log.d("total selected", ">>>>>>>>> ${holder.selectedChat.size}")
        // Both the newly picked row and the previously picked row are rebound, so each redraws its
        // current state.
        adapterContact.notifyItemChanged(newPosition)
        adapterContact.notifyItemChanged(oldPosition)
    }

    override fun removeSelectedChat(user: UserModelRealm, position: Int) {
        adapterContact.notifyItemChanged(position)

        // A size of 0 means the last pick is gone, so the strip card is hidden.
        if (holder.selectedChat.size == 0) {
            cvSelectedContact.hideView()
        }

        adapterSelectedContact.removeData(user)
    }

    // This path starts from the strip, so the holder's selection is updated here before the
    // main-list row is found by `indexOf` and rebound.
    override fun removeSelectedChatFormSelectedChatHolder(user: UserModelRealm) {
        holder.removeSelectedUser(user)
        adapterSelectedContact.removeData(user)

        val indexDeletedItem = adapterContact.allData.indexOf(user)
        adapterContact.notifyItemChanged(indexDeletedItem)

        if (holder.selectedChat.size == 0) {
            cvSelectedContact.hideView()
        }
    }
    /*------------------------ SelectContactInterface.HolderToParent --------------------------------*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_contact)

        (rvContact.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        (rvSelectedContact.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        rvContact.layoutManager = LinearLayoutManager(this)
        // The selected strip scrolls horizontally without reversing.
        rvSelectedContact.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvContact.adapter = adapterContact
        rvSelectedContact.adapter = adapterSelectedContact

        toolbarTitle.text = getString(R.string.forward_to)

        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        ivSend.setOnClickListener {
            presenter.forwardMessage(
                agentIdThatWillReceiveForwardingMessage = holder.selectedChat.map {
                    it.agentId ?: 0
                }
            )
        }

        ivSendImageActionSend.setOnClickListener {
            presenter.forwardImageFromActionSend(
                agentIdThatWillReceiveForwardingMessage = holder.selectedChat.map {
                    it.agentId ?: 0
                }
            )
        }

        // The intent is read before `reloadData`, so the presenter has its input before contacts
        // are fetched.
        presenter.getIntentData(intent)
        reloadData()

    }

    private fun reloadData() {
        // The whole list is cleared and refilled. Because this runs in `onCreate` and again in
        // `onResume`, the first start loads it twice.
        val contact = presenter.getContact()
        adapterContact.clearData()
        adapterContact.addAll(contact)
    }

    override fun onResume() {
        super.onResume()
        reloadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closing the Realm here ends the presenter's database use with the screen.
        presenter.closeRealm()
    }
}
