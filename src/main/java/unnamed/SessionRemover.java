/*
 * Deferred action that, when run, removes name from a collection reached through the holder's
 * fields.
 */
package unnamed;

public final class SessionRemover implements Runnable {
    public final com.google.android.play.core.hsdp.service.c holder;
    public final String name;

    public SessionRemover(com.google.android.play.core.hsdp.service.c holder, String name) {
        this.holder = holder;
        this.name = name;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.holder.b.c.remove(this.name);
    }

}
