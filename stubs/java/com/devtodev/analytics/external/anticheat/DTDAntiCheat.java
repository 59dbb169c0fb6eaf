/*
 * Stand-in for the devtodev analytics SDK (no jar is served): the members that the project calls. It
 * prints and records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.devtodev.analytics.external.anticheat;

import standin.Record;

public final class DTDAntiCheat {
    public static final DTDAntiCheat INSTANCE = new DTDAntiCheat();

    private DTDAntiCheat() {
    }

    /** a billing check: the stand-in can verify no receipt, so none is valid */
    public void verifyPayment(String receipt, String signature, String publicKey, VerifyPaymentCallback callback) {
        Record.add("devtodev", "verifyPayment " + receipt);
        callback.onVerified(new DTDVerifyResponse(DTDReceiptStatus.ReceiptNotValid));
    }
}
