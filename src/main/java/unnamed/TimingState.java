/*
 * Holds a start time and an end time in milliseconds and a finished flag as plain public fields,
 * with no methods to check their order.
 */
package unnamed;

public final class TimingState {
    public long endMillis;
    public boolean finished;
    public long startMillis;
}
