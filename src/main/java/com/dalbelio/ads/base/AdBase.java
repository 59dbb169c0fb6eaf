/*
 * Base for ad-network adapters bound to an Activity. Callers ask has() whether a TypeAds kind is
 * ready, then call show(), which dispatches to per-kind hooks; these return false or do nothing
 * unless a subclass overrides them. Rewarded shows keep their bonus in m_bonus, so the end
 * callbacks can pass it to the IAdsManager listener. Points live in the default SharedPreferences
 * under the instance's AD_NAME, so instances sharing a name share one counter, and isConnected
 * checks the active network.
 */
package com.dalbelio.ads.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalbelio.iad.IAdsManager;
import com.dalbelio.iad.IAdsManagerCallback;

public abstract class AdBase {
	public static boolean DEBUG;
	public static long WAIT_TIME;
	public static String MESSAGE_INTERNET_NOT_REACHABILITY = "Internet isn't reachability!";

	protected String m_bonus;
	public boolean tested_ID = false;
	final public Activity m_context;
	public IAdsManager m_listener;
	private String AD_NAME= "";
	
	public enum TypeAds {RewardedVideo, Interstitial, Offer, Banner_visible, Banner_hide, Debug}
	/**
	 * Returns false for null, for empty text and for the literal text "null", so an id that was
	 * turned into a string from null still counts as unset; any exception also yields false.
	 */
	public static final boolean valid (String id){ try{return id != null && !id.isEmpty() && id.compareTo("null") != 0;}catch (Exception e){e.printStackTrace();return false;}}

	/**
	 * Both banner kinds ask the same question, whether a banner is loaded; the visible or hidden
	 * distinction only matters in show().
	 */
	public boolean has(TypeAds type) {
		switch (type) {
			case RewardedVideo: return hasVideo();
			case Interstitial: return hasInterstitial();
			case Offer: return hasOffer();
			case Debug: return hasShowingDebug();
			case Banner_visible:
			case Banner_hide: return hasLoadedBanner();
		}
		return false;
	}

	public String getName() {
		return AD_NAME;
	}

	public String getPlatformName(){
		return "";
	}

	public AdBase(final Activity activity, IAdsManager listener, String AD_NAME) {
		m_context = activity;
		m_listener = listener;
		this.AD_NAME = AD_NAME;
	}

	// Action
	public void onResume() { }
	public void onPause() { }
	public void onStart() { }
	public void onStop() { }
	public void onDestroy() { }
	public boolean onBackPressed() { return false; }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }
	public void log(String msg) { }
	public String getConsentText(){
		return "";
	}
	public void setConsentStatus(boolean status) { }

	public int getPoints() { return getPoints_(); };
	public void spendPoints() { spendPoints_(); };
	////////////////// Interface
	public boolean hasVideo() { return false; }
	public boolean hasInterstitial() { return false; }
	public boolean hasOffer() { return false; }
	public boolean hasShowingDebug() { return false; }
	public boolean hasLoadedBanner() { return false; }

	public void show(TypeAds type, String bonus, String placement) {
		switch (type) {
			// The bonus is stored before showReward, so it is already in place when the
			// end-of-reward callback reads it; other kinds leave it untouched.
			case RewardedVideo:
				m_bonus = bonus;
				showReward(placement);
			break;
			case Interstitial:
				showInterstitial(placement);
			break;
			// Offer and Debug are gated on their has* check here, while rewarded and interstitial
			// requests are passed straight through, leaving any readiness check to the subclass.
			case Offer:
				if (hasOffer()) showOffer();
			break;
			case Debug:
				if (hasShowingDebug()) showDebug();
				break;
			case Banner_hide:
				setVisibleBanner(false);
			break;
			case Banner_visible:
				setVisibleBanner(true);
			break;
		}
	};

	public void setVisibleBanner (boolean status) {
	}

	public void showOffer() {
	}
	public void showDebug() {
	}
	public void showReward(final String placement) {
	}
	public void showInterstitial(final String placement) {
	}

	////////////////// static sugar
	public static void log(final String key, final String text) {
	}

	public static void log_force(final String key, final String text) {
	}

	/**
	 * Reward end is sent as EndShowRewardAd with the bonus stored by the last rewarded show.
	 */
	public void __callback_end_reward() {
		m_listener.notify(IAdsManagerCallback.EndShowRewardAd, m_bonus);
	}


	/**
	 * Sent as EndShowInterstitialAd. Interstitial shows never set m_bonus, so this passes whatever
	 * the last rewarded show stored.
	 */
	public void __callback_end_interstitial() {
		m_listener.notify(IAdsManagerCallback.EndShowInterstitialAd, m_bonus);
	}

	//////////////////////////////////////////////////////// Callbacks family

	// add a point
	public void addPoints_(int points) {
		if( m_context == null ) { return; }
		Log.i(AD_NAME, "addPoints " + points);
		// Read-modify-write on the counter: with 5 stored and points 3, 8 is written; commit
		// writes synchronously before returning.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m_context);
		int oldPoints = preferences.getInt(AD_NAME, 0);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt(AD_NAME, oldPoints+points);
		edit.commit();
	}

	// get points
	public int getPoints_() {
		if (m_context == null) return 0;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m_context);
		int points = preferences.getInt(AD_NAME, 0);
		Log.i(AD_NAME, "getPoints " + points);
		return points;
	}

	// spent points
	public void spendPoints_() {
		if( m_context == null ) { return; }
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m_context);
		SharedPreferences.Editor edit = preferences.edit();
		// Spending resets the whole balance to 0 rather than subtracting an amount.
		edit.putInt(AD_NAME, 0);
		edit.commit();
	}

	//////////////////////////////////////////

	public boolean isConnected() {
		// Unlike the points methods there is no null check on m_context here, so this requires a
		// live Activity.
		ConnectivityManager conn_manager = (ConnectivityManager)m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// API 23 and later read the active network's capabilities and accept Wi-Fi, cellular,
		// Ethernet or Bluetooth transport; a null network or null capabilities counts as offline.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Network network = conn_manager.getActiveNetwork();
			if (network == null ) return false;
			NetworkCapabilities networkCapabilities = conn_manager.getNetworkCapabilities(network);

			if (networkCapabilities == null){
				return false;
			}else{
				if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
						|| networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
					return true;
				else return false;
			}
		}else {
			// Older releases fall back to NetworkInfo, which must exist and report isConnected.
			NetworkInfo activeNetwork = conn_manager.getActiveNetworkInfo();
			if (activeNetwork == null || !activeNetwork.isConnected()) {
				return false;
			}else return true;
		}
	}
}
