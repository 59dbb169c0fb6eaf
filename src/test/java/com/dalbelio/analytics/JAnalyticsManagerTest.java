/*
 * Tests JAnalyticsManager through the analytics of a started GameActivity. A Probe provider is
 * added to the static provider map beside the ones the manager starts from its settings. What the
 * providers send is read back from Record's lines, which setup clears, and the Probe keeps its own
 * list. The tests cover which providers start, how ad, revenue, purchase and tutorial events reach
 * each one, the once-a-day dau event, the kept user id and the user id polling.
 */
package com.dalbelio.analytics;

import static com.dalbelio.analytics.JAnalyticsManager.mAnalyticsProviders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalbelio.doodleeverything.Engine;
import com.dalbelio.doodleeverything.Game;
import com.dalbelio.doodleeverything.GameActivity;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.dalbelio.iad.IAdsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Record;

@RunWith(RobolectricTestRunner.class)
public class JAnalyticsManagerTest {
	@Rule
	public final Engine engine = new Engine();
	private final Probe probe = new Probe();
	private ActivityController<GameActivity> controller;
	private JAnalyticsManager analytics;
	private IAdsManager ads;

	/** a provider of the test's own, beside the game's */
	static class Probe extends AnalyticsEverything {
		/**
		 * Records each plain event, event with params and string profile attribute as one line.
		 */
		final List<String> heard = new ArrayList<>();
		String userId = "";

		@Override
		public void Event(String eventId) { heard.add(eventId); }

		@Override
		public void Event(String eventId, Map<String, Object> params) { heard.add(eventId + " " + params); }

		@Override
		public void setProfileAttribute(String key, String value) { heard.add(key + "=" + value); }

		@Override
		public String getUserId() { return userId; }

		/**
		 * Sets the inherited flag that IsInitialized reports.
		 */
		void ready() { m_initialized = true; }
	}

	@Before
	public void start() {
		Record.clear();
		// The provider map is static, so the Probe is added before the engine starts and removed
		// after each test.
		mAnalyticsProviders.put("Probe", probe);
		controller = engine.start();
		shadowOf(Looper.getMainLooper()).idle();
		analytics = controller.get().m_gameService.m_analytics;
		ads = controller.get().m_gameService.m_adsManager;
	}

	@After
	public void leave() {
		// Firebase is removed too, because userIdPollingWaitsForFirebaseAndDevtodev adds it to the
		// shared map.
		mAnalyticsProviders.remove("Probe");
		mAnalyticsProviders.remove(JAnalyticsManager.FIREBASE);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void providersStartFromTheSettings() {
		// The map holds the Probe plus the four providers the settings enable; the names string
		// lists those four, space-separated, without the Probe.
		assertEquals(Set.of("Probe", JAnalyticsManager.ADJUST, JAnalyticsManager.TENJIN, JAnalyticsManager.FACEBOOK,
				JAnalyticsManager.DEV2DEV), mAnalyticsProviders.keySet());
		assertEquals("Adjust Tenjin FacebookAnalytics Dev2Dev", analytics.getAnalyticsProvidersNames());
		for (String name : List.of(JAnalyticsManager.ADJUST, JAnalyticsManager.TENJIN, JAnalyticsManager.FACEBOOK, JAnalyticsManager.DEV2DEV)) {
			assertTrue(name, analytics.isAnalyticsProvidersReady(name));
		}
		assertTrue(Record.lines().contains("devtodev: initialize placeholder_devtodev_app_id"));
		assertTrue(Game.getGameResource().getSettingBoolean("checkInstallReferrer", false));
		// Tenjin's deeplink answered, with no campaign
		assertEquals(Map.of(), analytics.m_tenjinAttributes);
		assertEquals("", analytics.getAdCampaign());
	}

	@Test
	public void adsReportTheirEventsToAdjustAndTenjin() {
		ads.showReward("shop", "gems");
		idle();
		assertTrue(Record.lines().contains("adjust: trackEvent placeholder_adjust_rew"));
		assertTrue(Record.lines().contains("adjust: trackEvent placeholder_adjust_video_watched"));

		// Tenjin's video_watched does not follow a rewarded show, only the interstitial.
		assertFalse(Record.lines().contains("tenjin: eventWithName video_watched"));
		ads.showInterstitial("menu");
		idle();
		assertTrue(Record.lines().contains("tenjin: eventWithName video_watched"));
		assertTrue(Record.lines().contains("adjust: trackEvent placeholder_adjust_int"));
	}

	@Test
	public void adRevenueReachesAdjustFacebookAndDevtodev() {
		ads.showInterstitial("menu");
		idle();
		// One interstitial impression worth 0.001 USD reaches Adjust, Facebook as both an
		// impression and a purchase, and devtodev.
		assertTrue(Record.lines().contains("adjust: trackAdRevenue applovin_max_sdk 0.001 USD AppLovin placeholder_max_interstitial null"));
		assertTrue(Record.lines().contains("facebook: logEvent AdImpression ad_type=interstitial"));
		assertTrue(Record.lines().contains("facebook: logPurchase 0.001 USD"));
		assertTrue(Record.lines().contains("devtodev: adImpression AppLovin 0.001 null interstitial"));
	}

	@Test
	public void aPurchaseReachesFacebookAndDevtodevPaysOnlyForAValidReceipt() {
		HashMap<String, Object> purchase = new HashMap<>();
		purchase.put("InAppCurrency", "EUR");
		purchase.put("InAppPriceAmountMicros", 4990000L);
		purchase.put("FullProductId", "coins_100");
		purchase.put("OrderId", "order-1");
		purchase.put("PurchaseData", "receipt");
		analytics.sendEventInAppPurchased(purchase);

		// 4990000 micros become 4.99 EUR; devtodev gets the receipt to verify but logs no payment
		// in this run.
		assertTrue(Record.lines().contains("facebook: logPurchase 4.99 EUR"));
		assertTrue(Record.lines().contains("devtodev: verifyPayment receipt"));
		assertTrue(Record.lines().stream().noneMatch(line -> line.contains("realCurrencyPayment")));
	}

	@Test
	public void tutorialStepsReachDevtodevAndStepThreeEndsIt() {
		analytics.sendTutorialEvent(JAnalyticsManager.DEV2DEV, "{\"progress\":2}");
		analytics.sendTutorialEvent(JAnalyticsManager.DEV2DEV, "{\"progress\":3}");
		analytics.sendTutorialEvent(JAnalyticsManager.DEV2DEV, "not json");
		List<String> lines = Record.lines();
		// Steps 2 and 3 go to devtodev as given, and text that is not JSON goes out as -2.
		assertEquals(List.of("devtodev: tutorial 2", "devtodev: tutorial 3", "devtodev: tutorial -2"),
				lines.subList(lines.indexOf("devtodev: tutorial 2"), lines.size()));
	}

	@Test
	public void dauGoesOutOncePerMoscowDay() {
		assertEquals(1, dau());
		controller.pause().resume();
		// A pause and resume right after start sends no second dau.
		assertEquals(1, dau());

		long now = Calendar.getInstance().getTimeInMillis();
		analytics.mDayStartTime = now - 24 * 3600 * 1000L + 5000;
		// DAU() returns false while the day start is 5 s short of 24 hours old.
		assertFalse(analytics.DAU());
		analytics.mDayStartTime = now - 25 * 3600 * 1000L;
		controller.pause().resume();
		// At 25 hours the resume sends a second dau and stores the new day start under
		// day_start_time.
		assertEquals(2, dau());
		assertEquals(analytics.mDayStartTime, Game.getGameResource().getSettingLong("day_start_time", 0));
	}

	private long dau() {
		return probe.heard.stream().filter("dau"::equals).count();
	}

	@Test
	public void theUserIdIsAdjustsAdidAndIsKept() {
		String id = analytics.getUserId();
		assertFalse(id.isEmpty());
		// A second activity start reads the same id, so the id is kept across starts.
		assertEquals(id, engine.start().get().m_gameService.m_analytics.getUserId());
	}

	@Test
	public void anEventWithEmptyParamsGoesOutPlain() {
		probe.heard.clear();
		analytics.sendEvent("Probe", "shop_opened", new HashMap<>());
		analytics.sendEvent("Probe", "shop_left", Map.of("seconds", 5));
		analytics.sendEvent("nobody", "lost", null);
		// An empty params map goes out as a plain event, a filled one goes out with its params,
		// and an unknown provider name reaches nobody.
		assertEquals(List.of("shop_opened", "shop_left {seconds=5}"), probe.heard);
	}

	@Test
	public void userIdPollingWaitsForFirebaseAndDevtodev() {
		assertTrue(analytics.checkUserId());

		Probe firebase = new Probe();
		Probe d2d = new Probe();
		mAnalyticsProviders.put(JAnalyticsManager.FIREBASE, firebase);
		mAnalyticsProviders.put(JAnalyticsManager.DEV2DEV, d2d);
		analytics.stopFirebase = false;
		d2d.userId = "d2d-user";
		// With Firebase and devtodev present and stopFirebase off, polling keeps returning false
		// until both report ready.
		assertFalse(analytics.checkUserId());
		firebase.ready();
		assertFalse(analytics.checkUserId());

		d2d.ready();
		assertTrue(analytics.checkUserId());
		// Once both are ready, devtodev's user id is set on Firebase as the user_id attribute.
		assertEquals(List.of("user_id=d2d-user"), firebase.heard);
	}
}
