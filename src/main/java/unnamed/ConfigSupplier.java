/*
 * Supplier that returns the result of one static call into an external package, unchanged.
 */
package unnamed;

public final class ConfigSupplier implements Supplier {
	@Override
	public final Object invoke() {
		return com.inmobi.media.w6.d();
	}
}
