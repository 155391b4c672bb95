/*
 * Shows the most recent listing returned for a fixed status filter, so the agent can continue it,
 * or an empty-state panel when there is none. onCreate shows the loading view and asks the
 * presenter to fetch. The presenter later calls either setListingView or setNoListingView, and
 * each of these hides the loading view. Both the add-new button and the continue icon open
 * AddListingActivity, but only the continue path passes the listing id.
 */
package agent.metaproperty.com.app.activity.lastAddListing

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.addListing.AddListingActivity
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.FirebaseEventTracking
import android.content.Intent
import android.os.Bundle
import kotlinx.android.synthetic.main.activity_last_add_listing.*

class LastAddListingActivity : BaseAppCompatActivity(), LastAddListingInterface.View {

    // Built on first use in onCreate; the presenter later casts this activity to Context for its
    // interactor.
    private val presenter: LastAddListingInterface.Presenter by lazy { LastAddListingPresenter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_last_add_listing)

        hideView(clNoData)
        showView(iLoading)
        // The fetch is asynchronous, so onCreate returns while the loading view is still showing.
        presenter.getLastListingNonActive()

        FirebaseEventTracking.setFirebaseEvent(this, null, "add_listing_start")

        tvAddNewListing.setOnClickListener {
            val intent = Intent(this, AddListingActivity::class.java)
            startActivity(intent)
        }

        toolbarTitle.text = getString(R.string.add_listing)

        ivToolbarBack.setOnClickListener { onBackPressed() }
    }

    override fun setListingView(listing: ListingModel) {
        showView(cvListing)
        hideView(iLoading)

        tvProjectId.text = "Listing Id #" + listing.listingId
        tvListingTitle.text = "Judul : " + listing.productname
        tvListingCategory.text = getCategory(listing.category)
        // An empty address is shown as "-".
        tvListingAddress.text = if (listing.fullAddress.isEmpty()) "-" else listing.fullAddress

        ivContinue.setOnClickListener {
            val intent = Intent(this, AddListingActivity::class.java)
            // The id is sent as a String extra under "id".
            intent.putExtra("id", listing.listingId.toString())
            startActivity(intent)
        }
    }

    // Maps known English category keys to display labels; null or any other value gives "-", e.g.
    // "Land" gives "Tanah" and "Villa" gives "-".
    private fun getCategory(categoryEng: String?): String {
        when (categoryEng) {
            "Landed-House" -> return "Rumah"
            "Apartment" -> return "Apartemen"
            "Land" -> return "Tanah"
            "Warehouse" -> return "Gudang"
            "Other" -> return "Lainnya"
        }
        return "-"
    }

    override fun setNoListingView() {
        hideView(cvListing)
        hideView(iLoading)
        showView(clNoData)

        tvTitle.text = getString(R.string.listing_empty)
        tvReason.text = getString(R.string.my_listing_guide)
        // The shared empty-state layout is reused with its button and image hidden, so only the
        // title and reason show.
        hideView(tvButton)
        hideView(ivImage)
    }

}
