// Stand-in for RevenueCat's LogLevel (Purchases SDK): the SDK's log verbosity levels.
package com.revenuecat.purchases;

public enum LogLevel {
    DEBUG, INFO
}
