/*
 * Shows the details of a single unit type from the intent's "data" extra: a cover image, its
 * dimensions and counts, its price, a three-item menu, and a bottom sheet holding the HTML
 * specification. initialize sets the text fields first and then runs its two local helpers, so the
 * menu and the sheet are set up only when the extra is present. The menu's specification callback
 * expands the sheet. The sheet callback keeps isBottomSheetOpen in sync, and onBackPressed reads
 * that flag to decide whether back closes the sheet or leaves the screen.
 */
package agent.metaproperty.com.app.activity.project.ProjectViewType

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.projectDetailHolder.ProjectViewTypeMenuHolder
import agent.metaproperty.com.app.activity.viewImage.ViewImage
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ProjectUnitModel
import agent.metaproperty.com.model.SimpleMenuModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ImageUtility
import agent.metaproperty.com.utility.ApplicationUtility

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.text.NumberFormat
import java.util.Locale

class ProjectViewTypeDetail : BaseAppCompatActivity() {
    internal val typeData by lazy{ intent.getParcelableExtra<ProjectUnitModel>("data")}
    /**
     * Lazy, so the view is first looked up inside initBottomSheet, after setContentView has run.
     */
    internal val bottomSheet by lazy { BottomSheetBehavior.from(findViewById<ConstraintLayout>(R.id.clBottomSheet)) }
    /**
     * Updated only by the sheet callback, which sets it to true in the expanded state and to false
     * in every other state.
     */
    internal var isBottomSheetOpen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_type_detail)
        initialize()

        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener { onBackPressed() }
    }

    /**
     * When the sheet is expanded, back collapses it and the activity stays open; a second back
     * then leaves.
     */
    override fun onBackPressed() {
        if(isBottomSheetOpen) {
            isBottomSheetOpen = false
            bottomSheet.state = BottomSheetBehavior.STATE_COLLAPSED
        } else
            super.onBackPressed()
    }

    private fun initialize(){
        typeData?.let { project ->
            val coverUrl = project.media
            // The Y size comes first: landsizeY 10 and landsizeX 15 give "10 m x 15 m".
            val landDim = "${project.landsizeY} m x ${project.landsizeX} m"
            val buildingDim = "${project.floorsizeY} m x ${project.floorsizeX} m"
            // A missing value shows as "-" rather than "null"; the same applies to the bedroom and
            // bathroom counts.
            val totalFloor = project.totalfloor?:"-"
            val bedroom = project.bedroom?: "-"
            val bathroom = project.bathroom?: "-"
            // The number is grouped with the separators of the Locale("IN") number format and
            // prefixed with "Rp. ".
            val price = "Rp. "+NumberFormat.getNumberInstance(Locale("IN")).format(project.price)
            val titleType = project.unitname

            // Only the first media item is used as the cover, and an empty list leaves the image
            // unset.
            coverUrl?.let { if(coverUrl.isNotEmpty()) ImageUtility.setImage(this, coverUrl[0].media, findViewById(R.id.ivCover)); }
            findViewById<ImageView>(R.id.ivCover).setOnClickListener {
                // Tapping the cover sends the whole media list, not just the first item, to the
                // image viewer.
                if (coverUrl == null) return@setOnClickListener
                val intent = Intent(this, ViewImage::class.java)
                intent.putParcelableArrayListExtra("media", coverUrl as ArrayList<MediaModel>)
                startActivity(intent)
            }
            findViewById<TextView>(R.id.tvLandDimension).text = landDim
            findViewById<TextView>(R.id.tvBuildingDimension).text = buildingDim
            findViewById<TextView>(R.id.tvTotalFloor).text = totalFloor
            findViewById<TextView>(R.id.tvLandArea).text = project.landwidth
            findViewById<TextView>(R.id.tvBuildingArea).text = project.buildwidth
            findViewById<TextView>(R.id.tvBedroom).text = bedroom.toString()
            findViewById<TextView>(R.id.tvBathroom).text = bathroom.toString()
            findViewById<TextView>(R.id.tvPrice).text = price
            findViewById<TextView>(R.id.toolbarTitle).text = titleType


            fun initRecyclerView(){
                val msProjectViewTypeDetail = mutableListOf<SimpleMenuModel>()
                val technicalSpecilications = SimpleMenuModel(getString(R.string.technical_specifications), 0, R.drawable.ic_technical_spesification)
                val floorPlan = SimpleMenuModel(getString(R.string.floor_plan), 0, R.drawable.ic_blueprint)
                val calculator = SimpleMenuModel(getString(R.string.calculator), 0, R.drawable.ic_calculator)

                // Of the three menu items, only the specification action is handled here, and it
                // opens the sheet.
                val adapter: GenericAdapter<SimpleMenuModel> = GenericAdapter(ProjectViewTypeMenuHolder(this, typeData!! ,object : ProjectViewTypeMenuHolder.ProjectViewTypeListener{
                    override fun onSpecification() {
                        bottomSheet.state =  BottomSheetBehavior.STATE_EXPANDED
                    }
                }))
                findViewById<RecyclerView>(R.id.rvMenu).layoutManager = GridLayoutManager(this, 3)
                findViewById<RecyclerView>(R.id.rvMenu).adapter = adapter
                msProjectViewTypeDetail.add(technicalSpecilications)
                msProjectViewTypeDetail.add(floorPlan)
                msProjectViewTypeDetail.add(calculator)
                adapter.addAll(msProjectViewTypeDetail)
            }

            fun initBottomSheet(){
                bottomSheet.isHideable = true
                // With a peek height of 0 and hiding allowed, the collapsed sheet takes up no
                // visible space, so the collapse in onBackPressed hides it completely.
                bottomSheet.peekHeight = 0

                bottomSheet.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // Dragging, settling and collapsed states all count as closed, so back is
                        // handled only while the sheet is fully expanded.
                        isBottomSheetOpen = when (newState) {
                            BottomSheetBehavior.STATE_EXPANDED -> true
                            else -> false
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    }

                })

                // Newer versions use the flag-taking fromHtml in legacy mode; older ones use the
                // one-argument form. A null specification renders as empty text.
                val spec = if(ApplicationUtility.isAboveNougat())
                    Html.fromHtml("${typeData?.specification ?: ""}", HtmlCompat.FROM_HTML_MODE_LEGACY)
                else
                    Html.fromHtml("${typeData?.specification ?: ""}")

                findViewById<TextView>(R.id.tvSpecification).text = spec
            }

            initRecyclerView()
            initBottomSheet()
        }
    }
}
