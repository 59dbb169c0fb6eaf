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
    /** whether the interstitial (0) and the rewarded ad (1) are ready */
    private final boolean[] ready = new boolean[2];

    public MediationManager(String managerId) {
        this.managerId = managerId;
    }

    /** called by initialization: loads both ads */
    public void load() {
        ready[0] = true;
        ready[1] = true;
    }

    public String getManagerID() { return managerId; }
    public boolean isInterstitialReady() { return ready[0]; }
    public boolean isRewardedAdReady() { return ready[1]; }

    public void showInterstitial(Activity activity, AdCallback callback) {
        show(0, callback);
    }

    public void showRewardedAd(Activity activity, AdCallback callback) {
        show(1, callback);
    }

    /** shown (with its revenue), watched to the end, closed; then the next ad loads */
    private void show(int ad, AdCallback callback) {
        main.post(() -> {
            if (!ready[ad]) {
                callback.onShowFailed("Ad not ready");
                return;
            }
            ready[ad] = false;
            callback.onShown(new AdStatusHandler());
            callback.onComplete();
            callback.onClosed();
            main.post(() -> ready[ad] = true);
        });
    }
}
