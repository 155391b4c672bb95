/*
 * Maps a numeric iconType to a title string resource and an icon drawable for one detail menu
 * entry.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseRecylerViewModel

class ListingDetailMenuModel(var iconType:Int) : BaseRecylerViewModel{
    var animate: Boolean = false
    override fun getIdentifier(): Int? = 0
    /**
     * The custom getter builds a new HashMap on each read. Values 1, 2 and 3 pick chat, KPR and
     * comment, and any other value, such as 0 or 5, falls to location.
     */
    val resources:HashMap<String,Int> get() = when(iconType){
        1 -> {
            //Chat
            hashMapOf(
                Pair("title",R.string.chat),
                Pair("icon",R.drawable.ic_chat_listing))
        }
        2 -> {
            //Calculated KPR
            hashMapOf(
                Pair("title",R.string.calculate_kpr),
                Pair("icon",R.drawable.ic_calculator_listing))
        }
        3 -> {
            //Comment
            hashMapOf(
                Pair("title",R.string.comment),
                Pair("icon",R.drawable.ic_comment_listing))
        }
        else -> {
            //Location
            hashMapOf(
                Pair("title",R.string.location),
                Pair("icon",R.drawable.ic_location_listing))
        }
    }
}
