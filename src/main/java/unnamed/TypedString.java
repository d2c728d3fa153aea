/*
 * Holds a string value and reports a fixed type code from getType.
 */
package unnamed;

public final class TypedString implements TypedValue {
    public final String value;
    
    public TypedString(final String value) {
        this.value = value;
    }
    
    @Override
    public int getType() {
        return 1852994675;
    }
}
