package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A list that coroutines fill while the composition reads it, safe to use from both.
 */
class ObservableList<T> : CopyOnWriteArrayList<T>()
