/*
 * Shows information notifications in a RecyclerView through a GenericAdapter configured by
 * InformationNotificationHolder. onViewCreated and loadMoreNotification ask the presenter for
 * data, and the presenter answers through setDataToAdapter, failedAccessServer or
 * timeOutAccessServer. Marking a notification read updates the row at once and reverts it if the
 * presenter reports failure.
 */
package agent.metaproperty.com.app.fragment.InformationNotification

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.InformationNotificationHolder
import agent.metaproperty.com.model.InformationModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseFragment
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_information_and_notification.*

class InformationNotificationFragment : BaseFragment() , InformationNotificationInterface.View {

    private val presenter : InformationNotificationInterface.Presenter = InformationNotificationPresenter(this)
    private val holder : InformationNotificationHolder by lazy { InformationNotificationHolder(this,activity!!) }
    private val adapter: GenericAdapter<InformationModel> by lazy { GenericAdapter(holder as AdapterConfiguration,rvList) }

    override fun setDataToAdapter(data: ArrayList<InformationModel>) {
        // A null context means the fragment is detached, so the result is dropped instead of
        // touching its views.
        if (this.context != null){
            //remove loading
            hideView(lavLoading)
            adapter.addAll(data)
        }

    }

    override fun loadMoreNotification() {
        presenter.getInformation()
    }


    override fun failedAccessServer() {
        // Once rows are shown, the error is appended as a list row; an empty list shows a dialog
        // instead.
        if (adapter.itemCount != 0) {
            adapter.addError()
        } else {
            ViewUtility.showErrorAccessDatabaseDialog(activity!!)
        }
    }

    override fun timeOutAccessServer() {
        // An empty list gets a dialog whose retry restores the spinner and requests again;
        // otherwise a retry row is appended.
        if (adapter.itemCount == 0) {
            //Hide loading
            hideView(lavLoading)
            ViewUtility.showErrorNetworkDialog(activity){
                //Show Loading
                showView(lavLoading)
                presenter.getInformation()
            }
        } else {
            adapter.addRetry()
        }
    }


    override fun readNotification(position : Int,idNotification : String) {
        // The row is marked read (1) before the request, and a false callback reverts it to unread
        // (0).
        updateNotification(1,position)
        presenter.readNotification(idNotification){
            if (!it)
                updateNotification(0,position)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //Inflate view from layout
        return inflater!!.inflate(R.layout.fragment_information_and_notification,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.getInformation()
        //Disable change animation
        (rvList.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvList.layoutManager = LinearLayoutManager(activity!!)
        rvList.adapter = adapter
    }

    private fun updateNotification(isRead : Int,position: Int){
        // The read flag is set on the item returned by getData, which is then passed to updateData
        // to redraw that position.
        val data = adapter.getData(position)
        data.read = isRead
        adapter.updateData(position,data)
    }

    fun markAllRead(){
        // Only the holder is told all are read; the items' read fields stay unchanged while every
        // row is rebound.
        holder.setMarkReadAll()
        adapter.notifyDataSetChanged()
    }

}
