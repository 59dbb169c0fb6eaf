/*
 * Reports app analytics to AppMetrica through the static YandexMetrica API. init reads the API
 * key, user id and attribute map from params, activates the SDK with the application context,
 * turns on activity auto-tracking and sends the first profile. Event methods report named events,
 * and the profile methods build a UserProfile of custom attributes and report it. EventInApp turns
 * a purchase map into a Revenue with a receipt, and EventAdRevenue turns an ad impression map into
 * an AdRevenue and flushes the buffer at once. All failures inside the two revenue methods are
 * swallowed, so bad input means nothing is reported.
 */
package com.dalbelio.Metrica;

import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.dalbelio.iAnalytics.IAnalyticsListener;
import com.yandex.metrica.AdRevenue;
import com.yandex.metrica.AdType;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.profile.Attribute;
import com.yandex.metrica.profile.UserProfile;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class YandexMetricaImpl extends AnalyticsEverything
{
	private static final String TAG = "!*** AppMetricaImpl";

	@Override
	public void Event(String eventName)
	{
		// The event goes out with no parameters; the overload below sends the map as the event's
		// attributes.
		YandexMetrica.reportEvent(eventName);
		Log("send event:" + eventName);
	}

	@Override
	public void Event(String eventName, Map<String, Object> eventParams) {

		YandexMetrica.reportEvent(eventName, eventParams);

		// eventParams.toString() is called after reporting, so a null map throws here only after
		// the report call.
		Log("send event: " + eventName + " params: " + eventParams.toString());
	}

	@Override
	public void updateProfileAttribute(String key, boolean value)
	{
		Log("updateProfileAttribute");
		// Builds a profile with a single custom boolean attribute and reports it on its own.
		UserProfile userProfile = UserProfile.newBuilder()
				.apply(Attribute.customBoolean(key).withValue(value))
				.build();
		YandexMetrica.reportUserProfile(userProfile);
	}

	@Override
	public void updateProfileAttribute(Map<String, String> attr)
	{
		Log("updateProfileAttribute");
		UserProfile.Builder userProfileBuilder = UserProfile.newBuilder();

		// Every entry becomes a custom string attribute in one profile, so they are all reported
		// together; an empty map still builds and reports a profile with no attributes.
		for (Map.Entry<String, String> entry : attr.entrySet())
		{
			Log(entry.getKey() + ":" + entry.getValue());
			userProfileBuilder = userProfileBuilder.apply(Attribute.customString(entry.getKey()).withValue(entry.getValue()));
		}
		UserProfile userProfile = userProfileBuilder.build();
		YandexMetrica.reportUserProfile(userProfile);

		Log(userProfile.toString());
	}

	@Override
	public void EventVideoCount(String eventName) {

	}

	@Override
	public void EventInApp(Events eventType, Map<String, String> eventParams)
	{
		if (eventType == null)
		{
			return;
		}

		try {
			// Only maps that carry "InAppName" are reported; others fall through silently.
			if (eventParams.containsKey("InAppName"))
			{
				// A missing price becomes 0, but a non-numeric one throws NumberFormatException,
				// which the catch below swallows.
				float price = (eventParams.get("InAppPrice") == null) ? 0 : Float.parseFloat(eventParams.get("InAppPrice"));

				String currency = eventParams.get("InAppCurrency");
				String productId = eventParams.get("FullProductId");
				// Revenue is built from the micros value, not the float price: 990000 micros with
				// currency "USD" reports 0.99 USD. A missing or non-numeric value throws here and
				// nothing is reported.
				long micros = Long.parseLong(eventParams.get("InAppPriceAmountMicros"));

				// The JSON-like string puts productId under the "InAppName" key and is used only
				// for the log line.
				StringBuilder sb = new StringBuilder("{");
				sb.append("\"InAppName\":\"");
				sb.append(productId);
				sb.append("\", \"InAppPrice\":\"");
				sb.append(price);
				sb.append("\",\"InAppCurrency\":\"");
				sb.append(currency);
				sb.append("\"}");

				String inAppData = sb.toString();
				Log("buyInApp = " + inAppData);

				String DataSignature = eventParams.get("DataSignature");
				String PurchaseData = eventParams.get("PurchaseData");

				// The store's purchase data and signature go into the receipt attached to the
				// revenue.
				Revenue.Receipt receipt = Revenue.Receipt.newBuilder()
						.withData(PurchaseData)
						.withSignature(DataSignature)
						.build();

				// Currency.getInstance throws on a null or unknown code, which again ends the
				// method with nothing reported.
				Revenue revenue = Revenue.newBuilderWithMicros(micros, Currency.getInstance(currency))
						.withProductID(productId)
						.withQuantity(1)
						.withReceipt(receipt)
						.withPayload("{\"source\":\"Google Play\"}")
						.build();

				Log("revenue: " + productId + "  " + micros + "   " + currency);

				YandexMetrica.reportRevenue(revenue);
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	public void tutorialProgress(String progress) {

	}

	@Override
	public void FlushBuffer() {
		Log("FlushBuffer");
		YandexMetrica.sendEventsBuffer();
	}

	@Override
	public void EventAdRevenue(Map<String, Object> adInfo) {
		Log("EventAdRevenue ");
		try {
			String Network = (String) adInfo.get("Network");
			String adTypeName = (String) adInfo.get("AdType");
			// Unboxing needs a Double stored under "Revenue"; a missing value or another numeric
			// type throws and the catch drops the whole report.
			double Revenue = (double) adInfo.get("Revenue");
			String Placement = (String) adInfo.get("Placement");
			String UnitId = (String) adInfo.get("UnitId");
			String PriceAccuracy = (String) adInfo.get("PriceAccuracy");

			Log("EventAdRevenue: placement:" + Placement+ "  network: " + Network + "  adType: " + adTypeName + "  revenue: " + Revenue);

			String AdPlacementName = "";
			if (Placement != null) {
				AdPlacementName = Placement;
			}

			Map<String, String> payloadValues = new HashMap<>();

			AdType at = AdType.OTHER;
			// A null adTypeName throws here. Names other than "interstitial", "reward" or "banner"
			// stay AdType.OTHER.
			if (adTypeName.compareTo("interstitial") == 0)
			{
				at = AdType.INTERSTITIAL;
			}
			if (adTypeName.compareTo("reward") == 0) {
				at = AdType.REWARDED;
			}
			if (adTypeName.compareTo("banner") == 0)
				at = AdType.BANNER;

			// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
			// 0.1000000000000000055511151231257827021181583404541015625.
			BigDecimal adRevenue = new BigDecimal(Revenue);

			// Ad revenue is always reported in USD, whatever the network's currency.
			Currency adCurrency = Currency.getInstance("USD");

			AdRevenue.Builder adRevenueBuilder = AdRevenue.newBuilder(adRevenue, adCurrency)
					.withAdNetwork(Network)
					.withAdPlacementName(AdPlacementName)
					.withAdType(at)
					.withAdUnitId(UnitId)
					.withPrecision(PriceAccuracy)
					.withPayload(payloadValues);

			AdRevenue revenue = adRevenueBuilder.build();
			YandexMetrica.reportAdRevenue(revenue);

			// The buffer is flushed after every ad revenue report rather than left to the SDK's
			// own schedule.
			YandexMetrica.sendEventsBuffer();
		} catch (Exception e) {

		}
	}

	@Override
	public void EventAdRevenueMaxAd(Object AdInfo) {
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void init(IAnalyticsListener listener, Map<String, Object> params)
	{
		// super.init runs first because the SDK activation below uses m_context.
		super.init(listener, params);

		Log("YandexMetricaImpl: init: >>");

		String appmetrica_key = (String) params.get("applicationID");
		String userId = (String) params.get("userId");

		Log("appmetrica key: " + appmetrica_key);

		YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(appmetrica_key)
				.withLogs()
				.build();
		YandexMetrica.activate(m_context.getApplicationContext(), config);

		// getApplication() is called on m_context, so the context must be an Activity.
		YandexMetrica.enableActivityAutoTracking(m_context.getApplication());

		// The profile ID is set only for a non-null, non-empty userId.
		if (userId != null && userId.length() > 0)
		{
			Log("YandexMetricaImpl: init: userId: " + userId);
			YandexMetrica.setUserProfileID(userId);
		}

		// The cast needs an actual HashMap; any other Map type under "attributes" throws
		// ClassCastException.
		HashMap<String, String> dictionaryAttr = (HashMap<String, String>) params.get("attributes");
		if (dictionaryAttr != null)
		{
			updateProfileAttribute(dictionaryAttr);
		}

		// Set last, so if activation throws, the instance stays uninitialized.
		m_initialized = true;
	}

	/**
	 * The body is empty, so every Log call in this class outputs nothing.
	 */
	private void Log(final String String)
	{
	}
}
