/*
 * Base class for analytics backends that turns game events into named events. Subclasses supply
 * the Event overloads and the in-app purchase and ad revenue reporting, while this class holds
 * shared key constants and two lookup maps. init stores the IAnalytics reference and fills
 * eventsDict and roasupEvents; until it runs, both maps are empty and makeEventName returns an
 * empty string for every key. The lifecycle, profile, flush and permission methods have empty
 * bodies, so calling them on the base class does nothing.
 */
package com.dalbelio.iAnalytics;

import android.app.Activity;

import java.util.HashMap;

public abstract class AnalyticsEverething {
    public enum Events {
        EVENT_BUY_INAPP
    }

    /**
     * Assigned only in init, so it stays null for any subclass code that runs before init.
     */
    protected IAnalytics m_analyticsManager;

    private static final String TAG = "!*** GameAnalytics";

    public static final String DataSignature = "DataSignature";
    public static final String PurchaseData = "PurchaseData";
    public static final String ReceiptString = "ReceiptString";

    public static final String InAppCurrency = "InAppCurrency"; // USD
    public static final String InAppPrice = "InAppPrice";
    public static final String InAppPriceAmountMicros = "InAppPriceAmountMicros"; // 75910000
    public static final String FullProductId = "FullProductId";
    public static final String InAppName = "InAppName";

    public static final String RevenuePar = "Revenue";
    public static final String NetworkPar = "Network";
    public static final String PlatformPar = "Platform";
    public static final String AdTypePar = "AdType";
    public static final String UnitId = "UnitId";
    public static final String Placement = "Placement";

    public static final String OrderId = "OrderId";
    public static final String CONTEXT = "Context";
    public static final String ADJUST_APP_TOKEN = "adjust_app_token";
    public static final String INITIAL_APP_VERSION = "initial_app_version";

    public static final String EVENT_OPEN_DISCORD = "open_discord";
    public static final String EVENT_VIDEO_WATCHED = "video_watched";
    public static final String EVENT_AD_REVENUE = "ad_revenue";
    public static final String EVENT_AD_IMPRESSION = "ad_impression";
    public static final String EVENT_FIRST_LAUNCH_JAVA = "first_launch_java";

    public static final String EVENT_VIDEO_ADS_WANT_TO_SHOW = "video_ads_want_to_show";
    public static final String EVENT_VIDEO_ADS_WANT_TO_SHOW_RESULT = "video_ads_want_to_show_result";
    public static final String EVENT_INTERNET_NOW_AVAILABLE = "internet_now_available";

    /**
     * Maps an incoming stat key to the outgoing event name; makeEventName reads it, and because it
     * is public its entries can be changed after init.
     */
    public HashMap<String, String> eventsDict = new HashMap<>();
    /**
     * Filled in init with a separate key-to-name table; nothing in this class reads it.
     */
    public HashMap<String, String> roasupEvents = new HashMap<>();

    public void init(final IAnalytics activity, HashMap<String, Object> args) {
        m_analyticsManager = activity;

        // This entry is replaced by the later put of the same key, so a lookup of
        // STAT_AD_HINT_CLICKED yields ad_hint_clicked.
        eventsDict.put("STAT_AD_HINT_CLICKED", "hint_video_button_pressed");
        eventsDict.put("STAT_HINT_USE", "hint_button_pressed");
        eventsDict.put("STAT_CHEST_OPENED", "chest_button_pressed");
        eventsDict.put("STAT_CHEST_VIDEO_CLICKED", "chest_video_button_pressed");
        eventsDict.put("STAT_ELEMENT_DISCOVERED_SHOP_ADS", "element_opened");
        eventsDict.put("STAT_FIRST_LAUNCH", "first_launch");
        eventsDict.put("STAT_USER_WANT_PLANET", "user_want_planet");
        eventsDict.put("STAT_USER_DONT_WANT_PLANET", "user_dont_want_planet");
        // The video milestone keys map to themselves, so makeEventName passes them through
        // unchanged.
        eventsDict.put("video_1", "video_1");
        eventsDict.put("video_5", "video_5");
        eventsDict.put("video_10", "video_10");
        eventsDict.put("video_30", "video_30");
        eventsDict.put("video_50", "video_50");
        eventsDict.put("video_100", "video_100");
        eventsDict.put("STAT_DISCORD_BTN_PRESS", "discord_btn_press");
        eventsDict.put("STAT_AD_HINT_CLICKED", "ad_hint_clicked");

        roasupEvents.put("STAT_ELEMENT_DISCOVERED_SHOP_ADS", "element_opened");
        roasupEvents.put("interstitial_ads_watched", "int");
        roasupEvents.put("reward_video_ads_watched", "rew");
    }

    public void onStart() {
    }

    public void onStop(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy() {
    }

    /**
     * Returns an empty string unless a subclass overrides it.
     */
    public String getUserId() {
        return "";
    }

    public void interstitialWatched() {

    }

    public void rewardedWatched() {

    }

    public abstract boolean Event(String key);

    public abstract boolean Event(String key, String param);

    public abstract boolean Event(String key, HashMap<String, Object> params);

    public abstract boolean EventInApp(Events event, HashMap<String, String> inappParams);

    public abstract boolean EventAdRevenue(HashMap<String, Object> params);

    /**
     * Looks the key up in eventsDict and may add a suffix for two keys; for example, STAT_HINT_USE
     * with param 3 gives hint_button_pressed_3.
     */
    protected String makeEventName(String key, String param) {
        // Log has an empty body, so this message is discarded, but the string is still built on
        // every call.
        Log("makeEventName: " + key + "  value: " + param);
        String name = "";
        // A key missing from eventsDict falls through and returns the empty name.
        if (eventsDict.containsKey(key)) {
            name = eventsDict.get(key);
            if (key.equals("STAT_ELEMENT_DISCOVERED_SHOP_ADS") || key.equals("STAT_HINT_USE")) {
                // For these two keys param must not be null, since length() is called on it; an
                // empty param leaves the base name unchanged.
                if (param.length() > 0) {
                    name += "_" + param;
                }
            } else if (key.equals("STAT_REWARDED_ADS_WATCHED") || key.equals("STAT_INTERSTITIAL_ACTION")) {
                name = "video_watched";
            }
        }
        Log("makeEventName >>: " + name);
        return name;
    }

    /**
     * This and the profile, flush and permission methods below have empty bodies, so subclasses
     * must override them for the calls to do anything.
     */
    public void updateProfileAttribute(String key, boolean param) {

    }

    public void updateProfileAttribute(HashMap<String, String> attributes) {

    }

    public void FlushBuffer() {

    }

    // Logging is disabled
    private void Log(String message) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
    }
}
