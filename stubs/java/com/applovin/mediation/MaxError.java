/*
 * Stand-in for the AppLovin MAX SDK (no jar is served): the members that the project calls, doing
 * the plain work of an ad service here. See README, "Stand-ins".
 */
package com.applovin.mediation;

public final class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }
    public String getMessage() { return message; }
}
