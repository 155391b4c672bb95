/*
 * Shows comment rows in a list driven by GenericAdapter: each row has the author, the text, a send
 * status and a nested list of replies. bindToHolder fills an Item from a CommentModel and wires
 * click handlers that call back into loadListener for paging, replying and retrying. Each Item
 * keeps its own reply adapter and its own total reply count. getCommentReply fetches more replies,
 * and postCommentReply sends a new reply, then finds that reply by timeMilis and updates its
 * status in place. Both getContext and the network calls cast to Activity, so loadListener and
 * context must be Activity instances.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.CommentModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.LoadCommentPaginationInterface
import agent.metaproperty.com.utility.SessionManager

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CommentHolder(
    val loadListener: LoadCommentPaginationInterface,
    val type: String,
    private val context: Context
) : ExtensionFunction(), AdapterConfiguration {

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    override fun onLoadMore() {
        // Paging of top-level comments is left to the listener. This holder only forwards the
        // request.
        loadListener.loadNextPage()
    }

    override fun getContext(): Context {
        // Throws ClassCastException unless loadListener is an Activity. Every inflate, string and
        // colour lookup below depends on this cast.
        return loadListener as Activity
    }

    /**
     * Every row uses the same view type, so getViewHolder never has to branch on viewType.
     */
    override fun <T : Any?> getItemViewType(position: Int, data: T): Int = GenericAdapter.ITEM

    /**
     * Inflating with the parent but attachToRoot false gives correct layout params and leaves
     * attaching to the RecyclerView.
     */
    override fun getViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = Item(
        LayoutInflater.from(getContext()).inflate(R.layout.rv_item_comment, parent, false)
    )

    override fun onLoadInLastItem(position: Int) {
    }

    override fun <T : Any?> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        // Both casts throw if the adapter is given another holder or model type. This adapter must
        // only hold CommentModel items.
        val item = holder as Item
        val model = (data as CommentModel)
        ImageUtility.setImageUri(getContext(), model.avatar, item.civProfile)
        item.tvAgentName.text = model.identityName
        item.tvComment.text = model.text
        // Both cards are hidden first because holders are recycled. Only the status branch below
        // may show one again, so a card from an earlier row never lingers.
        item.cvRetry.hideView()
        item.cvError.hideView()
        if (model.statusView == ConfigApp.LOADING) {
            item.tvDate.text = getContext().resources.getString(R.string.sending)
            item.tvDate.setTextColor(
                ContextCompat.getColor(getContext(), R.color.gray_500)
            )
        } else if (model.statusView == ConfigApp.TIME_OUT) {
            item.tvDate.text = getContext().resources.getString(R.string.failed)
            item.tvDate.setTextColor(
                ContextCompat.getColor(getContext(), R.color.red_500)
            )
            item.cvRetry.showView()
        } else if (model.statusView == ConfigApp.FAILED) {
            item.tvDate.text = getContext().resources.getString(R.string.failed)
            item.tvDate.setTextColor(
                ContextCompat.getColor(getContext(), R.color.red_500)
            )
            item.cvError.showView()
        } else {

            item.tvDate.setTextColor(
                ContextCompat.getColor(getContext(), R.color.gray_500)
            )
            item.tvDate.text = model.getTime()
        }
        if (model.totalReplyComment > 0) {

            // A new reply adapter is built on every bind. A recycled holder would otherwise keep
            // showing the replies of the comment it showed before.
            item.adapterReply = GenericAdapter(CommentReplyHolder(loadListener))
            item.rvCommentReply.layoutManager =
                LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true)
            (item.rvCommentReply.itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
                false
            item.rvCommentReply.adapter = item.adapterReply
            item.adapterReply.clearData()
            item.total = model.totalReplyComment
            item.adapterReply.addAll(model.listReplyCommentData)
            // Gives the number of replies not yet loaded. For example, total 8 with 3 bound gives
            // 5, and that number fills the show_reply format. When all are loaded, the text
            // becomes hide_reply.
            val leftOver = item.total - item.adapterReply.itemCount
            if (leftOver == 0) {
                item.tvShowReply.text = getContext().resources.getString(R.string.hide_reply)
            } else {
                item.tvShowReply.text = String.format(getContext().getString(R.string.show_reply), leftOver)
            }
            item.clReply.showView()
        } else {
            // This resets the state left by a recycled holder, so a comment without replies shows
            // no old replies or count.
            item.adapterReply = GenericAdapter(CommentReplyHolder(loadListener))
            item.total = 0
            item.clReply.hideView()
        }
        item.tvShowReply.setOnClickListener {
            // While fewer replies are loaded than total, a tap loads the next page. Once all are
            // loaded, each tap toggles the reply list between visible and gone, and swaps the
            // label between hide_reply and show_all.
            if (item.adapterReply.itemCount < item.total) {
                item.getCommentReply(
                    model.commentId.toString(),
                    model.page.toString(),
                    model.limit
                )
            } else {
                if (item.rvCommentReply.visibility == View.GONE) {
                    item.tvShowReply.text = getContext().resources.getString(R.string.hide_reply)
                    item.rvCommentReply.showView()
                } else {
                    item.tvShowReply.text = getContext().resources.getString(R.string.show_all)
                    item.rvCommentReply.hideView()
                }
            }
        }
        item.tvReply.setOnClickListener {
            // Throws if identityName is null. The listener gets this Item so it can later call
            // addReplyData on it.
            loadListener.showReplyCommentView(model.identityName!!, item)
        }
        item.cvRetry.setOnClickListener {
            // The row is switched to "sending" right away, before the listener resends. The
            // comment is identified by its timeMilis.
            item.tvDate.setTextColor(
                ContextCompat.getColor(getContext(), R.color.black)
            )
            item.tvDate.text = getContext().resources.getString(R.string.sending)
            loadListener.retryPostComment(model.timeMilis, model.text!!)
            item.cvRetry.hideView()
        }
    }

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {

        val civProfile = view.findViewById<ImageView>(R.id.civProfile)
        val tvComment = view.findViewById<TextView>(R.id.tvComment)
        val tvAgentName = view.findViewById<TextView>(R.id.tvAgentName)
        val tvDate = view.findViewById<TextView>(R.id.tvDate)
        val clReply = view.findViewById<ConstraintLayout>(R.id.clReply)
        val tvShowReply = view.findViewById<TextView>(R.id.tvShowReply)
        val tvReply = view.findViewById<TextView>(R.id.tvReply)
        val cvRetry = view.findViewById<CardView>(R.id.cvRetry)
        val cvError = view.findViewById<CardView>(R.id.cvError)

        val rvCommentReply = view.findViewById<RecyclerView>(R.id.rvCommentReply)
        /**
         * This starting value means adapterReply is never uninitialised before the first bind
         * replaces it.
         */
        var adapterReply: GenericAdapter<CommentModel> = GenericAdapter(CommentReplyHolder(loadListener))
        var total = 0

        /**
         * Turning off change animations lets updateData on a reply redraw without the cross-fade.
         * The cast throws if another animator type is set.
         */
        init {
            (rvCommentReply.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }

        fun getCommentReply(idComment: String, page: String, deleteUntilPosition: Int) {
            // The label shows a loading text until the request ends. Each branch below then puts
            // the count back.
            tvShowReply.text = getContext().resources.getString(R.string.load)
            // The request suspends inside baseCall, and the result is handled on the main thread
            // so the views can be changed directly.
            CoroutineScope(Dispatchers.Main).launch {
                val accessing = BaseController.baseCall(
                    RestClient.getClient(SessionManager.accessToken)
                        .getCommentReply(type, idComment, page, "5"),
                    context as Activity
                )
                when (accessing.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        // Throws if isStatus is null. If it is false, nothing is added and the
                        // label keeps the loading text.
                        if (accessing.isStatus!!) {
                            val data = accessing.data as ArrayList<CommentModel>
                            // drop the first deleteUntilPosition entries of the fetched page
                            for(x in deleteUntilPosition-1 downTo 0){
                                Log.d("index remove", "at index $x")
                                // Removing from the highest index down keeps the lower indices in
                                // place. With deleteUntilPosition 2, index 1 is removed, then
                                // index 0. With 0, the loop does nothing. A value larger than the
                                // fetched list makes removeAt throw.
                                data.removeAt(x)
                            }
                            // layoutPosition is read when the response arrives, so the listener
                            // gets this row's position at that moment.
                            loadListener.resetDeleteUntilPosition(layoutPosition)
                            adapterReply.addAll(data)
                            loadListener.updateCommentReplyAdapter(
                                accessing.data as ArrayList<CommentModel>,
                                layoutPosition
                            )
                            // The server's count replaces the local total. This keeps the
                            // remaining count right even if replies were added elsewhere.
                            total = accessing.total!!.toInt()
                            setTotalLeftOversReply()
                        }
                    }
                    ConfigApp.TIME_OUT -> {
                        // After a timeout or any other failure, the count label is only put back
                        // from the loading text. The loaded replies stay as they were.
                        setTotalLeftOversReply()
                    }
                    else -> {
                        setTotalLeftOversReply()
                    }
                }
            }
        }

        internal fun setTotalLeftOversReply() {
            // Example: total 6 with 6 bound gives 0, so hide_reply is shown. With 4 bound it gives
            // 2, so show_reply is formatted with 2.
            val leftOver = total - adapterReply.itemCount
            if (leftOver == 0) {
                tvShowReply.text = getContext().resources.getString(R.string.hide_reply)
            } else {
                tvShowReply.text = String.format(getContext().getString(R.string.show_reply), leftOver)
            }
        }

        /**
         * Builds the form fields for posting a reply. The agent id comes from the current session,
         * and the parent comment id links the reply to this row's comment.
         */
        internal fun paramComment(commentParentId: String, comment: String): HashMap<String, String> {
            val param = hashMapOf<String, String>()
            param["agent_id"] = SessionManager.agentId
            param["parent_comment_id"] = commentParentId
            param["text"] = comment

            return param
        }

        /**
         * timeMillis is the key for the reply that was added locally. Only the first reply with
         * that key is updated, and if none matches, nothing changes.
         */
        private fun postCommentReply(idComment: String, comment: String, timeMillis: Long) {
            CoroutineScope(Dispatchers.Main).launch {
                val apiData = BaseController.baseCall(
                    RestClient.getClient(SessionManager.accessToken)
                        .postCommentReply(type, paramComment(idComment, comment)),
                    context as Activity
                )
                when (apiData.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        // Throws if isStatus is null. On success, the date from the server
                        // replaces the local one so the row shows the server's time.
                        if (apiData.isStatus!!){
                            for (i in 0 until adapterReply.itemCount) {
                                if (adapterReply.getData(i).timeMilis==timeMillis){
                                    val data = adapterReply.getData(i)
                                    data.statusView = ConfigApp.SUCCESS
                                    data.date = apiData.data!!.date
                                    adapterReply.updateData(i, data)
                                    break
                                }
                            }
                        } else {
                            for (i in 0 until adapterReply.itemCount) {
                                if (adapterReply.getData(i).timeMilis==timeMillis){
                                    val data = adapterReply.getData(i)
                                    data.statusView = ConfigApp.FAILED
                                    adapterReply.updateData(i, data)
                                    break
                                }
                            }
                        }
                    }
                    // A timeout marks the reply TIME_OUT, which other failures do not. This lets
                    // the reply row tell a timeout apart from a plain failure.
                    ConfigApp.TIME_OUT -> {
                        for (i in 0 until adapterReply.itemCount) {
                            if (adapterReply.getData(i).timeMilis==timeMillis){
                                val data = adapterReply.getData(i)
                                data.statusView = ConfigApp.TIME_OUT
                                adapterReply.updateData(i, data)
                                break
                            }
                        }
                    }
                    else -> {
                        for (i in 0 until adapterReply.itemCount) {
                            if (adapterReply.getData(i).timeMilis==timeMillis){
                                val data = adapterReply.getData(i)
                                data.statusView = ConfigApp.FAILED
                                adapterReply.updateData(i, data)
                                break
                            }
                        }
                    }
                }
            }
        }

        fun addReplyData(replyComment: CommentModel) {
            clReply.showView()
            // The first reply added to an empty row gets a new adapter and a reverse-layout list.
            // This replaces the placeholder adapter, which was never attached when the comment had
            // no replies.
            if (adapterReply.itemCount==0){
                adapterReply = GenericAdapter(CommentReplyHolder(loadListener))
                val layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true)
                layoutManager.isItemPrefetchEnabled = false
                rvCommentReply.layoutManager = layoutManager
                (rvCommentReply.itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
                    false
                rvCommentReply.adapter = adapterReply
            }
            // The label is set from the counts before the new reply. total is raised next, so the
            // new reply is counted in it.
            setTotalLeftOversReply()
            total++
            adapterReply.addDataToBottom(replyComment)
            // Throws if parentCommentId or text is null. The reply is shown first and then sent,
            // and postCommentReply later updates its status using the same timeMilis.
            postCommentReply(replyComment.parentCommentId!!, replyComment.text!!, replyComment.timeMilis)
        }
    }

}
