/*
 * Builds the project detail pages in a list whose view type is the FakeModel id. The INFO id gets
 * an Info holder that shows project facts and handles reporting. Every other id gets a ContentList
 * holder filled by id, with a nested adapter or plain text. Info loads the report categories once,
 * when it is created, into a lazily built adapter that every report dialog reuses. That holder
 * tracks selectedCategory, categoryOpen and reportPressed between the Report tap, the dialog and
 * onSelectedCategory. onLoadInLastItem passes the settled page position to
 * view.onProjectMenuClicked.
 */
package agent.metaproperty.com.adapterHolder.projectDetailHolder

import agent.metaproperty.com.R
import agent.metaproperty.com.app.activity.listingDetail.ListingDetailInterface
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetailController
import agent.metaproperty.com.model.FakeModel
import agent.metaproperty.com.model.PriceListModel
import agent.metaproperty.com.model.ProjectDetailModel
import agent.metaproperty.com.model.ProjectUnitModel
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.model.TowerModel
import agent.metaproperty.com.utility.AdapterConfiguration
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * The content pages of the project detail, one per menu entry, keyed by the FakeModel id
 * (ProjectDetail.INFO, PRICE_AND_FEE, SELLING_POINT, TYPE, DOWNLOAD).
 */
class ProjectDetailContentHolder(
    // Read as holder.context by the Info helpers; its JVM getter is renamed to leave getContext() to the interface.
    @get:JvmName("getActivityContext") val context: Activity,
    val projectData: ProjectDetailModel,
    val view: ProjectDetailController.View
) : AdapterConfiguration {
    /**
     * Returns the same Activity that is exposed as getActivityContext.
     */
    override fun getContext(): Context = context

    /**
     * Because the view type equals the FakeModel id, ProjectDetail.INFO selects the info layout
     * and any other id selects the content-list layout. A non-FakeModel item throws
     * ClassCastException.
     */
    override fun <T> getItemViewType(position: Int, data: T): Int {
        return (data as FakeModel).id
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == ProjectDetail.INFO) {
            Info(this, inflater.inflate(R.layout.rv_item_project_detail_info, parent, false))
        } else {
            ContentList(inflater.inflate(R.layout.rv_item_project_detail_content, parent, false))
        }
    }

    override fun <T> bindToHolder(
        holder: ViewHolder,
        data: BaseRecylerViewModel,
        listData: ArrayList<T>,
        isLastItem: Boolean
    ) {
        data as FakeModel
        if (holder is Info) {
            holder.setData()
            return
        }
        holder as ContentList
        // Visibility and the layout manager are reset on every bind. A recycled ContentList may
        // last have shown SELLING_POINT (text visible, list hidden) or TYPE (grid layout).
        holder.tvContent.visibility = View.GONE
        holder.rvContent.visibility = View.VISIBLE
        holder.rvContent.layoutManager = LinearLayoutManager(context)
        when (data.id) {
            ProjectDetail.PRICE_AND_FEE -> {
                holder.tvTitle.text = context.getString(R.string.price_and_fee)
                holder.rvContent.adapter = GenericAdapter<PriceListModel>(PriceListHolder(context)).apply {
                    // A null price list gives an empty adapter.
                    addAll(projectData.pricelist ?: listOf())
                }
            }
            ProjectDetail.SELLING_POINT -> {
                holder.tvTitle.text = context.getString(R.string.selling_point)
                holder.rvContent.visibility = View.GONE
                holder.tvContent.visibility = View.VISIBLE
                // Each selling point becomes "title\ndescription", and points are joined by a
                // blank line; null parts become empty strings. For example, points (A, x) and (B,
                // null) give "A\nx\n\nB\n". A null list sets the text to null.
                holder.tvContent.text = projectData.sellingPoint?.joinToString("\n\n") {
                    "${it.title ?: ""}\n${it.description ?: ""}"
                }
            }
            ProjectDetail.TYPE -> {
                holder.tvTitle.text = context.getString(R.string.type_unit)
                // Two columns, replacing the linear manager set above.
                holder.rvContent.layoutManager = GridLayoutManager(context, 2)
                // Towers or clusters lead to their unit types; a project without them lists its units.
                if (!projectData.tower.isNullOrEmpty()) {
                    // The !! below cannot throw, because the check above rules out null.
                    holder.rvContent.adapter = GenericAdapter<TowerModel>(
                        ProjectDetailTypeHolderItem(context, ProjectDetail.TOWER_CLUSTER, projectData)
                    ).apply { addAll(projectData.tower!!) }
                } else {
                    holder.rvContent.adapter = GenericAdapter<ProjectUnitModel>(
                        ProjectDetailTypeHolderItem(context, ProjectDetail.UNIT, projectData)
                    ).apply { addAll(projectData.unit ?: listOf()) }
                }
            }
            ProjectDetail.DOWNLOAD -> {
                holder.tvTitle.text = context.getString(R.string.E_download)
                // E-download entries come first and price-list entries follow, both in one
                // adapter. A null list adds nothing.
                holder.rvContent.adapter = GenericAdapter<PriceListModel>(ProjectDetailEDownloadHolderItem(context)).apply {
                    addAll((projectData.edownload ?: listOf()) + (projectData.pricelist ?: listOf()))
                }
            }
        }
    }

    override fun onCalculateItemForVideoHolder(linearLayoutManager: LinearLayoutManager, recyclerView: RecyclerView) {}

    /**
     * Called when a swipe of the pages settles: the menu follows the page shown.
     */
    override fun onLoadInLastItem(position: Int) {
        // NO_POSITION, which is reported when no page position is known, is ignored.
        if (position != RecyclerView.NO_POSITION) view.onProjectMenuClicked(position)
    }

    override fun onLoadMore() {}

    inner class ContentList(itemView: View) : ViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        val rvContent: RecyclerView = itemView.findViewById(R.id.rvContent)
    }

    /**
     * The information page: project facts, location, site plan and the report dialog.
     */
    class Info(val holder: ProjectDetailContentHolder, itemView: View) : ViewHolder(itemView),
        ListingDetailInterface.AdapterEvent {
        /**
         * Reset to false when a dialog opens and when a category is chosen.
         */
        var categoryOpen: Boolean = false
        /**
         * Set to true only by the Report tap in init, when the category adapter is still empty.
         */
        var reportPressed: Boolean = false
        /**
         * Built on first access by CategoryAdapterFactory, which gets this holder. The same
         * instance backs every report dialog, so categories loaded once stay available.
         */
        val categoryAdapter: GenericAdapter<ReportCategoryModel> by lazy(CategoryAdapterFactory(this))
        /**
         * Points to the most recently opened dialog, so onSelectedCategory can update its views.
         */
        private var reportDialog: AlertDialog? = null
        private var selectedCategory: ReportCategoryModel? = null

        private val tvProjectName: TextView = itemView.findViewById(R.id.tvProjectName)
        private val tvDeveloper: TextView = itemView.findViewById(R.id.tvDeveloper)
        private val tvPriceRange: TextView = itemView.findViewById(R.id.tvPriceRange)
        private val tvAddress: TextView = itemView.findViewById(R.id.tvAddress)
        private val tvInfo: TextView = itemView.findViewById(R.id.tvInfo)

        /**
         * Runs once per created holder, so listeners are set and categories are requested once per
         * holder, not on every bind.
         */
        init {
            itemView.findViewById<TextView>(R.id.tvSeeLocation).setOnClickListener(InfoMapClickListener(this))
            itemView.findViewById<TextView>(R.id.tvSitePlan).setOnClickListener(InfoViewImageClickListener(this))
            itemView.findViewById<TextView>(R.id.tvReport).setOnClickListener {
                // Categories still loading: the dialog opens once they arrive.
                if (categoryAdapter.itemCount == 0) {
                    reportPressed = true
                    holder.view.loadingViewConfiguration(View.VISIBLE)
                } else {
                    showReportDialog()
                }
            }
            // Runs on the main dispatcher, so loadReportCategory may touch views directly.
            CoroutineScope(Dispatchers.Main).launch { loadReportCategory(this@Info) }
        }

        fun setData() {
            val data = holder.projectData
            tvProjectName.text = data.projectname
            tvDeveloper.text = data.developer
            tvPriceRange.text = data.priceRange
            tvAddress.text = data.fullAddress
            tvInfo.text = data.info
        }

        fun showReportDialog() {
            // If showDialog returns null, nothing happens and no state is reset.
            val dialog = ViewUtility.showDialog(holder.context, R.layout.dialog_report_listing) ?: return
            reportDialog = dialog
            // The selection is cleared on every open, so the category from a previous report does
            // not carry over to Send.
            selectedCategory = null
            categoryOpen = false
            // These !! calls throw if the dialog layout lacks the ids.
            val rvCategory = dialog.findViewById<RecyclerView>(R.id.rvCategory)!!
            val etInfoReport = dialog.findViewById<EditText>(R.id.etInfoReportListing)!!
            rvCategory.layoutManager = LinearLayoutManager(holder.context)
            rvCategory.adapter = categoryAdapter
            dialog.findViewById<RelativeLayout>(R.id.rlSelectCategory)!!
                .setOnClickListener(InfoCategoryToggleClickListener(this, rvCategory))
            dialog.findViewById<TextView>(R.id.tvCancel)!!.setOnClickListener { dialog.dismiss() }
            // Send checks in order: a missing category shows a toast, then empty text sets a field
            // error. The dialog is dismissed and loading shown only after both checks pass.
            dialog.findViewById<TextView>(R.id.tvSend)!!.setOnClickListener {
                val category = selectedCategory
                if (category == null) {
                    Toast.makeText(holder.context, R.string.required, Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (etInfoReport.text.isEmpty()) {
                    etInfoReport.error = holder.context.getString(R.string.required)
                    return@setOnClickListener
                }
                // The category id is sent as a string, next to the typed text.
                val params = hashMapOf<String, Any>(
                    "category" to category.categoryId.toString(),
                    "information" to etInfoReport.text.toString()
                )
                dialog.dismiss()
                holder.view.loadingViewConfiguration(View.VISIBLE)
                CoroutineScope(Dispatchers.Main).launch { sendReportListing(this@Info, params) }
            }
        }

        /**
         * Called when a category is picked from the list. It updates the last opened dialog and
         * hides the list; if no dialog was opened, only selectedCategory changes.
         */
        override fun onSelectedCategory(reportCategoryModel: ReportCategoryModel) {
            selectedCategory = reportCategoryModel
            reportDialog?.findViewById<TextView>(R.id.tvSelectedCategory)?.text = reportCategoryModel.categoryName
            reportDialog?.findViewById<RecyclerView>(R.id.rvCategory)?.visibility = View.GONE
            categoryOpen = false
        }
    }
}
