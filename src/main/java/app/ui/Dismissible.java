/*
 * Interface exposing visibility, enabled state and a nullable SubscriptionStatus anchor.
 */
package app.ui;

import androidx.annotation.Nullable;

import unnamed.SubscriptionStatus;

public interface Dismissible {

    boolean isVisible();

    boolean isEnabled();

    @Nullable
    SubscriptionStatus getAnchor();
}
