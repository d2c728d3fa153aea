/*
 * Runs the runnable on the calling thread, only while the host reports alive.
 */
package com.syvano.core;

public final class LifecycleSafeRunner {
    public static void runIfAlive(LifecycleHost host, Runnable runnable) {
        if (host.isAlive()) runnable.run();
    }
}
