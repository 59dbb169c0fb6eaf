/*
 * Reports ad revenue, in-app purchases and a video count event to Facebook App Events through an
 * AppEventsLogger. init sets the SDK's auto-logging, debug and APP_EVENTS logging flags and
 * creates the logger from m_context. The other reporting methods do nothing. Until init runs the
 * logger is null: EventVideoCount checks for that, while the two revenue methods rely on their
 * catch blocks to swallow the NullPointerException.
 */
package com.dalbelio.analytics.facebook;

import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.dalbelio.iAnalytics.IAnalyticsListener;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FacebookAnalyticsImpl extends AnalyticsEverything
{

    private static final String TAG = "!*** FacebookAnalyticsImpl";

    private CallbackManager callbackManager;

    @Override
    public void Event(String event) {

    }

    @Override
    public void EventAdRevenue(Map<String, Object> adInfo) {
        Log("EventAdRevenue");
        try {
            String type = (String) adInfo.get("AdType");
            Log("adType in: " + type);
            // A null AdType throws here and is caught, so no event is logged.
            if (type.compareTo("reward") == 0)
            {
                // "reward" is renamed to "reward_video"; other type names pass through unchanged.
                type = "reward_video";
            }

            Log("adType modif: " + type);

            // Revenue is read before either event is logged, so a missing or non-Double value logs
            // neither the impression nor the purchase.
            double price = (double) adInfo.get("Revenue");
            Log("price: " + price);

            Bundle params = new Bundle();
            params.putString("ad_type", type);
            // Each impression produces two records: an "AdImpression" event with the ad type, then
            // a purchase.
            m_eventsLogger.logEvent("AdImpression", params);

            // valueOf uses Double.toString, so 0.1 stays 0.1 rather than its exact binary
            // expansion.
            BigDecimal p = BigDecimal.valueOf(price);
            // Ad revenue is always logged in USD.
            Currency c = Currency.getInstance("USD");

            m_eventsLogger.logPurchase(p, c);


        } catch (Exception e) {
            Log("error EventAdRevenue");
        }
    }

    @Override
    public void EventAdRevenueMaxAd(Object adInfo) {

    }

    @Override
    public void FlushBuffer() {

    }


    @Override
    public void Event(String eventName, Map<String, Object> eventParams) {

    }

    @Override
    public void EventVideoCount(String description)
    {
        Bundle parameters = new Bundle();
        parameters.putString("fb_description", description);
        // Skips logging when init has not created the logger yet.
        if (m_eventsLogger != null)
        {
            m_eventsLogger.logEvent("fb_mobile_achievement_unlocked", parameters);
        }
    }

    @Override
    public void EventInApp(Events eventType, Map<String, String> p_params) {
        Log("EventInApp");
        try {
            String currency_name = p_params.get("InAppCurrency");
            // A missing or non-numeric micros value throws and is caught, so the purchase is not
            // logged.
            long price_amountMicros = Long.parseLong(p_params.get("InAppPriceAmountMicros"));

            // Dividing by 1000000.0 keeps the fraction: 4990000 micros becomes 4.99.
            double rev = price_amountMicros / 1000000.0;
            Log("revenue: " + rev + "  currency: " + currency_name);

            BigDecimal p = BigDecimal.valueOf(rev);
            // A null or unknown currency code throws and is caught before logPurchase.
            Currency c = Currency.getInstance(currency_name);
            m_eventsLogger.logPurchase(p, c);


        } catch (Exception e) {
            Log("error EventInApp");
        }
    }

    @Override
    public void tutorialProgress(String progress) {

    }

    @Override
    public void updateProfileAttribute(String key, boolean value)
    {

    }

    @Override
    public void updateProfileAttribute(Map<String, String> attr)
    {

    }

    @Override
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

    /**
     * Created in init, and null before then.
     */
    private AppEventsLogger m_eventsLogger = null;

    @Override
    public void init(IAnalyticsListener listener, Map<String, Object> params)
    {
        super.init(listener, params);
        Log("createImpl>>");

        Log("Facebook is init: " + FacebookSdk.isInitialized());
        // These SDK settings are applied on every init call, before the logger is created.
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setIsDebugEnabled(false);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        m_eventsLogger = AppEventsLogger.newLogger(m_context);

        m_initialized = true;
        Log("createImpl<<");
    }

    /**
     * The body is empty, so every Log call in this class outputs nothing.
     */
    static void Log(String text)
    {
    }
}
