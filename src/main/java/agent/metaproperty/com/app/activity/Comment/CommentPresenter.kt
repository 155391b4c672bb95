/*
 * Connects the comment view to the interactor and passes on the interactor's results.
 * initInteractor must run before any other call, because the interactor is lateinit.
 * getCommentWithId stores the subject id, and getComment and postComment then reuse it.
 */
package agent.metaproperty.com.app.activity.Comment

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.CommentModel
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList

class CommentPresenter(private val view : CommentInterface.View) : CommentInterface.Presenter,CommentInterface.Response{
    private lateinit var interactor: CommentInterface.Interactor
    /**
     * Stays empty until getCommentWithId runs, so earlier loads or posts use an empty id.
     */
    private var subjectId = ""
    override fun postComment(timeCreated: Long,comment: String) {
        CoroutineScope(Dispatchers.Main).launch {
            // timeCreated is not sent to the server. It only tells the view which pending row to
            // update.
            interactor.postComment(subjectId,comment) { isStatus, timeServer,commentId ->
                if(isStatus){
                    view.updateCommentStatus(timeCreated,timeServer!!,commentId!!)
                }else{
                    // On failure the comment id slot holds the error code. Anything other than
                    // FAILED is treated as a timeout.
                    if(commentId==ConfigApp.FAILED.toString()){
                        view.updateCommentStatusFailed(timeCreated)
                    }else{
                        view.updateCommentStatusTimeOut(timeCreated)
                    }
                }
            }
        }
    }

    override fun onSuccessGetComment(data: ArrayList<CommentModel>) {
        view.insertCommentToAdapter(data)
    }

    override fun onTimeOutGetComment() {
        view.timeOutComment()
    }

    override fun onFailedGetComment() {
        view.failGetComment()
    }

    override fun getCommentWithId(id: String) {
        subjectId  = id
        interactor.getCommentToServer(subjectId)
    }

    override fun getComment() {
        interactor.getCommentToServer(subjectId)
    }

    override fun initInteractor(type: Int) {
        // The view is cast to Context, and the interactor later casts it to Activity, so the view
        // must be an Activity.
        interactor = CommentInteractor(this,type,view as Context)
    }
}
