/*
 * Contract for asking whether a ClassAdapter exists for a class and for fetching that adapter.
 */
package unnamed;

public interface ClassAdapterLookup {
  boolean hasAdapter(Class<?> cls);

  ClassAdapter getAdapter(Class<?> cls);
}
