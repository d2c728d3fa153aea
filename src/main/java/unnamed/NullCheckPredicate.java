package unnamed;

/**
 * Returns a Boolean, true only for a null argument.
 */
public final class NullCheckPredicate implements OneArgFunction {
    @Override
    public final Object invoke(final Object obj) {
        return obj == null;
    }
}
