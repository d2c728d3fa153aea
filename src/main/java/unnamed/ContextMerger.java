/*
 * Folds one element into an accumulated ElementContext while consulting a second context held in
 * contextRef. Non-copyable elements are simply added. A copyable element whose key is absent from
 * the reference is added, copied first when copyElements is set. A copyable element whose key is
 * present is added as its merge() result, and its key is removed from the reference, so that state
 * carries over to the next invoke call of the fold.
 */
package unnamed;

public final class ContextMerger implements BinaryFunction {

    public final JsonHolder contextRef;
    public final boolean copyElements;

    public ContextMerger(JsonHolder contextRef, boolean copyElements) {
        this.contextRef = contextRef;
        this.copyElements = copyElements;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ElementContext plus;
        ElementContext acc = (ElementContext) obj;
        ElementContext.Element element = (ElementContext.Element) obj2;
        if (!(element instanceof CopyableElement)) {
            return acc.plus(element);
        }
        JsonHolder contextRef = this.contextRef;
        ElementContext.Element existing = ((ElementContext) contextRef.value).get(element.getKey());
        if (existing == null) {
            plus = acc.plus(this.copyElements ? ((CopyableElement) element).copy() : (CopyableElement) element);
        } else {
            // Elements present on both sides are removed from the reference and merged
            contextRef.value = ((ElementContext) contextRef.value).minusKey(element.getKey());
            plus = acc.plus(((CopyableElement) element).merge());
        }
        return plus;
    }
}
