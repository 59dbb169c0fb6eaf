/*
 * Stand-in for the AppLovin MAX SDK (no jar is served): the members that the project calls, doing
 * the plain work of an ad service here. See README, "Stand-ins".
 */
package com.applovin.mediation;

/** One ad of an ad unit, as the listeners get it. */
public final class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() { return adUnitId; }
    public String getNetworkName() { return "AppLovin"; }
    public String getPlacement() { return null; }
    /** a stand-in ad pays at a 1 USD CPM */
    public double getRevenue() { return 0.001; }
    public String getRevenuePrecision() { return "estimated"; }
}
