/*
 * Captures an activity id, width and extras bundle so that a later run() can forward them
 * unchanged to the host's callback.onActivityResized, for example when the runnable is posted to a
 * handler.
 */
package unnamed;

import android.os.Bundle;

public final class ActivityResizeRunnable implements Runnable
{
    public final ActivityResizeHost callbacks;
    public final int activityId;
    public final int width;
    public final Bundle extras;
    
    public ActivityResizeRunnable(final ActivityResizeHost callbacks, final int activityId, final int width, final Bundle extras) {
        this.callbacks = callbacks;
        this.activityId = activityId;
        this.width = width;
        this.extras = extras;
    }
    
    @Override
    public final void run() {
        this.callbacks.callback.onActivityResized(this.activityId, this.width, this.extras);
    }
}
