/*
 * Stand-in for the devtodev analytics SDK (no jar is served): the members that the project calls. It
 * prints and records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.devtodev.analytics.external.anticheat;

public class DTDVerifyResponse {
    private final DTDReceiptStatus receiptStatus;

    public DTDVerifyResponse(DTDReceiptStatus receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public DTDReceiptStatus getReceiptStatus() {
        return receiptStatus;
    }
}
