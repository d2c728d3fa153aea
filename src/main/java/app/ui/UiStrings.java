package app.ui;

import mobi.evnetor.gamingvpn.R;

/**
 * String ids of the "manage subscription" notices, per place (drawer menu or settings).
 */
public final class UiStrings {
    public static final int drawerFixMessage = R.string.manage_sub_drawer_fix_message;
    public static final int drawerContinueMessage = R.string.manage_sub_drawer_continue_message;
    public static final int drawerExplanationMessage = R.string.manage_sub_drawer_explanation_message;
    public static final int drawerLocationMessage = R.string.manage_sub_drawer_location_message;
    public static final int settingsFixMessage = R.string.manage_sub_settings_fix_message;
    public static final int settingsContinueMessage = R.string.manage_sub_settings_continue_message;
    public static final int settingsExplanationMessage = R.string.manage_sub_settings_explanation_message;
    public static final int settingsLocationMessage = R.string.manage_sub_settings_location_message;

    private UiStrings() {
    }
}
