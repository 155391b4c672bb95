/*
 * Handles the send button with a main-thread coroutine that checks the activity's pending send
 * states in a fixed order. A visible hot-buyer prompt goes out first, and then the typed text is
 * checked. A reply with exactly one selected message ends the flow. A visible listing card sends
 * the listing before the text. Every send goes through the activity's presenter, and the input box
 * is cleared after each path that sends typed text.
 */
package agent.metaproperty.com.app.activity.chat.roomChat

import agent.metaproperty.com.R
import agent.metaproperty.com.model.ListingModel
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class SendClickListener(private val chatActivity: RoomChatActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        CoroutineScope(Dispatchers.Main).launch {
            chatActivity.apply {
                // The hot-buyer text is sent even when the input is empty, because this step runs
                // before the length check.
                if (isViewShow(findViewById(R.id.clHotBuyerMessage))) {
                    hideView(findViewById<ConstraintLayout>(R.id.clHotBuyerMessage))
                    presenter.sendMessageText(
                        message = findViewById<TextView>(R.id.tvMessageHotBuyer).text.toString()
                    )
                    // Suspends for 500 ms before any further send; delay does not block the main
                    // thread.
                    delay(500)
                }
                // Input shorter than 2 characters, such as a single letter, ends the flow without
                // sending any text.
                if (getValue(findViewById<EditText>(R.id.etInput)).length < 2) {
                    return@apply
                }
                if (isViewShow(findViewById<TextView>(R.id.tvMessageReply))) {
                    val listMessage = adapterChat.selectedChatData
                    // With zero or several selected messages, the reply branch is skipped. The
                    // text then falls through to the later sends, and the reply views stay shown.
                    if (listMessage.size == 1) {
                        val message = listMessage[0]
                        presenter.sendMessageReply(
                            message = getValue(findViewById<EditText>(R.id.etInput)),
                            replyIdChatServer = message
                        )
                        findViewById<EditText>(R.id.etInput).setText("")
                        adapterChat.clearSelectedChat()
                        hideView(findViewById<ImageView>(R.id.ivCloseReply))
                        hideView(findViewById<ImageView>(R.id.ivPhoto))
                        hideView(findViewById<TextView>(R.id.tvMessageReply))
                        return@apply
                    }
                }
                if (isViewShow(findViewById<ConstraintLayout>(R.id.clAskListing))) {
                    hideView(findViewById(R.id.clAskListing))
                    hideView(findViewById(R.id.rvSuggestionQuestion))
                    val listingModel:ListingModel? = intent.getParcelableExtra("listing")
                    // Without a room id, the listing and the text go out together as a pending
                    // message, and the plain text send below is skipped.
                    if(!presenter.ifHasRoomId()) {
                        listingModel?.let {
                            presenter.sendPendingMessageListing(listingModel,getValue(findViewById(R.id.etInput)))
                        }
                        findViewById<EditText>(R.id.etInput).setText("")
                        return@apply
                    }
                    listingModel?.let {
                        presenter.sendMessageListing(arrayListOf(listingModel))
                    }
                    delay(500)
                }
                presenter.sendMessageText(
                    message = getValue(findViewById(R.id.etInput))
                )
                findViewById<EditText>(R.id.etInput).setText("")
            }

        }
    }

}
