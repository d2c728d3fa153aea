package com.syvano.core;

import com.syvano.analytics.BgnAnalytics;
import com.syvano.analytics.Analytics;

public class FragmentEventTask extends FragmentLifecycleHelper {
    private final String eventName;

    /**
     * Public, unlike the activity variant, so a task can be built without normalizing the name.
     */
    public FragmentEventTask(FragmentHost host, String name) {
        super(host);
        eventName = name;
    }

    /**
     * Sends a screen view event.
     *
     * @param fragment The fragment to send an event in.
     * @param nameToPrint The name of the event to send.
     */
    public static void sendFragmentEvent(FragmentHost fragment, String nameToPrint) {
        // Normalizing the screen name.
        nameToPrint = ScreenNameFormatter.normalize(nameToPrint);

        // Creating the task instance.
        new FragmentEventTask(fragment, nameToPrint);
    }

    @Override
    public void onFocusGained() {
        // When analytics isn't ready, normalize returned the name unchanged, so it may still end
        // in _view.
        if (BgnAnalytics.isReady()) BgnAnalytics.logScreenView(getHostContext(), eventName, true);
        else Analytics.newEventBuilder(getHostContext(), eventName).log();
    }
}
