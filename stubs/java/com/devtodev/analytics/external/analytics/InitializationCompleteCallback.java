/*
 * Stand-in for the devtodev analytics SDK (no jar is served): the members that the project calls. It
 * prints and records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.devtodev.analytics.external.analytics;

/** what the SDK calls once initialized; its return value is not used */
public interface InitializationCompleteCallback {
    Object onInitializationComplete();
}
