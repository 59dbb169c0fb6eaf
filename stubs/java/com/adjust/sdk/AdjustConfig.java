/*
 * Stand-in for the Adjust SDK (no jar is served): the members that the project calls. It prints and
 * records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final Context context;
    final String appToken;
    final String environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    /** the stand-in has no attribution to report */
    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
    }

    public void enableSendingInBackground() {
    }
}
