/*
 * Router with no behaviour, because the Router contract declares no members.
 */
package agent.metaproperty.com.app.activity.Comment

class CommentRouter : CommentInterface.Router
