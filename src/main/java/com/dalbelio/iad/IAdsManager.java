/*
 * Provides the ad-manager surface with no behaviour: every method has an empty body or returns a
 * fixed default, which is false for each has-query, an empty string for text and zero for points.
 * Callers can invoke init, the show methods, notify and the lifecycle hooks in any order with no
 * effect, and any check made before showing ads finds nothing available.
 */
package com.dalbelio.iad;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class IAdsManager
{
	public static final String INAPP_PURCHASED = "inapp_purchased";
	/**
	 * Keeps none of its arguments, so callbacks passed here are never invoked by this class.
	 */
	public void				init(final Activity mainActivity, Map<String, String> params, Map<Integer, IAdsManagerCallback> callbacks) {}

	public void            showDebug() {}
	public boolean         hasDebug() { return false; }
	public String	       getFindedLibs() { return ""; }

	public void            setConsentStatus(boolean status) {}
	public void            showBanner(boolean status) {}
	public boolean         hasBanner() { return false; }
	public boolean         hasInterstitial() { return false; }
	public void            showInterstitial(String from) {}
	public boolean         hasReward() { return false; }
	public void            showReward(String from, String rewardName) {}
	/**
	 * Returns 0 for every reward name, null included, and spendPoints changes nothing, so the
	 * count stays 0.
	 */
	public int             getPoints(String rewardName) { return 0; }
	public void            spendPoints(String rewardName) {}

	public void            showOffer() {}
	public boolean         hasOffer() { return false; }

	public String          getPlatformName() { return ""; }
	public void            initMediations(String adMobId, String adBannerId, int gravity) {}

	public void            notify(int event, String value) {}
	public void            notify(int event, String value, Map<String, Object> params) {}
	public void            notify(int event, Map<String, Object> params) {}

	public boolean         onBackPressed() { return false; }

	public void            onDestroy() {}
	public void            onPause() {}
	public void            onResume() {}
	public void            onStart() {}
	public void            onStop() {}

	public void            onActivityResult(final int requestCode, final int resultCode, final Intent data) {}
}
