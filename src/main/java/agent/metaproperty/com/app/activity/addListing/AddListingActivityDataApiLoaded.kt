/*
 * Supplies a new, empty string-to-string HashMap each time it is invoked.
 */
package agent.metaproperty.com.app.activity.addListing

import java.util.HashMap

internal val dataApiLoaded: () -> HashMap<String, String> = {
    HashMap<String, String>() }
