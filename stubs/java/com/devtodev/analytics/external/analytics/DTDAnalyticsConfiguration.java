/*
 * Stand-in for the devtodev analytics SDK (no jar is served): the members that the project calls. It
 * prints and records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.devtodev.analytics.external.analytics;

import com.devtodev.analytics.external.DTDLogLevel;

public class DTDAnalyticsConfiguration {
    public void setLogLevel(DTDLogLevel level) {
    }
}
