/*
 * throwUnsupported throws a bare UnsupportedOperationException and throwAssertion an
 * AssertionError carrying detail; invoke only casts to AnalyticsEventListener.
 */
package unnamed;

public final class ThrowHelpers implements Listeners.Consumer {
    public static void throwUnsupported() {
        throw new UnsupportedOperationException();
    }

    public static void throwAssertion(Object detail) {
        throw new AssertionError(detail);
    }

    @Override public void invoke(Object arg) {
        ((AnalyticsEventListener) arg).getClass(); // inlined use check
    }
}
