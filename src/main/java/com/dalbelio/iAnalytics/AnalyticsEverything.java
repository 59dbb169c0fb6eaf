/*
 * Gives every analytics provider a do-nothing default for each call, so a provider overrides only
 * what it supports. init stores the manager and takes the Activity and the callback out of the
 * params map. IsInitialized reports a flag that subclasses set. The map form of EventInApp
 * converts the purchase to text values and hands it to the typed overload.
 */
package com.dalbelio.iAnalytics;

import android.app.Activity;

import com.dalbelio.iad.IAdsManagerCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Base of the analytics providers: every call is a plain default that a provider overrides where it
 * has something to do.
 */
public abstract class AnalyticsEverything implements IAnalyticsProvider {
    public enum Events {
        EVENT_BUY_INAPP
    }

    /** the Activity in the "Context" entry of init's map */
    protected Activity m_context;
    /**
     * volatile, so a subclass that sets the flag on one thread is seen by IsInitialized on
     * another.
     */
    protected volatile boolean m_initialized = false;
    protected IAnalyticsListener m_analyticsManager;
    /** the "Callback" entry of init's map: where a provider hands what it learns */
    protected IAdsManagerCallback m_callback;

    public void init(IAnalyticsListener listener, Map<String, Object> params) {
        m_analyticsManager = listener;
        // The casts throw if an entry holds another type; an absent entry leaves the field null.
        m_context = (Activity) params.get("Context");
        m_callback = (IAdsManagerCallback) params.get("Callback");
    }

    @Override
    public boolean IsInitialized() {
        return m_initialized;
    }

    @Override
    public String getUserId() {
        // Defaults to an empty string; providers that have an id override this.
        return "";
    }

    @Override
    public void Event(String eventId) {
    }

    @Override
    public void Event(String eventId, Map<String, Object> params) {
    }

    public void EventVideoCount(String event) {
    }

    @Override
    public void EventAdRevenue(Map<String, Object> params) {
    }

    public void EventAdRevenueMaxAd(Object adInfo) {
    }

    /**
     * Hands the purchase, its values as text, to EventInApp(EVENT_BUY_INAPP, ...).
     */
    @Override
    public void EventInApp(Map<String, Object> params) {
        Map<String, String> purchase = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Objects.toString keeps a null value as null rather than the text "null"; a Long
            // 4990000 becomes "4990000".
            purchase.put(entry.getKey(), Objects.toString(entry.getValue(), null));
        }
        // A subclass that overrides only the typed overload still receives purchases sent through
        // the map form.
        EventInApp(Events.EVENT_BUY_INAPP, purchase);
    }

    public void EventInApp(Events eventType, Map<String, String> params) {
    }

    @Override
    public void OnVerifiedInApp(Map<String, Object> params) {
    }

    @Override
    public void tutorialProgress(String progress) {
    }

    @Override
    public void setDefaultConfig(String defaultConfig) {
    }

    @Override
    public void setProfileAttribute(String key, String value) {
    }

    @Override
    public void setProfileAttribute(String key, int value) {
    }

    @Override
    public void setProfileAttribute(Map<String, String> attributes) {
    }

    @Override
    public void concatProfileAttribute(String key, String value) {
    }

    public void updateProfileAttribute(String key, boolean value) {
    }

    public void updateProfileAttribute(Map<String, String> attributes) {
    }

    public void FlushBuffer() {
    }

    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
