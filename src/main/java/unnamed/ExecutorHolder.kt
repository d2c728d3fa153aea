package unnamed

import java.io.Closeable
import java.util.concurrent.Executor

/**
 * A closeable [BaseDispatcher] that is backed by an [Executor].
 */
abstract class ExecutorHolder : BaseDispatcher(), Closeable {
    /**
     * The executor that runs the work of this dispatcher.
     */
    abstract val executor: Executor
}
