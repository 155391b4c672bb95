/*
 * Lets the user look up an agent by an ID typed into a search field, then shows that agent's
 * profile card with one button that either adds them as a friend or opens a chat. A search click
 * hides every result panel, shows the loading view and passes the text to the presenter. The
 * presenter answers through the View callbacks, most of which hide the loading view and reveal one
 * panel. Whether the shown agent is already a friend is kept only in the action button's label,
 * which its click handler reads back.
 */
package agent.metaproperty.com.app.activity.addFriend

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility
import android.content.Intent
import android.os.Bundle
import android.view.View
import kotlinx.android.synthetic.main.activity_add_friend.*
import kotlinx.android.synthetic.main.activity_add_friend.view.*

class AddFriendActivity : BaseAppCompatActivity(), AddFriendInterface.View {

    // Built with this activity as its View, so its callbacks land here; onDestroy calls its
    // closeRealm.
    private val presenter: AddFriendInterface.Presenter = AddFriendPresenter(this)

    // Unlike the other callbacks, this one leaves the loading view showing.
    override fun showDialogFailed() {
        ViewUtility.showErrorAccessDatabaseDialog(this, true)
    }

    override fun showCantAddYourself() {
        iLoading.hideView()
        // Views and visibilities are paired by position: the first four become VISIBLE while
        // tvReason and tvAgentStatus become GONE.
        ViewUtility.changeVisibilityWithConstraintAnimation(
            clParent,
            listOf(
                R.id.tvAddFriendOrChat,
                R.id.tvProfile,
                R.id.tvMetaId,
                R.id.tvCantAdd,
                R.id.tvReason,
                R.id.tvAgentStatus
            ),
            listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE)
        )
        // The card is filled from the session, the signed-in user's own details, not from a search
        // result.
        tvAgentName.text = SessionManager.businessName
        tvAgentDivision.text = SessionManager.division
        ImageUtility.setImageUriWithRoundedCorner(
            this,
            SessionManager.avatar,
            ivAvatarAgent,
            32
        )
    }

    // Only the label changes, but that is enough for the next click on the button to open a chat
    // instead of adding again.
    override fun changeToChat() {
        iLoading.hideView()
        tvAddFriendOrChat.text = getString(R.string.chat_now)
    }

    override fun showNoDataAgent() {
        iLoading.hideView()
        iNodata.ivImage.setImageResource(R.drawable.ic_smile)
        iNodata.tvTitle.text = getString(R.string.agent_not_found)
        iNodata.tvReason.text = getString(R.string.agent_not_found_guide)
        iNodata.tvButton.text = getString(R.string.okay)
        ViewUtility.changeVisibilityWithConstraintAnimation(
            clParent,
            listOf(R.id.clNoDataParent),
            listOf(View.VISIBLE)
        )
    }

    // isFriend picks the label: true gives chat_now and false gives add_friend, which then decides
    // what a click on the button does.
    override fun showInfoAgent(
        agentName: String,
        agentDivision: String,
        agentAvatar: String, isFriend: Boolean
    ) {
        iLoading.hideView()
        showProfileAgent()
        tvAgentName.text = agentName
        tvAgentDivision.text = agentDivision
        ImageUtility.setImageUriWithRoundedCorner(this, agentAvatar, ivAvatarAgent, 32)
        if (isFriend) {
            tvAddFriendOrChat.text = getString(R.string.chat_now)
        } else {
            tvAddFriendOrChat.text = getString(R.string.add_friend)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_friend)

        tvSearch.setOnClickListener {
            // Empty input does nothing, so no request is sent and no loading view appears.
            if (etSearchByMetaId.getValue().length > 0) {
                iLoading.showView()
                // All three result panels are cleared first so only the panel for the new answer
                // ends up visible.
                hideNoDataAgent()
                hideProfileAgent()
                hideCantAddYourselfView()
                presenter.searchContact(etSearchByMetaId.getValue())
                ViewUtility.hideKeyboard(this)
            }
        }

        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

        ivClose.setOnClickListener {
            etSearchByMetaId.text.clear()
        }

        iNodata.tvButton.setOnClickListener {
            hideNoDataAgent()
        }

        tvProfile.setOnClickListener {
            presenter.goToProfile()
        }

        tvAddFriendOrChat.setOnClickListener {
            // The button label tells whether the agent is already a friend
            if (tvAddFriendOrChat.text == getString(R.string.chat_now)) {
                val intent = Intent(this, RoomChatActivity::class.java)
                // The selected agent's ID is converted with toInt and passed under the key
                // agentId.
                intent.putExtra("agentId", presenter.getSelectedAgentId().toInt())
                startActivity(intent)
            } else {
                // The loading view stays until a presenter callback, such as changeToChat, hides
                // it.
                iLoading.showView()
                presenter.addAsFriend()
            }
        }
    }

    private fun showProfileAgent() {
        ViewUtility.changeVisibilityWithConstraintAnimation(
            clParent,
            listOf(
                R.id.tvAddFriendOrChat,
                R.id.tvProfile,
                R.id.tvMetaId,
                R.id.tvReason,
                R.id.tvAgentStatus
            ),
            listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE)
        )
    }

    // Mirrors showProfileAgent with every view GONE; tvCantAdd is not in these lists and has its
    // own hide method.
    private fun hideProfileAgent() {
        ViewUtility.changeVisibilityWithConstraintAnimation(
            clParent,
            listOf(
                R.id.tvAddFriendOrChat,
                R.id.tvProfile,
                R.id.tvMetaId,
                R.id.tvReason,
                R.id.tvAgentStatus
            ),
            listOf(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE)
        )
    }

    private fun hideNoDataAgent() {
        ViewUtility.changeVisibilityWithConstraintAnimation(
            clParent,
            listOf(R.id.clNoDataParent),
            listOf(View.GONE)
        )
    }

    // Needed because showCantAddYourself reveals tvCantAdd, which the profile hide list does not
    // cover.
    private fun hideCantAddYourselfView(){
        ViewUtility.changeVisibilityWithConstraintAnimation(
            clParent,
            listOf(R.id.tvCantAdd),
            listOf(View.GONE)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.closeRealm()
    }

}
