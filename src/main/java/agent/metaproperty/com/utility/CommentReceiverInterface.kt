/*
 * Callback contract for receiving one CommentModel at a time.
 */
package agent.metaproperty.com.utility

import agent.metaproperty.com.model.CommentModel

interface CommentReceiverInterface {
    fun addComment(comment: CommentModel)
}
