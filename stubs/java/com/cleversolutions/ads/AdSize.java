/*
 * Stand-in for the CAS (Clever Ads Solutions) SDK (no jar is served): the members that the project
 * calls, doing the plain work of an ad service here. See README, "Stand-ins".
 */
package com.cleversolutions.ads;

import android.content.Context;

public class AdSize {
    public final int heightPixels;

    private AdSize(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    /** a full-width banner, 50 dp high */
    public static AdSize getSmartBanner(Context context) {
        return new AdSize(Math.round(50 * context.getResources().getDisplayMetrics().density));
    }
}
