package agent.metaproperty.com.adapterHolder

/**
 * Both constants are negative and distinct from each other.
 */
const val STORY = -1
const val QUICK_SEARCH = -2
