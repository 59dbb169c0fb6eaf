/*
 * Shows CAS interstitials on behalf of CleverImpl and turns the SDK's AdCallback events into
 * listener notifications. showInterstitial records the placement before asking the manager to
 * show, because onShown reads that field when building its event map. onShown computes
 * per-impression revenue and increments a persisted interstitial counter. It then sends one
 * parameter map as the started, revenue and watched events, plus a positive show result. A failure
 * sends a negative show result, and closing hands control back through CleverImpl's
 * end-of-interstitial callback.
 */
package com.dalbelio.ads;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdStatusHandler;
import com.dalbelio.ads.base.AdManager;
import com.dalbelio.iad.IAdsManagerCallback;

import java.util.HashMap;

public class CleverInterstitialAdImpl implements AdCallback {
    CleverImpl m_cleverImpl;
    /**
     * Placement from the latest showInterstitial call; empty before the first one.
     */
    String m_showFromScreen = "";

    public CleverInterstitialAdImpl(CleverImpl cleverImpl) {
        m_cleverImpl = cleverImpl;
    }

    public boolean hasInterstitial() {
        return m_cleverImpl.manager.isInterstitialReady();
    }

    public void showInterstitial(String from) {
        m_showFromScreen = from;
        m_cleverImpl.manager.showInterstitial(m_cleverImpl.m_context, this);
    }

    /**
     * Ad has been displayed successfully and user can view it.
     */
    @Override
    public void onShown(AdStatusHandler adStatusHandler) {

        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("AdType", "interstitial");
        param.put("Network", adStatusHandler.getNetwork());
        param.put("Platform", "CAS");
        param.put("UnitName", m_cleverImpl.manager.getManagerID());

        // Same mapping as the banner: accuracy 0 is FLOOR, 2 is UNDISCLOSED with zero revenue, and
        // anything else is BID with revenue equal to CPM divided by 1000.
        if (adStatusHandler.getPriceAccuracy() != 2) {
            param.put("Revenue", adStatusHandler.getCpm() / 1000d);
            param.put("PriceAccuracy", adStatusHandler.getPriceAccuracy() == 0 ? "FLOOR" : "BID");
        } else {
            param.put("Revenue", 0d);
            param.put("PriceAccuracy", "UNDISCLOSED");
        }
        param.put("Placement", m_showFromScreen);

        // The cast gives access to the listener's settings store; a listener of any other type
        // makes it throw ClassCastException.
        AdManager adManager = (AdManager) m_cleverImpl.m_listener;
        // The counter persists between shows and starts from 0, e.g. a stored 4 becomes 5 and is
        // sent as the string "5".
        int counter = adManager.getSettingInt(AdManager.INTERSTITIAL_COUNTER, 0);
        counter += 1;
        adManager.setSettingInt(AdManager.INTERSTITIAL_COUNTER, counter);

        param.put("ShownInterstitial", "" + counter);
        m_cleverImpl.log("from screen: " + m_showFromScreen + " count: " + counter);
        m_cleverImpl.log("cpm: " + adStatusHandler.getCpm());
        m_cleverImpl.log("price accuracy: " + adStatusHandler.getPriceAccuracy());


        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "interstitial_ads_started", param);
        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdRevenueEvent, param);


        // Interstitials send the positive show result as soon as the ad is displayed, while
        // onShowFailed sends the negative one.
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("AdType", "interstitial");
        data.put("Result", "true");
        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_ads_want_to_show_result", data);

        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_watched", param);
    }

    @Override
    public void onShowFailed(String error) {
        boolean hasConnection = m_cleverImpl.isConnected();
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("AdType", "interstitial");

        // Without connectivity the SDK error text is replaced by CleverImpl's no-internet message.
        if (!hasConnection) {
            data.put("Error", CleverImpl.MESSAGE_INTERNET_NOT_REACHABILITY);
        } else {
            data.put("Error", error);
        }
        data.put("Result", "false");
        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_ads_want_to_show_result", data);
    }

    @Override
    public void onComplete() {
        m_cleverImpl.log("onComplete");
        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "interstitial_ads_watched");
    }

    @Override
    public void onClosed() {
        m_cleverImpl.log("onClosed");
        // The end-of-interstitial callback runs on close, not in onComplete, which only sends the
        // watched event.
        m_cleverImpl.__callback_end_interstitial();
    }

    @Override
    public void onClicked() {
        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "interstitial_ads_clicked");
    }

}
