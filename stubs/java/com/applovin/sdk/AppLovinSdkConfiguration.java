/*
 * Stand-in for the AppLovin MAX SDK (no jar is served): the members that the project calls, doing
 * the plain work of an ad service here. See README, "Stand-ins".
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String countryCode;

    AppLovinSdkConfiguration(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
