/*
 * Shows one CAS banner at the bottom centre of the host activity and turns the banner SDK's
 * callbacks into named events for CleverImpl's shared listener. The constructor builds the view
 * from CleverImpl's activity and mediation manager, attaches it, sets a refresh interval of 15 and
 * hides it. As a result the banner exists before any caller asks for it. CleverImpl creates this
 * object only after CAS initialization succeeds. After that, setBannerVisible drives visibility.
 * onAdViewLoaded and onAdViewPresented share the m_canSendRevenue flag, so revenue is reported at
 * most once per loaded ad.
 */
package com.dalbelio.ads;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.AdStatusHandler;
import com.cleversolutions.ads.AdViewListener;
import com.cleversolutions.ads.android.CASBannerView;
import com.dalbelio.iad.IAdsManagerCallback;

import java.util.HashMap;

public class CleverBannerAdImpl implements AdViewListener {
    CleverImpl m_cleverImpl;
    CASBannerView m_bannerView;
    /**
     * Mirrors the last argument given to setBannerVisible, including the false set at the end of
     * the constructor.
     */
    boolean m_isVisible;
    /**
     * Set by onAdViewLoaded and cleared by the first onAdViewPresented after it, e.g. load,
     * present, present gives one revenue event, and each refresh that loads a new ad sets it
     * again.
     */
    boolean m_canSendRevenue = false;

    public CleverBannerAdImpl(CleverImpl cleverImpl) {
        m_cleverImpl = cleverImpl;

        // Create Banner View
        m_bannerView = new CASBannerView(m_cleverImpl.m_context, m_cleverImpl.manager);

        FrameLayout.LayoutParams layoutParams;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        m_bannerView.setLayoutParams(layoutParams);
        // addContentView places the banner as an extra layer over the activity's existing content,
        // so the bottom gravity puts it on top of the current view rather than beside it.
        m_cleverImpl.m_context.addContentView(m_bannerView, layoutParams);
        m_bannerView.setRefreshInterval(15);
        // Registering this object as listener routes every load, failure, presentation and click
        // of the banner view into the methods below.
        m_bannerView.setAdListener(this);
        // Set size
        m_bannerView.setSize(AdSize.getSmartBanner(m_cleverImpl.m_context));
        // Hide view
        setBannerVisible(false);
    }

    public void createBannerAd() {
        // Only hides the view, because the view itself was already created and attached in the
        // constructor.
        m_bannerView.setVisibility(View.GONE);

    }

    public boolean hasLoadedBanner() {
        // Returns true unconditionally, so CleverImpl.hasLoadedBanner is true as soon as
        // initialization succeeded, whether or not onAdViewLoaded has fired.
        return true;
    }

    public void setBannerVisible(boolean visible) {
        m_isVisible = visible;
        // GONE rather than INVISIBLE, so a hidden banner takes no layout space.
        if (m_isVisible)
            m_bannerView.setVisibility(View.VISIBLE);
        else
            m_bannerView.setVisibility(View.GONE);

    }

    /**
     * Ad view has been successfully loaded.
     *
     * @param adView is source of ad view.
     */
    @Override
    public void onAdViewLoaded(CASBannerView adView) {
        m_cleverImpl.log("banner_ads_load");
        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "banner_ads_loaded");
        m_canSendRevenue = true;
    }

    /**
     * Failed to load or present ad.
     *
     * @param adView is source of ad view.
     * @param error describing problem.
     */
    @Override
    public void onAdViewFailed(CASBannerView adView, AdError error) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        boolean hasConnection = m_cleverImpl.isConnected();
        data.put("ErrorCode", error.getCode());
        // Without connectivity the SDK message is replaced by CleverImpl's no-internet message,
        // while ErrorCode is kept in both cases.
        if (!hasConnection) {
            data.put("Error", CleverImpl.MESSAGE_INTERNET_NOT_REACHABILITY);
        } else {
            data.put("Error", error.getMessage());
        }
        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "banner_ads_failed", data);
    }

    /**
     * Ad view has been presented; revenue is reported once per loaded ad.
     *
     * @param adView is source of ad view.
     */
    @Override
    public void onAdViewPresented(CASBannerView adView, AdStatusHandler adStatusHandler) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("Network", adStatusHandler.getNetwork());
        String error = adStatusHandler.getStatus();
        // A non-empty status string is forwarded as Error; null or empty adds no Error key.
        if (error != null && !error.isEmpty()) {
            data.put("Error", error);
        }
        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "banner_ads_shown", data);
        m_cleverImpl.log("banner_ads_shown");

        if (m_canSendRevenue) {
            m_canSendRevenue = false;
            HashMap<String, Object> dataAdjust = new HashMap<String, Object>();
            dataAdjust.put("AdType", "banner");
            dataAdjust.put("Network", adStatusHandler.getNetwork());
            dataAdjust.put("Platform", "CAS");
            dataAdjust.put("UnitName", m_cleverImpl.manager.getManagerID());

            // Price accuracy 0 is reported as FLOOR, 2 as UNDISCLOSED with zero revenue, and any
            // other value as BID.
            if (adStatusHandler.getPriceAccuracy() != 2) {
                // CPM is the price per thousand impressions, so dividing by 1000 gives the revenue
                // of this single impression, e.g. a CPM of 2.5 becomes 0.0025.
                dataAdjust.put("Revenue", adStatusHandler.getCpm() / 1000d);
                dataAdjust.put("PriceAccuracy", adStatusHandler.getPriceAccuracy() == 0 ? "FLOOR" : "BID");
            } else {
                dataAdjust.put("Revenue", 0d);
                dataAdjust.put("PriceAccuracy", "UNDISCLOSED");
            }
            m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdRevenueEvent, dataAdjust);
        }
    }

    /**
     * User has clicked ad view.
     *
     * @param adView is source of ad view.
     */
    @Override
    public void onAdViewClicked(CASBannerView adView) {
        m_cleverImpl.m_listener.notify(IAdsManagerCallback.AdEvent, "banner_ads_clicked");
    }
}
