/*
 * Shows the comment thread for a listing, project or hot buyer and lets the user post comments and
 * replies. Setup happens in initSubjectComment on every resume: it reads the subject from the
 * intent, builds the adapter, asks the presenter for comments and registers two local broadcast
 * receivers that onPause unregisters. A new comment is added to the list straight away with
 * LOADING status and is keyed by its creation time. The presenter later reports success, failure
 * or timeout through the update callbacks, which find the row by that same time key.
 */
package agent.metaproperty.com.app.activity.Comment

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.CommentHolder
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.CommentModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.LoadCommentPaginationInterface
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.ViewUtility

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

class CommentActivity : BaseAppCompatActivity(), CommentInterface.View, LoadCommentPaginationInterface {
    private val presenter by lazy { CommentPresenter(this) }

    /**
     * Assigned only in initSubjectComment, which runs from onResume. Any callback that reaches the
     * adapter before the first resume would hit an uninitialized lateinit.
     */
    private lateinit var adapter: GenericAdapter<CommentModel>

    private var itemHolder: CommentHolder.Item? = null

    /**
     * -1 means the next send posts a top-level comment. Any other value is the row of the comment
     * being replied to.
     */
    private var indexSelected = -1

    private var commentIdSelected: String? = null

    /**
     * Listens for "Comment" broadcasts and appends the parcelled comment to the list the same way
     * a locally posted comment is added.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.apply {
                getParcelableExtra<CommentModel>("comment")?.let { addComment(it) }
            }
        }
    }

    private val receiverReply = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.apply {
                //hanya akan menambah data sesuai dengan id parent comment yang ada di adapter
                val comment = getParcelableExtra<CommentModel>("comment")
                // The reply's parent is found by commentId, not by position, so it still matches
                // after rows have shifted.
                val listComment = adapter.allData.map { it.commentId }

                if (listComment.contains(comment?.parentCommentId)) {
                    val index = listComment.indexOf(comment?.parentCommentId)
                    adapter.getData(index).apply {
                        // The reply goes to the front of the parent's reply list. limit counts
                        // replies added since the last reset, and page advances once more than
                        // five are added. For example, limit 5 becomes 6, so page goes up by one.
                        totalReplyComment++
                        comment?.let {
                            this.listReplyCommentData.add(0, it)
                        }
                        this.limit++
                        if (this.limit > 5) {
                            this.page += 1
                        }
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * Adds a fetched page of comments after the rows already shown and hides the loading
     * animation.
     */
    override fun insertCommentToAdapter(data: ArrayList<CommentModel>) {
        val lavLoading = findViewById<LottieAnimationView>(R.id.lavLoading)
        hideView(lavLoading)
        adapter.addAll(data)
    }

    /**
     * With an empty list the whole screen shows a network dialog whose retry reloads from the
     * presenter. With rows already shown, only a retry item is added to the list.
     */
    override fun timeOutComment() {
        if (adapter.itemCount == 0) {
            val lavLoading = findViewById<LottieAnimationView>(R.id.lavLoading)
            hideView(lavLoading)
            ViewUtility.showErrorNetworkDialog(this) {
                showView(lavLoading)
                presenter.getComment()
            }
        } else {
            adapter.addRetry()
        }
    }

    override fun failGetComment() {
        if (adapter.itemCount == 0) {
            ViewUtility.showErrorAccessDatabaseDialog(this)
        } else {
            adapter.addError()
        }
    }

    override fun updateCommentStatus(time: Long, timeServer: String, commentId: String) {
        // Rows are matched by timeMilis, the time key set when the comment was created, and only
        // the first match is changed. If no row has that time, nothing is updated.
        for (i in 0 until adapter.itemCount) {
            if (adapter.getData(i).timeMilis == time) {
                adapter.getData(i).apply {
                    this.statusView = ConfigApp.SUCCESS
                    // The server's id and date replace the local values, so replies and later
                    // lookups by commentId can find this row.
                    this.commentId = commentId
                    this.date = timeServer
                    adapter.updateData(i, this)
                }
                break
            }
        }
    }

    /**
     * Reuses the original time key so the status callbacks update the same row instead of adding a
     * new one.
     */
    override fun retryPostComment(timeMillis: Long, value: String) {
        presenter.postComment(timeMillis, value)
    }

    override fun updateCommentStatusFailed(time: Long) {
        for (i in 0 until adapter.itemCount) {
            if (adapter.getData(i).timeMilis == time) {
                adapter.getData(i).apply {
                    this.statusView = ConfigApp.FAILED
                    adapter.updateData(i, this)
                }
                break
            }
        }
    }

    override fun updateCommentStatusTimeOut(time: Long) {
        for (i in 0 until adapter.itemCount) {
            if (adapter.getData(i).timeMilis == time) {
                adapter.getData(i).apply {
                    this.statusView = ConfigApp.TIME_OUT
                    adapter.updateData(i, this)
                }
                break
            }
        }
    }

    override fun showReplyCommentView(replyTo: String, itemHolder: CommentHolder.Item) {
        ViewUtility.changeVisibilityWithConstraintAnimation(
            findViewById<ConstraintLayout>(R.id.clParentInvalidQr),
            listOf(R.id.rlReply),
            listOf(View.VISIBLE)
        )

        this.itemHolder = itemHolder
        // The row position and its comment id are saved when the reply bar opens. The send button
        // later uses the id to find the parent comment's current row.
        this.indexSelected = itemHolder.layoutPosition
        // getOrNull gives null when the holder's position is outside the list, so the later lookup
        // by id is skipped.
        this.commentIdSelected = adapter.allData.getOrNull(indexSelected)?.commentId

        val text = "${resources.getString(R.string.reply_to)} $replyTo"
        findViewById<TextView>(R.id.tvReplyTo).text = text
    }

    override fun loadNextPage() {
        presenter.getComment()
    }

    /**
     * Appends a further page of replies under the comment at position and advances that comment's
     * reply page.
     */
    override fun updateCommentReplyAdapter(data: ArrayList<CommentModel>, position: Int) {
        adapter.getData(position).apply {
            page += 1
            this.listReplyCommentData.addAll(data)
            adapter.updateDataWithOutNotify(position, this)
        }
    }

    override fun resetDeleteUntilPosition(adapterPosition: Int) {
        val data = adapter.getData(adapterPosition)
        // Resetting limit restarts the count of added replies that addDataToReplyAdapter and
        // receiverReply use to decide when to advance page.
        data.limit = 0
        adapter.updateDataWithOutNotify(adapterPosition, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)

        findViewById<TextView>(R.id.toolbarTitle).text = resources.getString(R.string.comment)

        // reverseLayout is true, so position 0 is drawn at the bottom. That is why new comments
        // scroll to position 0.
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        linearLayoutManager.isItemPrefetchEnabled = false

        findViewById<RecyclerView>(R.id.rvComment).layoutManager = linearLayoutManager
        (findViewById<RecyclerView>(R.id.rvComment).itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        eventListener()
    }

    private fun hideReplyCommentView() {
        ViewUtility.changeVisibilityWithConstraintAnimation(
            findViewById<ConstraintLayout>(R.id.clParentInvalidQr),
            listOf(R.id.rlReply),
            listOf(View.GONE)
        )
        // Only the index is cleared. commentIdSelected and itemHolder keep their old values until
        // the reply bar is opened again.
        indexSelected = -1
    }

    fun addComment(comment: CommentModel) {
        adapter.addDataToBottom(comment)
        findViewById<RecyclerView>(R.id.rvComment).smoothScrollToPosition(0)
    }

    private fun eventListener() {
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<EditText>(R.id.etComment).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The send icon turns yellow from three characters on: "ab" stays gray and "abc"
                // turns yellow.
                if (s.isNotEmpty() && s.length > 2) {
                    findViewById<ImageView>(R.id.ivSend).setColorFilter(
                        ContextCompat.getColor(this@CommentActivity, R.color.yellow_700),
                        PorterDuff.Mode.SRC_IN
                    )
                } else {
                    findViewById<ImageView>(R.id.ivSend).setColorFilter(
                        ContextCompat.getColor(this@CommentActivity, R.color.gray_600),
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        findViewById<ImageView>(R.id.ivSend).setOnClickListener {
            // Uses the same three-character minimum as the icon colour, applied to getValue's
            // result.
            if (getValue(findViewById<EditText>(R.id.etComment)).length <= 2) return@setOnClickListener

            ViewUtility.hideKeyboard(this)

            val comment = CommentModel()
            // This timestamp is the key that later matches the presenter's status callbacks to
            // this row.
            val timeMillis = System.currentTimeMillis()

            comment.statusView = ConfigApp.LOADING
            comment.text = getValue(findViewById<EditText>(R.id.etComment))
            comment.identityName = SessionManager.businessName
            //set value sementara
            comment.avatar = SessionManager.avatar
            comment.timeMilis = timeMillis

            if (indexSelected == -1) {
                adapter.addDataToBottom(comment)
                findViewById<RecyclerView>(R.id.rvComment).smoothScrollToPosition(0)
                // The text is read again here, before the field is cleared at the end of this
                // listener.
                presenter.postComment(timeMillis, getValue(findViewById<EditText>(R.id.etComment)))
            } else {
                // Any exception thrown in this branch is caught. The reply bar is still hidden and
                // the field cleared, but the reply is not added.
                try {
                    //tambahkan ke adapter parentnya
                    commentIdSelected?.let { id ->
                        indexSelected = adapter.allData.indexOfFirst { it.commentId == id }
                    }
                    comment.parentCommentId = adapter.getData(indexSelected).commentId
                    comment.totalReplyComment += 1

                    // This branch makes no presenter call itself. The reply goes to the parent's
                    // holder and to the parent's row data.
                    itemHolder?.addReplyData(comment)
                    addDataToReplyAdapter(comment)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            hideReplyCommentView()
            findViewById<EditText>(R.id.etComment).clearFocus()
            findViewById<EditText>(R.id.etComment).text.clear()
        }

        findViewById<ImageView>(R.id.ivCloseReply).setOnClickListener {
            hideReplyCommentView()
        }
    }

    /**
     * Unlike receiverReply, this adds the reply at the end of the parent's list and does not
     * notify the adapter. The limit and page rule is the same: page advances once limit passes 5.
     */
    private fun addDataToReplyAdapter(replyComment: CommentModel) {
        adapter.getData(indexSelected).apply {
            this.listReplyCommentData.add(replyComment)
            this.totalReplyComment += 1
            this.limit++
            if (this.limit > 5) {
                this.page += 1
            }
            adapter.updateDataWithOutNotify(indexSelected, this)
        }
    }

    private fun initSubjectComment() {
        // The extras map must hold "type", "id" and "status", because each is read with !! and
        // would throw if missing. "address", "price" and "cover" may be absent.
        val subjectValue = intent.getSerializableExtra("subjectForComment") as HashMap<String, String>

        presenter.initInteractor(subjectValue["type"]!!.toInt())

        // Saves the subject's id while the screen is visible. onPause sets it back to "0".
        SessionManager.saveCommentLocationId(subjectValue["id"]!!)

        // Type "1" and "2" choose their own labels. Any other type value falls back to the hot
        // buyer label.
        val message = when (subjectValue["type"]!!) {
            "1" -> "Listing Id : #" + subjectValue["id"].toString()
            "2" -> "Proyek Id : #" + subjectValue["id"].toString()
            else -> "Hot Buyer Id : #" + subjectValue["id"].toString()
        }
        findViewById<TextView>(R.id.tvProjectId).text = message
        findViewById<TextView>(R.id.tvAddressListing).text = subjectValue["address"]
        findViewById<TextView>(R.id.tvPrice).text = subjectValue["price"]
        ImageUtility.setImageUriWithRoundedCorner(this, subjectValue["cover"], findViewById<ImageView>(R.id.ivListing))

        // A new adapter is built on every resume, and the comments are requested again below.
        adapter = GenericAdapter(CommentHolder(this, subjectValue["status"]!!, this), findViewById<RecyclerView>(R.id.rvComment))
        findViewById<RecyclerView>(R.id.rvComment).adapter = adapter
        adapter.setReverseLayout()

        presenter.getCommentWithId(subjectValue["id"]!!)

        (IntentFilter("Comment")).let {
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, it)
        }
        (IntentFilter("Comment.Reply")).let {
            LocalBroadcastManager.getInstance(this).registerReceiver(receiverReply, it)
        }
    }

    override fun onResume() {
        super.onResume()
        initSubjectComment()
    }

    override fun onBackPressed() {
        // The exit animation is set right after finish so it applies to this activity's closing
        // transition.
        finish()
        overridePendingTransition(R.anim.stay, R.anim.drop_from_top)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in initSubjectComment, so broadcasts are not delivered while
        // the screen is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverReply)
        SessionManager.saveCommentLocationId("0")
        SessionManager.saveCommentLocationId("0")
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverReply)
        SessionManager.saveCommentLocationId("0")
    }
}
