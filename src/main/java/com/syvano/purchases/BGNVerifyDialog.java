/*
 * Dialog that, on dismissSafely, first removes its DismissRunnable from the GlobalState handler,
 * so that runnable, if still queued, cannot run afterwards.
 */
package com.syvano.purchases;

import unnamed.BaseDialogFragment;
import unnamed.DismissRunnable;
import unnamed.GlobalState;

public class BGNVerifyDialog extends BaseDialogFragment {

    private final DismissRunnable dismissTask = new DismissRunnable(this, 0);

    @Override
    public final boolean dismissSafely() {
        GlobalState.instance.handler.removeCallbacks(dismissTask);
        return super.dismissSafely();
    }
}
