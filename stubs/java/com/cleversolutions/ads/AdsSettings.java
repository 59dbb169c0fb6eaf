/*
 * Stand-in for the CAS (Clever Ads Solutions) SDK (no jar is served): the members that the project
 * calls, doing the plain work of an ad service here. See README, "Stand-ins".
 */
package com.cleversolutions.ads;

/** The settings that the game hands the SDK; the stand-in's ads do not change with them. */
public class AdsSettings {
    private int userConsent;

    public void setTaggedAudience(int value) { }
    public void setUserConsent(int value) { userConsent = value; }
    public int getUserConsent() { return userConsent; }
    public void setCcpaStatus(int value) { }
    public void setAllowInterstitialAdsWhenVideoCostAreLower(boolean value) { }
    public void setAnalyticsCollectionEnabled(boolean value) { }
    public void setLoadingMode(int value) { }
}
