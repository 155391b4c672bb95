/*
 * Lists stored user contacts, filters them through a delayed search box and returns one chosen
 * contact to the screen that opened it. onCreate wires the views, has the presenter read the agent
 * id to leave out from the launching intent, then load contacts, which come back through
 * insertToAdapter. The shared ShareContactHolder tracks the selection, reports changes through
 * notifySelectedPosition and supplies the contact that the send button returns.
 */
package agent.metaproperty.com.app.activity.chat.shareContact

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.ShareContactHolder
import agent.metaproperty.com.realm.realmObject.UserModelRealm
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import io.realm.RealmResults

import kotlinx.android.synthetic.main.activity_share_contact.*

class ShareContactActivity : BaseAppCompatActivity(), ShareContactInterface.View,ShareContactInterface.HolderToParent {

    private val holder= ShareContactHolder(this)
    private val adapterContact = GenericAdapter<UserModelRealm>(holder)
    private val presenter: ShareContactInterface.Presenter = ShareContactPresenter(this)

    // Each result replaces the whole list, so search results and the full list never mix.
    override fun insertToAdapter(contacts: RealmResults<UserModelRealm>) {
        adapterContact.clearData()
        adapterContact.addAll(contacts)
    }

    override fun notifySelectedPosition(newPosition: Int, agentId: Int) {
        val allData=adapterContact.allData
        val idList=allData.map { it.agentId }
        // indexOf finds the first row with a matching agentId, and both that row and newPosition
        // are redrawn.
        val oldPosition=idList.indexOf(agentId)

        adapterContact.notifyItemChanged(newPosition)
        adapterContact.notifyItemChanged(oldPosition)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_contact)

        toolbarTitle.text=getString(R.string.share_contact)

        rvContact.layoutManager=LinearLayoutManager(this)
        (rvContact.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvContact.adapter=adapterContact

        ivSearch.setOnClickListener {
            searchView()
        }

        ivClose.setOnClickListener {
            // Clearing the text also makes the watcher schedule a search for an empty keyword,
            // while getContact below reloads the full list at once.
            etSearch.text.clear()
            etSearch.clearFocus()
            searchView()
            presenter.getContact()
        }

        ivToolbarBack.setOnClickListener { onBackPressed() }
        fabSendContact.setOnClickListener {
            val selectedUser=holder.getSelectedContact()
            if(selectedUser!=null){
                presenter.sendResultBack(selectedUser)
            }
        }
        etSearch.addTextChangedListener(getTextWatcher())
        // The excluded id must be read before the first load, or that load would not leave the
        // agent out.
        presenter.getExceptionAgentId(intent)
        presenter.getContact()
    }

    // Debounces search input: the search runs 800 ms after the last change
    private fun getTextWatcher(): TextWatcher {

        val handler:Handler by lazy { Handler(Looper.getMainLooper()) }
        var runAble: Runnable? = null

        fun getRunAble(text:String):Runnable{
            return Runnable {
                presenter.searchContact(text)
            }
        }


        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            /**
             * Every edit cancels the pending search, so only the last text stays queued: typing a,
             * then b 300 ms later, runs one search for ab at 1100 ms.
             */
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                runAble?.apply {
                    handler.removeCallbacks(this)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                runAble = getRunAble(text)
                runAble?.apply {
                    handler.postDelayed(this,800)
                }
            }

        }
    }


    override fun onBackPressed() {
        // Back first hides an open search box, and the screen is left only when that box is
        // hidden.
        if(etSearch.isViewShow()){
            searchView()
            return
        }
        super.onBackPressed()
    }

    private fun searchView(){
        if(etSearch.isViewShow()){
            etSearch.hideView()
            ivClose.hideView()
        }else{
            etSearch.showView()
            ivClose.showView()
        }
    }
}
