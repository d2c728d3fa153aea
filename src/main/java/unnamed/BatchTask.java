/*
 * Saves a whole collection of items to the owner's store as one guarded section, and returns null
 * because there is no result.
 */
package unnamed;

public final class BatchTask implements SyncGuard.GuardedSection {
    public final BatchOwner owner;
    public final Iterable items;

    public BatchTask(BatchOwner owner, Iterable items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final Object execute() {
        Iterable items = this.items;
        owner.store.saveAll(items);
        return null;
    }
}
