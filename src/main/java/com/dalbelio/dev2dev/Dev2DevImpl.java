/*
 * Sends game analytics to devtodev. init starts the SDK with the appId from params, records a
 * once-per-user tutorial start and puts the initial app version on the user card. In-app purchases
 * are first checked through DTDAntiCheat, and only a valid receipt is reported as a real-currency
 * payment. Ad revenue, element-opened counts and tutorial progress are mapped onto the
 * adImpression, levelUp and tutorial calls.
 */
package com.dalbelio.dev2dev;

import android.util.Log;

import com.devtodev.analytics.external.DTDLogLevel;
import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.devtodev.analytics.external.analytics.DTDAnalyticsConfiguration;
import com.devtodev.analytics.external.anticheat.DTDAntiCheat;
import com.devtodev.analytics.external.anticheat.DTDReceiptStatus;
import com.devtodev.analytics.external.anticheat.DTDVerifyResponse;
import com.devtodev.analytics.external.people.DTDUserCard;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.dalbelio.iAnalytics.IAnalyticsListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Dev2DevImpl extends AnalyticsEverything {

	private static final String TAG = "!*** Dev2Dev";

	private void Log(String txt) {
	}

	@Override
	public void updateProfileAttribute(String key, boolean value) {
	}

	@Override
	public void updateProfileAttribute(Map<String, String> attributes) {
	}

	public void connect() {
	}

	@Override
	public void FlushBuffer() {
	}

	@Override
	public void init(IAnalyticsListener listener, Map<String, Object> params) {
		Log("createImpl");
		// super.init runs first; m_analyticsManager and m_context are only used after it returns.
		super.init(listener, params);

		String appId = (String)params.get("appId");
		Log("appId: " + appId);

		// The completion callback is registered before initialize, so it is in place when the SDK
		// finishes; m_initialized stays false until then.
		DTDAnalytics.INSTANCE.setInitializationCompleteCallback(() -> {
			Log.d("TAG", "Initialized has been finished.");
			m_initialized = true;
			return null;
		});

		DTDAnalyticsConfiguration configuration = new DTDAnalyticsConfiguration();
		configuration.setLogLevel(DTDLogLevel.Error);
		DTDAnalytics.INSTANCE.initialize(appId, configuration, m_context);

		// Report the tutorial start only once per user
		long tutorialState = m_analyticsManager.getUserSharedPreferences("d2d_tutorial",0);

		// Storing -1 makes the stored value non-zero, so later launches skip this branch.
		if( tutorialState == 0 ) {
			m_analyticsManager.setUserSharedPreferences("d2d_tutorial", -1);
			DTDAnalytics.INSTANCE.tutorial(-1);
		}

		String initial_app_version = (String)params.get("initial_app_version");

		// params must hold a String under initial_app_version; an empty value leaves the user card
		// unchanged.
		if (!initial_app_version.isEmpty())
			DTDUserCard.INSTANCE.set("initial_app_version", initial_app_version);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	@Override
	public void EventAdRevenueMaxAd(Object ad) {
	}

	@Override
	public void EventInApp(Events type, Map<String, String> params) {
		Log("EventInApp");
		String sku = params.get("FullProductId");
		String currency = params.get("InAppCurrency");
		// InAppPriceAmountMicros must parse as a long, and it is in micro units: 990000 becomes a
		// price of 0.99 in the currency given by InAppCurrency.
		long price_micro = Long.parseLong(params.get("InAppPriceAmountMicros"));
		String orderId = params.get("OrderId");
		double price = price_micro / 1000000.0;
		Log("EventInApp: sku: " + sku + "  currency: " + currency + "  price: " + price + "   orderId: " + orderId);

		String data = params.get( "PurchaseData");
		String signature = params.get("DataSignature");
		String amazonPublicKey = params.get("PublicKey");

		// The payment is reported from the verification callback, and only when the receipt status
		// is ReceiptValid; any other status is only logged.
		DTDAntiCheat.INSTANCE.verifyPayment(data, signature, amazonPublicKey, (DTDVerifyResponse response) -> {
			if (response.getReceiptStatus() == DTDReceiptStatus.ReceiptValid) {
				Log("DTDReceiptStatus.ReceiptValid");
				DTDAnalytics.INSTANCE.realCurrencyPayment(orderId, price, sku, currency);
			} else {
				Log("DTDReceiptStatus: " + response.getReceiptStatus());
			}
			return null;
		});
	}

	@Override
	public void EventVideoCount(String key) {
	}

	@Override
	public void Event(String key) {
	}

	@Override
	public void Event(String key, Map<String, Object> paramsOfEvent) {
		if (key.startsWith(  "element_opened") ) {
			// Only keys starting with element_opened are handled; their value must be an Integer,
			// and it is passed to levelUp.
			int count = (int)paramsOfEvent.get("value");
			Log("event: " + key + "  numOpened: " + count);
			DTDAnalytics.INSTANCE.levelUp(count);
		}
	}

	@Override
	public void EventAdRevenue(Map<String, Object> paramsOfEvent) {
		String network = (String)paramsOfEvent.get("Network");
		String type = (String)paramsOfEvent.get("AdType");
		// Revenue must be boxed as a Double for this cast; the four values go to adImpression in
		// the order network, revenue, placement, type.
		double revenue = (double)paramsOfEvent.get("Revenue");
		String zoneId = (String)paramsOfEvent.get("Placement");
		DTDAnalytics.INSTANCE.adImpression(network, revenue, zoneId, type);
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
		Log("onResume");
	}

	@Override
	public void tutorialProgress(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The progress field must be an Integer. Malformed JSON or a missing progress field
			// raises JSONException, which the catch swallows, so nothing is sent.
			int progress = (int) jsonObject.get("progress");
			Log("tutorial progress: " + progress);
			DTDAnalytics.INSTANCE.tutorial(progress);
			if (progress == 3 || progress == 4)
				DTDAnalytics.INSTANCE.tutorial(-2);// progress 3 or 4 ends the tutorial
		} catch (JSONException e) {
		}
	}

}
