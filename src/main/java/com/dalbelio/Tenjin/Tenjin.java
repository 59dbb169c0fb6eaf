/*
 * Sends a few events to Tenjin and passes attribution data back through the base class callback.
 * init only stores the SDK key. Each onResume gets the TenjinSDK instance with that key, connects,
 * and asks for deeplink data, so m_tenjin is null until the first onResume. Event and
 * EventVideoCount call m_tenjin directly and throw if called before then. EventInApp only reads
 * and logs the purchase fields.
 */
package com.dalbelio.Tenjin;

import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.dalbelio.iAnalytics.IAnalyticsListener;
import com.tenjin.android.Callback;
import com.tenjin.android.TenjinSDK;

import java.util.HashMap;
import java.util.Map;

public class Tenjin extends AnalyticsEverything
{
	private static final String TAG = "!*** Tenjin";
	
	TenjinSDK m_tenjin;


	@Override
	public void Event(String event)
	{

	}

	@Override
	public void EventAdRevenue(Map<String, Object> adInfo) {	}

	@Override
	public void EventAdRevenueMaxAd(Object adInfo) {

	}

	@Override
	public void FlushBuffer() {

	}

	@Override
	public void Event(String eventName, Map<String, Object> eventParams) {

		// Of the named events, only "video_watched" is forwarded; the parameter map is not sent.
		if (eventName.compareTo("video_watched") == 0) {
			Log("tenjin: " + eventName);
			m_tenjin.eventWithName(eventName);
		}

	}

	@Override
	public void EventVideoCount(String event) {
		Log("tenjin: " + event);
		m_tenjin.eventWithName(event);
	}

	public void connect() {
	}

	/**
	 * Empty until init reads "sdk_key" from params, which must happen before onResume.
	 */
	private String SDK_KEY = "";
	/**
	 * These three fields are the keys of the map handed to m_callback in the deeplink callback.
	 */
	String PROP_TENJIN_ID = "tenjin_id";
	String PROP_TENJIN_CAMPAIGN = "t_campaign";
	String PROP_TENJIN_NETWORK = "t_network";
	private String advId = "";


	@Override
	public void onStart() {

	}

	@Override
	public void onResume()
	{
			Log("onResume");
			// The instance, store type, opt-out and connect call are set up again on every resume,
			// not once.
			m_tenjin = TenjinSDK.getInstance(m_context, SDK_KEY);
			m_tenjin.setAppStore(TenjinSDK.AppStoreType.googleplay);
			// "locale" is left out of the data Tenjin collects.
			String[] optOutParams = {"locale"}; // set fields to opt out of
			m_tenjin.optOutParams(optOutParams);
			m_tenjin.connect();
			m_initialized = true;
		// The deeplink callback runs later, so advId and the callback map are filled only after
		// Tenjin replies.
		m_tenjin.getDeeplink(new Callback() {
				@Override
				public void onSuccess(boolean clickedTenjinLink, boolean firstRun, Map<String, String> deeplinkData) {

					HashMap<String, Object> m = new HashMap<>();

					Log("onSuccess getDeeplink");

					for (Map.Entry<String,String> entry : deeplinkData.entrySet())
					{
						Log(entry.getKey() + ":" + entry.getValue());
					}

					// Only keys Tenjin returned are copied, so the map passed on can be empty or
					// partial.
					if (deeplinkData.containsKey("advertising_id"))
					{
						advId = deeplinkData.get("advertising_id");
						m.put(PROP_TENJIN_ID, advId);
					}

					if (deeplinkData.containsKey("campaign_name")) {
						String campaign_name = deeplinkData.get("campaign_name");
						m.put(PROP_TENJIN_CAMPAIGN, campaign_name);
					}

					if (deeplinkData.containsKey("ad_network"))
					{
						String network = deeplinkData.get("ad_network");
						m.put(PROP_TENJIN_NETWORK, network);
					}

					if (m_callback != null) {
						Log("Callback");
						m_callback.callback(m);
					} else
					{
						Log("callback is null");
					}

					// A new install opened from a Tenjin link may carry a deferred deeplink; it is
					// not handled.
				}
			});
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
	public void tutorialProgress(String progress) {

	}

	@Override
	public void updateProfileAttribute(String key, boolean value)
	{

	}

	@Override
	public void updateProfileAttribute(Map<String, String> attr)
	{

	}

	@Override
	public void init(IAnalyticsListener listener, Map<String, Object> params) {

		Log("createImpl");
		super.init(listener, params);
		SDK_KEY = (String) params.get("sdk_key");
	}
	
	@Override
	public void EventInApp(Events eventType, Map<String, String> p_params) {
		Log("EventInApp");

		String offer_id = p_params.get("FullProductId");
		String currency_name = p_params.get("InAppCurrency");
		// The value must be present and numeric, or NumberFormatException propagates to the caller
		// since nothing here catches it.
		long price_micros = Long.parseLong(p_params.get("InAppPriceAmountMicros"));

		{
			// price_micros / 1E06 turns micros into units for the log, e.g. 1990000 becomes 1.99.
			Log("EventInApp: sku: " + offer_id + "  currency: " + currency_name + "  price: " + (price_micros / 1E06));
		}

	}

	private void Log(final String text)
	{

	}

}
