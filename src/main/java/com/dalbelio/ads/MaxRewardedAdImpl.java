/*
 * Wraps one AppLovin MAX rewarded ad unit and forwards its lifecycle as events to the MAXImpl
 * listener. createRewardedAd obtains the ad instance, registers this object as its ad and revenue
 * listener, and starts loading. Load failures retry with exponential backoff, while hides and
 * display failures reload straight away. The end of the reward flow is signalled from
 * onUserRewarded, not from onAdHidden, so closing the ad without earning the reward sends no
 * completion event.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.dalbelio.iad.IAdsManagerCallback;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class MaxRewardedAdImpl implements MaxRewardedAdListener, MaxAdRevenueListener
{
    String TAG = "!*** MaxRewardedAdImpl";

    String rewardedAdUnit;
    private Activity m_context;
    private MaxRewardedAd rewardedAd;
    /**
     * Load failures in a row; onAdLoaded sets it back to 0, which restarts the backoff at 2
     * seconds.
     */
    private int retryAttempt;
    MAXImpl m_maxImpl;


    public MaxRewardedAdImpl(MAXImpl max, Activity activity, String s_adUnit)
    {
        rewardedAdUnit = s_adUnit;
        m_context = activity;
        m_maxImpl = max;

        retryAttempt = 0;
    }


    public void createRewardedAd()
    {
        // Obtained through getInstance rather than a constructor; the listeners set next receive
        // every callback for this unit.
        rewardedAd = MaxRewardedAd.getInstance(rewardedAdUnit, m_context );
        rewardedAd.setListener(this);
        rewardedAd.setRevenueListener(this);

        rewardedAd.loadAd();
    }


    @Override
    public void onAdLoaded(MaxAd maxAd)
    {
        //Выполнить, когда объявление было загружено
        MAXImpl.log( TAG, "onAdLoaded" );
        // Reset retry attempts
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(String s, MaxError error) {
        //Выполняется, когда произошла ошибка при загрузке объявления
        retryAttempt++;
        // Same schedule as the interstitial: 2 s, 4 s, 8 s and so on, capped at 64 s once
        // retryAttempt reaches 6.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long)Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        // Posts to the looper of the calling thread; the reload runs on that thread after the
        // delay.
        new Handler().postDelayed( new Runnable()
        {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, delayMillis );

        MAXImpl.log( TAG, "onAdLoadFailed: " + error.getMessage() );
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        //Выполнить, когда произошла ошибка при показе объявления
        rewardedAd.loadAd();

        MAXImpl.log( TAG, "onAdDisplayFailed: " + maxError.getMessage());

        boolean is_connected = m_maxImpl.isConnected();
        HashMap<String, Object> map_params = new HashMap<String, Object>();
        {
            map_params.put("AdType", "reward");
            map_params.put("ErrorCode", maxError.getCode());
            // When offline, the generic no-internet message replaces the SDK error text.
            if (is_connected == false)
                map_params.put("Error", MAXImpl.MESSAGE_INTERNET_NOT_REACHABILITY);
            else
                map_params.put("Error", maxError.getMessage());

            // Reports a failed show; onUserRewarded reports the "true" outcome.
            map_params.put("Result", "false");
        }

        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_ads_want_to_show_result", map_params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAdDisplayed(MaxAd maxAd)
    {
        //Выполнить, когда объявление было показано
        MAXImpl.log( TAG, "onAdDisplayed ");
        HashMap<String, Object> map_params = new HashMap<String, Object>();
        map_params.put ("AdType", "reward");
        map_params.put ("Network", maxAd.getNetworkName());
        // Sends only the ad type and network, with no show-from screen or counter, unlike the
        // interstitial path.
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "reward_video_ads_started", map_params);
    }

    @Override
    public void onAdClicked(MaxAd maxAd)
    {
        //Выполнить, когда объявление было нажато
        MAXImpl.log( TAG, "onAdClicked ");
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "reward_ads_clicked");
    }

    @Override
    public void onAdHidden(MaxAd maxAd)
    {
        //Выполнить, когда объявление было убрано
        rewardedAd.loadAd();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad)
    {
        MAXImpl.log( TAG, "onRewardedVideoStarted" );
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad)
    {
        MAXImpl.log( TAG, "onRewardedVideoCompleted" );

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward)
    {
        //Выполнить, когда пользователю выдали реварду
        MAXImpl.log( TAG, "onUserRewarded");

        // Ends the reward flow in MAXImpl before the watched and result events are sent.
        m_maxImpl.__callback_end_reward();

        //Reward ADS was watched :)
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "reward_video_ads_watched");

        HashMap<String, Object> map_params = new HashMap<String, Object>();
        {
            map_params.put("AdType", "reward");
            map_params.put("Result", "true");
            map_params.put("Platform", "MAX");
        }
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_ads_want_to_show_result", map_params);
        // Sent with no parameter map, unlike the interstitial version, which passes one.
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_watched");
    }

    /**
     * Valid only after createRewardedAd has assigned rewardedAd.
     */
    public boolean hasRewarded()
    {
        if(rewardedAd.isReady())
            return true;
        else
            return false;
    }

    public void showRewarded()
    {
        // The video_ads_want_to_show event below is sent right after showAd returns, without
        // waiting for any callback.
        rewardedAd.showAd();
        m_maxImpl.log("showRewarded");

        // The anonymous HashMap subclass with an instance initializer builds a map holding only
        // AdType.
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_ads_want_to_show", new HashMap<String, Object>() {{
            put("AdType", "reward");
        }});
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad)
    {
        double d_revenue = ad.getRevenue(); //!Важный показатель
        String s_networkName = ad.getNetworkName();
        String s_unitID = ad.getAdUnitId();
        String s_placement = ad.getPlacement();
        String s_priceAccuracy = ad.getRevenuePrecision();

        HashMap<String, Object> adRevenueParams = new HashMap<>();
        {
            adRevenueParams.put("AdType", "reward");
            adRevenueParams.put("Network", s_networkName);
            adRevenueParams.put("Platform", "MAX");

            adRevenueParams.put("Placement", s_placement);
            adRevenueParams.put("UnitId", s_unitID);

            // An "undefined" precision makes the reported revenue 0.0; any other precision passes
            // the SDK value through unchanged.
            if(!s_priceAccuracy.equals("undefined"))
            {
                adRevenueParams.put("Revenue", d_revenue);
                adRevenueParams.put("PriceAccuracy", s_priceAccuracy);
            }
            else
            {
                adRevenueParams.put("Revenue", 0.0d);
                adRevenueParams.put("PriceAccuracy", "undefined");
            }

        }
        // Unlike the interstitial, no ShownInterstitial or ShowFrom fields are attached.
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdRevenueEvent, adRevenueParams);

        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put( "maxAd", ad );
        // Forwards the raw MaxAd in its own event so that the listener receives the complete
        // object.
        m_maxImpl.m_listener.notify(IAdsManagerCallback.AdRevenueEventForTenjin, p );
    }

}
