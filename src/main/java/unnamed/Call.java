/*
 * Empty generic marker interface with type parameter T; it declares no methods.
 */
package unnamed;

public interface Call<T> {
}
