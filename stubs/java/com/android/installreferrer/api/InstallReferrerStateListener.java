/*
 * Stand-in for the Play install referrer library (no jar is served): the members that the project
 * calls. It answers as a phone without the store does. See README, "Stand-ins".
 */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
