/*
 * Stand-in for the Tenjin SDK (no jar is served): the members that the project calls. It prints and
 * records (standin.Record) what it is sent. See README, "Stand-ins".
 */
package com.tenjin.android;

import java.util.Map;

public interface Callback {
    void onSuccess(boolean clickedTenjinLink, boolean firstRun, Map<String, String> deeplinkData);
}
