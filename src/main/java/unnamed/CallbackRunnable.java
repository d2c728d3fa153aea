/*
 * Runnable that branches on a type code fixed at construction: 0 calls execute on a ScheduledTask,
 * 1 and every other value pass the target to static methods in external packages. The target must
 * match its type's cast, or run throws ClassCastException.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final Object target;
    public final int type;

    public CallbackRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        final int type = this.type;
        final Object r = this.target;
        switch (type) {
            case 0:
                ((ScheduledTask) r).execute();
                break;
            case 1:
                com.applovin.impl.d2.G((com.applovin.impl.d2) r);
                break;
            default:
                com.vungle.ads.internal.ui.z.a(true, (com.vungle.ads.internal.ui.z) r);
        }
    }
}
