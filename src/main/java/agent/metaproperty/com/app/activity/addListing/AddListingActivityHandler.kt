/*
 * Creates a new Handler on the main looper each time it is invoked.
 */
package agent.metaproperty.com.app.activity.addListing

import android.os.Handler
import android.os.Looper

internal val handler: () -> Handler = { Handler(Looper.getMainLooper()) }
