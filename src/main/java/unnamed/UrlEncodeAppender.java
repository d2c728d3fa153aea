package unnamed;

/**
 * Appends one byte to the builder in URL-encoded form and returns the unit value so it fits the
 * one-argument function shape.
 */
public final class UrlEncodeAppender implements SingleArgFunction {
    public final StringBuilder builder;
    public final boolean spaceAsPlus;

    public UrlEncodeAppender(StringBuilder builder, boolean spaceAsPlus) {
        this.builder = builder;
        this.spaceAsPlus = spaceAsPlus;
    }

    @Override
    public final Object invoke(Object value) {
        // Unboxing throws NullPointerException for a null value and ClassCastException for a
        // non-Byte.
        Byte boxed = (Byte)value;
        byte byteValue = boxed;
        boolean safe = UrlEncoding.safeBytes.contains(boxed);
        StringBuilder builder = this.builder;
        // Bytes in either safe set are copied as characters. Any other byte is percent-encoded,
        // except a space (byte 32) when spaceAsPlus is set.
        if (!safe && !UrlEncoding.extraSafeBytes.contains(boxed)) {
            // A space may be written as '+' instead of being percent-encoded
            if (this.spaceAsPlus && byteValue == 32) {
                builder.append('+');
            } else {
                builder.append(UrlEncoding.percentEncode(byteValue));
            }
        } else {
            builder.append((char)byteValue);
        }

        return UnitValue.INSTANCE;
    }
}
