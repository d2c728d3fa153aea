/*
 * Callback that ignores its three arguments, releases the held Releasable and returns the unit
 * value.
 */
package unnamed;

public final class ReleaseOnError implements TriFunction {
  public final Releasable releasable;

  public ReleaseOnError(Releasable releasable) {
    this.releasable = releasable;
  }

  @Override
  public final Object invoke(Object cause, Object value, Object context) {
    Releasable releasable = this.releasable;
    releasable.release();
    return UnitValue.INSTANCE;
  }
}
