/*
 * Shows one suggested question per row in a GenericAdapter list, and tapping a row passes that
 * question's text to the parent's setTemplateMessage. The parent listener also acts as the
 * Context, because it is cast to Activity, so it must be an Activity that implements
 * SuggestTemplateToParent. Load-more, last-item and video-position hooks do nothing.
 */
package agent.metaproperty.com.adapterHolder.chat

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatInterface
import agent.metaproperty.com.model.SuggestionQuestionModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class SuggestionQuestionHolder(private val parent: RoomChatInterface.SuggestTemplateToParent) : AdapterConfiguration  {
    override fun getContext(): Context {
        // Throws ClassCastException if the listener is not an Activity, and inflation in
        // getViewHolder depends on this cast.
        return parent as Activity
    }

    override fun onLoadMore() {}

    override fun <T : Any?> getItemViewType(position: Int, data: T): Int {
        // Every position gets the same type, so getViewHolder always builds an Item.
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_suggestion_question, parent, false)
        return Item(view)
    }

    override fun <T : Any?> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        // Both casts assume the holder came from getViewHolder and the row data is a
        // SuggestionQuestionModel; any other type throws.
        val item = holder as Item
        val question = data as SuggestionQuestionModel
        item.tvQuestion.text = question.question
    }

    override fun onLoadInLastItem(position: Int) {}

    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {}

    /**
     * It is inner so the click listener can reach the outer class's parent listener.
     */
    inner class Item(view: View) : RecyclerView.ViewHolder(view) {

        val tvQuestion : TextView = view.findViewById(R.id.tvQuestion)
        private val llParent :LinearLayout = view.findViewById(R.id.llParent)
        init {
            llParent.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    // The text is read when the click happens, not when the listener is set, so a
                    // recycled row sends the question it currently shows.
                    parent.setTemplateMessage(tvQuestion.text.toString())
                }
            })
        }

    }
}
