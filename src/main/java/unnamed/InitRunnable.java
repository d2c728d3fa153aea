/*
 * Runnable that calls the static InMobiSdk.b() when run.
 */
package unnamed;

import com.inmobi.sdk.InMobiSdk;

public final class InitRunnable implements Runnable
{
    @Override
    public final void run() {
        InMobiSdk.b();
    }
}
