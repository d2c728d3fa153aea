/*
 * A one-shot observer. After the host lifecycle pauses and then resumes, it unregisters itself. It
 * then either consumes the owner's pendingReload flag or stamps lastInterstitialShowTime with the
 * resume time.
 */
package com.syvano.ads.applovin;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class LifecycleResumeObserver implements LifecycleEventObserver {
    private boolean wasPaused;

    @NonNull
    final ApplovinMaxAdLoader owner;

    LifecycleResumeObserver(@NonNull ApplovinMaxAdLoader owner) {
        this.owner = owner;
        this.wasPaused = false;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_PAUSE) {
            wasPaused = true;
            return;
        }

        // Only a resume that follows a pause is handled, then the observer removes itself.
        if (event != Lifecycle.Event.ON_RESUME) return;
        if (!wasPaused) return;

        source.getLifecycle().removeObserver(this);
        // A pending reload takes priority: its flag is lowered and the show time is left
        // unchanged.
        if (owner.pendingReload) {
            owner.pendingReload = false;
            return;
        }

        owner.lastInterstitialShowTime = SystemClock.elapsedRealtime();
    }
}
