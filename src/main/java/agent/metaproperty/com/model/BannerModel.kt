package agent.metaproperty.com.model

import agent.metaproperty.com.utility.BaseRecylerViewModel

/** A home banner: its image, and what a tap opens (a category with an object id, or a link). */
class BannerModel : BaseRecylerViewModel {
    var banner: String? = null
    var category: String? = null
    var link: String? = null
    var objectId: Int? = null

    override fun getIdentifier(): Int? = 0
}
