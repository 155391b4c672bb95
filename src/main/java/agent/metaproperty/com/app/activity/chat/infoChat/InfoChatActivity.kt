/*
 * Shows one chat message together with its received and read times, in two lists. onCreate builds
 * both lists and asks the presenter for the chat whose server id comes in the "chatIdServer"
 * intent extra. The presenter calls back setDataChat only with non-empty results, which fills the
 * message list and, from the first info record, the info list. onDestroy makes the presenter close
 * its Realm.
 */
package agent.metaproperty.com.app.activity.chat.infoChat

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.InfoChatHolder
import agent.metaproperty.com.adapterHolder.chat.RoomChatMessageAdapter
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.model.InfoChatModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.realm.realmObject.ChatModelRealm
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import io.realm.RealmResults

import kotlinx.android.synthetic.main.activity_info_chat.*

class InfoChatActivity : BaseAppCompatActivity(), RoomChatInterface.ChatToParent, InfoChatInterface.View {
    // Every ChatToParent callback here has an empty body, so actions raised from the message
    // adapter, such as reply, retry, image, location or select mode, do nothing on this screen.
    override fun cancelUpload(positionInAdapter: Int, chatIdRealm: Int) {

    }

    override fun hideNewChatNotification() {

    }

    override fun selectModeOFF() {
    }

    override fun selectModeON() {
    }

    override fun goToViewImage(media: MediaModel) {
    }

    override fun retrySendMessage(idRealmChat: Int) {
    }

    override fun changeRoomChatMenu(type: Int, isCopyAble: Boolean) {
    }

    override fun goToReplyChat(idRealmChat: Int) {
    }

    override fun goToLocation(lat: Double?, lng: Double?) {
    }

    // Assigned in onCreate before the presenter is asked for data; a setDataChat call before that
    // would throw UninitializedPropertyAccessException.
    private lateinit var adapterChat: RoomChatMessageAdapter
    private val adapterInfo by lazy {
        GenericAdapter<InfoChatModel>(InfoChatHolder(this))
    }
    private val presenter: InfoChatInterface.Presenter = InfoChatPresenter(this)

    // All results go to the message list, but only the first info record of the first result
    // becomes an info row; any later records are ignored. dataChat[0] stays in range because the
    // presenter never passes an empty result.
    override fun setDataChat(dataChat: RealmResults<ChatModelRealm>) {
        adapterChat.addChatMessages(dataChat)
        dataChat[0]?.let {
            if (it.info.size > 0) {
                val infoChatModelRealm = it.info[0]
                infoChatModelRealm?.let { infoChat ->
                    val chatModel = InfoChatModel(infoChat.receivedTime, infoChat.readTime)
                    adapterInfo.addData(chatModel)
                }
            }

        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_chat)
        // The third argument reverses the layout, so messages stack from the bottom up.
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        rvChat.layoutManager = layoutManager
        adapterChat = RoomChatMessageAdapter(this, rvChat)
        rvChat.adapter = adapterChat

        rvInfo.layoutManager = LinearLayoutManager(this)
        rvInfo.adapter = adapterInfo
        // Must run after adapterChat is set, since the presenter may call setDataChat at once. A
        // missing extra gives null, and both lists stay empty.
        presenter.getDataChat(intent?.getStringExtra("chatIdServer"))
        /**
         * Toolbar
         */
        toolbarTitle.text = getString(R.string.info_chat)
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the Realm opened through the presenter's controller.
        presenter.closeRealm()
    }
}
