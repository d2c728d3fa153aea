package unnamed;

/**
 * A value tagged with a type code (see TypedValue3).
 */
public interface TypeTagged {
    int getType();
}
