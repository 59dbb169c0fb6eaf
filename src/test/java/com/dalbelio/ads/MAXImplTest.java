/*
 * Tests MAXImpl under Robolectric, with the network switched off and on through the
 * ConnectivityManager shadow. Setup builds the provider while offline, runs the main looper and
 * clears the recorded events. Each test therefore starts from failed loads and an empty log.
 */
package com.dalbelio.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dalbelio.ads.base.AdManager;
import com.dalbelio.doodleeverything.Engine;
import com.dalbelio.doodleeverything.GameActivity;
import com.dalbelio.iad.IAdsManagerCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MAXImplTest {
	@Rule
	public final Engine engine = new Engine();
	private final List<String> events = new ArrayList<>();
	private MAXImpl max;
	private GameActivity activity;

	/** a MAX provider made while there is no network */
	@Before
	public void start() {
		activity = engine.start().get();
		Map<Integer, IAdsManagerCallback> callbacks = new HashMap<>();
		// Only AdEvent is wired; the string-and-map form records the name with its AdType, Result
		// and ErrorCode entries.
		callbacks.put(IAdsManagerCallback.AdEvent, new IAdsManagerCallback() {
			public void callback(String stringType) { events.add(stringType); }
			public void callback(Map<String, Object> params) { }
			public void callback(String stringType, Map<String, Object> params) {
				events.add(stringType + " " + params.get("AdType") + " " + params.get("Result") + " " + params.get("ErrorCode"));
			}
		});
		AdManager manager = new AdManager();
		manager.init(activity, new HashMap<>(), callbacks);
		// The network goes off before the constructor runs, so the loads it starts fail.
		network(false);
		Map<String, String> params = new HashMap<>();
		params.put("maxInterstitialAdUnit", "inter");
		params.put("maxRewardedAdUnit", "rewarded");
		max = new MAXImpl(activity, manager, params);
		// idle(0) runs only what is already due on the main looper, not delayed retries.
		idle(0);
		events.clear();
	}

	private void network(boolean on) {
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void failedLoadsRetryWithADoublingDelay() {
		// The network comes back 2 s in; the ads are still unloaded at 5.9 s and loaded by 6.1 s,
		// so a retry lands between the two.
		idle(2000);
		network(true);
		idle(3900);
		assertFalse(max.hasInterstitial());
		idle(200);
		assertTrue(max.hasInterstitial());
		assertTrue(max.hasVideo());
	}

	@Test
	public void showingAnAdThatIsNotReadyReportsADisplayFailure() {
		// Neither ad is loaded, so both shows end in a failed want_to_show_result with the same
		// error code; only the rewarded show first reports want_to_show.
		max.showInterstitial("menu");
		max.showReward("shop");
		idle(0);

		assertEquals(List.of("video_ads_want_to_show reward null null",
				"video_ads_want_to_show_result interstitial false -24",
				"video_ads_want_to_show_result reward false -24"), events);
	}
}
