/*
 * Runs a scheduled job that refreshes chat rooms through UpdateChatDataParent, but only after
 * SessionManager reports that the restore is done. The callback handed to the updater calls
 * jobFinished without a reschedule when the update completes.
 */
package agent.metaproperty.com.service

import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.updateDataChat.UpdateCallbackInterface
import agent.metaproperty.com.utility.updateDataChat.UpdateChatDataParent

import android.util.Log

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

class ChatJobService : JobService() {
    override fun onStartJob(p0: JobParameters?): Boolean {
        p0?.let {
            val statusJob = object : UpdateCallbackInterface.StatusJob {
                override fun finished() {
                    jobFinished(it, false)
                }
            }

            Log.d("chat job service", ">>>>>>>>>>>>> START")

            if (SessionManager.isRestoreDone) {
                UpdateChatDataParent(applicationContext, statusJob).updateRoomChat()
            }

        }
        // Returning true keeps the job open until jobFinished is called. With null parameters or
        // an unfinished restore, false ends it at once.
        return p0 != null && SessionManager.isRestoreDone
    }

    override fun onStopJob(p0: JobParameters?): Boolean {
        // Returning false means an interrupted job is not retried.
        return false
    }

}
