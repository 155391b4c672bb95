/*
 * Shows a list of models in a RecyclerView, adding placeholder rows for loading, error, timeout
 * and no-data and asking for more data as the user nears the end. A scroll listener set up at
 * construction watches the attached RecyclerView's LinearLayoutManager. Near the end it appends a
 * loading row, sets a busy flag and calls onLoadMore on the AdapterConfiguration. The caller
 * answers with addAll, which strips the loading row, or with addRetry or addError. Placeholder
 * rows are FakeModel instances whose identifiers are in BASE_HOLDER. Every other row's view type,
 * holder creation and binding is handed to the listener.
 */
package agent.metaproperty.com.utility

import agent.metaproperty.com.R
import agent.metaproperty.com.model.FakeModel
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

/**
 * Here we are creating RecyclerView for
 * the Multiple case
 * like single and the load more feature
 * dynamically managing the user experience
 */


class GenericAdapter<T : BaseRecylerViewModel>(
    private var itemAdapterListener: AdapterConfiguration? = null,
    private var recyclerView: RecyclerView? = null,
    private val listenerScroll: RecyclerViewUtilityInterface? = null,
    private var isDataHolderOnly: Boolean = false
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val listOfData = mutableListOf<T>()
    private var linearLayoutManager: LinearLayoutManager? = null
    private var onRecyclerScrollListener: OnListScrollListener? = null
    /**
     * Busy flag for paging. It blocks a second load-more while one is pending. onScrolled and
     * addManualLoading set it; addAll with a non-empty list and clearData clear it.
     */
    private var isOnloadInProcess: Boolean = false
    private var isReverseList: Boolean = false
    private var isListingHasVideo: Boolean = false
    private var isLoadOnLastItem: Boolean = false

    init {
        // The layout manager must be a LinearLayoutManager or a subclass. When recyclerView is
        // null, no scroll listener is added and calculateView does nothing.
        linearLayoutManager = (recyclerView?.layoutManager as LinearLayoutManager?)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Despite its name, this holds the adapter position of the last visible row, not a
                // count.
                val visibleItemCount = linearLayoutManager!!.findLastVisibleItemPosition()
                val totalItemCount = itemCount
                // In a reversed layout, reaching the end means scrolling with negative dy.
                val isBottom = if (isReverseList) dy < 0 else dy > 0
                if (dy < 0) {
                    listenerScroll?.scrollToTop()
                } else if (dy > 0) {
                    listenerScroll?.scrollToBottom()
                }
                // Paging starts five rows before the end. With 20 items, reaching last-visible
                // position 16 triggers it, since 16 > 15.
                if (visibleItemCount > totalItemCount - 5) {
                    if (!isOnloadInProcess && isBottom) {
                        isOnloadInProcess = true
                        addLoading()
                        itemAdapterListener?.onLoadMore()
                    }
                }

                onRecyclerScrollListener?.onScrolled(dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when {
                    // `when` takes the first matching branch. If both flags are set, only the
                    // last-item callback runs when scrolling stops.
                    isLoadOnLastItem && newState == RecyclerView.SCROLL_STATE_IDLE -> {
                        itemAdapterListener?.onLoadInLastItem(linearLayoutManager!!.findLastVisibleItemPosition())
                    }
                    isListingHasVideo && newState == RecyclerView.SCROLL_STATE_IDLE -> {
                        itemAdapterListener?.onCalculateItemForVideoHolder(
                            linearLayoutManager!!,
                            recyclerView
                        )
                    }

                }

            }
        })
    }


    override fun getItemViewType(position: Int): Int {
        // Placeholder rows use their identifier directly as the view type. All other rows ask the
        // listener, which sees the position and the model.
        return if (BASE_HOLDER.contains(listOfData[position].getIdentifier()))
            listOfData[position].getIdentifier()!!
        else
            itemAdapterListener!!.getItemViewType(position, listOfData[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            LOADING -> {
                Loading(
                    LayoutInflater.from(itemAdapterListener!!.getContext()).inflate(
                        R.layout.rv_item_loading, parent, false
                    )
                )
            }
            ERROR -> {
                Error(
                    LayoutInflater.from(itemAdapterListener!!.getContext()).inflate(
                        R.layout.rv_item_error, parent, false
                    )
                )
            }
            TIMEOUT -> {
                TimeOut(
                    LayoutInflater.from(itemAdapterListener!!.getContext()).inflate(
                        R.layout.rv_item_time_out, parent, false
                    )
                )
            }
            NO_DATA -> {
                NoData(
                    LayoutInflater.from(itemAdapterListener!!.getContext()).inflate(
                        R.layout.rv_item_no_data, parent, false
                    )
                )
            }
            else -> {
                // Any view type that is not a placeholder must be handled by the listener's
                // getViewHolder.
                itemAdapterListener!!.getViewHolder(parent, viewType)
            }
        }

    }

    override fun getItemCount() = listOfData.size


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // Placeholder holders have nothing to bind.
            BASE_HOLDER.contains(holder.itemViewType) -> {
                // infinite Scroll
            }
            isListingHasVideo -> {
                // In video mode the listener gets the whole backing list, which is the ArrayList
                // that mutableListOf creates, and no last-row flag.
                itemAdapterListener?.bindToHolder(holder, listOfData[position], listOfData as ArrayList<T>)
            }
            else -> {
                itemAdapterListener?.bindToHolder(
                    holder,
                    listOfData[position],
                    listOfData as ArrayList<T>,
                    position == listOfData.size - 1
                )
            }
        }
    }

    inner class Loading(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class Error(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class NoData(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class TimeOut(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cvRetry: CardView = itemView.findViewById(R.id.cvRetry)

        init {
            cvRetry.setOnClickListener {
                // Swaps the timeout row for a fresh loading row and asks for the page again. The
                // busy flag is left as it was.
                removeLastItem()
                addLoading()
                itemAdapterListener!!.onLoadMore()

            }
        }
    }

    /**
     * Below function are used to configure
     * the holder to behave properly
     * Last item -> callback with the last visible position when scrolling stops
     * Video Holder -> callback to calculate the visible video holder when scrolling stops
     * Adapter SendAllData By Param -> binds holders with the video listing behaviour
     */
    fun isLoadOnLastItem(isLoad: Boolean) {
        isLoadOnLastItem = isLoad
    }

    fun setAdapterSendAllDataByParam() {
        isListingHasVideo = true
    }

    fun setReverseLayout() {
        isReverseList = true
    }


    /**
     * Here we are modifying Data of the holder
     */
    fun addAll(list: List<T>) {
        // The pending loading row is expected to be the last item, so it is removed before new
        // rows are appended.
        if (isOnloadInProcess) {
            removeLastItem()
        }
        for (result in list) {
            listOfData.add(result)
            notifyItemInserted(itemCount - 1)
        }
        // An empty page leaves the flag set, so scrolling will not ask for more data after that.
        if (list.isNotEmpty()) {
            isOnloadInProcess = false
        }


    }

    fun addDataToBottom(data: T) {
        // Inserts at index 0, the start of the list.
        listOfData.add(0, data)
        notifyItemInserted(0)
    }

    fun addData(data: T) {
        listOfData.add(data)
        notifyItemInserted(listOfData.size - 1)
    }

    fun removeData(data: T) {
        // The index is taken before removal. If data is absent, indexOf gives -1 and that is what
        // gets notified.
        val index = listOfData.indexOf(data)
        listOfData.remove(data)
        notifyItemRemoved(index)
    }

    fun addLoading() {
        listOfData.add(FakeModel(LOADING) as T)
        notifyItemInserted(itemCount - 1)
    }

    fun addNoData() {
        listOfData.add(FakeModel(NO_DATA) as T)
        notifyItemInserted(itemCount - 1)
    }

    fun removeLoading() {
        // This relies on FakeModel equality to find the loading row.
        listOfData.remove(FakeModel(LOADING) as T)
        // After the removal, itemCount equals the removed last index. With 6 rows, the old index 5
        // is now itemCount.
        notifyItemRemoved(itemCount)
        notifyItemChanged(itemCount - 1)

    }

    fun addManualLoading() {
        // Shows the loading row and blocks scroll-triggered paging until addAll or clearData runs.
        isOnloadInProcess = true
        addLoading()
    }

    fun isLoadInProcess(): Boolean {
        return isOnloadInProcess
    }

    fun addRetry() {
        // Replaces the current last row, normally the loading row, with the timeout placeholder.
        removeLastItem()
        listOfData.add(FakeModel(TIMEOUT) as T)
        notifyItemInserted(itemCount - 1)
    }

    fun addError() {
        // Replaces the last row with the error placeholder in the same way.
        removeLastItem()
        listOfData.add(FakeModel(ERROR) as T)
        notifyItemInserted(itemCount - 1)
    }


    fun getData(position: Int): T {
        return listOfData[position]
    }


    val allData: List<T> get() {
        // Returns the live backing list, so later adapter changes show through it.
        return listOfData
    }

    fun updateData(position: Int, data: T) {
        listOfData[position] = data
        notifyItemChanged(position)
    }

    fun updateDataWithOutNotify(position: Int, data: T) {
        // The view is not refreshed; the caller must notify or rebind.
        listOfData[position] = data
    }

    fun addVariantHolder(variantData: T) {
        listOfData.add(variantData)
        notifyItemInserted(itemCount - 1)
    }

    fun clearData() {
        // The flag is reset so paging can start again on the new data.
        isOnloadInProcess = false
        listOfData.clear()
        notifyDataSetChanged()
    }

    fun clearAtPositionFrom(start: Int, end: Int) {
        // Removing from the highest index down keeps the lower indices valid. Both ends are
        // inclusive, so (2, 4) removes rows 4, 3 and 2.
        for (i in end downTo start) {
            removeItemAtPosition(i)
        }
    }

    fun removeItemAtPosition(position: Int) {
        listOfData.removeAt(position)
        notifyItemRemoved(position)
    }


    fun removeLastItem() {
        // Assumes a non-empty list. The notify calls use the new itemCount, the same way
        // removeLoading does.
        listOfData.removeAt(itemCount - 1)
        notifyItemRemoved(itemCount)
        notifyItemChanged(itemCount - 1)
    }

    // re call the method to calculate view for videoAdapter
    fun calculateView() {
        if (linearLayoutManager != null && recyclerView != null)
            itemAdapterListener?.onCalculateItemForVideoHolder(
                linearLayoutManager!!,
                recyclerView!!
            )
    }

    fun setRecyclerViewScrollListener(scrollListener: OnListScrollListener) {
        onRecyclerScrollListener = scrollListener
    }

    /**
     * swap items at the given list positions
     * Second version for swapping item Using notify item changed
     */
    fun swapDataCollectionSecondVer(fromPosition: Int, toPosition: Int) {
        // The positions are written into the log tag and message.
        Log.d("from position $fromPosition", "to position $toPosition")
        val temp = listOfData[toPosition]
        listOfData[toPosition] = listOfData[fromPosition]
        listOfData[fromPosition] = temp
        // The data is exchanged in place, so only the two rows are rebound and no move animation
        // plays.
        notifyItemChanged(toPosition)
        notifyItemChanged(fromPosition)
    }

    fun swapDataCollection(fromPosition: Int, toPosition: Int) {
        // Here the swap is reported as a move from fromPosition to toPosition.
        Collections.swap(listOfData, fromPosition, toPosition)

        // Notify the adapter of the swap
        notifyItemMoved(fromPosition, toPosition)
    }


    companion object {

        // Constant for Item data
        val LOADING = -888
        val ITEM = 200
        val OTHER_ITEM = 201
        val TIMEOUT = -111
        val ERROR = -222
        val VIEW_DATA = 1
        val SELECTED = 111
        val UNSELECTED = 100

        val NO_DATA = -333

        /**
         * Only these identifiers are treated as placeholders by getItemViewType,
         * onCreateViewHolder and onBindViewHolder.
         */
        val BASE_HOLDER = arrayOf(LOADING, TIMEOUT, ERROR, NO_DATA)

    }
}
