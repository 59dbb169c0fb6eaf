/*
 * Stand-in for the Facebook SDK app events (no jar is served): the members that the project calls.
 * It prints and records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;

import standin.Record;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder line = new StringBuilder("logEvent " + eventName);
        for (String key : parameters.keySet()) {
            line.append(' ').append(key).append('=').append(parameters.get(key));
        }
        Record.add("facebook", line.toString());
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        Record.add("facebook", "logPurchase " + amount + " " + currency.getCurrencyCode());
    }
}
