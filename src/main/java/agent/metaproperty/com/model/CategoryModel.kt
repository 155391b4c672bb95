package agent.metaproperty.com.model

/** A listing or project category: productname is the code sent to the server. */
class CategoryModel {
    var id: Int? = null
    var categoryDesc: String? = null
    var productname: String? = null
}
