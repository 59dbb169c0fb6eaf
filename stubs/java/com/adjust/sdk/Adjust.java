/*
 * Stand-in for the Adjust SDK (no jar is served): the members that the project calls. It prints and
 * records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import standin.Record;

public class Adjust {
    private static String adid;

    /** The device's adid is made on the first start and kept. */
    public static void initSdk(AdjustConfig config) {
        SharedPreferences settings = config.context.getSharedPreferences("adjust_stand_in", Context.MODE_PRIVATE);
        adid = settings.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            settings.edit().putString("adid", adid).apply();
        }
        Record.add("adjust", "initSdk " + config.appToken + " " + config.environment);
    }

    public static void getAdid(OnAdidReadListener listener) {
        listener.onAdidRead(adid);
    }

    public static void onResume() {
        Record.add("adjust", "onResume");
    }

    public static void onPause() {
        Record.add("adjust", "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Record.add("adjust", "trackEvent " + event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Record.add("adjust", "trackAdRevenue " + adRevenue);
    }
}
