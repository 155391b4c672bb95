/*
 * Displays event rows in a RecyclerView by acting as the configuration that GenericAdapter calls
 * for view types, holders and binding. Load-more and join actions go to the wrapped
 * EventInterface.View, which must also be an Activity. Each bind shows either a register prompt
 * with event details or the registered state, picks a color and background drawable from the
 * category, and makes the card open a detail screen. Each card holds a nested RecyclerView of dots
 * whose size comes from the card's measured height. The first binds wait for a layout pass to
 * measure it and store it in sizeDot, which all holders share, and later binds reuse that value.
 */
package agent.metaproperty.com.adapterHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.event.EventInterface
import agent.metaproperty.com.app.activity.eventDetail.EventDetailActivity
import agent.metaproperty.com.model.EventModel
import agent.metaproperty.com.model.FakeModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.ExtensionFunction
import agent.metaproperty.com.utility.GenericAdapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Locale

import kotlin.math.roundToInt

class EventHolder(private val view: EventInterface.View) : ExtensionFunction(),
    AdapterConfiguration {

    /**
     * GenericAdapter calls this to request the next page, and the request is passed to the view.
     */
    override fun onLoadMore() {
        view.loadMoreNotification()
    }

    override fun getContext(): Context {
        // Casting throws ClassCastException when the EventInterface.View is not an Activity, so
        // every getContext call depends on this.
        return view as Activity
    }

    override fun <T> getItemViewType(position: Int, data: T): Int {
        // Every position gets the single ITEM type, so all rows share one layout.
        return GenericAdapter.ITEM
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated against the parent but not attached (false), because the
        // RecyclerView attaches it itself.
        val view = LayoutInflater.from(getContext()).inflate(R.layout.rv_item_event, parent, false)
        return Item(view)
    }

    /**
     * Dot size in pixels for the whole adapter; 0 means the card has not been measured yet.
     */
    private var sizeDot: Int = 0
    override fun <T> bindToHolder(
        holder: RecyclerView.ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        with(holder as Item) {
            // Until sizeDot is set, every bind adds its own listener, so several holders bound
            // before the first layout each register one. Each listener removes itself and so fires
            // once.
            if (sizeDot == 0) cvEvent.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    cvEvent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // A card 240 px high gives 240 / 8 = 30 px dots, rounded to the nearest
                    // integer.
                    sizeDot = (holder.cvEvent.height / 8f).roundToInt()
                    holder.setRecyclerView()
                }
            }) else setRecyclerView()

            with(data as EventModel) {
                // Only a join of exactly 0 shows the register button and the detail block; null or
                // any other value is treated as registered.
                if (join == null || join != 0) {
                    tvRegister.hideView()
                    rlRegistered.showView()
                    llInfoEvent.hideView()
                } else {
                    tvRegister.showView()
                    rlRegistered.inVisibleView()
                    llInfoEvent.showView()
                    tvDateEvent.text = fullDate
                    tvEventName.text = name
                    tvTypeEvent.text = category
                    tvLocation.text = location
                    tvAddress.text = address
                }

                val resourceBackgroundColorEvent: Int
                val resourceBackgroundTypeEvent: Int
                // The category is lowercased with the default locale before matching, so
                // "Training" takes the green branch. A null category matches no label and falls to
                // the default blue.
                when (category?.toLowerCase(Locale.getDefault())) {
                    "pameran", "undangan" -> {
                        resourceBackgroundColorEvent = R.color.yellow_event
                        resourceBackgroundTypeEvent = R.drawable.background_event_gala_dinner
                    }
                    "training" -> {
                        resourceBackgroundColorEvent = R.color.green_event
                        resourceBackgroundTypeEvent = R.drawable.background_event_meeting
                    }
                    "pk" -> {
                        resourceBackgroundColorEvent = R.color.red_event
                        resourceBackgroundTypeEvent =
                            R.drawable.background_event_product_knowledge
                    }
                    else -> {
                        resourceBackgroundColorEvent = R.color.blue_event
                        resourceBackgroundTypeEvent = R.drawable.background_event_default
                    }
                }

                // A color resource id is passed to setImageResource here, not a drawable.
                ivBackground.setImageResource(resourceBackgroundColorEvent)
                ivBackgroundTypeEvent.setImageResource(resourceBackgroundTypeEvent)

                tvDate.text = date
                tvMonthAndYear.text = montAndYear
                tvHoursAndMinute.text = hoursAndMinute
                tvTitleInvitation.text = name
                tvLocationEvent.text = address

                tvRegister.setOnClickListener {
                    // The event id is sent to the view as a String when the register text is
                    // tapped.
                    view.joinToEvent(this.id.toString())
                }

                cvEvent.setOnClickListener {
                    // The detail screen receives the event id as a String under the extra key
                    // "id".
                    val intent = Intent(
                        getContext(),
                        EventDetailActivity::class.java
                    ).apply {
                        putExtra(
                            "id",
                            data.id.toString()
                        )
                    }
                    getContext().startActivity(intent)
                }

            }
        }
    }

    /**
     * Left empty; this row type has no video handling.
     */
    override fun onCalculateItemForVideoHolder(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView
    ) {
    }

    /**
     * Left empty; reaching the last item triggers nothing here.
     */
    override fun onLoadInLastItem(position: Int) {}

    /**
     * Inner so it can read the shared sizeDot and the outer getContext.
     */
    inner class Item(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Assigned in setRecyclerView, which runs on every bind, so a fresh dot adapter replaces
         * the old one each time.
         */
        private lateinit var adapter: GenericAdapter<FakeModel>

        val clContent: ConstraintLayout = view.findViewById(R.id.clContent)
        val cvEvent: CardView = view.findViewById(R.id.cvEvent)
        val rvDot: RecyclerView = view.findViewById(R.id.rvDot)
        val rlRegistered: RelativeLayout = view.findViewById(R.id.rlRegistered)
        val tvMonthAndYear: TextView = view.findViewById(R.id.tvMonthAndYear)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
        val tvHoursAndMinute: TextView = view.findViewById(R.id.tvHoursAndMinute)
        val tvTitleInvitation: TextView = view.findViewById(R.id.tvTitleInvitation)
        val tvLocationEvent: TextView = view.findViewById(R.id.tvLocationEvent)
        val tvRegister: TextView = view.findViewById(R.id.tvRegister)
        val tvDateEvent: TextView = view.findViewById(R.id.tvDateEvent)
        val tvAddress: TextView = view.findViewById(R.id.tvAddress)
        val tvLocation: TextView = view.findViewById(R.id.tvLocation)
        val tvEventName: TextView = view.findViewById(R.id.tvEventName)
        val tvTypeEvent: TextView = view.findViewById(R.id.tvTypeEvent)
        val llInfoEvent: LinearLayout = view.findViewById(R.id.llInfoEvent)
        val ivBackgroundTypeEvent: ImageView = view.findViewById(R.id.ivBackgroundTypeEvent)
        val ivBackground: ImageView = view.findViewById(R.id.ivBackground)

        // Dots overflow the card by half a dot at the top and bottom
        private fun setRecyclerViewMarginTopAndBottom() {
            // Integer division, so a 31 px dot gives a 15 px margin.
            val sizeMargin = sizeDot / 2
            rvDot.layoutParams =
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, -1)
                    .apply {
                        // With both its start and its end tied to rlRegistered's start edge, the
                        // dot column is centered on that edge.
                        endToStart = rlRegistered.id
                        startToStart = rlRegistered.id
                        topToTop = clContent.id
                        bottomToBottom = clContent.id
                        setMargins(0, -sizeMargin, 0, -sizeMargin)
                    }
        }

        /**
         * This needs sizeDot to be set already. It is called from the layout listener on first
         * measurement, or directly once a size exists.
         */
        fun setRecyclerView() {
            setRecyclerViewMarginTopAndBottom()
            rvDot.layoutManager = LinearLayoutManager(getContext())
            // The adapter gets the current sizeDot, which is what the dot holder uses to size each
            // dot.
            adapter = GenericAdapter(EventDotHolder(getContext(), sizeDot))
            rvDot.adapter = adapter
            adapter.addAll(generate())
        }

        private fun generate(): ArrayList<FakeModel> {
            val list = arrayListOf<FakeModel>()
            // The range 0..10 is inclusive, so each card shows 11 dots.
            for (i in 0..10) list.add(FakeModel(i))
            return list
        }

    }

}
