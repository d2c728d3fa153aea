/*
 * Hands each value to the delegate and, when present, to the collector list.
 */
package unnamed

internal class ForwardingCallback(
    private val delegate: ValueSink,
    private val onValue: CollectorList<Any>?
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        delegate.accept(value)
        onValue?.add(value)
    }
}
