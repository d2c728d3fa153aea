/*
 * Groups an identity-cast transformer with two helpers that always throw IllegalArgumentException.
 */
package unnamed;

public final class FieldValidation implements Transformer {

    @Override
    public Object apply(Object obj) {
        return (ValueHolder) obj;
    }

    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }

    public static void throwFieldIdError(Object obj, int capacity, int fieldNumber, Object obj2) {
        // The message is "Field with id=", then the field number, both objects and a period;
        // capacity only presizes the builder. For example, 7, ": " and "bad" give "Field with
        // id=7: bad."
        StringBuilder sb = new StringBuilder(capacity);
        sb.append((Object) "Field with id=");
        sb.append(fieldNumber);
        sb.append(obj);
        sb.append(obj2);
        sb.append((Object) ".");
        throw new IllegalArgumentException(sb.toString());
    }
}
