/*
 * Declares one callback that receives user preferences as string key-value pairs.
 */
package com.dalbelio.iAnalytics;

import java.util.HashMap;

public interface IAnalytics {
    void onUpdateUserPrefs(HashMap<String, String> p);
}
