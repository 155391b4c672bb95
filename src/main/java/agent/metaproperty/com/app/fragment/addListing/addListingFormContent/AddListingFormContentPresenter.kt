/*
 * Holds the lookup lists behind the add-listing form's pickers (category, condition, tenure and
 * project directory) and gives the view their display strings through callbacks. Category,
 * condition and tenure are fetched through the interactor on first request, stored here, and
 * served from memory on later calls. The project directory is fetched again on every call. It
 * depends on the category text stored by setProjectCategory, matched against the cached category
 * descriptions, so categories must be loaded and a category set before getProjectDirectoryString
 * can produce anything.
 */
package agent.metaproperty.com.app.fragment.addListing.addListingFormContent

import agent.metaproperty.com.model.CategoryModel
import agent.metaproperty.com.model.ConditionModel
import agent.metaproperty.com.model.ProjectDirectoryModel
import agent.metaproperty.com.model.addListing.TenureModel

class AddListingFormContentPresenter(private val view : AddListingFormContentInterface.View) : AddListingFormContentInterface.Presenter, AddListingFormContentInterface.Response {

    /**
     * The interactor gets this presenter as its Response.
     */
    private val interactor : AddListingFormContentInteractor = AddListingFormContentInteractor(this)

    /**
     * An empty list counts as not loaded. If the server returns nothing, the next call fetches
     * again.
     */
    private val listCategory by lazy { ArrayList<CategoryModel>() }
    private val listCondition by lazy { ArrayList<ConditionModel>() }
    private val listTenure by lazy { ArrayList<TenureModel>() }
    private val listProjectDirectory by lazy { ArrayList<ProjectDirectoryModel>() }
    /**
     * Compared against categoryDesc values in getProjectDirectoryString to choose the product for
     * the project directory request.
     */
    private var category = ""

    override fun getCategoryString(response: (ArrayList<String>) -> Unit) {
        if(listCategory.isEmpty().not()){
            val listString = arrayListOf<String>()
            listCategory.forEach {
                // Null descriptions become blank entries rather than being skipped, so position i
                // in the strings still matches listCategory[i].
                listString.add(it.categoryDesc ?: "")
            }
            response(listString)
        }else{
            // The cache is replaced before the view is answered, so getCategoryListModel sees the
            // new data once the callback runs.
            interactor.getCategoryToServer {
                listCategory.apply {
                    clear()
                    addAll(it)
                }
                val listString = arrayListOf<String>()
                it.forEach {
                    listString.add(it.categoryDesc ?: "")
                }
                response(listString)
            }
        }
    }
    /**
     * Returns the live cached list, not a copy. It stays empty until a getTenureString fetch has
     * completed.
     */
    override fun getTenure(): ArrayList<TenureModel>
    {
        return listTenure
    }

    override fun getCategoryListModel(): ArrayList<CategoryModel> {
        return listCategory
    }

    override fun getConditionString(response: (ArrayList<String>) -> Unit) {
        if(listCondition.isEmpty().not()){
            val listString = arrayListOf<String>()
            listCondition.forEach {
                listString.add(it.condition ?: "")
            }
            response(listString)
        }else {
            interactor.getConditionToServer {
                listCondition.apply {
                    clear()
                    addAll(it)
                }
                val listString = arrayListOf<String>()
                it.forEach {
                    listString.add(it.condition ?: "")
                }
                response(listString)
            }
        }
    }
    override fun getProjectDirectoryString(response: ( ArrayList<String>)->Unit) {
        // Cleared first so entries from an earlier category do not linger. When the category is
        // not found, the list stays empty and response is never called.
        listProjectDirectory.clear()
        val listCat = arrayListOf<String>()
        listCategory.forEach {
            listCat.add(it.categoryDesc ?: "")
        }

        // listCat has one entry per category in the same order. With categories [A, B] and
        // category "B", the index is 1, and listCategory[1].productname is sent.
        val indexCategory = listCat.indexOf(category)
        if(indexCategory != -1)
        {
            val productname = listCategory[indexCategory].productname
            // A null productname throws here before any request is made.
            interactor.getProjectDirectoryToServer(productname!!) {
                listProjectDirectory.apply {
                    clear()
                    addAll(it)
                }
                val arrayString = arrayListOf<String>()
                this.listProjectDirectory.forEach {
                    arrayString.add(it.value ?: "")
                }
                response(arrayString)
            }
        }
    }
    override fun getTenureString(response: (ArrayList<String>) -> Unit) {
        if(listTenure.isEmpty().not()){
            val listString = arrayListOf<String>()
            listTenure.forEach {
                listString.add(it.tenure ?: "")
            }
            response(listString)
        }else {
            interactor.getTenureToServer {
                listTenure.apply {
                    clear()
                    addAll(it)
                }
                val listString = arrayListOf<String>()
                it.forEach {
                    listString.add(it.tenure ?: "")
                }
                response(listString)
            }
        }
    }

    override fun setProjectCategory(category: String) {
        this.category = category
    }
}
