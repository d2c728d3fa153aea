/*
 * Text watcher that acts once, when the field's whole text equals the configured debug password.
 * It hides the soft keyboard, fades the debug view if it is showing, and logs an analytics event.
 * Because handled is never cleared, typing the password again later does nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import com.syvano.analytics.Analytics;

public final class PasswordDebugTextWatcher extends SimpleTextWatcher {
    public final DebugScreenHost host;
    public final EditText passwordField;
    public final View debugView;
    public boolean handled;

    public PasswordDebugTextWatcher(DebugScreenHost host, EditText passwordField, View debugView) {
        this.host = host;
        this.passwordField = passwordField;
        this.debugView = debugView;
        this.handled = false;
    }

    @Override
    public void afterTextChanged(@NonNull Editable editable) {
        if (DebugConfig.debugPassword.equals(editable.toString()) && !handled) {
            // Set before any other work, so the steps below run only the first time.
            handled = true;

            final InputMethodManager inputMethodManager = (InputMethodManager) host.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The receiver gets the IME outcome on the main looper and reacts only to
            // RESULT_UNCHANGED_SHOWN, the case where the keyboard was shown and the first hide did
            // not change it.
            final Reference<ResultReceiver> resultReceiver = new WeakReference<>(new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(final int resultCode, final Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);

                    if (resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN) {
                        final IBinder windowToken = passwordField.getWindowToken();
                        // Second hide attempt for the field's window.
                        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
                    }
                }
            });
            inputMethodManager.hideSoftInputFromWindow(passwordField.getWindowToken(), 0, resultReceiver.get());

            // Fade out the debug view if it is visible.
            final HashMap animations = ViewAnimationCache.animations;
            // Fades only a non-null view that is not GONE and has alpha of at least 0.9; alpha
            // 0.5, for example, skips the fade.
            if (debugView != null && !(debugView.getAlpha() < 0.9F) && debugView.getVisibility() != View.GONE) {
                MainThread.post(new ViewTask(0, debugView));
            }

            // Logged on the first password match, whether or not a fade was posted.
            Analytics.newEventBuilder(host.context, "Debug_screen_password_entered").logEvent();
        }
    }
}
