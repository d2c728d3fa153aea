/*
 * Immutable pair of a boolean flag and a FlagDetail, both fixed at construction.
 */
package unnamed;

public final class FlaggedValue {

    public final boolean flag;

    public final FlagDetail value;

    public FlaggedValue(boolean flag, FlagDetail value) {
        this.flag = flag;
        this.value = value;
    }
}
