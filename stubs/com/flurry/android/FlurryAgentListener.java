// Stand-in for Flurry's FlurryAgentListener: told when the Flurry session has started.
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
