/*
 * Sizes a five-entry table from RequestNode.StateOrdinals and fills it so that states 1 to 5
 * become cases 1, 3, 4, 5 and 2 of the switch in submit.
 */
package unnamed;

// Maps a node state (minus one) to its case in RequestNode.submit
public final class StateIndexMap {
    public static final int[] switchMap = new int[RequestNode.StateOrdinals.stateOrdinals.clone().length];

    static {
        try {
            switchMap[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[4] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            switchMap[1] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            switchMap[2] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            switchMap[3] = 5;
        } catch (NoSuchFieldError e5) {
        }
    }
}
