/*
 * Tests AdManager through the game's own instance and through fresh ones under Robolectric. The
 * shared instance comes from a started GameActivity, so its providers, callbacks and banner are
 * the ones GameService and the activity set up. Fresh managers test behaviour before init, consent
 * passed into the params, and falling back from one provider to another. The main looper is run
 * after each step that posts work.
 */
package com.dalbelio.ads.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.android.CASBannerView;
import com.dalbelio.doodleeverything.Engine;
import com.dalbelio.doodleeverything.GameActivity;
import com.dalbelio.iad.IAdsManagerCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	@Rule
	public final Engine engine = new Engine();
	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private AdManager ads;

	/** records what a callback code gets */
	static IAdsManagerCallback recorder(List<String> heard) {
		// Each form appends one line: the string, the map as text, or both joined by a space.
		return new IAdsManagerCallback() {
			public void callback(String stringType) { heard.add(stringType); }
			public void callback(Map<String, Object> params) { heard.add(String.valueOf(params)); }
			public void callback(String stringType, Map<String, Object> params) { heard.add(stringType + " " + params); }
		};
	}

	@Before
	public void start() {
		controller = engine.start();
		activity = controller.get();
		ads = (AdManager) activity.m_gameService.m_adsManager;
		// Runs what init posted, so the providers are set up before any test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initFindsBothProvidersAndTellsTheEngine() throws Exception {
		// The found libraries are listed by name, and the same text reaches the engine as the
		// init_ads event.
		assertEquals("applovin_max clever all", ads.getFindedLibs());
		assertTrue(Engine.calls(activity).contains("proxyEvent event_init_ads applovin_max clever all"));
		assertEquals("MAX", ads.getPlatformName());
	}

	@Test
	public void anInterstitialRunsToItsCallbackAndIsCounted() throws Exception {
		assertTrue(ads.hasInterstitial());
		ads.showInterstitial("menu");
		shadowOf(Looper.getMainLooper()).idle();

		// The finished interstitial raises the stored counter from 0 to 1.
		assertEquals(1, ads.getSettingInt(AdManager.INTERSTITIAL_COUNTER, 0));
		assertTrue(Engine.afterStart(activity).contains("proxyEvent event_end_show_interstitial_ad null"));
	}

	@Test
	public void aRewardedVideoRunsToItsCallbackWithItsBonus() throws Exception {
		assertTrue(ads.hasReward());
		ads.showReward("shop", "gems");
		shadowOf(Looper.getMainLooper()).idle();

		// The bonus name given to showReward arrives as the engine event's data.
		assertTrue(Engine.afterStart(activity).contains("proxyEvent event_end_show_reward_ad gems"));
	}

	@Test
	public void theBannerShowsAndHides() {
		View banner = null;
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The banner is the CASBannerView among the content view's children; if none is there, the
		// banner stays null and the test fails.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof CASBannerView) {
				banner = content.getChildAt(i);
			}
		}
		assertEquals(View.GONE, banner.getVisibility());
		ads.showBanner(true);
		assertEquals(View.VISIBLE, banner.getVisibility());
		ads.showBanner(false);
		assertEquals(View.GONE, banner.getVisibility());
		// hasBanner is false once the banner is hidden.
		assertFalse(ads.hasBanner());
	}

	@Test
	public void pointsAreAddedAndSpentByProvider() {
		ads.m_ads.get(AdManager.CLEVER).addPoints_(5);
		ads.m_ads.get(AdManager.CLEVER).addPoints_(3);
		// Points add up per provider, 5 plus 3 making 8; other and unknown names read 0, and
		// spending resets the provider's points to 0.
		assertEquals(8, ads.getPoints(AdManager.CLEVER));
		assertEquals(0, ads.getPoints(AdManager.APPLOVIN_MAX));
		assertEquals(0, ads.getPoints("unknown"));

		ads.spendPoints(AdManager.CLEVER);
		assertEquals(0, ads.getPoints(AdManager.CLEVER));
	}

	@Test
	public void consentReachesTheProviders() {
		List<String> heard = new ArrayList<>();
		ads.mCallbacks.put(IAdsManagerCallback.AdEvent, recorder(heard));
		ads.setConsentStatus(false);
		ads.setConsentStatus(true);
		// Each consent change is reported as an ad event: denied for false and accepted for true.
		assertEquals(List.of("consent_status_denied", "consent_status_accepted"), heard);

		ads.setConsentStatus(false);
		// After a pause and resume, the CAS settings hold the consent value for a denial.
		controller.pause().resume();
		assertEquals(2, CAS.getSettings().getUserConsent());
	}

	@Test
	public void consentSetBeforeInitIsHandedToTheProvidersItBuilds() {
		Map<String, String> params = new HashMap<>();
		AdManager own = new AdManager();
		own.setConsentStatus(true);
		own.init(activity, params, new HashMap<>());
		// Consent given before init is written into the params map as the text true.
		assertEquals("true", params.get("adsConsent"));
	}

	@Test
	public void beforeInitNothingIsReadyAndNothingShows() {
		AdManager fresh = new AdManager();
		assertFalse(fresh.hasInterstitial());
		assertFalse(fresh.hasReward());
		assertFalse(fresh.onBackPressed());
		assertEquals(0, fresh.getPoints(AdManager.CLEVER));
		assertEquals("none", fresh.getPlatformName());
		// Showing before init must not throw.
		fresh.showInterstitial("menu");
	}

	@Test
	public void allGoesToTheFirstProviderThatHasTheAd() throws Exception {
		List<String> ended = new ArrayList<>();
		Map<Integer, IAdsManagerCallback> callbacks = new HashMap<>();
		callbacks.put(IAdsManagerCallback.EndShowInterstitialAd, recorder(ended));
		Map<String, String> params = new HashMap<>();
		params.put("cleverAppId", "app");
		// without a network MAX loads nothing; the CAS stand-in loads all the same
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AdManager own = new AdManager();
		own.init(activity, params, callbacks);
		shadowOf(Looper.getMainLooper()).idle();

		// Offline, MAX has no interstitial, yet the show still ends once and counts once, so
		// another provider served it.
		assertFalse(own.m_ads.get(AdManager.APPLOVIN_MAX).hasInterstitial());
		own.showInterstitial("menu");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ended.size());
		assertEquals(1, own.getSettingInt(AdManager.INTERSTITIAL_COUNTER, 0));
	}
}
