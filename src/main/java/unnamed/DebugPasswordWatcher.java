/*
 * Checks the password box after each edit and, on the first exact match with DebugPanel.key, runs
 * the unlock steps one time; the helper supplies the activity used for the keyboard service and
 * for analytics.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syvano.analytics.Analytics;

import app.debugpanel.DebugPanel;
import app.recycler.util.ViewUtils;

/**
 * Watches the debug panel password box. The right password hides the keyboard, fades the password
 * box out and sends an event, once.
 */
public final class DebugPasswordWatcher implements TextWatcher {
    public final DebugHelper helper;
    public final EditText passwordEditText;
    public final View passwordContainer;
    /**
     * Set on the first match, so later matches, such as the password being typed again, do
     * nothing.
     */
    private boolean unlocked = false;

    public DebugPasswordWatcher(DebugHelper helper, EditText passwordEditText, View passwordContainer) {
        this.helper = helper;
        this.passwordEditText = passwordEditText;
        this.passwordContainer = passwordContainer;
    }

    /**
     * Only the text after a change matters, so the two earlier callbacks stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!unlocked && DebugPanel.key.equals(s.toString())) {
            unlocked = true;
            InputMethodManager keyboard = (InputMethodManager) helper.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getSystemService can return null, and then the keyboard is left as it is.
            if (keyboard != null) {
                keyboard.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
            }
            ViewUtils.fadeOut(passwordContainer);
            Analytics.newEventBuilder(helper.activity, "Debug_screen_password_entered").log();
        }
    }
}
