/*
 * Supplies a new Handler bound to the main looper each time it is invoked.
 */
package agent.metaproperty.com.adapterHolder

import android.os.Handler
import android.os.Looper

internal object HandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
