/*
 * Wraps one AppLovin MAX interstitial ad unit and turns its SDK callbacks into events for the
 * shared MAXImpl listener. createInterstitialAd builds the ad, registers this object for load,
 * display and revenue callbacks, and starts the first load. After that the ad is reloaded after
 * every hide or display failure, and after load failures with a growing delay. The screen name
 * passed to showInterstitial is kept in a field so the display and revenue callbacks that follow
 * can report it. A persisted counter of shown interstitials, kept in AdManager settings, is raised
 * on each display and read back when revenue is reported.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.dalbelio.ads.base.AdManager;
import com.dalbelio.iad.IAdsManagerCallback;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Serves as both the ad listener and the revenue listener of the single MaxInterstitialAd it
 * creates.
 */
public class MaxInterstitialAdImpl implements MaxAdListener, MaxAdRevenueListener{

    String TAG = "!*** MaxInterstitialAdImpl";

    private Activity m_context;

    String interstitialAdUnit;
    private MaxInterstitialAd interstitialAd;
    MAXImpl maxImpl;

    /**
     * Number of load failures in a row; it sets the retry delay and goes back to 0 on a successful
     * load.
     */
    private int retryAttempt;
    /**
     * Screen name from the latest showInterstitial call, reused by onAdDisplayed and
     * onAdRevenuePaid.
     */
    String m_showFromScreen = "";


    public MaxInterstitialAdImpl(MAXImpl maxImpl, Activity activity , String interstitialAdUnit)
    {
        this.maxImpl = maxImpl;

        this.interstitialAdUnit = interstitialAdUnit;
        this.m_context = activity;

        retryAttempt = 0; // set the retry attempts on the load to 0
    }

    /**
     * Only valid after createInterstitialAd, because interstitialAd is assigned nowhere else.
     */
    public boolean hasInterstitial()
    {
        if(interstitialAd.isReady())
            return true;
        else
            return false;
    }

    public void showInterstitial(String s_showFrom)
    {
        // Stored before showAd so that the callbacks fired by this show can already read it.
        m_showFromScreen = s_showFrom;
        interstitialAd.showAd();
    }

    public void createInterstitialAd()
    {//create interstitial ad
        // The SDK calls this object back through the two listeners set below, so both must be
        // registered before loadAd.
        interstitialAd = new MaxInterstitialAd(interstitialAdUnit , m_context);
        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(this);

        interstitialAd.loadAd();
    }


    @Override
    public void onAdLoaded(MaxAd maxAd)
    {
        //Выполнить, когда объявление было загружено
        MAXImpl.log( TAG, "onAdLoaded");
        // Reset retry attempts
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String s, MaxError error)
    {
        //Выполняется, когда произошла ошибка при загрузке объявления
        retryAttempt++;
        // Exponential backoff capped at 64 seconds: the first failure waits 2 s, the second 4 s,
        // and the sixth and every later one wait 2^6 = 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        // The Handler is bound to the looper of the thread running this callback, so the reload
        // runs there once the delay has passed.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                interstitialAd.loadAd();
            }
        }, delayMillis );

        MAXImpl.log( TAG, "onAdLoadFailed: " + error.getMessage() );
    }



    @SuppressWarnings("unchecked")
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError)
    {
        //Выполнить, когда произошла ошибка при показе объявления
        interstitialAd.loadAd();
        MAXImpl.log(TAG, "onAdDisplayFailed: " + maxError.getMessage());

        boolean is_connected = maxImpl.isConnected();

        HashMap<String, Object> map_params = new HashMap<>();
        {
            map_params.put("AdType", "interstitial");
            map_params.put("ErrorCode", maxError.getCode());
            // When the device is offline, the SDK message is replaced with the library's own
            // no-internet message.
            if (is_connected == false)
                map_params.put("Error", MAXImpl.MESSAGE_INTERNET_NOT_REACHABILITY);
            else
                map_params.put("Error", maxError.getMessage());

            // This is the failure half of video_ads_want_to_show_result; onAdDisplayed sends the
            // matching "true".
            map_params.put("Result", "false");
        }

        maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_ads_want_to_show_result", map_params);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd)
    {
        //Выполнить, когда объявление было показано
        MAXImpl.log(TAG, "onAdDisplayed" );

        // Assumes the listener is an AdManager; any other listener type makes this cast throw.
        AdManager adManager = (AdManager)maxImpl.m_listener;

        // Reads, increments and saves the persisted counter, so a first display with no stored
        // value records 1.
        int i_shownInterstitial = adManager.getSettingInt(AdManager.INTERSTITIAL_COUNTER, 0) + 1;
        adManager.setSettingInt(AdManager.INTERSTITIAL_COUNTER, i_shownInterstitial);

        HashMap<String, Object> map_params = new HashMap<>();
        {
            map_params.put("AdType", "interstitial");
            map_params.put("Network", maxAd.getNetworkName());
            map_params.put("Platform", "MAX");
            map_params.put("ShownInterstitial", i_shownInterstitial + "");
            map_params.put("ShowFrom", m_showFromScreen);
        }

        maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "interstitial_ads_started", map_params);

        //saving result of interstitial show
        HashMap<String, Object> map_params_result = new HashMap<String, Object>();
        {
            map_params_result.put("AdType", "interstitial");
            map_params_result.put("Result", "true");
        }
        maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_ads_want_to_show_result", map_params_result);

        // Reuses the same parameter map that was sent with interstitial_ads_started.
        maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_watched", map_params);
    }

    @Override
    public void onAdClicked(MaxAd maxAd)
    {
        //Выполнить, когда объявление было нажато
        MAXImpl.log(TAG, "onAdClicked");
    }

    @Override
    public void onAdHidden(MaxAd maxAd)
    {
        //Выполнить, когда объявление было убрано
        interstitialAd.loadAd();
        MAXImpl.log(TAG, "onAdHidden" );

        maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "interstitial_ads_watched");

        // Tells MAXImpl that the interstitial flow has finished.
        maxImpl.__callback_end_interstitial();
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad)
    {
        double revenue = ad.getRevenue();
        String s_unitID = ad.getAdUnitId();
        String s_placement = ad.getPlacement();

        String s_priceAccuracy = ad.getRevenuePrecision();

        AdManager adManager = (AdManager)maxImpl.m_listener;
        // Reads the counter without incrementing it, so revenue is tagged with the count already
        // saved by onAdDisplayed.
        int i_shownInterstitial = adManager.getSettingInt(AdManager.INTERSTITIAL_COUNTER, 0);

        HashMap<String, Object> adRevenueParams = new HashMap<>();
        {
            adRevenueParams.put("AdType", "interstitial");
            adRevenueParams.put("Network", ad.getNetworkName());
            adRevenueParams.put("Platform", "MAX");

            adRevenueParams.put("Placement", s_placement);
            adRevenueParams.put("UnitId", s_unitID);

            // When the precision is "undefined", the revenue is reported as 0.0 rather than the
            // SDK value.
            if(s_priceAccuracy.equals("undefined") == false)
            {
                adRevenueParams.put("Revenue", revenue);
                adRevenueParams.put("PriceAccuracy", s_priceAccuracy);
            }
            else
            {
                adRevenueParams.put("Revenue", 0.0);
                adRevenueParams.put("PriceAccuracy", "undefined");
            }

            adRevenueParams.put("ShownInterstitial", i_shownInterstitial + "");
            adRevenueParams.put("ShowFrom", m_showFromScreen);
        }

        // log Ad Revenue
        maxImpl.m_listener.notify(IAdsManagerCallback.AdRevenueEvent, adRevenueParams);

        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put( "maxAd", ad );
        // Sends the raw MaxAd as a separate event so that the listener can pass the whole object
        // on.
        maxImpl.m_listener.notify(IAdsManagerCallback.AdRevenueEventForTenjin, p);
    }
}
