/*
 * Defines the contracts for the comment screen. The View calls the Presenter, the Presenter
 * creates the Interactor, and the Interactor reports page loads back through Response. Posted
 * comments are tracked in the View by their timeCreated value.
 */
package agent.metaproperty.com.app.activity.Comment

import agent.metaproperty.com.model.CommentModel
import java.util.ArrayList

class CommentInterface {
    interface Presenter{
        fun postComment(timeCreated: Long,comment : String)
        fun getCommentWithId(id: String)
        fun getComment()
        fun initInteractor(type: Int)
    }
    interface Router{

    }
    interface Response{
        fun onSuccessGetComment(data : ArrayList<CommentModel>)
        fun onTimeOutGetComment()
        fun onFailedGetComment()
    }
    interface View{
        fun insertCommentToAdapter(data: ArrayList<CommentModel>)
        fun updateCommentStatus(timeCreated: Long,timeComment : String,commentId : String)
        fun updateCommentStatusFailed(timeCreated: Long)
        fun updateCommentStatusTimeOut(timeCreated: Long)
        fun timeOutComment()
        fun failGetComment()
    }
    interface Interactor{
        /**
         * Callback arguments are success, server date, and comment id on success or an error code
         * on failure.
         */
        suspend fun postComment(id : String,comment: String,response : (Boolean,String?,String?) -> Unit)
        fun getCommentToServer(id: String)
    }
}
