package unnamed;

import android.util.Log;

/**
 * {@link Runnable} that catches and reports every exception thrown from {@link #execute()}.
 */
public abstract class SafeRunnable implements Runnable {

    /**
     * Contains implementation of a {@link Runnable}
     */
    public abstract void execute() throws Exception;

    /**
     * Catches every Throwable, Errors included, so run() never throws. Each failure is logged and
     * sent to ExceptionReporter.
     */
    @Override
    public final void run() {
        try {
            execute();
        } catch (final Throwable e) {
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.i.b(5,
                    "Internal exception caught and handled by SafeRunnable.\n" + Log.getStackTraceString(e));
            Log.getStackTraceString(e);
            ExceptionReporter.report("SafeRunnableException", "Internal exception caught and handled by SafeRunnable.", e);
        }
    }
}
