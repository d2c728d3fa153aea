/*
 * Bundles a context and start id with a ConstraintsProcessor built from the dispatcher's
 * work-manager trackers and a null second argument; the static block calls LogTags.withPrefix
 * once, when the class loads.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public final class ConstraintsCommandContext {
    public final Context context;
    public final int startId;
    public final ConstraintsProcessor constraintsProcessor;

    static {
        LogTags.withPrefix("ConstraintsCmdHandler");
    }

    public ConstraintsCommandContext(@NonNull Context context,
            int startId, @NonNull WorkDispatcher workSpec) {
        this.context = context;
        this.startId = startId;
        this.constraintsProcessor = new ConstraintsProcessor(
                workSpec.workManager.trackers, null);
    }
}
