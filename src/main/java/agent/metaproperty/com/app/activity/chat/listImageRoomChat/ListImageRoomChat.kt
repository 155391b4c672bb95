/*
 * Shows the images of one chat room in a three-column grid. On creation it reads the room id from
 * the launching intent, asks the presenter for the images, and fills the adapter from the
 * callback. When the list is empty, it reuses the no-data panel with a search icon and an
 * empty-images message.
 */
package agent.metaproperty.com.app.activity.chat.listImageRoomChat

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.ListImageChatHolder
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter

import android.os.Bundle
import android.util.Log

import androidx.recyclerview.widget.GridLayoutManager

import kotlinx.android.synthetic.main.activity_list_image_room_chat.*

class ListImageRoomChat : BaseAppCompatActivity() {
    private val adapter: GenericAdapter<MediaModel> by lazy { GenericAdapter(ListImageChatHolder(this)) }
    private val presenter : ListImageRoomChatInterface.Presenter = ListImageRoomChatPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_image_room_chat)
        rvListImage.layoutManager = GridLayoutManager(this, 3)
        rvListImage.adapter = adapter
        Log.d("get image in room", ">>>>>>>#### " + intent?.getStringExtra("agentId"))
        // A missing extra becomes an empty room id, so the presenter is still called.
        presenter.getImageInRoom(intent?.getStringExtra("agentId") ?: ""){
            adapter.addAll(it)
            // The panel is hidden first, so it stays visible only when the result has no images.
            hideView(clNoData)
            if (it.size == 0) {
                showView(clNoData)
                ivImage.setImageResource(R.drawable.ic_search_black_24dp)
                tvTitle.text = getString(R.string.image_chat_empty)
                hideView(tvReason)
                hideView(tvButton)
            }
        }
        toolbarTitle.text = getString(R.string.photos)
        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }
    }
}
