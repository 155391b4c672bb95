/*
 * Debounces text edits for one list row. Each change cancels the runnable held in the shared
 * reference. Once editing settles, a new runnable from the item is posted to run 800 ms later.
 */
package agent.metaproperty.com.adapterHolder

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher

import kotlin.Lazy
import kotlin.jvm.internal.Ref
import kotlin.reflect.KProperty

internal class ItemTextWatcher(
    private val item: ProfileHolder.Item,
    private val runnable: Ref.ObjectRef<Runnable?>,
    private val position: Int,
    private val handler: Lazy<Handler>,
    private val handlerProperty: KProperty<*>
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        runnable.element?.let { handler.value.removeCallbacks(it) }
        // Stops the row from being recycled between a change and afterTextChanged, which turns
        // recycling back on.
        item.setIsRecyclable(false)
    }

    override fun afterTextChanged(s: Editable?) {
        item.setIsRecyclable(true)
        runnable.element = item.getRunAble(s.toString(), position)
        runnable.element?.let { handler.value.postDelayed(it, 800) }
    }
}
