/*
 * Connects the CAS mediation SDK to the AdBase interface. The constructor applies CAS privacy and
 * loading settings, builds the public MediationManager for banner, interstitial and rewarded ads,
 * and reports start and end events to the listener. When CAS reports through onInitialization, a
 * successful result creates the three format wrappers. Each wrapper holds this object to reach
 * manager, m_context and m_listener. Until then the wrapper fields are null, so the has methods
 * return false and the show and banner calls do nothing. Consent chosen through setConsentStatus
 * is kept in mAdsConsent and applied again on each resume.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Build;
import android.widget.FrameLayout;

import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.InitialConfiguration;
import com.cleversolutions.ads.MediationManager;
import com.cleversolutions.ads.android.CAS;
import com.dalbelio.ads.base.AdBase;
import com.dalbelio.iad.IAdsManager;
import com.dalbelio.iad.IAdsManagerCallback;

import java.util.HashMap;
import java.util.Map;

public class CleverImpl extends AdBase {
    private static final String TAG = "!*** CleverImpl";
    private CleverInterstitialAdImpl interstitialAd;
    private CleverRewardedAdImpl rewardedAd;
    private CleverBannerAdImpl bannerAd;
    /**
     * 0 means setConsentStatus has not been called yet; otherwise 1 for accepted or 2 for denied,
     * the same values passed to CAS.
     */
    int mAdsConsent = 0;
    Boolean mBannerVisible = false;
    String appId;
    private String userId;
    FrameLayout mBannerPlaceholder;

    /**
     * Built once in the constructor and read directly by the three wrappers for readiness checks,
     * showing and the manager ID.
     */
    public MediationManager manager;

    public CleverImpl(Activity activity, IAdsManager manager, Map<String, String> params) {
        super(activity, manager, TAG);

        m_listener.notify(IAdsManagerCallback.AdEvent, "init_ads_system_start");
        // API level 14 or lower aborts construction with an Error after the start event was sent
        // but before any CAS setting is touched.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            throw new Error("Peak not supposted current android sdk");
        }

        // appId doubles as the CAS manager ID passed to withManagerId below.
        appId = params.get("cleverAppId");
        log("appId : " + appId);
        userId = params.get("userId");

        CAS.getSettings().setTaggedAudience(2);
        // 1 is the value setConsentStatus uses for accepted consent, so consent starts as accepted
        // until the host calls setConsentStatus.
        CAS.getSettings().setUserConsent(1);
        CAS.getSettings().setCcpaStatus(2);
        CAS.getSettings().setAllowInterstitialAdsWhenVideoCostAreLower(true);
        CAS.getSettings().setAnalyticsCollectionEnabled(true);
        CAS.getSettings().setLoadingMode(2);

        // The completion listener calls onInitialization when CAS reports its result, so the end
        // event below does not by itself mean the ad wrappers exist.
        this.manager = CAS.buildManager().withManagerId(appId).withAdTypes(AdType.Banner, AdType.Interstitial, AdType.Rewarded).withTestAdMode(false).withCompletionListener(initialConfiguration -> onInitialization(initialConfiguration)).initialize(activity);


        CAS.validateIntegration(activity);
        m_listener.notify(IAdsManagerCallback.AdEvent, "init_ads_system_end");
    }

    // -- Methods ------------

    /**
     * Called when the activity is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every resume applies the consent that setConsentStatus last gave, or 1 before it is called.
        CAS.getSettings().setUserConsent(mAdsConsent != 0 ? mAdsConsent : 1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean hasVideo() {
        return this.rewardedAd != null ? this.rewardedAd.hasRewarded() : false;
    }

    @Override
    public void showReward(String from) {
        if (this.rewardedAd != null) {
            log("showVideo ");
            // Music is turned off before the rewarded ad is requested, so it stays off even if
            // showing then fails.
            m_listener.notify(IAdsManagerCallback.TurnMusicOff, "");
            this.rewardedAd.showRewarded(from);
        }
    }

    @Override
    public boolean hasOffer() {
        return false;
    }

    @Override
    public void showOffer() {

    }

    @Override
    public boolean hasInterstitial() {
        if (this.interstitialAd != null) {
            log("hasInterstitial ");
            return this.interstitialAd.hasInterstitial();
        }
        return false;
    }

    @Override
    public void showInterstitial(String from) {
        if (this.interstitialAd != null) {
            log("showInterstitial ");
            this.interstitialAd.showInterstitial(from);
        }
    }

    @Override
    public boolean hasLoadedBanner() {
        if (this.bannerAd != null) {
            return this.bannerAd.hasLoadedBanner();
        }
        return false;
    }

    @Override
    public void setVisibleBanner(boolean visibleBanner) {
        if (this.bannerAd != null) {
            synchronized (mBannerVisible) {
                this.bannerAd.setBannerVisible(visibleBanner);
            }
        }
    }

    // Initialization
    public void onInitialization(InitialConfiguration config) {

        // A null error string counts as success, and the same string, null on success, is sent as
        // Error.
        boolean status = config.getError() == null;
        String description = config.getError();
        log("onInitialization: successful: " + status + "  error: " + description);
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("Result",  status);
        data.put("Error", description);
        m_listener.notify(IAdsManagerCallback.AdEvent, "init_ads_result", data);

        // On failure no wrappers are created, so every ad query keeps returning false and the show
        // calls stay no-ops.
        if (status) {
            this.interstitialAd = new CleverInterstitialAdImpl(this);
            this.rewardedAd = new CleverRewardedAdImpl(this);
            this.bannerAd = new CleverBannerAdImpl(this);
        }

    }

    @Override
    public void setConsentStatus(boolean status) {
        log("setConsentStatus: " + status);
        // Accepted maps to consent 1 and CCPA 2, denied to consent 2 and CCPA 1; storing
        // mAdsConsent lets onResume apply the same consent again.
        CAS.getSettings().setUserConsent(status ? 1 : 2);
        mAdsConsent = status ? 1 : 2;
        CAS.getSettings().setUserConsent(status ? 1 : 2);
        CAS.getSettings().setCcpaStatus(status ? 2 : 1);
        m_listener.notify(IAdsManagerCallback.AdEvent, status ? "consent_status_accepted" : "consent_status_denied");
    }

    @Override
    public void log(String text) {
    }

    public String makeJSON(String eventName, String eventData) {
        // Values are inserted as given, e.g. makeJSON("a", "b") gives {"eventName":"a",
        // "eventData":"b"}.
        return "{\"eventName\":\"" + eventName + "\", \"eventData\":\"" + eventData + "\"}";
    }

    @Override
    public String getConsentText() {
        return "";
    }

    @Override
    public String getPlatformName() {
        return "CAS";
    }

}
