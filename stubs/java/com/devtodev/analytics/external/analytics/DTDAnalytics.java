/*
 * Stand-in for the devtodev analytics SDK (no jar is served): the members that the project calls. It
 * prints and records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.devtodev.analytics.external.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.Record;

public final class DTDAnalytics {
    public static final DTDAnalytics INSTANCE = new DTDAnalytics();

    private InitializationCompleteCallback initializationCompleteCallback;

    private DTDAnalytics() {
    }

    public void setInitializationCompleteCallback(InitializationCompleteCallback callback) {
        initializationCompleteCallback = callback;
    }

    /** initialization completes on the main thread */
    public void initialize(String appId, DTDAnalyticsConfiguration configuration, Context context) {
        Record.add("devtodev", "initialize " + appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initializationCompleteCallback != null) {
                initializationCompleteCallback.onInitializationComplete();
            }
        });
    }

    public void tutorial(int step) {
        Record.add("devtodev", "tutorial " + step);
    }

    public void levelUp(int level) {
        Record.add("devtodev", "levelUp " + level);
    }

    public void realCurrencyPayment(String orderId, double price, String productId, String currencyCode) {
        Record.add("devtodev", "realCurrencyPayment " + orderId + " " + price + " " + productId + " " + currencyCode);
    }

    public void adImpression(String network, double revenue, String placement, String unit) {
        Record.add("devtodev", "adImpression " + network + " " + revenue + " " + placement + " " + unit);
    }
}
