/*
 * Provider that returns a new ProvidedComponent on every get call.
 */
package unnamed;

public final class NewInstanceProvider implements Provider2 {

    @Override
    public final Object get() {
        return new ProvidedComponent();
    }
}
