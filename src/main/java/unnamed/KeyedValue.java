/*
 * Immutable pair of a string key and an int value; KEY_FIELD and VALUE_FIELD are 0 and 1 written
 * in base 36, which gives the strings "0" and "1".
 */
package unnamed;

public final class KeyedValue
{
    public static final String KEY_FIELD;
    public static final String VALUE_FIELD;
    public final String key;
    public final int value;
    
    static {
        final int apiLevel = android.os.Build.VERSION.SDK_INT;
        KEY_FIELD = Integer.toString(0, 36);
        VALUE_FIELD = Integer.toString(1, 36);
    }
    
    public KeyedValue(final String key, final int value) {
        this.key = key;
        this.value = value;
    }
}
