/*
 * Stand-in for the CAS (Clever Ads Solutions) SDK (no jar is served): the members that the project
 * calls, doing the plain work of an ad service here. See README, "Stand-ins".
 */
package com.cleversolutions.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * One manager id's interstitial and rewarded ad. Each loads once initialization has succeeded and
 * stays ready until shown; then the next one loads. Callbacks come on the main thread.
 */
public class MediationManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String managerId;
    private boolean interstitialReady;
    private boolean rewardedReady;

    public MediationManager(String managerId) {
        this.managerId = managerId;
    }

    /** called by initialization: loads both ads */
    public void load() {
        interstitialReady = true;
        rewardedReady = true;
    }

    public String getManagerID() { return managerId; }
    public boolean isInterstitialReady() { return interstitialReady; }
    public boolean isRewardedAdReady() { return rewardedReady; }

    public void showInterstitial(Activity activity, AdCallback callback) {
        main.post(() -> {
            if (!interstitialReady) {
                callback.onShowFailed("Ad not ready");
                return;
            }
            interstitialReady = false;
            show(callback);
            main.post(() -> interstitialReady = true);
        });
    }

    public void showRewardedAd(Activity activity, AdCallback callback) {
        main.post(() -> {
            if (!rewardedReady) {
                callback.onShowFailed("Ad not ready");
                return;
            }
            rewardedReady = false;
            show(callback);
            main.post(() -> rewardedReady = true);
        });
    }

    /** shown (with its revenue), watched to the end, closed */
    private void show(AdCallback callback) {
        callback.onShown(new AdStatusHandler());
        callback.onComplete();
        callback.onClosed();
    }
}
