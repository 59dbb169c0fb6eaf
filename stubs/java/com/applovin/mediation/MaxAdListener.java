/*
 * Stand-in for the AppLovin MAX SDK (no jar is served): the members that the project calls, doing
 * the plain work of an ad service here. See README, "Stand-ins".
 */
package com.applovin.mediation;

public interface MaxAdListener {
    void onAdLoaded(MaxAd ad);
    void onAdLoadFailed(String adUnitId, MaxError error);
    void onAdDisplayed(MaxAd ad);
    void onAdHidden(MaxAd ad);
    void onAdClicked(MaxAd ad);
    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
