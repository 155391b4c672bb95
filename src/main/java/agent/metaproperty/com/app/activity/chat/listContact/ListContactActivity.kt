/*
 * Shows the chat contacts as two collapsible sections, agents and members, each in its own
 * RecyclerView filled from RealmControllerUser. onCreate wires the views, loads both lists through
 * reloadData and adds two listeners. A scroll listener shows a sticky copy of whichever section
 * header has been scrolled past. A search watcher posts a delayed Runnable on the main-thread
 * handler that refills both adapters, and onResume and onDestroy share that runnable field to
 * rerun or cancel a pending search. A bottom sheet opens ScannerActivity or AddFriendActivity.
 */
package agent.metaproperty.com.app.activity.chat.listContact

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.ListContactChatHolder
import agent.metaproperty.com.app.activity.addFriend.AddFriendActivity
import agent.metaproperty.com.app.activity.scanner.ScannerActivity
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import agent.metaproperty.com.realm.realmObject.UserModelRealm
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.android.synthetic.main.activity_list_contact_chat.*

class ListContactActivity : BaseAppCompatActivity(),
    ListContactInterface.HolderToParent,
    ListContactInterface.View {

    // Part of HolderToParent, which the row holders receive through ListContactChatHolder(this);
    // it expands the add-friend bottom sheet.
    override fun showAddFriendBottomView() {
        this@ListContactActivity.showAddFriendView()
    }

    // Hands the receiver id on to the presenter rather than navigating here.
    override fun goToRoomChat(idReceiverChat: Int) {
        this@ListContactActivity.presenter.goToRoomChat(
            idReceiverChat
        )
    }

    internal val realm = RealmControllerUser()
    // Holds the most recently posted search task so that a newer keystroke, onResume or onDestroy
    // can remove or repost it.
    internal var runnable: Runnable? = null
    // Both adapters get a holder built with this activity, so row actions can call back into
    // showAddFriendBottomView and goToRoomChat.
    internal val adapterContact = GenericAdapter<UserModelRealm>(ListContactChatHolder(this))
    internal val adapterContactMember = GenericAdapter<UserModelRealm>(ListContactChatHolder(this))
    // Lazy because cvAddFriend only exists after setContentView has run.
    private val bottomAddFriend by lazy { BottomSheetBehavior.from(cvAddFriend) }
    private val presenter by lazy { ListContactPresenter(this) }

    // Tied to the main looper, so the delayed search task runs on the UI thread where the adapters
    // are changed.
    internal val handler by lazy { Handler(Looper.getMainLooper()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_contact_chat)
        rvContactMember.layoutManager = LinearLayoutManager(this@ListContactActivity)
        rvContactAgent.layoutManager = LinearLayoutManager(this@ListContactActivity)
        rvContactAgent.adapter = adapterContact
        rvContactMember.adapter = adapterContactMember

        rvContactAgent.setHasFixedSize(true)
        rvContactMember.setHasFixedSize(true)

        toolbarTitle.text= getString(R.string.messenger)

        ivToolbarBack.setOnClickListener {
            this@ListContactActivity.onBackPressed()
        }

        // Being hideable with a peek height of 0 lets the sheet sit fully off screen until
        // showAddFriendView expands it.
        bottomAddFriend.isHideable = true
        bottomAddFriend.setPeekHeight(0)
        hideAddFriendView()

        hideView(clNoData)

        llQrCode.setOnClickListener {
            hideAddFriendView()
            this@ListContactActivity.startActivity(Intent(this@ListContactActivity , ScannerActivity::class.java))
        }
        llMetaId.setOnClickListener {
            hideAddFriendView()
            this@ListContactActivity.startActivity(Intent(this@ListContactActivity , AddFriendActivity::class.java))
        }
        tvCancel.setOnClickListener {
            hideAddFriendView()
        }

        // Fills both lists before any search or scroll listener is attached.
        reloadData()

        tvTitleSectionMember.setOnClickListener {
            showOrHideContactMember()
        }

        tvTitleSectionAgent.setOnClickListener {
            showOrHideContactAgent()
        }

        // One sticky header serves both sections, so its current text decides which section a tap
        // toggles.
        clFakeTitleSection.setOnClickListener {
            if(tvFakeTitleSection.text == getString(R.string.agent)){
                showOrHideContactAgent()
            }else{
                showOrHideContactMember()
            }

        }

        ivAddAgent.setOnClickListener {
            showAddFriendView()
        }

        // Sticky section header that follows the scrolled-past section
        nsvContact.viewTreeObserver.addOnScrollChangedListener {
            // The header tops are read on every scroll because collapsing or expanding a section
            // moves the agent header.
            val yPositionMember = tvTitleSectionMember.top
            val yPositionAgent = tvTitleSectionAgent.top
            // Agent is tested first because once scrollY is past its header it is also past the
            // member header above it. For example, with member top 0 and agent top 800, scrollY
            // 900 shows "agent", 300 shows "member", and 0 hides the sticky header.
            if(nsvContact.scrollY > yPositionAgent){
                tvFakeTitleSection.text = getString(R.string.agent)
                if(isViewShow(rvContactAgent)){
                    ivArrowFake.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_arrow_drop_up_gray))
                }else{
                    ivArrowFake.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_arrow_drop_down))
                }
                showView(clFakeTitleSection)
            }else if(nsvContact.scrollY > yPositionMember){
                tvFakeTitleSection.text = getString(R.string.member)
                if(isViewShow(rvContactMember)){
                    ivArrowFake.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_arrow_drop_up_gray))
                }else{
                    ivArrowFake.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_arrow_drop_down))
                }
                showView(clFakeTitleSection)
            }else if(nsvContact.scrollY <= tvTitleSectionMember.top){
                tvFakeTitleSection.text = getString(R.string.member)
                if(isViewShow(rvContactMember)){
                    ivArrowFake.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_arrow_drop_up_gray))
                }else{
                    ivArrowFake.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_arrow_drop_down))
                }
                hideView(clFakeTitleSection)
            }
        }

        // Debounced search over agent and member contacts
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every edit drops the pending task, so only the last edit in a burst runs a
                // query.
                runnable?.apply { handler.removeCallbacks(this) }
            }

            override fun afterTextChanged(s: Editable?) {
                runnable = Runnable {
                    // Empty text restores the full lists; any other text runs a search on each
                    // section.
                    val resultContact = if (s.toString().isNotEmpty()) {
                        realm.searchContactAgent(s.toString(), 0)
                    } else {
                        realm.getAllContactAgent()
                    }

                    val resultContactMember = if (s.toString().isNotEmpty()) {
                        realm.searchContactMember(s.toString(), 0)
                    } else {
                        realm.getAllContactMember()
                    }

                    Log.d("keyword adalah " + s + "-----" , ">>>>>>>>>> " + resultContact.size + " " + resultContactMember.size)

                    adapterContact.clearData()
                    adapterContact.addAll(resultContact)

                    adapterContactMember.clearData()
                    adapterContactMember.addAll(resultContactMember)
                }
                // Typing "a" then "b" within 400 ms removes the "a" task, so one query runs 400 ms
                // after "b".
                runnable?.apply { handler.postDelayed(this, 400) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
        })


    }

    // Toggles the member list and sets both its own arrow and the sticky arrow to show the new
    // state.
    private fun showOrHideContactMember() {
        if (isViewShow(rvContactMember)) {
            hideView(rvContactMember)
            ivArrowMember.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_arrow_drop_down))
            ivArrowFake.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_arrow_drop_down))
        } else {
            showView(rvContactMember)
            ivArrowMember.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_arrow_drop_up_gray))
            ivArrowFake.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_arrow_drop_up_gray))
        }
    }

    // Same toggle as the member section, applied to the agent list and its arrows.
    private fun showOrHideContactAgent() {
        if (isViewShow(rvContactAgent)) {
            hideView(rvContactAgent)
            ivArrowAgent.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_arrow_drop_down))
            ivArrowFake.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_arrow_drop_down))
        } else {
            showView(rvContactAgent)
            ivArrowAgent.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_arrow_drop_up_gray))
            ivArrowFake.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.ic_arrow_drop_up_gray))
        }
    }

    private fun showAddFriendView(){
        bottomAddFriend.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun hideAddFriendView(){
        bottomAddFriend.state = BottomSheetBehavior.STATE_HIDDEN
    }

    // Clearing before adding keeps rows from being duplicated when this runs again, as it does
    // from onResume.
    private fun reloadData() {
        val resultContact = realm.getAllContactAgent()
        val resultContactMember = realm.getAllContactMember()
        adapterContact.clearData()
        adapterContact.addAll(resultContact)

        adapterContactMember.clearData()
        adapterContactMember.addAll(resultContactMember)
    }

    // With an empty search box, both full lists are reloaded so data changed elsewhere appears.
    // With text, the last search is rerun at once instead of after 400 ms. If no search has been
    // posted yet, nothing is refreshed.
    override fun onResume() {
        super.onResume()
        if (etSearch.text.isNullOrEmpty()) {
            reloadData()
        } else {
            runnable?.apply {
                handler.removeCallbacks(this)
                handler.post(this)
            }
        }

    }

    override fun onDestroy() {
        // The pending search is removed before the controller is closed, so no query can run
        // afterwards.
        runnable?.apply { handler.removeCallbacks(this) }
        super.onDestroy()
        realm.close()
    }

    override fun onBackPressed() {
        // Back first closes an expanded add-friend sheet and only leaves the screen when the sheet
        // is not expanded.
        if(this.bottomAddFriend.state == BottomSheetBehavior.STATE_EXPANDED){
            this.hideAddFriendView()
        }else{
            super.onBackPressed()
        }
    }
}
