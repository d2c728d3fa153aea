/*
 * A coroutine-context element that supplies an animation duration scale backed by observable
 * state, so writing valueState changes the factor that readers see. Its context operations
 * delegate to the shared element and context implementations.
 */
package unnamed

/**
 * A duration scale whose scale factor is held in state, starting at 1.
 */
class DurationScaleElement : DurationScale {
    @JvmField
    val valueState = StateFactory.mutableState(1.0f, StatePolicies.standard)

    override fun <R> fold(initial: R, operation: TwoArgFunction<in R, in TaskContext.Element, out R>): R {
        return operation.invoke(initial, this)
    }

    override fun <E : TaskContext.Element> get(key: TaskContext.Key<E>): E? {
        return TaskContext.Element.Impl.get(this, key)
    }

    override fun scaleFactor(): Float {
        // Reads the state on each call instead of caching it.
        return (valueState.value as Number).toFloat()
    }

    override fun minusKey(key: TaskContext.Key<*>): TaskContext {
        return TaskContext.Element.Impl.minusKey(this, key)
    }

    override fun plus(context: TaskContext): TaskContext {
        return TaskContext.Impl.plus(this, context)
    }
}
