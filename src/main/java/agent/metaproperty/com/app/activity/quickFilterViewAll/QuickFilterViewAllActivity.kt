/*
 * Shows a drag-reorderable list of quick-search filters and a bottom sheet that lists the criteria
 * of one chosen filter. onCreate wires both lists, the sheet and a loading overlay, then asks the
 * presenter for categories and filters; the presenter hands filters back through setDataToAdapter.
 * The activity is passed to QuickSearchLinearHolder and TextFieldHolder and exposes showInfo and
 * setFilter through HolderToParent. Drag moves are delayed through a shared handler and runnable
 * and set isEdited, and leaving the screen after an edit saves the first five entries.
 */
package agent.metaproperty.com.app.activity.quickFilterViewAll

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.QuickSearchLinearHolder
import agent.metaproperty.com.adapterHolder.listingDetailHolder.TextFieldHolder
import agent.metaproperty.com.model.QuickSearchModel
import agent.metaproperty.com.model.TextFieldModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility

import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior

class QuickFilterViewAllActivity : BaseAppCompatActivity(),
    QuickFilterViewAllController.HolderToParent,
    QuickFilterViewAllController.View {

    /**
     * The order of this adapter's data after dragging is what onBackPressed saves.
     */
    val adapter: GenericAdapter<QuickSearchModel> by lazy {
        GenericAdapter<QuickSearchModel>(QuickSearchLinearHolder(this))
    }

    /**
     * Lazy, so its first use must come after setContentView in onCreate, otherwise clBottom cannot
     * be found.
     */
    private val bottomShareView: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(findViewById<ConstraintLayout>(R.id.clBottom))
    }
    private val adapterTextField: GenericAdapter<TextFieldModel> by lazy {
        GenericAdapter<TextFieldModel>(TextFieldHolder(this))
    }
    /**
     * Holds the pending swap so the next onMove can cancel it through handler before scheduling
     * its own.
     */
    var runnable: Runnable? = null
    val handler: Handler by lazy {
        Handler()
    }
    private val presenter: QuickFilterViewAllController.Presenter by lazy {
        QuickFilterViewAllPresenter(this)
    }
    /**
     * Set by every drag move and read only in onBackPressed to decide whether to save.
     */
    var isEdited = false

    override fun setFilter(dataFilter: HashMap<String, String>) {
        presenter.setFilter(dataFilter)
    }

    override fun showInfo(quickFilter: QuickSearchModel) {
        // Looks up a value by key among this same filter's params; the key has to be present,
        // because indexOf returns -1 otherwise.
        fun paramtes(key: String): String {
            val index = quickFilter.param!!.map { it.key }.indexOf(key)
            return quickFilter.param!![index].param!!
        }

        // The tab name is formatted into criteria_search, and setBold marks the last
        // tabName.length characters, which relies on the name ending the text: a 20-character
        // result with tabName "Home" bolds characters 16 to 20.
        val linkText = SpannableStringBuilder(
            String.format(
                getString(R.string.criteria_search),
                quickFilter.tabName
            )
        )
        setBold(
            linkText,
            linkText.length - quickFilter.tabName!!.length,
            linkText.length
        )
        findViewById<TextView>(R.id.tvDetail).text = linkText
        bottomShareView.state = BottomSheetBehavior.STATE_EXPANDED

        val listTextField = arrayListOf<TextFieldModel>()
        quickFilter.param!!.forEach { itemParam ->
            val param: TextFieldModel = TextFieldModel()
            // listingfor indexes a string array by its numeric value, category converts an id to a
            // name through the presenter's parallel lists, and the max keys build a range from
            // both ends, e.g. buildwidth_min "5" and buildwidth_max "10" give "5m - 10m".
            val value: String? = when (itemParam.key) {
                "listingfor" -> resources.getStringArray(R.array.listing_for)[itemParam.param!!.toInt()]
                "category" -> presenter.category[presenter.categoryId.indexOf(itemParam.param)]
                "branch_id" -> when (itemParam.param) {
                    "1" -> "Medan"
                    "2" -> "Batam"
                    "4" -> "Pekanbaru"
                    "5" -> "Jakarta"
                    else -> ""
                }
                "buildwidth_max" -> "${paramtes("buildwidth_min")}m - ${paramtes("buildwidth_max")}m"
                "landwidth_max" -> "${paramtes("landwidth_min")}m - ${paramtes("landwidth_max")}m"
                "pmax" -> "${ViewUtility.convertToPriceFormatCurrency(paramtes("pmin"))} - ${ViewUtility.convertToPriceFormatCurrency(paramtes("pmax"))}"
                else -> itemParam.param
            }
            // Null or empty values, such as "" for an unlisted branch_id, add no row.
            if (!value.isNullOrEmpty()) {
                param.setData(itemParam.key!!, value)
                listTextField.add(param)
            }
        }
        // Cleared first so the sheet shows only the filter just tapped.
        adapterTextField.clearData()
        adapterTextField.addAll(listTextField)
    }

    override fun setDataToAdapter(data: ArrayList<QuickSearchModel>) {
        // Ends the loading overlay shown in onCreate, since this is the presenter's reply to
        // getQuickFilter.
        hideView(findViewById<ConstraintLayout>(R.id.iLoading))
        adapter.addAll(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_filter_view_all)
        // Change animations are turned off on the next line.
        findViewById<RecyclerView>(R.id.rvQuickFilter).layoutManager = LinearLayoutManager(this)
        (findViewById<RecyclerView>(R.id.rvQuickFilter).itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
            false
        findViewById<RecyclerView>(R.id.rvQuickFilter).adapter = adapter

        // Hideable with a zero peek height, so the collapsed sheet shows nothing until showInfo
        // expands it.
        bottomShareView.isHideable = true
        bottomShareView.peekHeight = 0
        bottomShareView.state = BottomSheetBehavior.STATE_COLLAPSED

        val itemTouchHelper =
            ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(15, 0) {
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // Positions are copied now because the swap runs later inside the runnable.
                    var dragPosition = viewHolder.layoutPosition
                    var targetPosition = target.layoutPosition
                    // Cancelling the earlier pending swap means a quick series of moves schedules
                    // only the last one.
                    runnable?.let { handler.removeCallbacks(it) }
                    // Moves touching position 5 are not applied; the swap is delayed by 100 ms
                    if (targetPosition != 5 && dragPosition != 5) {
                        runnable = Runnable {
                            adapter.swapDataCollectionSecondVer(dragPosition, targetPosition)
                        }
                        runnable?.let { handler.postDelayed(it, 100) }
                    }
                    // isEdited is set even when the swap is skipped, and returning true tells
                    // ItemTouchHelper the move was accepted.
                    isEdited = true
                    return true
                }

                // Left empty because the callback is built with zero swipe directions.
                override fun onSwiped(p0: RecyclerView.ViewHolder, p1: Int) {}
            })
        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.rvQuickFilter))

        findViewById<RecyclerView>(R.id.rvField).layoutManager =
            LinearLayoutManager(this@QuickFilterViewAllActivity)
        findViewById<RecyclerView>(R.id.rvField).adapter = adapterTextField


        // Stays visible until setDataToAdapter hides it.
        showView(findViewById<ConstraintLayout>(R.id.iLoading))

        // Both requests start here, and showInfo needs the category lists to name category params.
        presenter.getCategoryToServer()
        presenter.getQuickFilter()

        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener { onBackPressed() }

        bottomShareView.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(p0: View, p1: Float) {

            }

            // Expanding fades the dimmed background in; collapsing starts a fade-out and then
            // hides the view.
            override fun onStateChanged(view: View, p1: Int) {
                if (p1 == BottomSheetBehavior.STATE_EXPANDED) {
                    showView(findViewById<View>(R.id.viewBackground))
                    val anim = AnimationUtils.loadAnimation(this@QuickFilterViewAllActivity, R.anim.fade_in)
                    anim.duration = 250
                    findViewById<View>(R.id.viewBackground).startAnimation(anim)
                } else if (p1 == BottomSheetBehavior.STATE_COLLAPSED) {
                    val anim = AnimationUtils.loadAnimation(this@QuickFilterViewAllActivity, R.anim.fade_out)
                    anim.duration = 250
                    findViewById<View>(R.id.viewBackground).startAnimation(anim)
                    hideView(findViewById<View>(R.id.viewBackground))
                }
            }
        })
    }

    override fun onBackPressed() {
        // An open sheet takes the first back press; only the next one leaves the screen.
        if (bottomShareView.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomShareView.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            // Requiring more than five items keeps indices 0 to 4 valid for getData.
            if (isEdited && adapter.itemCount > 5) {
                // Save the first five tabs in their current order
                val listId = arrayListOf<QuickSearchModel>()
                (0..4).forEach { listId.add(adapter.getData(it)) }
                presenter.saveMainAdditionalTab(listId)
            }
            super.onBackPressed()
        }
    }
}
