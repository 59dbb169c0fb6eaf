/*
 * Stand-in for the devtodev analytics SDK (no jar is served): the members that the project calls. It
 * prints and records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.devtodev.analytics.external.anticheat;

/** what the SDK calls with a receipt's check; its return value is not used */
public interface VerifyPaymentCallback {
    Object onVerified(DTDVerifyResponse response);
}
