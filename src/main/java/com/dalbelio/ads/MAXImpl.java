/*
 * Wraps one MAX interstitial and one MAX rewarded ad behind the AdBase calls that the ad manager
 * uses. The constructor builds and creates both ad objects at once. Each query or show call then
 * goes straight to the matching one.
 */
package com.dalbelio.ads;

import android.app.Activity;

import com.dalbelio.ads.base.AdBase;
import com.dalbelio.iad.IAdsManager;

import java.util.Map;

/**
 * AppLovin MAX backend: one interstitial and one rewarded ad unit, both given by the params map.
 */
public class MAXImpl extends AdBase {
    private static final String TAG = "!*** MAXImpl";
    private MaxInterstitialAdImpl interstitialAd;
    private MaxRewardedAdImpl rewardedAd;

    public MAXImpl(Activity activity, IAdsManager manager, Map<String, String> params) {
        super(activity, manager, TAG);

        // The ad unit ids come from the params map under these keys; GameService fills them from
        // string resources of the same names.
        interstitialAd = new MaxInterstitialAdImpl(this, activity, params.get("maxInterstitialAdUnit"));
        interstitialAd.createInterstitialAd();
        rewardedAd = new MaxRewardedAdImpl(this, activity, params.get("maxRewardedAdUnit"));
        rewardedAd.createRewardedAd();
    }

    @Override
    public boolean hasInterstitial() {
        return interstitialAd.hasInterstitial();
    }

    @Override
    public void showInterstitial(String placement) {
        interstitialAd.showInterstitial(placement);
    }

    @Override
    public boolean hasVideo() {
        return rewardedAd.hasRewarded();
    }

    @Override
    public void showReward(String placement) {
        rewardedAd.showRewarded();
    }

    @Override
    public String getPlatformName() {
        return "MAX";
    }
}
