/*
 * Returns a shallow Object.clone() copy cast to the CHILD subtype; on CloneNotSupportedException
 * it reports the error and returns null.
 */
package unnamed;

public abstract class CloneableBuilder<CHILD extends CloneableBuilder<CHILD, TranscodeType>, TranscodeType>
        implements Cloneable {
    @Override
    public final CHILD clone() {
        try {
            return (CHILD) super.clone();
        } catch (CloneNotSupportedException nse) {
            ErrorReporter.report(nse);
            return null;
        }
    }
}
