/*
 * Pairs the DRAWER and SETTINGS notices each with four string resource IDs taken from UiStrings.
 * Each getter resolves one of those IDs through the Context it is given. It returns an empty
 * string instead when that context is null, so callers receive text or an empty string, never
 * null.
 */
package app.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public enum ManageSubscriptionNotice {

    DRAWER(UiStrings.drawerFixMessage,
            UiStrings.drawerContinueMessage,
            UiStrings.drawerExplanationMessage,
            UiStrings.drawerLocationMessage),
    SETTINGS(UiStrings.settingsFixMessage,
            UiStrings.settingsContinueMessage,
            UiStrings.settingsExplanationMessage,
            UiStrings.settingsLocationMessage);

    private final int fixMessageId;
    private final int continueMessageId;

    private final int explanationMessageId;

    private final int locationMessageId;

    /**
     * The four IDs are stored in the order fix, continue, explanation, location, matching the
     * constant declarations above.
     */
    ManageSubscriptionNotice(@StringRes int fixMessageId, @StringRes int continueMessageId,
            @StringRes int explanationMessageId, @StringRes int locationMessageId) {
        this.fixMessageId = fixMessageId;
        this.continueMessageId = continueMessageId;
        this.explanationMessageId = explanationMessageId;
        this.locationMessageId = locationMessageId;
    }

    @NonNull
    public String getExplanationLocationMessage(@Nullable Context context) {
        // A null context yields an empty string rather than an exception; the three getters below
        // behave the same way.
        return context ==  null ? "" : context.getString(locationMessageId);
    }

    @NonNull
    public String getExplanationMessage(@Nullable Context context) {
        return context ==  null ? "" : context.getString(explanationMessageId);
    }

    @NonNull
    public String getManageSubContinueMessage(@Nullable Context context) {
        return context ==  null ? "" : context.getString(continueMessageId);
    }

    @NonNull
    public String getManageSubFixMessage(@Nullable Context context) {
        return context ==  null ? "" : context.getString(fixMessageId);
    }
}
