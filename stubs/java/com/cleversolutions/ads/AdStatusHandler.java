/*
 * Stand-in for the CAS (Clever Ads Solutions) SDK (no jar is served): the members that the project
 * calls, doing the plain work of an ad service here. See README, "Stand-ins".
 */
package com.cleversolutions.ads;

/** What a shown ad reports: a stand-in ad pays at a 1 USD CPM, as a bid. */
public class AdStatusHandler {
    public String getNetwork() { return "CAS"; }
    public double getCpm() { return 1.0; }
    /** 0 floor, 1 bid, 2 undisclosed */
    public int getPriceAccuracy() { return 1; }
    /** empty when the ad was presented cleanly */
    public String getStatus() { return ""; }
}
