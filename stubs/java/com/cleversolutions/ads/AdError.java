/*
 * Stand-in for the CAS (Clever Ads Solutions) SDK (no jar is served): the members that the project
 * calls, doing the plain work of an ad service here. See README, "Stand-ins".
 */
package com.cleversolutions.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
}
