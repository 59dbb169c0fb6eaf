/*
 * Connects the app's analytics layer to the Adjust SDK. During init, each known event id is
 * matched to a token read by name from the app's string resources. The SDK is started in
 * production mode only when an app token resource is present. Later calls look tokens up in that
 * map, so events, purchases and ad-watch fallbacks are sent only for ids with a configured token.
 * Attribution changes are passed back to the analytics manager as user prefs, and the device id
 * read from the SDK becomes the user id.
 */
package com.dalbelio.adjust;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.dalbelio.iAnalytics.IAnalyticsListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AdjustImpl extends AnalyticsEverything implements OnAttributionChangedListener
{
	private static final String TAG = "!!!*** AdjustImpl";
	private static final String VERSION_TYPE = "GameService.VERSION_TYPE";
	private static final String RESOURCE_STRING = "string";

	String   EVENT_PREFIX = "adjust_event_token_";
	/**
	 * Ids whose tokens are looked up as string resources named EVENT_PREFIX plus the id; for
	 * example, "rew" reads adjust_event_token_rew.
	 */
	String[] ALL_ADJUST_EVENTS =
			{
			"video_watched",
			"video_1",
			"video_5",
			"video_10",
			"video_25",
			"video_30",
			"video_50",
			"video_100",

			"rew",
			"int",

			"element_opened_5",
			"element_opened_6",
			"element_opened_7",
			"element_opened_8",
			"element_opened_9",
			"element_opened_10",
			"element_opened_11",
			"element_opened_12",
			"element_opened_13",
			"element_opened_14",
			"element_opened_15",
			"element_opened_20",
			"element_opened_25",
			"element_opened_30",
			"element_opened_35",
			"element_opened_40",
			"element_opened_45",
			"element_opened_50",
			"element_opened_55",
			"element_opened_60",
			"element_opened_65",
			"element_opened_70",
			"element_opened_75",
			"element_opened_80",
			"element_opened_85",
			"element_opened_90",
			"element_opened_95",
			"element_opened_100",
			"element_opened_105",
			"element_opened_110",
			"element_opened_115",
			"element_opened_120",

			"element_opened_125",
			"element_opened_130",
			"element_opened_135",
			"element_opened_140",

			"in_app_purchase",
	};

	/**
	 * Maps event id to token and is filled only in init, so before init every getToken returns "".
	 */
	HashMap<String, String> m_events = new HashMap<>();
	/**
	 * Stays "" until the SDK's asynchronous device-id callback fires.
	 */
	String                  m_userId = "";

	private void Log(String string)
	{
	}

	@Override
	public void init(IAnalyticsListener a_listener, Map<String, Object> params)
	{
		super.init(a_listener, params);

		Log("init: >>");
		for (String id: ALL_ADJUST_EVENTS)
		{
			String token = getString(EVENT_PREFIX + id, "");
			if (token.isEmpty() == false)
			{
				m_events.put(id, token);
			}
			else
			{
				Log("EventId: " + id + " token not found !!!");
			}
		}

		// Without this resource m_initialized stays unchanged and the SDK is never started,
		// although the event map is still filled.
		String appToken = getString("adjust_app_token", "");
		if (appToken.isEmpty() == false)
		{
			String environment = "production";
			AdjustConfig config = new AdjustConfig(m_context, appToken, environment);
			config.setLogLevel(LogLevel.SUPPRESS);
			config.setOnAttributionChangedListener(this);
			config.enableSendingInBackground();

			Adjust.initSdk(config);

			Adjust.getAdid(new OnAdidReadListener() {
				@Override
				public void onAdidRead(String adid)
				{
					m_userId = adid;
				}
			});

			m_initialized = true;

			Log("init ok: <<");
		}
		else
		{
			Log("init error, invalid app token: <<");
		}
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void FlushBuffer()
	{
	}

	@Override
	public void onPause()
	{
		Adjust.onPause();
	}

	@Override
	public void onResume()
	{
		Adjust.onResume();
	}

	@Override
	public void onAttributionChanged(AdjustAttribution attribution)
	{
		Log("Attribution callback called!");
		Log("Attribution: " + attribution.toString());
		HashMap<String, String> params = new HashMap<>();

		params.put("adjust_adgroup", attribution.adgroup);
		params.put("adjust_campaign", attribution.campaign);
		params.put("adjust_creative", attribution.creative);
		params.put("adjust_network", attribution.network);

		// Attribution fields are stored under adjust_-prefixed keys for the rest of the analytics
		// stack.
		m_analyticsManager.setUserPrefs(params);
	}

	@Override
	public void OnVerifiedInApp(Map<String, Object> params)
	{
		Log("OnVerifiedInApp: send inapp purchase:  value: " + params);

		String token = getToken("in_app_purchase");
		if (token.isEmpty() == false)
		{
			try
			{
				Log("send event: inapp purchase token: " + token);
				String currency = (String)params.get("InAppCurrency");
				String productId = (String)params.get("FullProductId");
				String revenueString = (String)params.get("InAppPriceAmountMicros");
				// A missing price counts as 0 revenue; a non-numeric one throws, is caught below
				// and the purchase is not sent.
				long revenue = revenueString != null ? Long.parseLong(revenueString) : 0;
				String orderId = (String)params.get("OrderId");

				Log("Currency: " + currency);
				Log("Product id: " + productId);
				Log("priceAmountMicros: " + revenue);
				Log("orderId: " + orderId);

				AdjustEvent event = new AdjustEvent(token);
				// Micros are converted to currency units, so 990000 becomes 0.99.
				event.setRevenue(revenue / 1000000.0, currency);
				event.setOrderId(orderId);
				Adjust.trackEvent(event);
			}
			catch (Exception e)
			{
				Log(e.toString());
			}
		}
	}

	@Override
	public void EventInApp(Map<String, Object> params)
	{

	}

	@Override
	public void tutorialProgress(String step)
	{
	}

	@Override
	public void Event(String eventId, Map<String, Object> params)
	{
		Log("Event with params: " + eventId + params.toString());
	}

	@Override
	public void Event(String eventId)
	{
		Log("try send event:" + eventId);
		String token = getToken(eventId);

		if (token.isEmpty() == false)
		{
			Log("send event: " + eventId + " token: " + token);
			AdjustEvent event = new AdjustEvent(token);

			Adjust.trackEvent(event);
		}
		else
		{
			// Ad-watch ids with no token of their own fall back to the "int" or "rew" tokens.
			if (eventId.compareTo("interstitial_ads_watched") == 0)
			{
				interstitialWatched();
			}
			else if (eventId.compareTo("reward_video_ads_watched") == 0)
			{
				rewardedWatched();
			}

		}
	}

	@Override
	public void setDefaultConfig(String defaultConfig)
	{
	}

	String getToken(String eventId)
	{
		return m_events.getOrDefault(eventId, "");
	}

	public void interstitialWatched()
	{
		Log("interstitialWatched");
		String token = getToken("int");

		if (token.isEmpty() == false)
		{
			AdjustEvent event = new AdjustEvent(token);
			Adjust.trackEvent(event);
			Log("sen event int ok");
		}
	}

	public void rewardedWatched()
	{
		Log("rewardedWatched");
		String token = getToken("rew");
		if (token.isEmpty() == false)
		{
			Log("sen event rew ok");
			AdjustEvent event = new AdjustEvent(token);
			Adjust.trackEvent(event);
		}
	}

	@Override
	public void EventAdRevenue(Map<String, Object> params)
	{
		try
		{
			// The cast unboxes a Double; a missing or non-Double value throws, and the catch drops
			// the whole ad revenue report.
			double revenue = (double)params.get("Revenue");

			AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
			adRevenue.setRevenue(revenue, "USD");
			adRevenue.setAdRevenueNetwork((String)params.get("Network"));
			adRevenue.setAdRevenueUnit((String)params.get("UnitId"));
			adRevenue.setAdRevenuePlacement((String)params.get("Placement"));
			Adjust.trackAdRevenue(adRevenue);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Any failure, from a missing R class or field to a missing resource, yields defaultValue
	 * instead of an exception.
	 */
	private String getString(String resource_str, String defaultValue)
	{
		String resource_value = null;

		try
		{
			int resource = getResourceId(resource_str);
			resource_value = m_context.getResources().getString(resource);
		}
		catch (Exception ex)
		{
			Log("Can't get resource " + resource_str + ex);
			resource_value = defaultValue;
		}

		return resource_value;
	}

	/**
	 * Uses reflection to read the static int id of a field of the app package's generated R$string
	 * class.
	 */
	private int getResourceId(String resourceName) throws NoSuchFieldException, ClassNotFoundException, IllegalArgumentException, IllegalAccessException
	{
		Class<?> c = Class.forName(m_context.getPackageName() + ".R$" + RESOURCE_STRING);
		Field f = c.getField(resourceName);
		return f.getInt(null);
	}

	@Override
	public String getUserId()
	{
		return m_userId;
	}
}
