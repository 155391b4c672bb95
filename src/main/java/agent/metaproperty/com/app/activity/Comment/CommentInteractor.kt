/*
 * Loads a subject's comments page by page and posts new comments, reporting each result to the
 * caller. The integer type picks the server-side category and whether a post sends a listing or a
 * project id. getCommentToServer starts a main-thread coroutine, advances the shared page counter,
 * calls the REST client, and sends the outcome to the Response. A timeout or failure moves the
 * page back, so the next call asks for the same page again. postComment suspends and reports
 * through a callback instead of the Response.
 */
package agent.metaproperty.com.app.activity.Comment

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.CommentModel
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CommentInteractor(private val response : CommentInterface.Response, private val type : Int, private val context : Context) : CommentInterface.Interactor {
    private var page = 0
    /**
     * Worked out once, on first use, with the same mapping as getType.
     */
    private val status : String by lazy {
        getType(type)
    }
    private var totalListing = 1
    /**
     * Type 1 maps to listing, 2 to project, and any other value to search.
     */
    private fun getType(type: Int): String {
        return when(type){
            1 -> {
                "listing_comment"
            }
            2 -> {
                "project_comment"
            }
            else -> "search_comment"
        }
    }
    /**
     * On success the callback gets the server date and comment id. On failure the date is null and
     * the third slot carries the FAILED or TIME_OUT code as text, which the caller uses to tell
     * the two apart. Any other statusAccessing value calls nothing.
     */
    override suspend fun postComment(id: String, comment: String, response: (Boolean, String?,String?) -> Unit) {
        val call = RestClient.getClient(SessionManager.accessToken).postComment(getType(type), paramComment(id,comment))
        val restCall = BaseController.baseCall(call, context as Activity)
        if(restCall.statusAccessing==ConfigApp.SUCCESS){
            if(restCall.isStatus!!){
                response(true,(restCall.data as CommentModel).date,(restCall.data as CommentModel).commentId!!)
            }else response(false,null,ConfigApp.FAILED.toString())
        }else if(restCall.statusAccessing==ConfigApp.TIME_OUT){
            response(false,null,ConfigApp.TIME_OUT.toString())
        }else if(restCall.statusAccessing==ConfigApp.FAILED){
            response(false,null,ConfigApp.FAILED.toString())
        }
    }

    override fun getCommentToServer(id: String) {
        CoroutineScope(Dispatchers.Main).launch {
            // Stop once every page of the known total (10 per page) has been loaded
            if(totalListing/10+1<page){
                return@launch
            }
            // The page is increased before the request so the query uses the new number. The
            // timeout and failure branches undo this.
            page++
            val call = RestClient.getClient(SessionManager.accessToken).getComment(id,status, page)
            val restCall = BaseController.baseCall(call, context as Activity)

            if(restCall.statusAccessing== ConfigApp.SUCCESS){
                if(restCall.isStatus!!){
                    response.onSuccessGetComment(restCall.data as ArrayList<CommentModel>)
                    // The total from this response sets the bound for later calls.
                    totalListing = (restCall.total!!).toInt()
                }
            }else if(restCall.statusAccessing==ConfigApp.TIME_OUT){
                // The page is moved back so a retry asks for the same page.
                page--
                response.onTimeOutGetComment()
            }else if(restCall.statusAccessing== ConfigApp.FAILED){
                page--
                response.onFailedGetComment()
            }
        }
    }
    private fun paramComment(id: String, comment: String) : HashMap<String,String>{
        val param = HashMap<String,String>()
        // Types 1 and 3 send listing_id; every other type sends project_id.
        if(type!=1 && type!=3){
            param["project_id"] = id
        }else{
            param["listing_id"] = id
        }
        param["comment"] = comment
        param["user_id"] = "0"
        return param
    }
}
