package agent.metaproperty.com.constant

/**
 * App-wide constants: how a server call ended, request codes, login failure codes, comment
 * targets and the geocoder's address types.
 */
object ConfigApp {
    // How a server call ended (BaseDataApi.statusAccessing), and a row still loading.
    const val SUCCESS = 1
    const val FAILED = 2
    const val TIME_OUT = 3
    const val LOADING = 4

    // Request codes for startActivityForResult (below 0x10000, as fragments need).
    const val FILTER = 101
    const val LISTING_DETAIL = 102
    const val ADD_LISTING_LIVE = 103
    const val VIEW_LISTING_LIVE = 104
    const val ADD_QUICK_SEARCH = 105
    const val ADD_LISTING_REFRESH_PAGE = 106
    const val LISTING_VIEW_TYPE_SELECTED_AGENT = 107
    const val ADD_HOT_BUYER = 108
    const val GET_PHOTOS_TO_GALLERY = 109
    const val ADD_LISTING_SET_LOCATION = 110
    const val CAMERA = 111
    const val ADD_LISTING_PICK_IMAGE = 112
    const val ADD_LISTING_PICK_VIDEOS = 113
    const val SHARE_LISTING = 114
    const val SHARE_CONTACT = 115
    const val FORWARD_MESSAGE = 116
    const val PROJECT_FILTER = 117
    const val PROJECT_DETAIL = 118

    // Why a login check failed.
    const val WRONG_ID = 1
    const val WRONG_EMAIL = 2
    const val WRONG_PASS = 3

    // What a comment belongs to: the first path segment of the comment endpoints.
    const val LISTING_COMMENT = "listing"
    const val PROJECT_COMMENT = "project"
    const val HOT_BUYER_COMMENT = "search"

    /** Separates the parts of a QR payload. */
    const val QR_CODE_UNIQUE_CODE = "#"

    // Address component types of the geocoder's answer.
    const val STREET = "route"
    const val KELURAHAN = "administrative_area_level_4"
    const val AREA = "administrative_area_level_3"
    const val DISTRICT = "administrative_area_level_2"
    const val STATE = "administrative_area_level_1"
    const val COUNTRY = "country"
    const val POSTAL_CODE = "postal_code"
}
