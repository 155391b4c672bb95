/*
 * Shows one tower of a project passed in by the launching screen: its header details and a
 * two-column grid of its units. Both extras are read lazily from the intent, so they are first
 * read during onCreate. initialize fills the header through setInformation and then fills the grid
 * from the same tower entry. The back arrow is wired in every case, but nothing is filled in when
 * no project arrived.
 */
package agent.metaproperty.com.app.activity.project.ProjectViewType

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.projectDetailHolder.ProjectDetailTypeHolderItem
import agent.metaproperty.com.app.activity.project.projectDetail.ProjectDetail
import agent.metaproperty.com.model.ProjectDetailModel
import agent.metaproperty.com.model.ProjectUnitModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ProjectViewType : BaseAppCompatActivity() {
    /**
     * Null when the intent has no "data" extra, and then initialize does nothing.
     */
    private val projectData by lazy{ intent.getParcelableExtra<ProjectDetailModel>("data")}
    /**
     * Index into the project's tower list; it is 0 when the caller sends no "position".
     */
    private val selectedTower by lazy{ intent.getIntExtra("position", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_type)
        initialize()
        onClick()
    }

    private fun initialize(){
        // The tower list must be non-null and selectedTower must be a valid index into it, because
        // both this block and setInformation index it with !!.
        projectData?.let{ project ->
            setInformation()
            val adapter: GenericAdapter<ProjectUnitModel> = GenericAdapter(
                ProjectDetailTypeHolderItem(
                    this,
                    ProjectDetail.TYPE
                )
            )
            // Two columns, so for example five units fill three rows, with the last row half full.
            findViewById<RecyclerView>(R.id.rvType).layoutManager = GridLayoutManager(this, 2)
            findViewById<RecyclerView>(R.id.rvType).adapter = adapter
            // Only the units of the selected tower are shown, not units from other towers.
            adapter.addAll(project.tower!![selectedTower].unit as MutableList<ProjectUnitModel>)
        }
    }

    private fun onClick() {
        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener { onBackPressed() }
    }

    private fun setInformation(){
        val unitName = projectData?.projectname
        // The toolbar title further down repeats this tower name instead of the project name.
        val tower = projectData?.tower!![selectedTower].name
        val totalUnit = projectData?.tower!![selectedTower].totalUnit
        val priceRange = projectData?.tower!![selectedTower].priceRange

        findViewById<TextView>(R.id.tvProjectName).text = unitName;
        findViewById<TextView>(R.id.tVProjectTowerOrCluster).text = tower
        findViewById<TextView>(R.id.tvTotalUnit).text = totalUnit
        findViewById<TextView>(R.id.tvProjectPriceRange).text = priceRange
        findViewById<TextView>(R.id.toolbarTitle).text = tower
    }

}
