/*
 * Stand-in for the AppLovin MAX SDK (no jar is served): the members that the project calls, doing
 * the plain work of an ad service here. See README, "Stand-ins".
 */
package com.applovin.mediation;

/** One ad of an ad unit, as the listeners get it. */
public final class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() { return adUnitId; }
    public MaxAdFormat getFormat() { return format; }
    public String getNetworkName() { return "AppLovin"; }
    public String getPlacement() { return null; }
    public String getNetworkPlacement() { return adUnitId; }
    /** a stand-in ad pays at a 1 USD CPM */
    public double getRevenue() { return 0.001; }
    public String getRevenuePrecision() { return "estimated"; }
}
