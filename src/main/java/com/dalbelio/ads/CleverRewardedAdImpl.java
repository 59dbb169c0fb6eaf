/*
 * Shows CAS rewarded videos for CleverImpl and reports their lifecycle to the shared listener.
 * showRewarded stores the placement for onShown. onShown builds the revenue map, keeps it in
 * m_param and sends the started and revenue events. The reward is granted only in onComplete. It
 * calls CleverImpl's end-of-reward callback, then sends the watched event, the positive show
 * result and video_watched carrying the map from onShown. Closing without completing grants
 * nothing.
 */
package com.dalbelio.ads;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdStatusHandler;
import com.dalbelio.iad.IAdsManagerCallback;

import java.util.HashMap;

public class CleverRewardedAdImpl implements AdCallback {
    CleverImpl m_cleverImpl;
    String m_showFromScreen = "";
    /**
     * Map built by the latest onShown and reused by onComplete; null until the first onShown, and
     * each later onShown replaces it.
     */
    HashMap<String, Object>  m_param = null;

    public CleverRewardedAdImpl(CleverImpl cleverImpl) {
        m_cleverImpl = cleverImpl;
    }

    public boolean hasRewarded() {
        return m_cleverImpl.manager.isRewardedAdReady();
    }

    public void showRewarded(String from)
    {
        m_showFromScreen = from;
        m_cleverImpl.manager.showRewardedAd(m_cleverImpl.m_context, this);
    }

    /**
     * Ad has been displayed successfully and user can view it.
     */
    @Override
    public void onShown(AdStatusHandler adStatusHandler) {
        m_cleverImpl.log("show reward");

        m_param = new HashMap<String, Object>();
        m_param.put("AdType", "reward");
        m_param.put("Network", adStatusHandler.getNetwork());
        m_param.put("Platform", "CAS");
        m_param.put("UnitName", m_cleverImpl.manager.getManagerID());
        m_param.put("Placement", m_showFromScreen);

        // Revenue is CPM divided by 1000 unless accuracy is 2, e.g. a CPM of 3.0 gives 0.003, and
        // accuracy 0 is labelled FLOOR, any other non-2 value BID.
        if (adStatusHandler.getPriceAccuracy() != 2) {
            m_param.put("Revenue", adStatusHandler.getCpm() / 1000d);
            m_param.put("PriceAccuracy", adStatusHandler.getPriceAccuracy() == 0 ? "FLOOR" : "BID");
        } else {
            m_param.put("Revenue", 0d);
            m_param.put("PriceAccuracy", "UNDISCLOSED");
        }

        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "reward_video_ads_started", m_param);
        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdRevenueEvent, m_param);
    }

    @Override
    public void onShowFailed(String error) {
        m_cleverImpl.log("onShowFailed: " + error);
        boolean hasConnection = m_cleverImpl.isConnected();
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("AdType", "reward");

        // Without connectivity the SDK error text is replaced by CleverImpl's no-internet message.
        if (!hasConnection) {
            data.put("Error", CleverImpl.MESSAGE_INTERNET_NOT_REACHABILITY);
        } else {
            data.put("Error", error);
        }
        data.put("Result", "false");
        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_ads_want_to_show_result", data);
    }

    /**
     * Called after user finish watch rewarded video.
     * This is place to raise the reward.
     */
    @Override
    public void onComplete() {
        m_cleverImpl.log("The user earned the reward.");
        // The reward callback runs before any completion event is sent to the listener.
        m_cleverImpl.__callback_end_reward();
        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "reward_video_ads_watched");

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("AdType", "reward");
        // Unlike interstitials, the positive show result is sent only here, so a rewarded video
        // that is shown but not finished sends no result at all.
        data.put("Result", "true");
        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_ads_want_to_show_result", data);
        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "video_watched", m_param);
    }


    @Override
    public void onClosed() {

    }

    @Override
    public void onClicked() {
        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "reward_ads_clicked");
    }

}
