/*
 * Runs a form for adding a hot buyer as a RecyclerView of eleven AddHotBuyerModel rows, drawn by
 * AddHotBuyerHolder, which is given this activity as its Holder callback. Text edits and picker
 * choices are stored in the presenter as named params, keyed by the row position that produced
 * them. Area rows and dimension rows are linked: changing an area clears a stale length and width,
 * and entering a length or width recomputes the area. Save asks the presenter to validate, then
 * shows the loading overlay and posts, and the View callbacks below hide the overlay and show the
 * outcome.
 */
package agent.metaproperty.com.app.activity.hotBuyer.addHotBuyer

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.addHotBuyerHolder.AddHotBuyerHolder
import agent.metaproperty.com.model.AddHotBuyerModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class AddHotBuyerActivity : BaseAppCompatActivity(), AddHotBuyerInterface.View,
    AddHotBuyerInterface.Holder {

    /**
     * Built lazily with this activity as its view, so it is created on first use after onCreate
     * starts.
     */
    private val presenter: AddHotBuyerInterface.Presenter by lazy {
        AddHotBuyerPresenter(this)
    }
    /**
     * The single holder instance receives this activity, so row events come back through the
     * Holder methods here.
     */
    private val adapter: GenericAdapter<AddHotBuyerModel> by lazy {
        GenericAdapter(AddHotBuyerHolder(this))
    }

    /**
     * ViewUtility may return null, and then no dialog appears and the activity stays open with the
     * overlay hidden.
     */
    override fun showSuccessDialog() {
        val iLoading = findViewById<ConstraintLayout>(R.id.iLoading)
        hideView(iLoading)
        val dialog = ViewUtility.showDialog(this, R.layout.dialog_announcement) ?: return
        val tvButton = dialog.findViewById<TextView>(R.id.tvOkay)
        val imageViewDialog = dialog.findViewById<ImageView>(R.id.ivDialogImage)
        val tvDialogTitle = dialog.findViewById<TextView>(R.id.tvDialogTitle)
        val tvDialogSubtitle = dialog.findViewById<TextView>(R.id.tvDialogSubTitle)
        //set data
        imageViewDialog.setImageResource(R.drawable.ic_check_circle)
        tvDialogTitle.text = getString(R.string.success_add_hot_buyer)
        hideView(tvDialogSubtitle)
        tvButton.text = getString(R.string.okay)

        // Returns RESULT_OK with isRefresh set to true so the calling screen can reload, then
        // closes.
        tvButton.setOnClickListener {
            val intent = Intent()
            intent.putExtra("isRefresh", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun showErrorDialog() {
        val iLoading = findViewById<ConstraintLayout>(R.id.iLoading)
        hideView(iLoading)
        ViewUtility.showErrorAccessDatabaseDialog(this)
    }

    override fun showTimeOutDialog() {
        val iLoading = findViewById<ConstraintLayout>(R.id.iLoading)
        hideView(iLoading)
        // The retry callback shows the overlay again and reposts with the params the presenter
        // already holds, so nothing has to be re-entered.
        ViewUtility.showErrorNetworkDialog(this, {
            showView(iLoading)
            presenter.postHotBuyer()
        })
    }

    /**
     * A missing category opens its picker straight away; any other row gets checkValue set to true
     * and is rebound so the holder can redraw it.
     */
    override fun showErrorRequiredData(position: Int) {
        if (position == AddHotBuyerModel.CATEGORY) {
            showDialogSelect(position)
        } else {
            val data = adapter.getData(position)
            data.checkValue = true
            adapter.updateData(position, data)
        }
    }

    /**
     * Positions not matched by any branch are ignored, so picker rows never write text params
     * here.
     */
    override fun setParamEditText(positionField: Int, value: String?, isFromLengthEditText: Boolean) {
        if (positionField == AddHotBuyerModel.TITLE) {
            presenter.setParam(AddHotBuyerPresenter.PARAM_TITLE, value)
        } else if (positionField == AddHotBuyerModel.ADDRESS) {
            presenter.setParam(AddHotBuyerPresenter.PARAM_ADDRESS, value)
        } else if (positionField == AddHotBuyerModel.PRICE) {
            presenter.setParam(AddHotBuyerPresenter.PARAM_PRICE_RANGE, value)
        } else if (positionField == AddHotBuyerModel.TOTAL_FLOOR) {
            presenter.setParam(AddHotBuyerPresenter.PARAM_TOTAL_FLOOR, value)
        } else if (positionField == AddHotBuyerModel.BUILDING_AREA) {
            // If a length or width was entered and the typed area differs from the stored one, the
            // dimension row and both its params are cleared because they no longer match. Example:
            // 5 by 4 stored area 20; typing 30 clears 5 and 4.
            if (presenter.getParam(AddHotBuyerPresenter.PARAM_FLOORSIZE_X).isNotEmpty() || presenter.getParam(AddHotBuyerPresenter.PARAM_FLOORSIZE_Y).isNotEmpty()) {
                if (presenter.getParam(AddHotBuyerPresenter.PARAM_BUILDWIDTH) != value) {
                    clearWidthAndHeightValue(AddHotBuyerModel.BUILDING_DIMENSION)
                    presenter.setParam(AddHotBuyerPresenter.PARAM_FLOORSIZE_X, "")
                    presenter.setParam(AddHotBuyerPresenter.PARAM_FLOORSIZE_Y, "")
                }
            }
            presenter.setParam(AddHotBuyerPresenter.PARAM_BUILDWIDTH, value)
        } else if (positionField == AddHotBuyerModel.LAND_AREA) {
            if (presenter.getParam(AddHotBuyerPresenter.PARAM_LANDSIZE_X).isNotEmpty() || presenter.getParam(AddHotBuyerPresenter.PARAM_LANDSIZE_Y).isNotEmpty()) {
                if (presenter.getParam(AddHotBuyerPresenter.PARAM_LANDWIDTH) != value) {
                    clearWidthAndHeightValue(AddHotBuyerModel.LAND_DIMENSION)
                    presenter.setParam(AddHotBuyerPresenter.PARAM_LANDSIZE_X, "")
                    presenter.setParam(AddHotBuyerPresenter.PARAM_LANDSIZE_Y, "")
                }
            }
            presenter.setParam(AddHotBuyerPresenter.PARAM_LANDWIDTH, value)
        } else if (positionField == AddHotBuyerModel.BUILDING_DIMENSION) {
            // The dimension row has two edit texts; the flag picks whether the value goes to the X
            // param or the Y param.
            if (isFromLengthEditText) {
                presenter.setParam(AddHotBuyerPresenter.PARAM_FLOORSIZE_X, value)
            } else {
                presenter.setParam(AddHotBuyerPresenter.PARAM_FLOORSIZE_Y, value)
            }
            // The presenter derives a size from the X and Y params and passes it to the lambda;
            // only a nonzero size overwrites the area. The param is set before the row is rebound,
            // so if the rebind echoes the text back into the BUILDING_AREA branch, the stored area
            // already equals the value and the dimensions are kept.
            presenter.setParamDimension(
                AddHotBuyerPresenter.PARAM_FLOORSIZE_X,
                AddHotBuyerPresenter.PARAM_FLOORSIZE_Y
            ) { sizeOf ->
                if (sizeOf != 0) {
                    presenter.setParam(AddHotBuyerPresenter.PARAM_BUILDWIDTH, sizeOf.toString())
                    setLandWidthOrBuildWidthValue(AddHotBuyerModel.BUILDING_AREA, sizeOf.toString())
                }
            }
        } else if (positionField == AddHotBuyerModel.LAND_DIMENSION) {
            if (isFromLengthEditText) {
                presenter.setParam(AddHotBuyerPresenter.PARAM_LANDSIZE_X, value)
            } else {
                presenter.setParam(AddHotBuyerPresenter.PARAM_LANDSIZE_Y, value)
            }
            // Same flow as the building dimension, using the land params and the land area row.
            presenter.setParamDimension(
                AddHotBuyerPresenter.PARAM_LANDSIZE_X,
                AddHotBuyerPresenter.PARAM_LANDSIZE_Y
            ) { sizeOf ->
                if (sizeOf != 0) {
                    presenter.setParam(AddHotBuyerPresenter.PARAM_LANDWIDTH, sizeOf.toString())
                    setLandWidthOrBuildWidthValue(AddHotBuyerModel.LAND_AREA, sizeOf.toString())
                }
            }
        }
    }

    /**
     * Choices come from the presenter's categories or branches, or from the search_category array
     * for any other row; null names show as empty strings.
     */
    override fun showDialogSelect(positionField: Int) {
        val builder = AlertDialog.Builder(this)
        // The index saved by an earlier pick on this row preselects that item.
        val selected = presenter.getSelectedPosition(positionField.toString())
        val list: Array<String>

        list = if (positionField == AddHotBuyerModel.CATEGORY) {
            presenter.getCategory().map {
                it.productname ?: ""
            }.toTypedArray()
        } else if (positionField == AddHotBuyerModel.PROVINCE) {
            presenter.getBranch().map {
                it.branchName ?: ""
            }.toTypedArray()
        } else {
            resources.getStringArray(R.array.search_category)
        }

        // The index is saved under the row position as a string so reopening preselects it; the
        // row shows the chosen text and the presenter gets both index and text.
        builder.setSingleChoiceItems(list, selected) { p0, p1 ->
            presenter.saveDialogSelectedPosition(positionField.toString(), p1)
            val data = adapter.getData(positionField)
            data.value = list[p1]
            adapter.updateData(positionField, data)
            presenter.setDialogSelectedParam(positionField, p1, list[p1])
            p0.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_hot_buyer)
        val tvToolbarTittle = findViewById<TextView>(R.id.toolbarTitle)
        tvToolbarTittle.text = resources.getString(R.string.add_hot_buyer)
        (findViewById<RecyclerView>(R.id.rvFormHotBuyer).itemAnimator as DefaultItemAnimator)
            .supportsChangeAnimations = false
        findViewById<RecyclerView>(R.id.rvFormHotBuyer).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvFormHotBuyer).adapter = adapter
        adapter.addAll(getData())
        // Categories and branches are requested at startup so the pickers have items; until they
        // arrive those pickers can be empty.
        presenter.getCategoryToServer()
        presenter.getBranchToServer()

        findViewById<ImageView>(R.id.ivSave).setOnClickListener {
            checkRequiredData()
        }

        findViewById<ImageView>(R.id.ivToolbarBack).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * When validation fails nothing is posted and the overlay stays hidden; each result callback
     * hides it again after a post.
     */
    private fun checkRequiredData() {
        if (presenter.checkRequiredParam()) {
            val iLoading = findViewById<ConstraintLayout>(R.id.iLoading)
            showView(iLoading)
            presenter.postHotBuyer()
        }
    }

    /**
     * Writes a computed area into the row so the user sees it without typing.
     */
    private fun setLandWidthOrBuildWidthValue(position: Int, value: String) {
        val data = adapter.getData(position)
        data.value = value
        adapter.updateData(position, data)
    }

    /**
     * Blanks both halves of a dimension row; the caller clears the matching params.
     */
    private fun clearWidthAndHeightValue(position: Int) {
        val data = adapter.getData(position)
        data.minValue = ""
        data.maxValue = ""
        adapter.updateData(position, data)
    }

    /**
     * Builds eleven rows for positions 0 through 10, matching the model constants used as adapter
     * positions throughout this class.
     */
    private fun getData(): ArrayList<AddHotBuyerModel> {
        val list = arrayListOf<AddHotBuyerModel>()
        for (i in 0..10) {
            list.add(AddHotBuyerModel(i))
        }
        return list
    }
}
