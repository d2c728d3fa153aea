/*
 * Runnable that, when run, removes its key from the collection reached through registry.b.c.
 */
package unnamed;

public final class RemoveKeyTask implements Runnable {
    public final com.google.android.play.core.hsdp.service.c registry;
    public final String key;

    public RemoveKeyTask(com.google.android.play.core.hsdp.service.c registry, String key) {
        this.registry = registry;
        this.key = key;
    }

    @Override
    public final void run() {
        this.registry.b.c.remove(this.key);
    }
}
