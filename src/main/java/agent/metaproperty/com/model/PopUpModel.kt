package agent.metaproperty.com.model

/** The pop-up shown at home: an image and what a tap opens. */
class PopUpModel {
    var image: String? = null
    var link: String? = null
    var category: String? = null
    var objectId: Int? = null
}
