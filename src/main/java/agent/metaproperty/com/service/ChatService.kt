/*
 * Background service that starts the chat restore on every start command and stops itself when the
 * restore flow calls stop().
 */
package agent.metaproperty.com.service

import agent.metaproperty.com.utility.restoreDataChat.parent.RestoreChatDataParent

import android.app.Service
import android.content.Intent
import android.os.IBinder

class ChatService : Service(), RestoreComponentChat {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        RestoreChatDataParent(this).firstStep()
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY
    }

    override fun stop() {
        stopSelf()
    }
}
