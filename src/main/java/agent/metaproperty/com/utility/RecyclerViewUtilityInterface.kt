/*
 * Declares two parameterless callbacks for scrolling to the top or to the bottom.
 */
package agent.metaproperty.com.utility

interface RecyclerViewUtilityInterface {

    fun scrollToTop()

    fun scrollToBottom()

}
