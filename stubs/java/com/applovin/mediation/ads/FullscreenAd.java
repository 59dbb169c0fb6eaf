/*
 * Stand-in for the AppLovin MAX SDK (no jar is served): the members that the project calls, doing
 * the plain work of an ad service here. See README, "Stand-ins".
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * An ad unit's one ad: loadAd makes it ready (without a network it fails to load), and it stays
 * ready until shown. Listeners are called on the main thread, as the real SDK does.
 */
abstract class FullscreenAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final MaxAd ad;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    FullscreenAd(String adUnitId, Context context) {
        this.context = context;
        ad = new MaxAd(adUnitId);
    }

    abstract MaxAdListener listener();

    /** between revenue and hiding: a rewarded ad rewards here */
    void beforeHidden(MaxAd ad) {
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        main.post(() -> {
            NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                listener().onAdLoadFailed(ad.getAdUnitId(), new MaxError(-1009, "No network"));
                return;
            }
            ready = true;
            listener().onAdLoaded(ad);
        });
    }

    public void showAd() {
        main.post(() -> {
            if (!ready) {
                listener().onAdDisplayFailed(ad, new MaxError(-24, "Ad is not ready"));
                return;
            }
            ready = false;
            listener().onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            beforeHidden(ad);
            listener().onAdHidden(ad);
        });
    }
}
