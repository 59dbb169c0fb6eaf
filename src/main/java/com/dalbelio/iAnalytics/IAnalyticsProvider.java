/*
 * The calls an analytics manager makes on each provider: readiness and user id; plain, revenue and
 * in-app events; tutorial progress; default config; profile attributes; and the Activity lifecycle
 * and permission results it passes on.
 */
package com.dalbelio.iAnalytics;

import java.util.Map;

/**
 * One analytics provider, as the analytics manager calls it.
 */
public interface IAnalyticsProvider {
    boolean IsInitialized();

    /**
     * AnalyticsEverything defaults this to an empty string.
     */
    String getUserId();

    void Event(String eventId);

    void Event(String eventId, Map<String, Object> params);

    void EventAdRevenue(Map<String, Object> params);

    void EventInApp(Map<String, Object> params);

    void OnVerifiedInApp(Map<String, Object> params);

    void tutorialProgress(String progress);

    void setDefaultConfig(String defaultConfig);

    void setProfileAttribute(String key, String value);

    void setProfileAttribute(String key, int value);

    void setProfileAttribute(Map<String, String> attributes);

    void concatProfileAttribute(String key, String value);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
