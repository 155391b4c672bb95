/*
 * Shows the media list passed in the intent, first as a vertical list with checkboxes and then,
 * once an item is tapped, as a horizontal pager with an "n / total" counter. The "media" extra
 * feeds verticalAdapter in onInitialize. onItemClicked moves the same list into horizontalAdapter
 * on the same RecyclerView, with snap paging. Sharing saves the drawables of items checked in
 * verticalAdapter through ApplicationUtility and opens a chooser; downloading saves the item at
 * the current position. The counter's show and hide share one Handler, one Runnable and the
 * showPositionMessage flag.
 */
package agent.metaproperty.com.app.activity.viewImage

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.ViewImageHolder
import agent.metaproperty.com.adapterHolder.ViewImageHorizontalHolder
import agent.metaproperty.com.app.activity.editImage.EditImage
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.utility.ApplicationUtility
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.PermissionUtility
import agent.metaproperty.com.utility.ViewUtility
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ViewImage : BaseAppCompatActivity(), ViewImageHolder.ViewImageHolderListener, ViewImageHorizontalHolder.ViewImageHorizontalHolderListener {

    private var editAble = false
    private var horizontal = false
    private var share = false
    private var showPositionMessage = false

    internal val verticalAdapter: GenericAdapter<MediaModel> by lazy {
        GenericAdapter<MediaModel>(ViewImageHolder(this@ViewImage, share, editAble, this@ViewImage))
    }

    private val horizontalAdapter: GenericAdapter<MediaModel> by lazy {
        GenericAdapter<MediaModel>(ViewImageHorizontalHolder(this@ViewImage, this@ViewImage), findViewById(R.id.rvViewImage))
    }

    /**
     * When the "media" extra is absent this is null and onCreate skips all setup and click wiring.
     */
    private val mediaModel: List<MediaModel>? by lazy {
        intent.getParcelableArrayListExtra<MediaModel>("media")
    }

    internal val filename: String? by lazy {
        intent.getStringExtra("name")
    }

    internal val shareText: String? by lazy {
        intent.getStringExtra("shareText")
    }

    private val pagerSnapHelper: PagerSnapHelper by lazy {
        PagerSnapHelper()
    }

    /**
     * Stays -1 until an item is opened or paged to, and the download button ignores clicks while
     * it is -1.
     */
    private var position: Int = -1

    /**
     * Limits the automatic re-request to once per activity instance, so repeated denials do not
     * loop.
     */
    private var permissionReRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_image)

        if (mediaModel != null) {
            onInitialize()
            onClick()
        }
    }

    /**
     * Only the first denied result is acted on; it asks for both storage permissions again and
     * breaks, and every later denial is ignored because the flag stays set.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (i in grantResults) {
            Log.d("test", System.currentTimeMillis().toString())
            if (i != PackageManager.PERMISSION_GRANTED && !permissionReRequested) {
                permissionReRequested = true
                requestPermission()
                break
            }
        }
    }

    /**
     * The flag is kept on the model itself, and the share handler later filters
     * verticalAdapter.allData on it.
     */
    override fun onItemCheckBoxChange(position: Int, selected: Boolean) {
        verticalAdapter.getData(position).selected = selected
    }

    /**
     * Reuses the one RecyclerView: the layout manager, adapter and snap helper are replaced before
     * scrolling, so scrollToPosition targets the paged list.
     */
    override fun onItemClicked(position: Int) {
        horizontal = true
        this.position = position
        findViewById<RecyclerView>(R.id.rvViewImage).layoutManager = LinearLayoutManager(this@ViewImage, LinearLayoutManager.HORIZONTAL, false)
        horizontalAdapter.addAll(this.mediaModel!!)
        horizontalAdapter.isLoadOnLastItem(true)
        findViewById<RecyclerView>(R.id.rvViewImage).adapter = horizontalAdapter
        pagerSnapHelper.attachToRecyclerView(findViewById(R.id.rvViewImage))
        requestPermission()
        findViewById<RecyclerView>(R.id.rvViewImage).scrollToPosition(position)
        // Called directly so the counter and position match the tapped item at once, e.g. tapping
        // index 2 of 5 shows "3 / 5".
        onImageScrolled(position)
        ViewUtility.changeVisibilityWithConstraintAnimation(findViewById<ConstraintLayout>(R.id.clRoot), listOf(R.id.rvViewImage), listOf(View.VISIBLE))
    }

    /**
     * Prefers the large image over media, and builds the file name from the "name" extra plus
     * imageid, falling back to mediaId.
     */
    override fun onItemEditAble(media: MediaModel) {
        val intent = Intent(this, EditImage::class.java)
        intent.putExtra("bundle", Bundle().apply {
            putString("image", media.large ?: media.media)
            putString("filename", "$filename${media.imageid ?: media.mediaId}")
        })

        startActivity(intent)
    }

    /**
     * The counter is 1-based, e.g. position 0 of 4 items shows "1 / 4"; each call also restarts
     * the hide timer.
     */
    override fun onImageScrolled(position: Int) {
        findViewById<TextView>(R.id.tvToast).text = "${position + 1} / ${this.mediaModel?.size ?: 0}"
        this.position = position
        showPositionMessage()
    }

    private fun onInitialize() {
        editAble = intent.getBooleanExtra("editAble", false)
        share = intent.getBooleanExtra("share", false)

        // Edit mode turns sharing off whatever the "share" extra says, which also hides the share
        // button.
        if (editAble) share = false
        if (share == false) findViewById<ImageView>(R.id.ivShare).visibility = View.GONE else requestPermission()
        findViewById<TextView>(R.id.toolbarTitle).text = intent.getStringExtra("title") ?: getString(R.string.media)

        findViewById<RecyclerView>(R.id.rvViewImage).layoutManager = LinearLayoutManager(this@ViewImage)
        findViewById<RecyclerView>(R.id.rvViewImage).adapter = verticalAdapter
        verticalAdapter.addAll(this.mediaModel!!)

        val fromChat = intent.getBooleanExtra("isChat", false)

        Log.d("is view image from chat", ">>>>>>>>> $fromChat")
        // Opening from chat skips the vertical list and goes straight to the pager at the first
        // item.
        if (fromChat) onItemClicked(0)

    }

    private fun onClick() {
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.ivShare).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.iLoading).visibility = View.VISIBLE

            // Save every selected image to storage, then share the saved files
            CoroutineScope(Dispatchers.Default).launch {
                // Selection comes from the vertical adapter's models, which hold the checkbox
                // state.
                val selectedData = verticalAdapter.allData.filter { it.selected }
                val imagePath: ArrayList<Uri> = arrayListOf()
                // Each item's async and inner launch are children of job1, so joining job1 below
                // waits until every save has finished.
                val job1 = launch {
                    selectedData.forEach { value ->
                        async {
                            launch {
                                value.drawable?.let { drawable ->

                                    val id = value.imageid ?: value.mediaId ?: System.currentTimeMillis().toInt()

                                    // Items with no drawable, or whose save returns null, add no
                                    // URI. Saves run at the same time on the Default pool, so the
                                    // shared list is locked for each add, and URIs end up in
                                    // finish order rather than selection order.
                                    ApplicationUtility.saveDrawableToStorage(drawable, fileName = "${filename}${id}", context = this@ViewImage)?.let { uri ->
                                        Log.d("image path", ")))))))))))))))) $uri")
                                        synchronized(imagePath) { imagePath.add(uri) }
                                    }
                                }
                            }
                        }
                    }
                }

                job1.join()

                withContext(Dispatchers.Main) {
                    findViewById<ConstraintLayout>(R.id.iLoading).visibility = View.GONE
                }

                // Exactly one saved URI uses ACTION_SEND with a single stream; zero or several use
                // ACTION_SEND_MULTIPLE with the list, e.g. 3 URIs go as one ArrayList extra.
                val sendIntent = if (imagePath.size == 1) {
                    Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "image/*"
                        if (imagePath.size == 1) {
                            putExtra(Intent.EXTRA_STREAM, imagePath[0]).also {
                                Log.d("imagePath", imagePath[0].toString())
                            }
                        } else {
                            putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagePath)
                        }
                        putExtra(Intent.EXTRA_TEXT, shareText)
                        // Lets the receiving app read the content URIs it is handed.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                } else {
                    Intent().apply {
                        action = Intent.ACTION_SEND_MULTIPLE
                        type = "image/*"
                        if (imagePath.size == 1) {
                            putExtra(Intent.EXTRA_STREAM, imagePath[0]).also {
                                Log.d("imagePath", imagePath[0].toString())
                            }
                        } else {
                            putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagePath)
                        }
                        putExtra(Intent.EXTRA_TEXT, shareText)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                }

                val shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_to))
                // Starting an activity is done back on the main thread.
                withContext(Dispatchers.Main) { startActivity(shareIntent) }
            }
        }

        findViewById<ImageView>(R.id.ivDownload).setOnClickListener {
            // Position indexes verticalAdapter directly, which holds the same mediaModel order as
            // the pager.
            if (position != -1) {
                downloadImage(this.verticalAdapter.getData(position))
            }
        }
    }

    private fun requestPermission() {
        PermissionUtility.checkPermissionAndRequsetPermission(this, listOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
    }

    private fun downloadImage(model: MediaModel) {
        // When the item has no drawable nothing happens: no loader and no toast.
        model.drawable?.let { drawable ->
            findViewById<ConstraintLayout>(R.id.iLoading).visibility = View.VISIBLE
            CoroutineScope(Dispatchers.Default).launch {
                val job = launch {
                    ApplicationUtility.saveMediaToStorage(drawable, this@ViewImage)
                }

                // The loader is hidden and the toast shown only after the save coroutine
                // completes.
                job.join()

                withContext(Dispatchers.Main) {
                    findViewById<ConstraintLayout>(R.id.iLoading).visibility = View.GONE
                    Toast.makeText(this@ViewImage, R.string.image_downloaded, Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    /**
     * The first call animates the counter in and schedules the hide after 2000 ms. Calls made
     * while it is visible only push the hide back another 2000 ms, so the counter stays up while
     * the user keeps paging.
     */
    private fun showPositionMessage() {
        if (!showPositionMessage) {
            findViewById<TextView>(R.id.tvToast).startAnimation(ViewUtility.scaleInAnimation(this, 300L, OvershootInterpolator(2f)))
            findViewById<TextView>(R.id.tvToast).visibility = View.VISIBLE
            handler.postDelayed(runnable, 2000)
            showPositionMessage = true
        } else {
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, 2000)
        }
    }

    /**
     * Created while the activity is constructed, so it posts the hide runnable to the thread that
     * built the activity.
     */
    private val handler = Handler()
    private val runnable = Runnable {
        hidePositionMessage()
    }

    /**
     * The flag check keeps a late runnable from animating out a counter that is already hidden.
     */
    private fun hidePositionMessage() {
        if (showPositionMessage) {
            showPositionMessage = false
            findViewById<TextView>(R.id.tvToast).startAnimation(ViewUtility.scaleOutAnimation(this, 300L, AccelerateInterpolator(2f)))
            findViewById<TextView>(R.id.tvToast).visibility = View.GONE
        }
    }
}
