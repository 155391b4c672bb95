/*
 * Declares callbacks an implementer provides: loading the next page, updating replies at a
 * position, showing a reply view, resetting deletion state, and retrying a post.
 */
package agent.metaproperty.com.utility

import agent.metaproperty.com.adapterHolder.CommentHolder
import agent.metaproperty.com.model.CommentModel

interface LoadCommentPaginationInterface {
    fun loadNextPage()
    fun updateCommentReplyAdapter(data: ArrayList<CommentModel>, position: Int)
    fun showReplyCommentView(replyTo: String, itemHolder: CommentHolder.Item)
    fun resetDeleteUntilPosition(adapterPosition: Int)
    fun retryPostComment(timeMillis: Long, value: String)
}
