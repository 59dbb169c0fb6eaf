/*
 * Stand-in for the Facebook SDK app events (no jar is served): the members that the project calls.
 * It prints and records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.facebook;

import standin.Record;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    /** the SDK starts with the app */
    public static boolean isInitialized() {
        return true;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Record.add("facebook", "setAutoLogAppEventsEnabled " + enabled);
    }

    public static void setIsDebugEnabled(boolean enabled) {
        Record.add("facebook", "setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Record.add("facebook", "addLoggingBehavior " + behavior);
    }
}
