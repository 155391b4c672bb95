/*
 * Shows a paged notification list and lets the user mark items read. It acts as the View in the
 * contracts declared in ProductNotificationInterface. onViewCreated asks the presenter for the
 * first page, and results come back through setDataToAdapter, failedAccessServer or
 * timeOutAccessServer. Those methods choose between inline list rows and full dialogs depending on
 * whether the list already holds items. Reading a notification flips its flag in the adapter first
 * and reverts it if the presenter reports false.
 */
package agent.metaproperty.com.app.fragment.productNotification

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.NotificationHolder
import agent.metaproperty.com.model.NotificationModel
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

class ProductNotificationFragment : BaseFragment(), ProductNotificationInterface.View {
    // Lazy and built with activity!!, so it must first be touched while the fragment is attached.
    private val holder: NotificationHolder by lazy {
        NotificationHolder(activity!!, this)
    }

    // Lazy because rvList exists only after the view is inflated; onViewCreated is where it is
    // first created and attached.
    private val adapter: GenericAdapter<NotificationModel> by lazy {
        GenericAdapter(holder, rvList)
    }

    private val presenter: ProductNotificationInterface.Presenter by lazy {
        ProductNotificationPresenter(this)
    }

    override fun loadMoreNotification() {
        presenter.getNotification()
    }

    // The context check drops a page that arrives after the fragment has been detached, since
    // context is then null.
    override fun setDataToAdapter(data: ArrayList<NotificationModel>) {
        context?.let {
            hideView(lavLoading)
            adapter.addAll(data)
        }
    }

    override fun readNotification(position: Int, idNotification: String) {
        // Mark as read right away and roll back if the server rejects it
        updateNotification(1, position)
        presenter.readNotification(idNotification) {
            if (!it) {
                updateNotification(0, position)
            }
        }
    }

    // With items already shown, an error row is appended so earlier pages stay visible; only an
    // empty list gets a dialog.
    override fun failedAccessServer() {
        if (adapter.itemCount != 0) {
            adapter.addError()
        } else {
            ViewUtility.showErrorAccessDatabaseDialog(activity!!)
        }
    }

    override fun timeOutAccessServer() {
        if (adapter.itemCount == 0) {
            hideView(lavLoading)
            // The dialog's retry restores the spinner and repeats the page request, which asks for
            // the same page because the interactor stepped page back.
            ViewUtility.showErrorNetworkDialog(activity) {
                showView(lavLoading)
                presenter.getNotification()
            }
        } else {
            adapter.addRetry()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_information_and_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.getNotification()
        (rvList.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvList.layoutManager = LinearLayoutManager(activity!!)
        rvList.adapter = adapter
    }

    // isRead is 1 for read and 0 for unread; the changed model is written back at the same
    // position.
    private fun updateNotification(isRead: Int, position: Int) {
        val model = adapter.getData(position)
        model.read = isRead
        adapter.updateData(position, model)
    }

    // Marks every row through the holder, then rebinds all rows so each one shows the new state.
    fun markAllRead() {
        holder.setMarkReadAll()
        adapter.notifyDataSetChanged()
    }

}
