/*
 * Maps a form page number, a category string and a listing-for code to the ordered field indices
 * that page shows. Pages 2 and 3 have separate lists for the apartment and land categories. The
 * last page depends on both the listing-for code and whether the category is land. Categories are
 * matched against string resources through the host activity, so the fragment must be attached
 * when these methods run.
 */
package agent.metaproperty.com.app.fragment.addListing.addListingFormContent

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseFragment

// Each list holds the indices of the form fields shown on a page of the add listing form.
open class ContentHandlerAddListingFragment : BaseFragment() {

    /**
     * Any page other than 1, 2 or 3, including 0 or negative values, gives the default last-page
     * list. The category is ignored here.
     */
    fun getContentPage(page: Int):ArrayList<Int>
    {
        return when(page){
            1 -> getContentPageOne()
            2 -> getContentPageTwo()
            3 -> getContentPageThree()
            else -> getContentPageFour()
        }
    }

    /**
     * Each call builds a new list, so callers may change the result freely.
     */
    private fun getContentPageOne(): ArrayList<Int>{
       return arrayListOf(
          0
          , 1
          , 2
       )
    }

    private fun getContentPageTwo(): ArrayList<Int>{
        return arrayListOf(
            3
            , 4
            , 5
            , 6
            , 7
            , 8
            , 9
        )
    }

    private fun getContentPageThree(): ArrayList<Int>{
        return arrayListOf(
            10
            , 11
            , 13
            , 14
            , 15
            , 17
            , 18
            , 19
            , 20
            , 24
        )
    }

    /**
     * listingFor 0 or 1 gets the three-field set. Any other value adds field 25 as the second
     * entry. For example, listingFor 2 with a land category gives [27, 25, 22, 23].
     */
    fun getMenuByListingFor(listingFor: Int,category: String):ArrayList<Int>
    {
        if(listingFor == 0 || listingFor == 1)
        {
            // getActivity()!! throws if the fragment is detached. Each category has two accepted
            // resource spellings.
            if(category == getActivity()!!.resources.getString(R.string.land) || category == getActivity()!!.resources.getString(R.string.land_2))
            {
                return getContentPageFourCategoryLand()
            }
            return getContentPageFour()
        }
        else
        {
            if(category == getActivity()!!.resources.getString(R.string.land) || category == getActivity()!!.resources.getString(R.string.land_2))
            {
                return getContentPageFourCategoryLandTypeRent()
            }
            return getContentPageFourTypeRent()
        }
    }

    private fun getContentPageFour(): ArrayList<Int>{
        return arrayListOf(
            21
            , 22
            , 23
        )
    }

    private fun getContentPageFourTypeRent(): ArrayList<Int>{
        return arrayListOf(
            21
            , 25
            , 22
            , 23
        )
    }

    /**
     * Land swaps field 21 for 27 and keeps the last two fields.
     */
    private fun getContentPageFourCategoryLand(): ArrayList<Int>{
        return arrayListOf(
            27
            , 22
            , 23
        )
    }

    private fun getContentPageFourCategoryLandTypeRent(): ArrayList<Int>{
        return arrayListOf(
            27
            , 25
            , 22
            , 23
        )
    }

    /**
     * Only pages 2 and 3 are handled by category. Page 1 and every other page go to
     * getMenuByListingFor, so this method never returns the page-one list.
     */
    fun getMenuByCategoryPage(category: String, page: Int, listingFor: Int = 0):ArrayList<Int>
    {
        return when(page){

            2 -> return when(category){
                getActivity()!!.resources.getString(R.string.apartement),getActivity()!!.resources.getString(R.string.apartement_2) -> getMenuByCategoryApartmentPageTwo()
                getActivity()!!.resources.getString(R.string.land),getActivity()!!.resources.getString(R.string.land_2) -> getMenuByCategoryLandPageTwo()
                else -> getContentPageTwo()
            }


            3 -> return when(category){
                getActivity()!!.resources.getString(R.string.apartement),getActivity()!!.resources.getString(R.string.apartement_2) -> getMenuByCategoryApartmentPageThree()
                getActivity()!!.resources.getString(R.string.land),getActivity()!!.resources.getString(R.string.land_2) -> getMenuByCategoryLandPageThree()
                else -> getContentPageThree()
            }


            else -> return getMenuByListingFor(listingFor,category)
        }
    }

    /**
     * Same as the default page two, except that 6 and 7 are replaced by 26 and 16 in those
     * positions.
     */
    private fun getMenuByCategoryApartmentPageTwo(): ArrayList<Int>{
        return arrayListOf(
            3
            , 4
            , 5
            , 26
            , 16
            , 8
            , 9
        )
    }

    /**
     * Keeps only 3, 5, 7 and 9 from the default page-two fields.
     */
    private fun getMenuByCategoryLandPageTwo(): ArrayList<Int>{
        return arrayListOf(
            3
            , 5
            , 7
            , 9
        )
    }

    /**
     * The default page three without fields 10 and 11.
     */
    private fun getMenuByCategoryApartmentPageThree(): ArrayList<Int>{
        return arrayListOf(
            13
            , 14
            , 15
            , 17
            , 18
            , 19
            , 20
            , 24
        )
    }

    /**
     * Keeps 10, 11, 20 and 24 from the default page three.
     */
    private fun getMenuByCategoryLandPageThree(): ArrayList<Int>{
        return arrayListOf(
            10
            , 11
            , 20
            , 24
        )
    }


}
