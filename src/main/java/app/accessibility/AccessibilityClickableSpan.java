package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Span that turns clicks on accessibility links into an action on its target.
 */
public final class AccessibilityClickableSpan extends ClickableSpan {
    /**
     * All fields are final and set once in the constructor.
     */
    private final int spanId;
    private final AccessibilityNodeInfoCompat owner;
    private final int actionId;

    public AccessibilityClickableSpan(int spanId, @NonNull AccessibilityNodeInfoCompat delegate, int actionId) {
        this.spanId = spanId;
        this.owner = delegate;
        this.actionId = actionId;
    }

    /*
     * Performs the action on the target, passing the span id as an argument.
     */
    @Override
    public void onClick(@NonNull View view) {
        Bundle arguments = new Bundle();
        // The span id goes in the bundle under this key, so the target must read the same key to
        // know which span was clicked.
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        owner.performAction(actionId, arguments);
    }
}
