/*
 * Receives an event name with its isCompleted and withValue flags.
 */
package com.syvano.core;

public interface EventCallback {
    void onEventRecorded(String eventName, boolean isCompleted, boolean withValue);
}
