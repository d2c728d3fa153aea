/*
 * Adds nothing to BaseStore; it only fixes the stored type to StoredModel.
 */
package unnamed;

public final class ModelStore extends BaseStore<StoredModel> {
}
