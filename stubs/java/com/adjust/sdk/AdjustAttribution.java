/*
 * Stand-in for the Adjust SDK (no jar is served): the members that the project calls. It prints and
 * records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;

    @Override
    public String toString() {
        return network + " " + campaign + " " + adgroup + " " + creative;
    }
}
