package com.syvano.core;

import com.syvano.analytics.BgnAnalytics;
import com.syvano.analytics.Analytics;

/**
 * An activity implementation of an onGainFocusTask.
 * Used internally to send an activity event.
 */
public class ActivityEventTask extends ActivityLifecycleHelper {
    private final String eventName;

    /**
     * Private, so instances come only from sendActivityEvent.
     */
    private ActivityEventTask(BGNBaseActivity activity, String eventName) {
        super(activity);

        this.eventName = eventName;
    }

    /**
     * Sends a screen view event.
     *
     * @param activity    The activity to send an event in.
     * @param nameToPrint The name of the event to send.
     */
    public static void sendActivityEvent(BGNBaseActivity activity, String nameToPrint) {
        // Normalizing the screen name.
        nameToPrint = ScreenNameFormatter.normalize(nameToPrint);

        // Creating the task instance.
        new ActivityEventTask(activity, nameToPrint);
    }

    @Override
    public void onFocusGained() {
        // normalize skips formatting when analytics isn't ready, so the plain-event branch may
        // receive the raw name with its _view suffix.
        if (BgnAnalytics.isReady()) BgnAnalytics.logScreenView(getActivityContext(), eventName, true);
        else Analytics.newEventBuilder(getActivityContext(), eventName).log();
    }
}
