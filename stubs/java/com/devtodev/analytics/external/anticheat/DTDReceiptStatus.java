/*
 * Stand-in for the devtodev analytics SDK (no jar is served): the members that the project calls. It
 * prints and records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.devtodev.analytics.external.anticheat;

public enum DTDReceiptStatus {
    ReceiptValid, ReceiptNotValid
}
