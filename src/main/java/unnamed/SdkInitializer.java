/*
 * Runnable whose run makes a single static call to d.d and nothing else.
 */
package unnamed;

public final class SdkInitializer implements Runnable {
    @Override public void run() {
        com.mbridge.msdk.config.component.common.util.d.d();
    }
}
