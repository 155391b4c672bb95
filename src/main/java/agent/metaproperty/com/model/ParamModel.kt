package agent.metaproperty.com.model

/** One search parameter of a quick filter. */
class ParamModel {
    var key: String? = null
    var param: String? = null
}
