/*
 * Stand-in for the devtodev analytics SDK (no jar is served): the members that the project calls. It
 * prints and records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.devtodev.analytics.external.people;

import standin.Record;

public final class DTDUserCard {
    public static final DTDUserCard INSTANCE = new DTDUserCard();

    private DTDUserCard() {
    }

    public void set(String key, String value) {
        Record.add("devtodev", "userCard " + key + "=" + value);
    }
}
