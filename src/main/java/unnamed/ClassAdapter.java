package unnamed;

/**
 * Adapter for one class, as returned by ClassAdapterLookup.getAdapter.
 */
public interface ClassAdapter {
}
