/*
 * Contract for list items that expose an optional integer identifier.
 */
package agent.metaproperty.com.utility

interface BaseRecylerViewModel {
    fun getIdentifier(): Int?
}
