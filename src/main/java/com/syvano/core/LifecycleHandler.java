/*
 * Main-thread Handler that drops all work once its host reports not alive, checking both when a
 * message is queued and when it is delivered.
 */
package com.syvano.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public class LifecycleHandler extends Handler {

    private final LifecycleHost<?> host;

    public LifecycleHandler(LifecycleHost<?> host) {
        super(Looper.getMainLooper());
        this.host = host;
    }

    private boolean isHostAlive() {
        return host.isAlive();
    }

    @Override
    public void dispatchMessage(@NonNull Message msg) {
        if (isHostAlive()) {
            super.dispatchMessage(msg);
        } else {
            // A null token removes every pending callback and message, so one dead-host delivery
            // clears this handler's whole queue.
            removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean sendMessageAtTime(@NonNull Message msg, long uptimeMillis) {
        if (!isHostAlive()) {
            try {
                msg.recycle();
            } catch (Exception ignored) {
            }
            removeCallbacksAndMessages(null);
            return false;
        }

        return super.sendMessageAtTime(msg, uptimeMillis);
    }
}
