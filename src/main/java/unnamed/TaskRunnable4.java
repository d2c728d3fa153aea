/*
 * Runnable that lets one of two calls be posted and run later, chosen by kind. Kind 0 applies a
 * Bitmap array to an ImageView. Any other kind passes a provider and its listener to a static
 * callback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class TaskRunnable4 implements Runnable {
    public final int kind;
    public final Object subject;
    public final Object target;

    public TaskRunnable4(int n, Object obj, Object arg) {
        this.kind = n;
        this.subject = obj;
        this.target = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                com.mbridge.msdk.config.dynamic.utils.image.b.b((Bitmap[]) this.subject, (ImageView) this.target);
                return;
            }
            // Every kind other than 0 lands here, so the subject and target must match these casts
            // or run throws ClassCastException.
            default: {
                com.mbridge.msdk.config.component.info.provider.subprovider.e.b(
                        (com.mbridge.msdk.config.component.info.provider.subprovider.e) this.subject,
                        (com.mbridge.msdk.config.component.info.provider.listener.a) this.target);
                return;
            }
        }
    }
}
