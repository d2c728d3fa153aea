/*
 * Handles a debug switch toggle. It logs an analytics event named after the screen and the switch
 * state, then stores the new state through DebugSettings under the same screen name.
 */
package unnamed;

import android.app.Activity;
import android.widget.CompoundButton;

public final class DebugSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final DebugScreen activity;
    public final String screenName;

    public DebugSwitchListener(DebugScreen debugScreen, String str) {
        this.activity = debugScreen;
        this.screenName = str;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        Activity activity = this.activity.activity;
        String str = this.screenName;
        // The event name ends in "_switch_" when the switch is turned on and in "_switch_off" when
        // it is turned off.
        com.syvano.analytics.g.g(activity, "Debug_screen_" + str + "_switch_" + (z ? "" : "off")).b();
        DebugSettings.setDebugOption((BaseApplication) activity.getApplication(), this.screenName, z);
    }


}
