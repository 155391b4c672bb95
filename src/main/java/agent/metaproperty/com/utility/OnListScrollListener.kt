/*
 * Declares one callback that receives the current position after scrolling.
 */
package agent.metaproperty.com.utility

interface OnListScrollListener {
    fun onScrolled(currentPosition: Int)
}
