/*
 * Defines how a root view obtains its recomposer and supplies a lifecycle-aware implementation.
 * That implementation builds a coroutine context from the UI dispatcher of the calling thread. It
 * wraps any frame clock in a pausable clock whose latch starts closed and adds a duration scale
 * when the context has none. It then creates the recomposer and a scope on that context, and hands
 * the recomposer to both a view detach listener and a lifecycle observer.
 */
package unnamed

import android.os.Looper
import android.view.View
import androidx.compose.ui.platform.`WindowRecomposer_androidKt$createLifecycleAwareWindowRecomposer$2`
import androidx.lifecycle.Lifecycle

interface WindowRecomposerFactory {
    /**
     * Creates the recomposer for the given [rootView].
     */
    fun createRecomposer(rootView: View): RecomposerHandle

    companion object {
        /**
         * Creates a recomposer that follows the lifecycle of the view tree it is attached to.
         */
        object LifecycleAware : WindowRecomposerFactory {
            override fun createRecomposer(rootView: View): RecomposerHandle {
                val empty = EmptyTaskContext
                // The main thread uses the main dispatcher; any other thread must have its own
                // thread-bound dispatcher or this fails with an illegal-state error.
                val dispatcher: TaskContext = if (Looper.myLooper() == Looper.getMainLooper()) {
                    UiDispatchers.main.value as TaskContext
                } else {
                    UiDispatchers.currentThread.get() as TaskContext?
                        ?: Errors.illegalState("no AndroidUiDispatcher for this thread")
                }
                val context = dispatcher.plus(empty)
                val frameClock = context.get(FrameClockElement.Key)
                val pausableClock: PausableFrameClock?
                if (frameClock != null) {
                    pausableClock = PausableFrameClock(frameClock)
                    // Start paused
                    val latch = pausableClock.latch
                    // The open flag is written while holding the latch's lock.
                    synchronized(latch.lock) {
                        latch.isOpen = false
                    }
                } else {
                    pausableClock = null
                }
                // Holds the scale only when one is created here; it stays empty when the context
                // already supplies one, and it is passed to the lifecycle observer.
                val scaleRef = ValueRef<DurationScale>()
                var durationScale = context.get(DurationScale.Key)
                if (durationScale == null) {
                    durationScale = DurationScaleElement()
                    scaleRef.value = durationScale
                }
                // When there is no frame clock, adding the empty context leaves the context
                // unchanged.
                val recomposerContext = context.plus(pausableClock ?: empty).plus(durationScale)
                val recomposer = RecomposerHandle(recomposerContext)
                val scope = Scopes.scopeOf(recomposerContext)
                // Fails with a message that includes rootView when no lifecycle owner is found for
                // the view tree.
                val lifecycle: Lifecycle = ViewTreeOwners.findLifecycleOwner(rootView)?.getLifecycle()
                    ?: ErrorMessages.failWith(rootView, "ViewTreeLifecycleOwner not found from ")
                rootView.addOnAttachStateChangeListener(RecomposerDetachListener(rootView, recomposer))
                lifecycle.a(
                    `WindowRecomposer_androidKt$createLifecycleAwareWindowRecomposer$2`(
                        scope, pausableClock, recomposer, scaleRef, rootView
                    )
                )
                return recomposer
            }
        }
    }
}
