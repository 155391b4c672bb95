/*
 * Gathers the contracts of the add-listing form content screen as nested interfaces inside one
 * holder class. Interactor callbacks deliver model lists from the server, while Presenter methods
 * hand back plain string lists and the stored category and tenure models. HolderToParent and
 * HolderToItemHolder describe calls between form item holders and their parent, keyed by integer
 * parameter keys. Response and View declare no members.
 */
package agent.metaproperty.com.app.fragment.addListing.addListingFormContent

import agent.metaproperty.com.model.CategoryModel
import agent.metaproperty.com.model.ConditionModel
import agent.metaproperty.com.model.ProjectDirectoryModel
import agent.metaproperty.com.model.addListing.TenureModel

class AddListingFormContentInterface {
    interface Response{

    }

    /**
     * Parameter values are stored under integer keys, either as a single string or as a list of
     * strings.
     */
    interface HolderToParent{
        fun setParamAddListing(paramKey: Int, value: String)
        fun setParamArrayAddListing(paramKey: Int, value: ArrayList<String>)
        /**
         * Options are delivered through a callback rather than returned, so they may arrive later.
         */
        fun getOption(position: Int,option:(ArrayList<String>)->Unit)
        fun changeTitleFormCommission(position: Int)
        fun changeFormPageFour(listingFor: Int)
        /**
         * Returns a Boolean for the parameter identified by paramKey.
         */
        fun checkDataXandYisEmpty(paramKey: Int):Boolean
        fun getCommissionType():Int
        fun changeOtherForm(category: String)
        fun setWidthType(keyParam: Int)

    }

    /**
     * setParamAddListing is overloaded: one version takes an explicit key and the other takes only
     * the value.
     */
    interface HolderToItemHolder{
        fun setSelectedPosition(oldPosition: Int, newPosition:Int,category: String)
        fun setParamAddListing(key: Int, value: String)
        fun setParamArrayAddListing(value: ArrayList<String>)
        fun setParamAddListing(value: String)
        fun addOtherItemEditText()
        fun deleteOtherItemEditText()
    }

    /**
     * The string getters deliver their results asynchronously through callbacks, while
     * getCategoryListModel and getTenure return their lists directly.
     */
    interface Presenter{
        fun getProjectDirectoryString(response:((ArrayList<String>)->Unit))
        fun getCategoryString(response:((ArrayList<String>)->Unit))
        fun getTenureString(response:((ArrayList<String>)->Unit))
        fun getConditionString(response:((ArrayList<String>)->Unit))
        fun getCategoryListModel():ArrayList<CategoryModel>
        fun getTenure():ArrayList<TenureModel>
        fun setProjectCategory(category: String)
    }

    /**
     * In AddListingFormContentInteractor, each of these callbacks runs only on success with a
     * non-empty list.
     */
    interface Interactor{
        fun getCategoryToServer(response: (ArrayList<CategoryModel>) -> Unit)
        fun getConditionToServer(response: (ArrayList<ConditionModel>) -> Unit)
        fun getTenureToServer(response: (ArrayList<TenureModel>) -> Unit)
        fun getProjectDirectoryToServer(category:String,response: (ArrayList<ProjectDirectoryModel>) -> Unit)
    }
    interface View{


    }

}
