/*
 * Shows each ProfileModel as a title and an editable value, and reports edits back to the
 * activity. Each row holder has an ItemTextWatcher, a shared reference for a pending Runnable, and
 * a Handler on the main looper that is created on first use. The watcher builds its save task
 * through getRunAble, which calls parent.saveParamToActivity with the row position,
 * isProfileHolder, the row's key and the text. setData must detach the old watcher before it
 * writes the value, and only then attach the new one.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.profile.ProfileInterface
import agent.metaproperty.com.model.ProfileModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.internal.Ref

/**
 * One editable row per ProfileModel. Edits go back to the activity 800 ms after typing stops,
 * with isProfileHolder telling the profile list from the bank list.
 */
class ProfileHolder(private val parent: ProfileInterface.HolderToActivity, private val isProfileHolder: Boolean) :
    AdapterConfiguration {

    /**
     * The callback must be an Activity, or inflating and resolving strings fail with
     * ClassCastException.
     */
    override fun getContext(): Context = parent as Activity

    override fun <T> getItemViewType(position: Int, data: T): Int {
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Item(LayoutInflater.from(getContext()).inflate(R.layout.rv_item_profile, parent, false))
    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        (holder as Item).setData(data as ProfileModel)
    }

    override fun onLoadMore() {}

    override fun onLoadInLastItem(position: Int) {}

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    inner class Item(view: View) : RecyclerView.ViewHolder(view) {
        private val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        private val etValue: EditText = view.findViewById(R.id.etValue)
        /**
         * Made once per holder and handed to every ItemTextWatcher this row gets, so it outlives
         * rebinds of the row.
         */
        private val runnable = Ref.ObjectRef<Runnable?>()
        /**
         * Created only when first read. It is bound to the main looper, so the save task runs on
         * the UI thread.
         */
        private val handler = lazy { Handler(Looper.getMainLooper()) }
        private var watcher: ItemTextWatcher? = null
        /**
         * Updated on each bind, and copied by getRunAble when a save task is created.
         */
        private var keyParam = ""

        fun setData(data: ProfileModel) {
            keyParam = data.keyParam
            tvTitle.text = getContext().getString(data.title)
            // The old watcher is dropped first, so filling the row does not count as an edit.
            watcher?.let { etValue.removeTextChangedListener(it) }
            etValue.setText(data.value)
            // layoutPosition is read once here, so the watcher carries the position the row had
            // when it was bound.
            watcher = ItemTextWatcher(this, runnable, layoutPosition, handler, Item::handler)
            etValue.addTextChangedListener(watcher)
        }

        /**
         * The key is copied into a local before the lambda. A later setData on this recycled
         * holder therefore does not change the key of a save task already created; text and
         * position are fixed at creation too.
         */
        fun getRunAble(text: String, position: Int): Runnable {
            val key = keyParam
            return Runnable {
                parent.saveParamToActivity(position, isProfileHolder, key, text)
            }
        }
    }
}
