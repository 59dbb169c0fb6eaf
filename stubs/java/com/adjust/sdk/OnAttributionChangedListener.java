/*
 * Stand-in for the Adjust SDK (no jar is served): the members that the project calls. It prints and
 * records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
