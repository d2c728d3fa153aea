/*
 * Runnable that branches on a type code: 0 calls onRun on a TaskCallback, 1 passes a Supplier to a
 * static external method, and any other value passes the target to another. The target must match
 * its type's cast.
 */
package unnamed;

public final class TaskDispatchRunnable implements Runnable {
    public final Object target;
    public final int type;

    public TaskDispatchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        final int type = this.type;
        final Object r = this.target;
        switch (type) {
            case 0:
                ((TaskCallback) r).onRun();
                break;
            case 1:
                com.ironsource.hg.d((Supplier) r);
                break;
            default:
                com.applovin.impl.t3.d((com.applovin.impl.t3) r);

        }
    }
}
