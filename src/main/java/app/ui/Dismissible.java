package app.ui;

import androidx.annotation.Nullable;

import app.host.PurchaseState;

public interface Dismissible {

    boolean isVisible();

    boolean isEnabled();

    /**
     * May return null, so callers must handle a missing anchor.
     */
    @Nullable
    PurchaseState getAnchor();
}
