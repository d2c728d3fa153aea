/*
 * Event contract a lifecycle host sends to registered callbacks, each method taking the host
 * first; onBackPressed and onDismiss are optional empty defaults, and the rest must be
 * implemented. Nullable bundles and intents mark calls that may carry no saved state or result
 * data.
 */
package com.syvano.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface LifecycleCallbacks<T extends LifecycleHost> {
    void onInit(@NonNull T host);

    void onCreate(@NonNull T host, @Nullable Bundle savedInstanceState);

    void onPrepare(@NonNull T host);

    void onWindowFocusChanged(@NonNull T host, boolean hasFocus);

    void onResume(@NonNull T host);

    void onPause(@NonNull T host);

    void onDestroy(@NonNull T host);

    void onStart(@NonNull T host);

    void onStop(@NonNull T host);

    void onSaveState(@NonNull T host, @NonNull Bundle outState);

    void onRestoreState(@NonNull T host, @NonNull Bundle savedInstanceState);

    void onRequestPermissionsResult(@NonNull T host, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onViewCreated(@NonNull T host, @Nullable Bundle savedInstanceState);

    void onActivityResult(@NonNull T host, int requestCode, int resultCode, @Nullable Intent data);

    /**
     * AbstractLifecycleCallbacks calls this itself, once, from whichever of onStart, onStop or
     * onPrepare arrives first.
     */
    void onRelease(@NonNull T host);

    void onDetach(@NonNull T host);

    void onShow(@NonNull T host);
    void onHide(@NonNull T host);

    /**
     * AbstractLifecycleCallbacks returns the LifecycleDispatcher result here, which is false in
     * the code shown.
     */
    boolean onKeyDown(@NonNull T host, @NonNull KeyEvent event);

    /**
     * Sent by BGNBaseActivity after the framework has handled back. Empty unless overridden.
     */
    default void onBackPressed(@NonNull T host) {
    }

    /**
     * Sent by a dialog host after it has been dismissed. Empty unless overridden.
     */
    default void onDismiss(@NonNull T host) {
    }
}
