/*
 * Describes one question row of the add-listing form: the constructor's type picks, once in init,
 * the title resource, the holder layout and the resource ids of the request keys the answer
 * belongs to. Outside the class, title, typeHolder and the keys are read-only, and only title can
 * change later, through changeTitleManually. The answer sits in the public value fields, which
 * this class never reads or checks, next to position and isEditGranted for row state.
 * getIdentifier hands back the type, so each companion constant names one kind of row.
 */
package agent.metaproperty.com.model.addListing

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.addListing.addListingform.AddListingFormHolder
import agent.metaproperty.com.utility.BaseRecylerViewModel

/**
 * type is expected to be one of the companion constants; a value with no branch in init leaves
 * title, typeHolder and every key at 0.
 */
class AddListingFormModel(val type: Int) : BaseRecylerViewModel {

    /**
     * String resource id of the question; stays 0 when init sets none, as for LISTING_LAND_PRICE,
     * until changeTitleManually supplies one.
     */
    var title: Int = 0
        private set

    // View holder type used by the form adapter
    var typeHolder: Int = 0
        private set
    /**
     * Resource id of the single key for one-value rows; stays 0 for LISTING_ADDRESS_MAP and for
     * the two-field rows, which use keyParamX and keyParamY instead.
     */
    var keyParam: Int = 0
        private set
    /**
     * Set, along with keyParamY, only by the DOUBLE_EDIT_TEXT and DOUBLE_EDIT_TEXT_FULL_SIZE
     * branches, and 0 for every other type.
     */
    var keyParamX: Int = 0
        private set
    var keyParamY: Int = 0
        private set

    /**
     * Answer holders with no logic here: nothing in this class reads or checks them, so the code
     * that fills them decides which ones matter for a given typeHolder.
     */
    var value: String? = null
    var valueX: String? = null
    var valueY: String? = null
    var valueType: String? = null
    var valuePerSize: String? = null
    /**
     * Each instance gets its own empty list, so choices added to one row never appear in another.
     */
    var valueMultiple = ArrayList<String>()

    /**
     * -1 marks a row whose position has not been assigned; nothing in this class changes it.
     */
    var position = -1

    /**
     * Starts true for every row, and this class never reads or changes it.
     */
    var isEditGranted = true

    /**
     * Each branch assigns only the fields its layout needs; for example
     * AddListingFormModel(LISTING_SURFACE_AREA), type 11, gets title
     * question_listing_surface_area, typeHolder EDIT_TEXT_WITH_BUTTON and keyParam key_landwidth,
     * while keyParamX and keyParamY stay 0.
     */
    init {
        when (type) {
            LISTING_TITLE -> {
                this.title = R.string.question_listing_title
                this.typeHolder = AddListingFormHolder.EDIT_TEXT
                this.keyParam = R.string.key_product_name
            }

            LISTING_FOR -> {
                this.title = R.string.property_for
                this.typeHolder = AddListingFormHolder.MULTIPLE_CHOICE
                this.keyParam = R.string.key_listing_for
            }

            LISTING_CATEGORY -> {
                this.title = R.string.category_property
                this.typeHolder = AddListingFormHolder.MULTIPLE_CHOICE
                this.keyParam = R.string.key_category
            }

            LISTING_ADDRESS_MAP -> {
                this.title = R.string.enter_the_address_of_this_listing_based_on_the_map
                this.typeHolder = AddListingFormHolder.BUTTON
            }

            LISTING_HOUSING -> {
                this.title = R.string.insert_housing_name
                this.typeHolder = AddListingFormHolder.EDIT_TEXT_OPTIONAL
                this.keyParam = R.string.key_housing
            }

            LISTING_ROAD_NAME -> {
                this.title = R.string.street_names_based_on_map_are
                this.typeHolder = AddListingFormHolder.EDIT_TEXT_OPTIONAL
                this.keyParam = R.string.key_street
            }

            LISTING_BLOCK_CLUSTER -> {
                this.title = R.string.insert_block_or_cluster
                this.typeHolder = AddListingFormHolder.EDIT_TEXT_OPTIONAL
                this.keyParam = R.string.key_cluster
            }

            LISTING_ALLEY -> {
                this.title = R.string.insert_alley
                this.typeHolder = AddListingFormHolder.EDIT_TEXT_OPTIONAL
                this.keyParam = R.string.key_alley
            }

            LISTING_UNIT_NUMBER -> {
                this.title = R.string.insert_house_number
                this.typeHolder = AddListingFormHolder.EDIT_TEXT
                this.keyParam = R.string.key_unit_number
            }

            LISTING_ADDRESS_DISPLAYED -> {
                this.title = R.string.insert_address
                this.typeHolder = AddListingFormHolder.EDIT_TEXT
                this.keyParam = R.string.key_displayed_address
            }

            LISTING_LAND_DIMENSION -> {
                this.title = R.string.question_listing_land_dimension
                this.typeHolder = AddListingFormHolder.DOUBLE_EDIT_TEXT
                this.keyParamX = R.string.key_landsize_x
                this.keyParamY = R.string.key_landsize_y
            }

            LISTING_SURFACE_AREA -> {
                this.title = R.string.question_listing_surface_area
                this.typeHolder = AddListingFormHolder.EDIT_TEXT_WITH_BUTTON
                this.keyParam = R.string.key_landwidth
            }

            LISTING_BUILDING_DIMENSION -> {
                this.title = R.string.question_listing_building_dimension
                this.typeHolder = AddListingFormHolder.DOUBLE_EDIT_TEXT
                this.keyParamX = R.string.key_buildsize_x
                this.keyParamY = R.string.key_buildsize_y
            }

            LISTING_BUILDING_AREA -> {
                this.title = R.string.question_listing_building_area
                this.typeHolder = AddListingFormHolder.EDIT_TEXT_WITH_BUTTON
                this.keyParam = R.string.key_buildwidth
            }

            LISTING_TOTAL_FLOOR -> {
                this.title = R.string.question_listing_total_floor
                this.typeHolder = AddListingFormHolder.EDIT_TEXT
                this.keyParam = R.string.key_total_floor
            }

            LISTING_APARTMENT_FLOOR -> {
                this.title = R.string.question_listing_apartment_floor
                this.typeHolder = AddListingFormHolder.EDIT_TEXT
                this.keyParam = R.string.key_floor
            }

            LISTING_TOTAL_BEDROOM -> {
                this.title = R.string.question_listing_total_bedroom
                this.typeHolder = AddListingFormHolder.EDIT_TEXT_OPTIONAL
                this.keyParam = R.string.key_bedroom
            }

            LISTING_TOTAL_BATHROOM -> {
                this.title = R.string.question_listing_total_bathroom
                this.typeHolder = AddListingFormHolder.EDIT_TEXT_OPTIONAL
                this.keyParam = R.string.key_bathroom
            }

            LISTING_CONDITION -> {
                this.title = R.string.please_select_listing_condition
                this.typeHolder = AddListingFormHolder.MULTIPLE_CHOICE
                this.keyParam = R.string.key_condition
            }

            LISTING_TYPE_OF_OWNERSHIP -> {
                this.title = R.string.what_kind_of_letter_ownership_of_this_listing
                this.typeHolder = AddListingFormHolder.MULTIPLE_CHOICE
                this.keyParam = R.string.key_tenure
            }

            LISTING_PRICE -> {
                this.title = R.string.question_listing_price
                this.typeHolder = AddListingFormHolder.EDIT_TEXT
                this.keyParam = R.string.key_price
            }

            LISTING_GIVING_COMMISSION -> {
                this.title = R.string.question_how_give_commission
                this.typeHolder = AddListingFormHolder.MULTIPLE_CHOICE
                this.keyParam = R.string.key_commission_type
            }

            LISTING_COMMISSION_PERCENT -> {
                this.title = R.string.question_percent_commission
                this.typeHolder = AddListingFormHolder.EDIT_TEXT
                this.keyParam = R.string.key_commission_value_type
            }

            LISTING_INFORMATION -> {
                this.title = R.string.question_information
                this.typeHolder = AddListingFormHolder.EDIT_TEXT_OPTIONAL
                this.keyParam = R.string.key_info
            }

            LISTING_RENT_PER -> {
                this.title = R.string.question_rent_per
                this.typeHolder = AddListingFormHolder.MULTIPLE_CHOICE
                this.keyParam = R.string.key_rent
            }

            LISTING_TOWER_APARTMENT -> {
                this.title = R.string.question_tower
                this.typeHolder = AddListingFormHolder.EDIT_TEXT_OPTIONAL
                this.keyParam = R.string.key_tower
            }

            // The only branch that sets no title, so title stays 0 unless changeTitleManually is
            // called; its keyParamY reuses key_price, the same key LISTING_PRICE sets as keyParam.
            LISTING_LAND_PRICE -> {
                this.typeHolder = AddListingFormHolder.DOUBLE_EDIT_TEXT_FULL_SIZE
                this.keyParamX = R.string.key_priceper_type
                this.keyParamY = R.string.key_price
            }
        }
    }

    /**
     * The only way to change title after construction; typeHolder and the keys cannot change once
     * init has run.
     */
    fun changeTitleManually(title: Int) {
        this.title = title
    }


    /**
     * The Int? return is never null here, since type is a non-null Int.
     */
    override fun getIdentifier(): Int? {
        return type
    }

    /**
     * Consecutive values 0 to 27, passed as type and returned by getIdentifier; a new row kind
     * needs both a constant here and a branch in init to get a title and layout.
     */
    companion object {
        const val LISTING_TITLE = 0
        const val LISTING_FOR = 1
        const val LISTING_CATEGORY = 2
        const val LISTING_ADDRESS_MAP = 3
        const val LISTING_HOUSING = 4
        const val LISTING_ROAD_NAME = 5
        const val LISTING_BLOCK_CLUSTER = 6
        const val LISTING_ALLEY = 7
        const val LISTING_UNIT_NUMBER = 8
        const val LISTING_ADDRESS_DISPLAYED = 9
        const val LISTING_LAND_DIMENSION = 10
        const val LISTING_SURFACE_AREA = 11
        const val LISTING_LAND_TYPE = 12
        const val LISTING_BUILDING_DIMENSION = 13
        const val LISTING_BUILDING_AREA = 14
        const val LISTING_TOTAL_FLOOR = 15
        const val LISTING_APARTMENT_FLOOR = 16
        const val LISTING_TOTAL_BEDROOM = 17
        const val LISTING_TOTAL_BATHROOM = 18
        const val LISTING_CONDITION = 19
        const val LISTING_TYPE_OF_OWNERSHIP = 20
        const val LISTING_PRICE = 21
        const val LISTING_GIVING_COMMISSION = 22
        const val LISTING_COMMISSION_PERCENT = 23
        const val LISTING_INFORMATION = 24
        const val LISTING_RENT_PER = 25
        const val LISTING_TOWER_APARTMENT = 26
        const val LISTING_LAND_PRICE = 27

    }
}
