/*
 * Shows the user's chat rooms in a list and acts as the view for a presenter that loads, searches
 * and deletes rooms, then reports changes back through the notify callbacks. Rooms load only once
 * SessionManager reports a finished restore. Until then a restore view replaces the list. Back
 * first clears any room selection before leaving. onPause and onDestroy hand control back to the
 * presenter for its logging and Realm cleanup.
 */
package agent.metaproperty.com.app.activity.chat.listRoomChat

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.RoomChatAdapter
import agent.metaproperty.com.app.activity.chat.listContact.ListContactActivity
import agent.metaproperty.com.realm.realmObject.RoomModelRealm
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import io.realm.RealmResults
import kotlinx.android.synthetic.main.activity_list_room_chat.*

class ListRoomChatActivity : BaseAppCompatActivity() , ListRoomChatInterface.View , ListRoomChatInterface.HolderToParent{
    private val adapterRoom = RoomChatAdapter(this,this)
    val presenter : ListRoomChatInterface.Presenter = ListRoomChatPresenter(this)
    // Bound to the main looper, so the debounced search runnables run on the UI thread.
    private val handler:Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    // Presenter-driven range updates refresh only the affected rows. showData instead rebinds the
    // whole list after a full load.
    override fun notifyAdapterThatDataHasChanged(positionStart: Int, itemCount: Int) {
        adapterRoom.notifyItemRangeChanged(positionStart, itemCount)
    }

    override fun notifyAdapterThatDataHasDeleted(positionStart: Int, itemCount: Int) {
        adapterRoom.notifyItemRangeRemoved(positionStart, itemCount)
    }

    override fun notifyAdapterThatDataHasInserted(positionStart: Int, itemCount: Int) {
        adapterRoom.notifyItemRangeInserted(positionStart, itemCount)
    }

    override fun showButtonDelete() = showView(rlDelete)

    override fun hideButtonDelete() = hideView(rlDelete)

    override fun failedDeleteRoom() = ViewUtility.showErrorAccessDatabaseDialog(this, false)

    // Also called from onBackPressed to drop a selection. It hides iLoading, which the delete
    // click shows, so the overlay does not stay up after a delete.
    override fun clearSelectedChat() {
        hideButtonDelete()
        adapterRoom.deleteSelectedRoom()
        hideView(iLoading)
    }

    // Holds the last scheduled search so the next keystroke and onDestroy can cancel it.
    private var runnable: Runnable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_room_chat)
        (rvRoomChat.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvRoomChat.layoutManager = LinearLayoutManager(this)
        rvRoomChat.adapter = adapterRoom
        toolbarTitle.text = getString(R.string.messenger)
        ivToolbarBack.setOnClickListener { onBackPressed() }
        ivChatAgent.setOnClickListener {
            startActivity(Intent(this, ListContactActivity::class.java))
        }

        // Deletes the selected rooms together with the server id of each room's last message
        rlDelete.setOnClickListener {
            // A null id becomes an empty string, so the list keeps one entry per selected room.
            val dataDeleted = adapterRoom.getSelectedRoom().map { it.idServer?:"" }
            if(adapterRoom.getSelectedRoom().size > 0){
                // Each entry lines up with dataDeleted by position. For example, two selected
                // rooms where the second has no messages give a second entry that is empty.
                val dataNotifIdDeleted = adapterRoom.getSelectedRoom().map { roomModelRealm -> roomModelRealm.conversation.lastOrNull()?.idServer?:"" }
                if(dataDeleted.isNotEmpty() && dataNotifIdDeleted.isNotEmpty()){
                    showView(iLoading)
                    presenter.deleteRoom(dataDeleted.toMutableList(), dataNotifIdDeleted.toMutableList())
                }
            }
        }

        tvButton.setOnClickListener { startActivity(Intent(this, ListContactActivity::class.java)) }
        // Loading rooms is skipped until the restore flag is set. In that case only the restore
        // view is shown.
        if (SessionManager.isRestoreDone){
            presenter.getRoomChat()
        } else {
            hideView(clNoData)
            showView(clRestoreView)
        }


        // Search is debounced: the query runs 400 ms after the last text change
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                runnable?.let { handler.removeCallbacks(it) }
            }

            override fun afterTextChanged(s: Editable?) {
                runnable = Runnable {
                    // Clearing the field reloads the full room list instead of searching for an
                    // empty query.
                    if (s.toString().isNotEmpty()) presenter.searchRoom(s.toString())
                    else presenter.getRoomChat()
                }
                // Typing "ab" quickly works like this: "a" posts a runnable, and "b" removes it in
                // onTextChanged and posts a new one. As a result, only the search for "ab" runs,
                // 400 ms after the last key.
                runnable?.let { handler.postDelayed(runnable!!, 400) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {}
        })
    }

    override fun hideNoData() {
        if (isViewShow(clNoData)) hideView(clNoData)
    }

    override fun showData(dataRoomChat: RealmResults<RoomModelRealm>) {
        hideView(clNoData)
        // The adapter takes the live Realm results, and the full refresh redraws every row.
        adapterRoom.addAll(dataRoomChat)
        adapterRoom.notifyDataSetChanged()
    }

    override fun showNoRoomChat() {
        showView(clNoData)
        ivImage.setImageResource(R.drawable.ic_smile)
        tvTitle.text = getString(R.string.room_chat_empty)
        tvReason.text = getString(R.string.room_chat_empty_guide)
        tvButton.text =  getString(R.string.send_message_to_other_agent)
    }

    // With rooms selected, back exits selection mode instead of closing the screen.
    override fun onBackPressed() {
        if(adapterRoom.getSelectedRoom().isNotEmpty()){
            clearSelectedChat()
        }else{
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.addLogLastOn()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending search so it cannot reach the presenter after its Realm is closed.
        runnable?.let { handler.removeCallbacks(it) }
        presenter.closeRealm()
    }
}
