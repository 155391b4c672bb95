/*
 * Builds the pages of an introduction list shown in a RecyclerView. Position 0 uses an opening
 * layout, and every later position uses a step layout, because the view type is the position
 * itself. bindToHolder casts each model to ListingLiveIntroductionModel and hands it to the
 * matching holder's bind. Each holder sends its button clicks to the shared listener, passing the
 * holder's current layoutPosition so the host can move forward, move back or start.
 */
package agent.metaproperty.com.adapterHolder.addListingLiveHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.model.ListingLiveIntroductionModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class AddListingLiveIntroHolder(private val context: Context, internal val listener: AddListingLiveIntroListener) :
    AdapterConfiguration {
    override fun getContext(): Context = context

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            // Because viewType is the position, only position 0 gets the opening layout. For
            // example, viewType 2 inflates the step layout.
            viewType != 0 -> {
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.rv_item_listing_live_intro, parent, false)
                AddListingLiveIntroItem(view)
            }
            else -> {
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.rv_item_listing_live_intro_opening, parent, false)
                AddListingLiveIntroOpening(view)
            }
        }

    }

    override fun <T> bindToHolder(holder: RecyclerView.ViewHolder, data: BaseRecylerViewModel, listData: ArrayList<T>, isLastItem: Boolean) {
        val model = data as ListingLiveIntroductionModel
        // Any holder that is not a step holder is cast to the opening holder. A data item that is
        // not a ListingLiveIntroductionModel throws ClassCastException here.
        if (holder is AddListingLiveIntroItem) holder.bind(model, isLastItem) else (holder as AddListingLiveIntroOpening).bind(model)
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Returning the position gives every row its own view type, so a holder is never reused
        // for a different position. For example, position 3 gives type 3, which is a step page.
        return position
    }

    /**
     * This list does not page, play video or react to the last item, so these callbacks do
     * nothing.
     */
    override fun onLoadMore() {

    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {

    }

    override fun onLoadInLastItem(position: Int) {

    }

    internal inner class AddListingLiveIntroItem(view: View) : RecyclerView.ViewHolder(view) {
        private val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        private val tvSubtitle = view.findViewById<TextView>(R.id.tvSubTitle)
        internal val tvStart = view.findViewById<TextView>(R.id.tvStart)
        internal val ivBack = view.findViewById<ImageView>(R.id.ivBack)
        internal val ivNext = view.findViewById<ImageView>(R.id.ivNext)
        private val ivIntro = view.findViewById<ImageView>(R.id.ivIntro)
        private val ivBackground = view.findViewById<ConstraintLayout>(R.id.clParent)

        init {
            // The tint is applied once, when the holder is created, not on each bind.
            ivNext.setColorFilter(ContextCompat.getColor(context, R.color.black), PorterDuff.Mode.SRC_IN)
        }

        fun bind(data: ListingLiveIntroductionModel, isLastItem: Boolean) {
            val setVisibilities = { backVisibility: Int, nextVisibility: Int, startVisibility: Int ->
                ivBack.visibility = backVisibility
                ivNext.visibility = nextVisibility
                tvStart.visibility = startVisibility
            }
            tvTitle.text = data.title
            tvSubtitle.text = data.subtitle
            ivIntro.setImageResource(data.img)
            ivBackground.setBackgroundResource(data.background)
            // For a 4-item list, position 3 has isLastItem true, so back and start are shown and
            // next is hidden. Middle positions show back and next.
            if (layoutPosition == 0) setVisibilities(View.GONE, View.VISIBLE, View.GONE)
            else if (isLastItem) setVisibilities(View.VISIBLE, View.GONE, View.VISIBLE)
            else setVisibilities(View.VISIBLE, View.VISIBLE, View.GONE)
            // Click handlers are set again on each bind. They read layoutPosition when the click
            // happens, so the listener gets the holder's current position.
            ivNext.setOnClickListener {
                listener.next(layoutPosition)
            }

            ivBack.setOnClickListener {
                listener.back(layoutPosition)
            }

            tvStart.setOnClickListener {
                listener.start()
            }
        }

    }

    internal inner class AddListingLiveIntroOpening(view: View) : RecyclerView.ViewHolder(view) {
        private val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        private val tvSubtitle = view.findViewById<TextView>(R.id.tvSubTitle)
        private val tvExplanation = view.findViewById<TextView>(R.id.tvExplanation)
        private val tvStart = view.findViewById<TextView>(R.id.tvStart)
        private val ivBackground = view.findViewById<ConstraintLayout>(R.id.clParent)

        fun bind(data: ListingLiveIntroductionModel) {
            tvTitle.text = data.title
            // The model's subtitle fills the explanation text. The subtitle and button labels come
            // from string resources instead.
            tvExplanation.text = data.subtitle
            tvSubtitle.text = context.getString(R.string.listing_live_noun)
            tvStart.text = context.getString(R.string.find_the_way)
            ivBackground.setBackgroundResource(data.background)
            // On the opening page the button calls next, not start, so it moves to the first step
            // page.
            tvStart.setOnClickListener {
                listener.next(layoutPosition)
            }
        }

    }

    /**
     * The host implements this. next and back receive the layoutPosition of the page that was
     * clicked.
     */
    interface AddListingLiveIntroListener {
        fun next(pos: Int)
        fun back(pos: Int)
        fun start()
    }
}
