/*
 * Shows the list of branches fetched from the server. The request goes from this activity to
 * ContactUsPresenter and then to ContactUsInteractor. The result comes back through the
 * presenter's Response callbacks, which call exactly one of the View methods here. A loading view
 * stays visible while the request is pending, and a failed request offers either a retry or
 * leaving the screen.
 */
package agent.metaproperty.com.app.activity.more.contactUs

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ContactUsHolder
import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_contact_us.*

class ContactUsActivity : BaseAppCompatActivity(),ContactUsInterface.View {

    // The presenter passes this activity on to the interactor, which casts it to Activity for the
    // network call.
    private val presenter: ContactUsInterface.Presenter = ContactUsPresenter(this)
    private val adapter by lazy { GenericAdapter<BranchModel>(ContactUsHolder(this)) }

    // addAll appends to whatever the adapter already holds.
    override fun showContactUs(dataContactUs: ArrayList<BranchModel>) {
        hideView(iLoading)
        adapter.addAll(dataContactUs)
    }

    override fun showTimeOutDialog() {
        hideView(iLoading)
        // Retry: show the loading view again and repeat the request
        ViewUtility.showErrorNetworkDialog(this) {
            showView(iLoading)
            presenter.getContactUs()
        }
    }

    // Unlike a timeout, the dialog action here closes the screen instead of repeating the request.
    override fun showErrorDialog() {
        ViewUtility.showErrorNetworkDialog(this){
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)
        rvBranch.layoutManager = LinearLayoutManager(this)
        rvBranch.adapter = adapter
        toolbarTitle.text = resources.getString(R.string.contact_us)
        // The interactor launches on Dispatchers.Main, which queues the coroutine instead of
        // running it inline. So showView runs before any callback can hide the loading view.
        presenter.getContactUs()
        showView(iLoading)
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }
    }
}
