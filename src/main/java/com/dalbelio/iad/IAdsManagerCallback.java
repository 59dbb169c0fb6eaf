/*
 * Declares distinct integer event codes from 1 to 9, and three callback overloads through which a
 * listener receives a string type, a parameter map, or both.
 */
package com.dalbelio.iad;

import java.util.Map;

public interface IAdsManagerCallback {
    public static final int CheckBonus            = 1;
    public static final int UpdateMusic           = 2;
    public static final int EndShowRewardAd       = 3;
    public static final int EndShowInterstitialAd = 4;
    public static final int TurnMusicOff          = 5;
    public static final int InitAds               = 6;
    public static final int AdEvent               = 7;
    public static final int AdRevenueEvent        = 8;
    public static final int AdRevenueEventForTenjin = 9;

    /**
     * The overloads let a sender pass only the data an event needs.
     */
    void callback(String stringType);
    void callback(Map<String, Object> params);
    void callback(String stringType, Map<String, Object> params);
}
