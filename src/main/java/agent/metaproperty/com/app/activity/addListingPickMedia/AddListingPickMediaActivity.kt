/*
 * Runs a two-step media picker: a folder list fragment, then a media grid fragment for the chosen
 * folder, both placed in the same container and found again by tag. A string state records whether
 * the folder list, the grid or the multi-select bar is active, and back presses walk back through
 * those states. The folder list first appears only once storage permission is held. Selection
 * counts reported through the View interface drive the send button and counter text, and sending
 * hands the grid's selected items to the presenter.
 */
package agent.metaproperty.com.app.activity.addListingPickMedia

import agent.metaproperty.com.R
import agent.metaproperty.com.app.fragment.addListing.addListingPickFolder.PickFolderFragment
import agent.metaproperty.com.app.fragment.addListing.addListingPickImage.PickMediaFragment
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.PermissionUtility
import agent.metaproperty.com.utility.ViewUtility

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AddListingPickMediaActivity : BaseAppCompatActivity(), AddListingPickMediaInterface.View{
    private val presenter : AddListingPickMediaInterface.Presenter = AddListingPickMediaPresenter (this)

    /**
     * PICK_FOLDER and PICK_IMAGE double as fragment tags for lookup, while TAP_IMAGE is only a
     * state value.
     */
    private val PICK_FOLDER = "folder"
    private val PICK_IMAGE = "media"
    private val TAP_IMAGE = "tap_media"
    /**
     * Starts at the folder step and changes only in showPickFolder, showPickImage,
     * showTapForChooseView and hideTapForChooseView.
     */
    private var state = PICK_FOLDER

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked. The folder list appears only after a grant; a denial
        // leaves it closed.
        if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            showPickFolder ()
        }
    }

    override fun setTotalSelectedImage(totalSelectedImage : Int){
        // A count of zero leaves multi-select mode, which needs the grid fragment to exist, and
        // hides the send button.
        if(totalSelectedImage == 0) {
            hideTapForChooseView()
            ViewUtility.hideViewWithScaleAnimation(this,findViewById<ImageView>(R.id.ivSend))
            findViewById<TextView>(R.id.tvTotalSelectedItem).text = resources
                .getString(R.string.tap_to_choose)
            hideView(findViewById<ImageView>(R.id.ivSend))
        } else {
            if(!isViewShow(findViewById<ImageView>(R.id.ivSend))){
                ViewUtility.showViewWithScaleAnimation(this,findViewById<ImageView>(R.id.ivSend))
            }
            // GONE means the bar has not been shown yet, so it is switched to INVISIBLE, which
            // keeps its layout space, before being animated in.
            if(findViewById<CardView>(R.id.cvTapForChoose).visibility==View.GONE){
                findViewById<CardView>(R.id.cvTapForChoose).visibility=View.INVISIBLE
                showTapForChooseView()
            }
            // The selected count fills the format string, so 3 selected items gives the choosed
            // text formatted with 3.
            findViewById<TextView>(R.id.tvTotalSelectedItem).text = String.format(resources
                .getString(R.string.choosed), totalSelectedImage)
        }
    }

    /**
     * Back goes from the grid to the folder list and from multi-select to the grid. Only at the
     * folder step does it reach the superclass.
     */
    override fun onBackPressed() {
        if(state == PICK_IMAGE){
            showPickFolder()
        } else if(state == TAP_IMAGE){
            hideTapForChooseView()
        } else {
            super.onBackPressed ()
        }
    }

    override fun showPickImage(pathFolder : String){
        state = PICK_IMAGE
        // An existing grid is shown again rather than rebuilt, so its stored path is not replaced
        // by pathFolder.
        getMediaFragment()?.let {
            supportFragmentManager.beginTransaction().show(it).commit()
            return
        }

        val pickFragment = PickMediaFragment()
        val bundle = Bundle()
        bundle.putString("path", pathFolder)
        bundle.putBoolean("isImages", intent.getBooleanExtra("isImages", false))
        // Extras pass straight through; a missing limit becomes -1 and a missing total becomes 0.
        bundle.putInt("limit", intent.getIntExtra("limit", -1))
        bundle.putInt("total", intent.getIntExtra("total", 0))
        bundle.putParcelableArrayList("selectedMedia",
            intent.getParcelableArrayListExtra("selectedMedia"))
        bundle.putBoolean("isMultipleSelectMode",
            intent.getBooleanExtra("isMultipleSelectMode", false))
        pickFragment.arguments = bundle
        // Lets the fragment call back into this activity.
        pickFragment.setListenerToChild(this)

        supportFragmentManager.beginTransaction()
            .add(R.id.rvFragment, pickFragment, PICK_IMAGE).commit()

        showViewWithAnimation(findViewById<ImageView>(R.id.ivCheckList))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_listing_pick_media_folder)

        findViewById<TextView>(R.id.toolbarTitle).text = resources.getString(R.string.select_folder)

        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }

        // Multi-select mode is entered only while the grid fragment exists.
        findViewById<ImageView>(R.id.ivCheckList).setOnClickListener{
            getMediaFragment()?.let {
                showTapForChooseView()
            }
        }

        findViewById<ImageView>(R.id.ivSend).setOnClickListener {
            // The loading overlay is shown before the presenter call and is not hidden again here.
            findViewById<ConstraintLayout>(R.id.iLoading).visibility = View.VISIBLE
            presenter.sendResultBack(getMediaFragment()!!.getSelectedImage(),
                intent.getBooleanExtra("isImages", false))
        }


        requestPermission()
    }

    private fun showTapForChooseView(){
        state = TAP_IMAGE
        hideViewWithAnimation(findViewById<ImageView>(R.id.ivCheckList))
        // The card is shown 500 ms after the check-list icon starts hiding, which staggers the two
        // animations.
        CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            showViewWithAnimation(findViewById<CardView>(R.id.cvTapForChoose))
        }
    }

    /**
     * Reverses showTapForChooseView: it returns to the grid state, turns off multi-select in the
     * grid and resets the counter text. The grid fragment must exist here.
     */
    private fun hideTapForChooseView(){
        state = PICK_IMAGE
        hideViewWithAnimation(findViewById<CardView>(R.id.cvTapForChoose))
        CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            showViewWithAnimation(findViewById<ImageView>(R.id.ivCheckList))
        }

        getMediaFragment()!!.setUnableMultipleImage()
        findViewById<TextView>(R.id.tvTotalSelectedItem).text = resources
            .getString(R.string.tap_to_choose)
    }

    /**
     * The grid is removed rather than hidden, so picking another folder builds a new grid with the
     * new path. An existing folder fragment is shown again instead of being recreated.
     */
    private fun showPickFolder(){
        state = PICK_FOLDER

        val pickFolderFragment = getFolderFragment()
        getMediaFragment()?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }

        pickFolderFragment?.let {
            hideViewWithAnimation(findViewById<ImageView>(R.id.ivCheckList))
            supportFragmentManager.beginTransaction().show(it).commit()
            return
        }

        val newPickFolderFragment = PickFolderFragment()
        val bundle = Bundle()
        bundle.putParcelableArrayList("listFolder",
            intent.getParcelableArrayListExtra("listFolder"))
        bundle.putBoolean("isImages", intent.getBooleanExtra("isImages", false))
        newPickFolderFragment.arguments = bundle
        newPickFolderFragment.setListenerToChild(this)

        supportFragmentManager.beginTransaction().add(R.id.rvFragment, newPickFolderFragment,
            PICK_FOLDER).commit()
    }

    /**
     * findFragmentByTag gives null when no fragment has that tag, and the nullable cast keeps that
     * null.
     */
    private fun getFolderFragment() : PickFolderFragment?{
        return supportFragmentManager.findFragmentByTag(PICK_FOLDER) as PickFolderFragment?
    }

    private fun getMediaFragment() :  PickMediaFragment?{
        return supportFragmentManager.findFragmentByTag(PICK_IMAGE) as PickMediaFragment?
    }

    /**
     * When the utility reports the permissions as held, the folder list is shown at once.
     * Otherwise it appears only through onRequestPermissionsResult after a grant.
     */
    private fun requestPermission(){
        if(PermissionUtility.checkPermissionAndRequsetPermission(this,
                listOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            showPickFolder()
        }
    }
}
