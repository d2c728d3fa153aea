/*
 * Returns the wrapped ExtraHolder's value field as it is when call() runs.
 */
package unnamed;

public final class ExtraValueCallable implements ValueCallable {
    public final ExtraHolder source;
    
    public ExtraValueCallable(final ExtraHolder source) {
        this.source = source;
    }
    
    @Override
    public Object call() {
        return this.source.value;
    }
}
