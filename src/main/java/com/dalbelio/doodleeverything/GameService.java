/*
 * Builds and holds the running game's services: sound, analytics and the ads manager. The
 * constructor sets up analytics first. It then reads the ad ids from string resources and maps
 * each ads callback code to a named engine event or, for ad and revenue events, to the analytics
 * manager, before it calls init on the ads. It also answers small queries about the app: assets,
 * version, A/B state and the device id.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.provider.Settings;

import com.dalbelio.ads.base.AdManager;
import com.dalbelio.analytics.JAnalyticsManager;
import com.dalbelio.cppevent.CppEventManager;
import com.dalbelio.iad.IAdsManager;
import com.dalbelio.iad.IAdsManagerCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The services of the running game, made by GameActivity.
 */
public class GameService {
	public String m_abTestGroup = "";
	public final AndroidSound m_androidSound;
	public final JAnalyticsManager m_analytics = new JAnalyticsManager();
	public final IAdsManager m_adsManager = new AdManager();

	private final Activity m_activity;

	public GameService(Activity activity) {
		m_activity = activity;
		m_androidSound = new AndroidSound(this);
		m_analytics.init(this, activity);

		Map<String, String> adsParams = new HashMap<>();
		// A key with no string resource is stored with a null value, since null is the default
		// passed here.
		for (String name : new String[] {"cleverAppId", "maxInterstitialAdUnit", "maxRewardedAdUnit"}) {
			adsParams.put(name, Game.getGameResource().getString(name, null));
		}
		Map<Integer, IAdsManagerCallback> adsCallbacks = new HashMap<>();
		adsCallbacks.put(IAdsManagerCallback.EndShowRewardAd, toEngine("event_end_show_reward_ad"));
		adsCallbacks.put(IAdsManagerCallback.EndShowInterstitialAd, toEngine("event_end_show_interstitial_ad"));
		adsCallbacks.put(IAdsManagerCallback.TurnMusicOff, toEngine("event_turn_music_off"));
		adsCallbacks.put(IAdsManagerCallback.InitAds, toEngine("event_init_ads"));
		// Ad events and ad revenue go to analytics instead of the engine; each of these callbacks
		// handles only the forms it overrides.
		adsCallbacks.put(IAdsManagerCallback.AdEvent, new AdsCallback() {
			@Override
			public void callback(String name) {
				m_analytics.sendEvent(name);
			}

			@Override
			public void callback(String name, Map<String, Object> params) {
				m_analytics.sendEvent(name, params);
			}
		});
		adsCallbacks.put(IAdsManagerCallback.AdRevenueEvent, new AdsCallback() {
			@Override
			public void callback(Map<String, Object> params) {
				m_analytics.sendAdRevenueEvent(params);
			}
		});
		m_adsManager.init(activity, adsParams, adsCallbacks);
	}

	/** an ads callback that takes only the forms that it overrides */
	private static class AdsCallback implements IAdsManagerCallback {
		@Override
		public void callback(String stringType) {
		}

		@Override
		public void callback(Map<String, Object> params) {
		}

		@Override
		public void callback(String stringType, Map<String, Object> params) {
		}
	}

	/** an ads callback that goes to the engine as an event */
	private IAdsManagerCallback toEngine(final String event) {
		// Every form hands CppEventManager the fixed event name, one value and this service; the
		// three-argument form passes on only its string.
		return new IAdsManagerCallback() {
			@Override
			public void callback(String stringType) {
				CppEventManager.processEvent(event, stringType, GameService.this);
			}

			@Override
			public void callback(Map<String, Object> params) {
				CppEventManager.processEvent(event, params, GameService.this);
			}

			@Override
			public void callback(String stringType, Map<String, Object> params) {
				CppEventManager.processEvent(event, stringType, GameService.this);
			}
		};
	}

	public AssetFileDescriptor getAssetFileDescriptor(String name) throws IOException {
		return m_activity.getAssets().openFd(name);
	}

	public String getVersion() {
		try {
			return m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name yields an empty string instead of an exception.
			return "";
		}
	}

	public boolean isAbTestEnable() {
		// A missing bool resource means the A/B test is off.
		return Game.getGameResource().getBoolean(JAnalyticsManager.DEV2DEV_AB_TEST_ENABLE, false);
	}

	/** nothing in the game waits for the providers to start */
	public void onInitAnalyticsProviders() {
	}

	public void onAbTestConfigUpdate(boolean success, String group) {
		// Stores the group whether or not the update succeeded.
		m_abTestGroup = group;
	}

	/** nothing in the game waits for the A/B test's config */
	public void onAbTestConfigReceived() {
	}

	public String getUDID() {
		// ANDROID_ID from the secure settings serves as the device id.
		return Settings.Secure.getString(m_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
