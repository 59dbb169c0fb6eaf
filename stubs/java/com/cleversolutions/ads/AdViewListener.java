/*
 * Stand-in for the CAS (Clever Ads Solutions) SDK (no jar is served): the members that the project
 * calls, doing the plain work of an ad service here. See README, "Stand-ins".
 */
package com.cleversolutions.ads;

import com.cleversolutions.ads.android.CASBannerView;

public interface AdViewListener {
    void onAdViewLoaded(CASBannerView view);
    void onAdViewFailed(CASBannerView view, AdError error);
    void onAdViewPresented(CASBannerView view, AdStatusHandler adStatusHandler);
    void onAdViewClicked(CASBannerView view);
}
