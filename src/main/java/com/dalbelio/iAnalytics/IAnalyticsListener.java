/*
 * Callbacks an analytics provider makes into its manager: stored preferences, profile values,
 * resource flags, A/B test results, in-app verification, and a ready signal for each provider.
 */
package com.dalbelio.iAnalytics;

import java.util.Map;

/**
 * What an analytics provider may ask of the manager that started it.
 */
public interface IAnalyticsListener {
    long getUserSharedPreferences(String key, int defaultValue);

    void setUserSharedPreferences(String key, int value);

    void setUserPrefs(String name, int value);

    void setUserPrefs(String key, String value);

    void setUserPrefs(Map<String, String> prefs);

    void concatUserPrefs(String key, String value);

    boolean getResourceBoolean(String key, boolean defaultValue);

    void onAbTestConfigUpdate(boolean success, Map<String, String> groups);

    void verifyInAppCallback(boolean verified, Map<String, Object> params);

    void onAppsflyerReady();

    void onFirebaseReady();

    void onD2DReady();
}
