/*
 * Declares the contracts for the add-hot-buyer screen. The View shows field errors and result
 * dialogs. The Presenter exposes form parameters, dialog selections, the loaded lists and the
 * submit step. The Interactor performs the network calls and returns their outcome through
 * Response, so a post's result reaches whoever implements Response. Holder lets form rows pass
 * typed text and open selection dialogs.
 */
package agent.metaproperty.com.app.activity.hotBuyer.addHotBuyer

import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.model.CategoryModel

import java.util.ArrayList
import java.util.HashMap

interface AddHotBuyerInterface {
    interface View {
        fun showErrorRequiredData(position: Int)
        fun showSuccessDialog()
        fun showErrorDialog()
        fun showTimeOutDialog()
    }

    interface Presenter {
        fun getParam(key: String): String

        fun setParam(key: String, value: String?)

        fun saveDialogSelectedPosition(key: String, value: Int)

        fun getSelectedPosition(key: String): Int

        fun getCategoryToServer()

        fun getBranchToServer()

        fun getCategory(): ArrayList<CategoryModel>

        fun getBranch(): ArrayList<BranchModel>

        fun setDialogSelectedParam(positionField: Int, positionSelected: Int, value: String)

        fun checkRequiredParam(): Boolean

        fun postHotBuyer()

        fun setParamDimension(keyLength: String, keyWidth: String, response: (Int) -> Unit)
    }

    interface Interactor {
        /**
         * The list arrives through this callback, not a return value. The implementation invokes
         * it only on a successful load.
         */
        fun getCategory(response: (ArrayList<CategoryModel>) -> Unit)

        fun getBranch(response: (ArrayList<BranchModel>) -> Unit)

        /**
         * Returns nothing. The result arrives later through one of the Response callbacks.
         */
        fun postHotBuyer(param: HashMap<String, String>)
    }

    interface Router

    /**
     * Callbacks are delivered on the Main dispatcher, so implementers may touch views here.
     */
    interface Response {
        fun onSuccessPostHotBuyer()

        fun onFailedPostHotBuyer()

        fun onTimeOutPostHotBuyer()
    }

    interface Holder {
        fun setParamEditText(positionField: Int, value: String?, isFromLengthEditText: Boolean)

        fun showDialogSelect(positionField: Int)
    }
}
