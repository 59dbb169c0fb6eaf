/*
 * Stand-in for the Tenjin SDK (no jar is served): the members that the project calls. It prints and
 * records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.tenjin.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import standin.Record;

public class TenjinSDK {
    public enum AppStoreType {
        googleplay
    }

    private static TenjinSDK instance;
    private final String apiKey;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null || !instance.apiKey.equals(apiKey)) {
            instance = new TenjinSDK(apiKey);
        }
        return instance;
    }

    public void setAppStore(AppStoreType store) {
        Record.add("tenjin", "setAppStore " + store);
    }

    public void optOutParams(String[] params) {
        Record.add("tenjin", "optOutParams " + Arrays.toString(params));
    }

    public void connect() {
        Record.add("tenjin", "connect " + apiKey);
    }

    /** no attribution here: the answer carries no data */
    public void getDeeplink(Callback callback) {
        callback.onSuccess(false, false, Collections.emptyMap());
    }

    public void eventWithName(String name) {
        Record.add("tenjin", "eventWithName " + name);
    }
}
