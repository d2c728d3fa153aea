/*
 * Wraps each String argument in a new ConfigString; any other type throws ClassCastException.
 */
package unnamed;

public final class ConfigStringFunction implements Function {
    @Override
    public final Object invoke(Object obj) {
        String str = (String) obj;

        return new ConfigString(str);
    }
}
