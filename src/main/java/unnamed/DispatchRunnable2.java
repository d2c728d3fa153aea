/*
 * Runnable whose int kind, fixed at construction, selects which of three actions runs on the
 * stored target.
 */
package unnamed;

public final class DispatchRunnable2 implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable2(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        // Kind 0 makes the holder run a HolderAction built around itself; kind 1 and every other
        // kind pass the cast target to static helpers of imported classes.
        switch (i) {
            case 0:
                ExtraHolder extraHolder = (ExtraHolder) obj;
                extraHolder.runAction(new HolderAction(extraHolder, 0));
                return;
            case 1:
                com.applovin.impl.sdk.network.b.d((com.applovin.impl.sdk.network.b) obj);
                return;
            default:
                com.ironsource.hg.e((Supplier) obj);
                return;
        }
    }
}
