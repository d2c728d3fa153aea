/*
 * Supplier whose invoke always returns the shared DefaultValues.DEFAULT instance.
 */
package unnamed;

public final class DefaultValueSupplier implements Supplier {
  @Override
  public final Object invoke() {
    return DefaultValues.DEFAULT;
  }
}
