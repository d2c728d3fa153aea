/*
 * Base for a value shared with listeners: subclasses fetch it and start or stop watching, while
 * one lock guards the listener set and the value. Removing the last listener stops listening.
 */
package unnamed

import android.content.Context
import java.util.LinkedHashSet

abstract class SharedValueCache<T> protected constructor(
    context: Context,
    protected val executor: TaskExecutor
) {
    protected val appContext: Context = context.applicationContext
    private val lock = Any()
    private val listeners = LinkedHashSet<ListenerHandle<T>>()
    private var value: T? = null

    fun removeListener(listener: ValueListener) {
        synchronized(lock) {
            if (listeners.remove(listener as Any?) && listeners.isEmpty()) {
                stopListening()
            }
        }
    }

    fun setValue(next: T) {
        synchronized(lock) {
            val current = value
            // Only a first or changed value is stored and announced, to a snapshot of the
            // listeners, on the callback executor.
            if (current == null || current != next) {
                value = next
                val snapshot = listeners.toList()
                executor.callbackExecutor.execute(ValueNotifyTask(0, snapshot, this))
            }
        }
    }

    protected abstract fun fetchValue(): T

    protected abstract fun startListening()

    protected abstract fun stopListening()
}
