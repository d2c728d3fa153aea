/*
 * Copies the generated resource ids that the debug UI code looks views up by, so that code reads
 * these fields instead of naming R directly.
 */
package com.syvano.core;

import mobi.evnetor.gamingvpn.R;

/**
 * View ids of the debug panel layout (LayoutIds.fourthLayout) and of the debug item layouts.
 */
public final class DebugItemViewIds {
    // Debug item layouts.
    public static final int titleId = R.id.com_syvano_core_debug_item_title;
    /**
     * The item ids carry the com_syvano_core_debug_item prefix. These ids belong to the layouts of
     * single debug entries.
     */
    public static final int switchId = R.id.com_syvano_core_debug_item_switch;
    public static final int switchRowId = R.id.com_syvano_core_debug_item_switch_row;
    public static final int buttonId = R.id.com_syvano_core_debug_item_button;
    public static final int editTextId = R.id.com_syvano_core_debug_item_edit_text;

    // Debug panel layout.
    public static final int passwordContainer = R.id.com_valsalor_analyticsmodule_passwordViewContainer;
    public static final int passwordInput = R.id.com_valsalor_analyticsmodule_passwordEditText;
    public static final int contentContainer = R.id.com_valsalor_analyticsmodule_scrollView;
    public static final int itemsContainer = R.id.mainContainer;
    public static final int statusContainer = R.id.com_valsalor_analyticsmodule_extraDebugInfoContainer;
    public static final int statusText = R.id.com_valsalor_analyticsmodule_extraDebugInfoTextView;
    public static final int showAdsSwitch = R.id.com_valsalor_analyticsmodule_showAdsSwitch;
    public static final int testAdsSwitch = R.id.com_valsalor_analyticsmodule_testAdsSwitch;
    public static final int remoteConfigSwitch = R.id.com_valsalor_analyticsmodule_remoteConfigSwitch;
    public static final int premiumSwitch = R.id.com_valsalor_analyticsmodule_premiumSwitch;

    /**
     * The class holds only constants and cannot be instantiated.
     */
    private DebugItemViewIds() {
    }
}
