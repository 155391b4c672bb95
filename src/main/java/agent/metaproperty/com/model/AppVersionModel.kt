package agent.metaproperty.com.model

/** The app version the server offers; force "TRUE" makes the update compulsory. */
class AppVersionModel {
    var version: String? = null
    var versionName: String? = null
    var force: String? = null
}
