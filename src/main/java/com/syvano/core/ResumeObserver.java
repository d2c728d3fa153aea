package com.syvano.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * One-shot resume hook. If the owner is already resumed when it is added, the lifecycle delivers
 * onResume right away.
 */
class ResumeObserver implements DefaultLifecycleObserver {
    final Runnable runnable;

    ResumeObserver(Runnable runnable) {
        this.runnable = runnable;
    }

    // Runs the runnable on the first resume, then stops observing.
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        runnable.run();
        owner.getLifecycle().removeObserver(this);
    }
}
