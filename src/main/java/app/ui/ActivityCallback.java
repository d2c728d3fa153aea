/*
 * Single-method callback that receives an activity host once one is ready.
 */
package app.ui;

import androidx.annotation.NonNull;

import app.host.ActivityHost;

public interface ActivityCallback {

    void onActivityReady(@NonNull ActivityHost activity);
}
