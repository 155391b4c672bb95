package agent.metaproperty.com.model

/** What an upload answers: the stored media's address. */
class UploadImageModel {
    var media: String? = null
    var imagePath: String? = null
    var path: String? = null
}
