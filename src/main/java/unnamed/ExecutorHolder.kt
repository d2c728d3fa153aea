package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import java.io.Closeable
import java.util.concurrent.Executor

/**
 * A closeable [CoroutineDispatcher] that is backed by an [Executor].
 */
abstract class ExecutorHolder : CoroutineDispatcher(), Closeable {
    /**
     * The executor that runs the work of this dispatcher.
     */
    abstract val executor: Executor
}
