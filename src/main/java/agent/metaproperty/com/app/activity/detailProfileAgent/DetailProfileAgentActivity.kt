/*
 * Shows one agent's profile. onCreate reads the "id" extra, asks the presenter for that profile
 * and shows a loading layout. The presenter then calls back into this activity's View methods: on
 * success they fill the avatar, the text fields and a two-column listing grid, and on error they
 * show dialogs. The presenter also sets the action label to add-friend or conversation, and the
 * click handler picks an action by reading that label back.
 */
package agent.metaproperty.com.app.activity.detailProfileAgent

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ListingInProfileHolder
import agent.metaproperty.com.model.FakeModel
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.ViewUtility
import agent.modelApi.AccountData

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DetailProfileAgentActivity : BaseAppCompatActivity(), DetailProfileAgentInterface.View {

    private val presenter : DetailProfileAgentInterface.Presenter = DetailProfileAgentPresenter(this)

    /**
     * Lazy, so the holder is built with this activity the first time onCreate attaches the
     * adapter.
     */
    private val adapter : GenericAdapter<ListingModel> by lazy {
        GenericAdapter(ListingInProfileHolder(this))
    }

    /**
     * Builds ten FakeModel items numbered 0 through 9.
     */
    private fun generateData(): ArrayList<FakeModel> {
        return arrayListOf<FakeModel>().apply {
            for (i in 0..9){
                add(FakeModel(i))
            }
        }
    }

    override fun showDialogFailed() {
        ViewUtility.showErrorAccessDatabaseDialog(this, true)
    }

    override fun showDialogTimeOut() {
        // The retry callback shows the loading layout again and repeats the profile request. If
        // there is no "id" extra, no new request is made.
        ViewUtility.showErrorNetworkDialog(this){
            val layoutLoading = findViewById<ConstraintLayout>(R.id.iLoading)
            showView(layoutLoading)
            intent.getStringExtra("id")?.let {
                presenter.getProfileAgent(it)
            }
        }
    }

    override fun setTextAddAsFriend() {
        val tvAction = findViewById<TextView>(R.id.tvAction)
        tvAction.text = getString(R.string.add_friend)
    }

    override fun setTextConversation() {
        val tvAction = findViewById<TextView>(R.id.tvAction)
        tvAction.text = getString(R.string.conversation)
    }

    override fun showAgentData(dataAgent: AccountData) {
        val layoutLoading = findViewById<ConstraintLayout>(R.id.iLoading)
        hideView(layoutLoading)
        // Hides the loading layout and makes the region text visible only once data has arrived.
        val layoutInfoListing = findViewById<TextView>(R.id.tvRegion)
        showView(layoutInfoListing)
        ImageUtility.setImageUri(this@DetailProfileAgentActivity, dataAgent.avatar, findViewById(R.id.ivAvatarAgent))
        findViewById<TextView>(R.id.tvAgentName).text = dataAgent.identityName
        findViewById<TextView>(R.id.tvRegion).text = dataAgent.branchName
        findViewById<TextView>(R.id.tvDivision).text = dataAgent.groupName
        findViewById<TextView>(R.id.tvRank).text = dataAgent.rank
        // A null or empty listing shows "0" and adds nothing to the adapter. Otherwise the count
        // is the list size: for example, five listings show "5" and add five grid cells.
        if (dataAgent.listing.isNullOrEmpty()){
            findViewById<TextView>(R.id.tvTotalListing).text =  "0"
        } else {
            findViewById<TextView>(R.id.tvTotalListing).text =  "${dataAgent.listing?.size}"
            adapter.addAll(dataAgent.listing as MutableList<ListingModel>)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_profile_agent)

        findViewById<TextView>(R.id.toolbarTitle).text = getString(R.string.profile_agent)
        // The grid has two columns, so the listing cells fill two per row.
        findViewById<RecyclerView>(R.id.rvListing).layoutManager = GridLayoutManager(this,2)
        findViewById<RecyclerView>(R.id.rvListing).adapter = adapter
        // Without an "id" extra, no request is sent.
        intent.getStringExtra("id")?.let {
            presenter.getProfileAgent(it)
        }
        // Opened with fromRoomChat set to true, the action button is hidden.
        if (intent.getBooleanExtra("fromRoomChat", false))
            hideView(findViewById<TextView>(R.id.tvAction))

        val layoutLoading = findViewById<ConstraintLayout>(R.id.iLoading)
        showView(layoutLoading)

        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }

        // The current label of the action button decides what it does
        findViewById<TextView>(R.id.tvAction).setOnClickListener {
            // Only the exact add-friend string calls addAsFriend. Any other text on tvAction leads
            // to goToRoomChat.
            if (findViewById<TextView>(R.id.tvAction).text == getString(R.string.add_friend))
                presenter.addAsFriend()
            else
                presenter.goToRoomChat()
        }

    }
}
