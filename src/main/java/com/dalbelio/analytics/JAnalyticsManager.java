/*
 * Loads analytics providers by reflection into one shared static map, then sends lifecycle
 * callbacks, events, ad revenue and purchase reports out to them. init must run first: it stores
 * the game service and activity, creates each provider whose class can be loaded (some only when a
 * resource key is set), starts a background poll that copies user ids between providers once they
 * report initialized, and on first launch reads the install referrer and turns its utm parameters
 * into profile attributes. Providers call back through the IAnalyticsListener methods for
 * settings, profile attributes and A/B test results, which go on to the game service. On each
 * resume a daily check stores the start of the current day and sends "dau" when a new day has
 * begun.
 */
package com.dalbelio.analytics;

import android.app.Activity;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.dalbelio.Utils.Utils;
import com.dalbelio.doodleeverything.Game;
import com.dalbelio.doodleeverything.GameService;
import com.dalbelio.iAnalytics.AnalyticsEverything;
import com.dalbelio.iAnalytics.IAnalyticsListener;
import com.dalbelio.iAnalytics.IAnalyticsProvider;
import com.dalbelio.iad.IAdsManagerCallback;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements IAnalyticsListener so each provider gets this object in its init call and reports
 * back through it, and InstallReferrerStateListener so the referrer client it opens reports setup
 * to onInstallReferrerSetupFinished.
 */
public class JAnalyticsManager implements IAnalyticsListener, InstallReferrerStateListener {
    private static final String TAG = "!*** AnalyticsManagerJava";
    /**
     * Resource type used to build the generated R class name in getResourceId, giving
     * "<package>.R$string".
     */
    private static final String RESOURCE_STRING = "string";
    public static final String ADJUST = "Adjust";
    public static final String TENJIN = "Tenjin";
    public static final String FACEBOOK = "FacebookAnalytics";
    public static final String FIREBASE = "Firebase";
    public static final String DEV2DEV = "Dev2Dev";
    public static final String APPSFLYER = "AppsFlyer";
    /**
     * Game resource key whose value is the DEV2DEV app id; when it is null or empty that provider
     * is not created at all.
     */
    public static final String DEV2DEV_APP_ID = "dev2dev";
    /**
     * Game resource key read at init; its value, which may be null, is passed in the APPSFLYER
     * init data under this same key.
     */
    public static final String APPSFLYER_KEY = "apps_flyer_key";
    /**
     * Key in the DEV2DEV init data that carries the game service's isAbTestEnable result.
     */
    public static final String DEV2DEV_AB_TEST_ENABLE = "dev2dev_ab_test_enable";

    //Tenjin
    public HashMap<String, String> m_tenjinAttributes;
    /**
     * Game resource key for the TENJIN sdk key; the provider is created only when Utils.valid
     * accepts the value.
     */
    public static final String TENJIN_SDK_KEY = "tenjin";

    //callback Send analytics
    GameService m_gameService;
    /**
     * One thread, so setDefaultConfig tasks run strictly one after another in the order they were
     * submitted.
     */
    private ExecutorService m_d2dInitAbTestExecutor = Executors.newSingleThreadExecutor();

    private volatile boolean m_isPaused;

    /**
     * Created only when the APPSFLYER provider is registered; the polling task cancels its future
     * and shuts this executor down once checkUserId returns true.
     */
    private ScheduledExecutorService m_setUserExecutor;
    private ScheduledFuture<?> m_setUserFuture;
    /**
     * Cached "day_start_time" setting in milliseconds; 0 means it has not been loaded yet in this
     * instance.
     */
    long mDayStartTime = 0;

    /**
     * The map is static, so every instance reads and writes the same providers. Values may be
     * null, and so may keys, which the sendEvent loops skip. It is synchronized, as the polling
     * threads read it while init adds providers.
     */
    public static Map<String, IAnalyticsProvider> mAnalyticsProviders = Collections.synchronizedMap(new HashMap<String, IAnalyticsProvider>());

    /**
     * These two flags latch to true once their id handoff is done or not needed, and checkUserId
     * stops the poll only when both are true.
     */
    boolean stopAppsflyer = false;
    boolean stopFirebase = false;

    Activity m_mainActivity;
    private InstallReferrerClient m_referrerClient;

    public static final String FB_UTM_SOURCE = "fb_utm_source";
    public static final String FB_UTM_MEDIUM = "fb_utm_medium";
    public static final String FB_UTM_CAMPAIGN = "fb_utm_campaign";
    /**
     * Provider key looked up in onRequestPermissionsResult to receive permission results.
     */
    public static final String GDPR = "gdpr";
    /**
     * Game resource key whose string goes to the FIREBASE provider's init data as CUSTOM_AD, with
     * "" when it is not set.
     */
    public static final String FIREBASE_CUSTOM_AD = "fireabase_custom_ad";
    int debugCount = 0;

    public JAnalyticsManager() {
        Log("JAnalyticsManager");
    }

    /**
     * Steps run in order: providers must be in the map before setUserId, which returns at once if
     * APPSFLYER is absent, and before the game service is told initialization is done.
     */
    public void init(GameService gameService, Activity mainActivity) {
        Log("init>>");
        m_gameService = gameService;
        m_mainActivity = mainActivity;
        initAnalyticsProviders();
        // Starts the user id polling only if APPSFLYER was registered just above, so it has to
        // follow initAnalyticsProviders.
        setUserId();
        // Runs after the providers exist, because the parsed referrer is passed on to FIREBASE and
        // DEV2DEV through setUserPrefs.
        checkInstallReferrer();
        Log("init complete");
        // The game service is notified only after every provider that could be loaded is in the
        // map.
        onInitAnalyticsProviders();
        Log("init<<");
    }

    private void onInitAnalyticsProviders() {
        m_gameService.onInitAnalyticsProviders();
    }

    /**
     * Each provider block stands alone: a missing class, failed cast or exception from init is
     * caught so the later providers still load. FIREBASE, ADJUST, TENJIN and FACEBOOK are put in
     * the map before init, so callbacks made during their init already find them; DEV2DEV and
     * APPSFLYER are put after init, so they appear only once init has returned without throwing.
     */
    private void initAnalyticsProviders() {
        Log("initAnalyticsProviders >>");
        AnalyticsEverything provider;
        // The first launch records the app version it ran with and keeps it; for example, if the
        // first launch is 1.2 it stores "1.2", and a later launch of 1.3 still passes "1.2" to
        // providers.
        String initialAppVersion = Game.getGameResource().getSetting("initial_app_version", "");
        if (initialAppVersion.isEmpty()) {
            initialAppVersion = m_gameService.getVersion();
            Game.getGameResource().setSetting("initial_app_version", initialAppVersion);
        }
        Log("initial_app_version  " + initialAppVersion);

//init firebase
        try {
            Class<?> cl = Class.forName("com.dalbelio.firebase.FirebaseImpl");
            provider = (AnalyticsEverything) cl.newInstance();
            if (provider != null) {
                HashMap<String, Object> initData = new HashMap<>();
                initData.put("Context", m_mainActivity);
                initData.put("initial_app_version", initialAppVersion);
                initData.put("ab_test_group", m_gameService.m_abTestGroup);
                initData.put("CUSTOM_AD", Game.getGameResource().getString(FIREBASE_CUSTOM_AD, ""));
                mAnalyticsProviders.put(FIREBASE, provider);
                provider.init(this, initData);

                Log("init Firebase OK");
            }
        } catch (Exception e) {
            Log("Firebase not found");
        }

//adjust
        try {
            Class<?> cl = Class.forName("com.dalbelio.adjust.AdjustImpl");
            provider = (AnalyticsEverything) cl.newInstance();
            if (provider != null) {
                HashMap<String, Object> initData = new HashMap<String, Object>();
                initData.put("Context", m_mainActivity);
                mAnalyticsProviders.put(ADJUST, provider);
                provider.init(this, initData);
                Log("init " + ADJUST + " OK");
            }
        } catch (Exception e) {
        }

//tenjin
        String tenjinKey = Game.getGameResource().getString(TENJIN_SDK_KEY, null);
        if (Utils.valid(tenjinKey)) {
            Log("init " + TENJIN + " ");
            Log("init " + TENJIN + " sdk key: " + tenjinKey);
            try {
                Class<?> cl = Class.forName("com.dalbelio.Tenjin.Tenjin");
                provider = (AnalyticsEverything) cl.newInstance();
                if (provider != null) {
                    HashMap<String, Object> iAnalyticsProviderData = new HashMap<String, Object>();
                    iAnalyticsProviderData.put("Context", m_mainActivity);
                    iAnalyticsProviderData.put("sdk_key", tenjinKey);
                    // Only the Map overload of this callback acts; it turns every value into a
                    // String with String.valueOf, so a null value becomes "null", and replaces
                    // m_tenjinAttributes, which getAdCampaign reads.
                    iAnalyticsProviderData.put("Callback", new IAdsManagerCallback() {
                        @Override
                        public void callback(String stringType) {
                        }

                        @Override
                        public void callback(Map<String, Object> params) {
                            HashMap<String, String> attributes = new HashMap<>();
                            for (Map.Entry<String, Object> entry : params.entrySet()) {
                                attributes.put(entry.getKey(), String.valueOf(entry.getValue()));
                            }
                            // A whole new map is assigned instead of the old one being changed, so
                            // a reader gets either the previous attributes or the new set, never a
                            // half-filled map.
                            m_tenjinAttributes = attributes;
                        }

                        @Override
                        public void callback(String stringType, Map<String, Object> params) {
                        }
                    });
                    mAnalyticsProviders.put(TENJIN, provider);
                    provider.init(this, iAnalyticsProviderData);
                    Log("endCreate " + TENJIN + " ");
                }
            } catch (Exception e) {
                Log("error create " + TENJIN + " ");
            }
        }

//facebook
        Log("init " + FACEBOOK + " ");
        try {
            Class<?> cl = Class.forName("com.dalbelio.analytics.facebook.FacebookAnalyticsImpl");
            provider = (AnalyticsEverything) cl.newInstance();
            if (provider != null) {
                HashMap<String, Object> initData = new HashMap<String, Object>();
                initData.put("Context", m_mainActivity);
                mAnalyticsProviders.put(FACEBOOK, provider);
                provider.init(this, initData);
                Log("init " + FACEBOOK + " ok");
            }
        } catch (Exception e) {
            Log("error init " + FACEBOOK + " ");
            e.printStackTrace();
        }

//dev2dev
        String dev2devAppId = Game.getGameResource().getString(DEV2DEV_APP_ID, null);
        // Both a null and an empty app id skip DEV2DEV, which also leaves setDefaultConfig and the
        // id handoffs waiting for it.
        if (dev2devAppId != null && !dev2devAppId.isEmpty()) {
            Log("init " + DEV2DEV + " ");
            try {
                Class<?> cl = Class.forName("com.dalbelio.dev2dev.Dev2DevImpl");
                provider = (AnalyticsEverything) cl.newInstance();
                if (provider != null) {
                    HashMap<String, Object> initData = new HashMap<String, Object>();
                    initData.put("Context", m_mainActivity);
                    initData.put("appId", dev2devAppId);
                    initData.put("initial_app_version", initialAppVersion);
                    initData.put(DEV2DEV_AB_TEST_ENABLE, m_gameService.isAbTestEnable());
                    // init runs before the map entry is added, so DEV2DEV is visible to polling
                    // threads only after its init returns.
                    provider.init(this, initData);
                    mAnalyticsProviders.put(DEV2DEV, provider);
                    Log("init " + DEV2DEV + " ok");
                }
            } catch (Exception e) {
                Log("error create " + DEV2DEV + " ");
            }
        }

//appsflyer
        try {
            Class<?> cl = Class.forName("com.dalbelio.Metrica.AppsFlyerImpl");
            provider = (AnalyticsEverything) cl.newInstance();
            if (provider != null) {
                HashMap<String, Object> initData = new HashMap<String, Object>();
                initData.put("Context", m_mainActivity);
                String appsFlyerKey = Game.getGameResource().getString(APPSFLYER_KEY, null);
                initData.put("Context", m_mainActivity);
                initData.put(APPSFLYER_KEY, appsFlyerKey);
                // The key is passed even when the resource is missing, in which case the provider
                // receives null.
                provider.init(this, initData);
                mAnalyticsProviders.put(APPSFLYER, provider);
            }
        } catch (Exception e) {
            Log("FatalError: Create " + APPSFLYER + " Analytics analytics system");
        }

        Log("initAnalyticsProviders <<");
    }

    /////////////////////LIFECYCLE///////////////////////////////////////
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log("onRequestPermissionsResult>>");
        try {
            IAnalyticsProvider provider = mAnalyticsProviders.get(GDPR);
            if (provider != null) {
                Log("gdpr not null");
                provider.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else {
                Log("gdpr is null");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Providers are resumed before the daily check, so a "dau" event reaches providers that are
     * already resumed.
     */
    public void onResume() {
        Log("onResume>>");
        m_isPaused = false;
        for (IAnalyticsProvider provider : mAnalyticsProviders.values()) {
            provider.onResume();
        }
        // DAU saves the new day start before it returns true, so "dau" goes out once per detected
        // day, not on every resume.
        if (DAU()) {
            Log("is dau");
            for (IAnalyticsProvider provider : mAnalyticsProviders.values()) {
                provider.Event("dau");
            }
        } else {
            Log("no dau");
        }

        Log("onResume<<");
    }

    /**
     * The pause flag is set only after every provider has been paused.
     */
    public void onPause() {
        for (IAnalyticsProvider provider : mAnalyticsProviders.values()) {
            provider.onPause();
        }
        m_isPaused = true;
    }

    public void onStop() {
        for (IAnalyticsProvider provider : mAnalyticsProviders.values()) {
            provider.onStop();
        }
    }

    /**
     * The referrer client exists only on the launch that ran checkInstallReferrer, so the null
     * check covers every other launch.
     */
    public void onDestroy() {
        if (m_referrerClient != null) {
            m_referrerClient.endConnection();
        }
        for (IAnalyticsProvider provider : mAnalyticsProviders.values()) {
            provider.onDestroy();
        }
    }

    //////////////////////////////////dau////////////////////////////////
    boolean DAU() {
        Log("check dau");
        Date d = new Date();
        // Used only to format the log line for a new day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // Loads the stored value once per instance; later calls use the cached field.
        if (mDayStartTime == 0) {
            mDayStartTime = Game.getGameResource().getSettingLong("day_start_time", 0);
        }

        // Still 0 after loading means no day start was ever stored, so this is the first check on
        // this install.
        if (mDayStartTime == 0) {
            Calendar currentTime = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));
            currentTime.set(currentTime.get(Calendar.YEAR),
                    currentTime.get(Calendar.MONTH),
                    currentTime.get(Calendar.DAY_OF_MONTH),
                    0, //hour
                    0, //minutes
                    0 //seconds
            );
            mDayStartTime = currentTime.getTimeInMillis();
            Game.getGameResource().setSettingLong("day_start_time", mDayStartTime);
            return true;
        } else {

            Calendar currentTime = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));
            // Divided by 1000 to compare seconds with the 86400 seconds in a day.
            long currentDiff = (currentTime.getTimeInMillis() - mDayStartTime) / 1000;
            Log("current diff sec: " + currentDiff);
            if (currentDiff > 86400) {
                currentTime.set(currentTime.get(Calendar.YEAR),
                        currentTime.get(Calendar.MONTH),
                        currentTime.get(Calendar.DAY_OF_MONTH),
                        0, //hour
                        0, //minutes
                        0 //seconds
                );
                mDayStartTime = currentTime.getTimeInMillis();
                Game.getGameResource().setSettingLong("day_start_time", mDayStartTime);
                Log("new day current time:" + format.format(d));
                return true;
            }
        }
        return false;
    }

    //IAnalyticsListener
    @Override
    public long getUserSharedPreferences(String key, int defaultValue) {
        return Game.getGameResource().getSettingLong(key, defaultValue);
    }

    @Override
    public void setUserSharedPreferences(String key, int value) {
        Game.getGameResource().setSettingLong(key, value);
    }

    /**
     * Profile attributes with a single value go only to DEV2DEV, synchronously; the call does
     * nothing while DEV2DEV is not registered.
     */
    @Override
    public void setUserPrefs(String name, int value) {
        IAnalyticsProvider provider = mAnalyticsProviders.get(DEV2DEV);
        if (provider != null) {
            provider.setProfileAttribute(name, value);
        }
    }

    @Override
    public void setUserPrefs(String key, String value) {
        IAnalyticsProvider provider = mAnalyticsProviders.get(DEV2DEV);
        if (provider != null) {
            provider.setProfileAttribute(key, value);
        }
    }

    /**
     * Runs on the common pool, so it returns before the attribute is applied; if DEV2DEV is not
     * registered when the task runs, the value is dropped, not retried.
     */
    @Override
    public void concatUserPrefs(String key, String value) {
        CompletableFuture.runAsync(() -> {
            IAnalyticsProvider provider = mAnalyticsProviders.get(DEV2DEV);
            if (provider != null) {
                provider.concatProfileAttribute(key, value);
            }
        });
    }

    @Override
    public boolean getResourceBoolean(String key, boolean defaultValue) {
        return Game.getGameResource().getBoolean(key, defaultValue);
    }

    /**
     * Any failure, such as a missing R class, missing field or missing resource, is caught and
     * yields defaultValue.
     */
    private String getResourceString(String name, String defaultValue) {
        String resource = defaultValue;
        try {
            int resourceId = getResourceId(name);
            resource = m_mainActivity.getResources().getString(resourceId);
        } catch (Exception e) {
            Log("Can't get resource " + name + e);
        }
        return resource;
    }

    /**
     * Reads the id from the app's generated R class by reflection; for package com.example and
     * name "app_name" it loads com.example.R$string and returns the static int field app_name. Any
     * lookup error is thrown to the caller.
     */
    private int getResourceId(String resourceName) throws NoSuchFieldException, ClassNotFoundException, IllegalArgumentException, IllegalAccessException {

        String packageName = m_mainActivity.getPackageName();
        Class<?> clazz = Class.forName(packageName + ".R$" + RESOURCE_STRING);
        Field field = clazz.getField(resourceName);
        return field.getInt(null);
    }

    /**
     * Runs asynchronously, so the caller must not change prefs afterwards; a null map is ignored,
     * and the same map goes first to FIREBASE, then to DEV2DEV, each skipped if not registered.
     */
    @Override
    public void setUserPrefs(final Map<String, String> prefs) {
        CompletableFuture.runAsync(() -> {
            if (prefs != null) {
                IAnalyticsProvider provider = mAnalyticsProviders.get(FIREBASE);
                if (provider != null) {
                    provider.setProfileAttribute(prefs);
                }
                provider = mAnalyticsProviders.get(DEV2DEV);
                if (provider != null) {
                    provider.setProfileAttribute(prefs);
                }
            }

        });
    }

    /**
     * ADJUST wins whenever it is registered, even if its id is null, in which case null is
     * returned with no fallback to APPSFLYER; "" comes back only when neither is registered.
     */
    public String getUserId() {
        if (mAnalyticsProviders.containsKey(ADJUST)) {
            String id = mAnalyticsProviders.get(ADJUST).getUserId();
            if (null != id) {
                Log("adjust user id: " + id);
                return id;
            }
            Log("adjust user id is null ! ");
            return id;
        } else if (mAnalyticsProviders.containsKey(APPSFLYER)) {
            String id = mAnalyticsProviders.get(APPSFLYER).getUserId();
            if (null != id) {
                Log("appsflyer user id: " + id);
                return id;
            }
            Log("appsflyer user id is null ! ");
            return id;
        }
        return "";
    }

    /**
     * True only when the key is present and its value is not null.
     */
    public boolean isAnalyticsEnabled(String analyticsId) {
        return mAnalyticsProviders.containsKey(analyticsId) && mAnalyticsProviders.get(analyticsId) != null;
    }

    /**
     * Returns "" until the TENJIN callback has delivered attributes, or when they lack
     * "t_campaign".
     */
    public String getAdCampaign() {
        if (m_tenjinAttributes != null && m_tenjinAttributes.containsKey("t_campaign")) {
            return m_tenjinAttributes.get("t_campaign");
        }
        return "";
    }

    /**
     * Uses the one-argument overload, so the names come from game resources with "" when
     * "analytics_libs" is missing.
     */
    public String getAnalyticsProvidersNames() {
        String names = getResourceString("analytics_libs");
        Log(names);
        return names;
    }

    private boolean isProviderPresent(String providerName) {
        boolean res = mAnalyticsProviders.containsKey(providerName);
        Log("*** isProviderPresent:" + providerName + "  " + res);
        return res;
    }

    /**
     * The argument is a provider key such as FIREBASE; an unregistered key gives false instead of
     * throwing.
     */
    public boolean isAnalyticsProvidersReady(String adId) {
        IAnalyticsProvider iAnalyticsProvider = mAnalyticsProviders.get(adId);
        return (null != iAnalyticsProvider) && iAnalyticsProvider.IsInitialized();
    }

    /**
     * Unlike the private two-argument overload, this reads game resources, not the Android R
     * class.
     */
    public String getResourceString(String sId) {
        return Game.getGameResource().getString(sId, "");
    }

    /**
     * The group is "" when groups is null or lacks "group_name"; success and the group go on to
     * the game service together.
     */
    @Override
    public void onAbTestConfigUpdate(boolean success, Map<String, String> groups) {
        Log("onAbTestConfigUpdate: successful: " + success);
        String abGroup = "";
        if (groups != null && groups.containsKey("group_name")) {
            abGroup = groups.get("group_name");
        }
        Log(abGroup);
        m_gameService.onAbTestConfigUpdate(success, abGroup);
    }

    /**
     * The task polls every 200 ms until the DEV2DEV key appears, then applies the defaults once;
     * since the executor has one thread, later calls wait until this loop ends.
     */
    public void setDefaultConfig(final String defaults) {
        Log("setDefaultConfig >>");
        m_d2dInitAbTestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (mAnalyticsProviders.containsKey(DEV2DEV)) {
                        IAnalyticsProvider iAnalyticsProvider = mAnalyticsProviders.get(DEV2DEV);
                        iAnalyticsProvider.setDefaultConfig(defaults);
                        Log("stop wait init dev2dev2");
                        break;
                    } else {
                        Log("wait init d2d");
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // An interrupt ends the task by throwing, leaving the defaults unapplied.
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        Log("setDefaultConfig <<");
    }

    /**
     * The setting is marked true before connecting, so the referrer is requested at most once per
     * install, even if the connection later fails.
     */
    private void checkInstallReferrer(){
        Log("checkInstallReferrer>>");
        if (!Game.getGameResource().getSettingBoolean("checkInstallReferrer", false)) {
            Log("checkInstallReferrer1");
            Game.getGameResource().setSettingBoolean("checkInstallReferrer", true);
            m_referrerClient = InstallReferrerClient.newBuilder(m_mainActivity).build();
            m_referrerClient.startConnection(this);
        }
        Log("checkInstallReferrer<<");
    }

    /**
     * Only an OK response reads and parses the referrer and then closes the connection; a
     * RemoteException while reading is swallowed, so the referrer is lost for this install.
     */
    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Connection established.
                try {
                    ReferrerDetails response = m_referrerClient.getInstallReferrer();
                    String referrer = response.getInstallReferrer();
                    Log("Referrer: " + referrer);
                    parseReferrer(referrer);
                    m_referrerClient.endConnection();
                } catch (RemoteException e) {
                }
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // API not available on the current Play Store app.
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                // Connection could not be established.
                break;
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {

    }

    /**
     * Collects every utm_ parameter as a "jb_"-prefixed attribute. For
     * "utm_source=play&utm_medium=organic&gclid=x" it yields jb_source=play and jb_medium=organic
     * and skips gclid; a repeated name keeps the last value, and "utm_term=" gives jb_term="". An
     * empty referrer still sends an empty map.
     */
    private void parseReferrer(String referrer) {
        Pattern p = Pattern.compile("(^|&)utm_([^&=]+)=([^&]*)");
        Matcher m = p.matcher(referrer);

        Map<String, String> attributes = new HashMap<>();
        String catName = "";
        String value = "";
        while (m.find()) {
            // m.group(0) — весь найденный фрагмент от "&" до значения.
            // m.group(2) — catName
            // m.group(3) — значение
            catName = m.group(2);
            value = m.group(3);
            attributes.put("jb_" + catName, value);
        }
        setUserPrefs(attributes);
    }

    /**
     * Polls checkUserId every 200 ms, starting at once, on its own thread until both id handoffs
     * are done.
     */
    void setUserId() {
        if(!isProviderPresent(APPSFLYER)){//appsflayer not used
            return;
        }
        m_setUserExecutor = Executors.newSingleThreadScheduledExecutor();
        m_setUserFuture = m_setUserExecutor.scheduleAtFixedRate(() -> {
            if (checkUserId()) {
                Log("cancel setUser");
                m_setUserFuture.cancel(false);
                m_setUserExecutor.shutdownNow();
            }
        }, 0, 200, TimeUnit.MILLISECONDS);
    }

    /**
     * Absent providers set their flag at once; every later tick retries only the handoffs still
     * pending. For example, with APPSFLYER present and FIREBASE absent, stopFirebase is true on
     * the first tick and the poll stops when the APPSFLYER handoff succeeds.
     */
    boolean checkUserId() {
        Log("checkUserId>>");
        if (!isProviderPresent(APPSFLYER)) {//apps flyer not used
            stopAppsflyer = true;
        }
        if (!isProviderPresent(FIREBASE)) {//firebase not used
            stopFirebase = true;
        }

        if(isProviderPresent(APPSFLYER) && !stopAppsflyer){
            stopAppsflyer = checkAppsflyerUserid();
        }

        if(!stopFirebase){
            stopFirebase = checkD2DUserId();
        }

        Log("setUserId<<");
        return (stopAppsflyer && stopFirebase);
    }

    //set appsflyer id
     boolean checkAppsflyerUserid() {
        Log("*** checkAppsflyerUserid");
        boolean stop = false;
        IAnalyticsProvider appsflyer = mAnalyticsProviders.get(APPSFLYER);
        IAnalyticsProvider d2d = mAnalyticsProviders.get(DEV2DEV);
        if (appsflyer != null && d2d != null) {
            Log("check d2d and appsflyer ready");
            String appsflyerUserid = appsflyer.getUserId();
            if (d2d.IsInitialized() && appsflyerUserid != null && !appsflyerUserid.isEmpty()) {
                Log("*** set user prefs: " + appsflyerUserid);
                setUserPrefs("ad_tracker_id", appsflyerUserid);
                stop = true;
                Log("*** checkAppsflyerUserid:stop");
            } else {
                Log("wait d2d and appsflyer");
            }
        }
        return stop;
    }

    //set firebase id
    boolean checkD2DUserId() {

        Log("*** checkD2DUserId");
        boolean stop = false;
        IAnalyticsProvider firebase = mAnalyticsProviders.get(FIREBASE);
        IAnalyticsProvider d2d = mAnalyticsProviders.get(DEV2DEV);
        if (firebase != null && d2d != null) {
            Log("check d2d and firebase ready");
            boolean isFirebaseReady = firebase.IsInitialized();
            if (d2d.IsInitialized() && isFirebaseReady ) {
                String d2dUserId = d2d.getUserId();
                Log("*** set firebase user id: " + d2dUserId);
                if (!d2dUserId.isEmpty()) {
                    firebase.setProfileAttribute("user_id", d2dUserId);
                    Log("*** checkD2DUserId:stop");
                    stop = true;
                }
            } else {
                Log("wait d2d and firebase");
            }
        }
        return stop;
    }

    public void onAbTestConfigReceived() {
        m_gameService.onAbTestConfigReceived();
    }

    /**
     * Events go to the provider in list order; a type that matches none of the four branches is
     * skipped.
     */
    private void sendToProvider(String name, List<AnalyticsEvent> events) {
        Log("*** send to provider: " + name);
        IAnalyticsProvider provider = mAnalyticsProviders.get(name);
        if (provider != null) {
            for (AnalyticsEvent ev : events) {
                Log("    *** process send to provider: " + name + ",  " + ev.toString());
                if (ev.m_eventType == AnalyticsEvent.EVENT_TYPE.SIMPLE_EVENT) {
                    provider.Event(ev.m_eventId);
                } else if (ev.m_eventType == AnalyticsEvent.EVENT_TYPE.PARAMS_EVENT) {
                    provider.Event(ev.m_eventId, ev.m_eventParams);
                } else if (ev.m_eventType == AnalyticsEvent.EVENT_TYPE.AD_EVENT) {
                    provider.EventAdRevenue(ev.m_eventParams);
                } else if (ev.m_eventType == AnalyticsEvent.EVENT_TYPE.IN_APP_EVENT) {
                    provider.EventInApp(ev.m_eventParams);

                }
            }
        }
    }

    private void sendAnalyticsEvents() {
    }

    /***
     * send event to all providers (firebase, ..)
     * @param inEventName - event name
     */
    public void sendEvent(String inEventName) {
        // Sends through the three-argument overload for each non-null key, passing null params so
        // each provider gets the plain Event call.
        for (String key : mAnalyticsProviders.keySet()) {
            if (key != null) {
                sendEvent(key, inEventName, null);
            }
        }
    }

    /***
     * send event with dictionary to all providers (firebase, ..)
     * @param inEventName   - event name
     * @param inEventParams - dictionary
     */
    public void sendEvent(String inEventName, final Map<String, Object> inEventParams) {
        // Null keys are skipped; each provider then gets the params or plain form according to the
        // three-argument overload.
        for (String key : mAnalyticsProviders.keySet() ) {
            if (key != null) {
                sendEvent(key, inEventName, inEventParams);
            }
        }
    }

    /***
     * sends event to selected provider.
     * @param providerId    - provider id
     * @param inEventName   - event name
     * @param inEventParams - event parameters
     */
    public void sendEvent(String providerId, String inEventName, final Map<String, Object> inEventParams) {

        // An unknown provider id is ignored. A null or empty params map falls back to the plain
        // event, so an empty map sends Event(name).
        IAnalyticsProvider provider = mAnalyticsProviders.get(providerId);
        if (provider != null) {
            if (inEventParams != null && !inEventParams.isEmpty()) {
                provider.Event(inEventName, inEventParams);
            } else {
                provider.Event(inEventName);
            }
        }
    }

    /**
     * inEventParams must not be null, since toString is called on it for the log message; only
     * non-null providers that report initialized receive the event.
     */
    public void sendAdRevenueEvent(Map<String, Object> inEventParams) {
        Log("*** sendAdRevenueEvent: params: " + inEventParams.toString());
        for (IAnalyticsProvider p : mAnalyticsProviders.values()) {
            if (p != null && p.IsInitialized()) {
                p.EventAdRevenue(inEventParams);
            }
        }
    }

    /**
     * Unlike ad revenue, every registered provider receives the purchase whether it reports
     * initialized or not.
     */
    public void sendEventInAppPurchased(HashMap<String, Object> paramsIntHash) {
        for (IAnalyticsProvider p : mAnalyticsProviders.values()) {
            Log("" + p.toString());
            p.EventInApp(paramsIntHash);
        }
    }

    /**
     * Runs asynchronously and reaches ADJUST only when the "adjust_inapp_event" resource flag is
     * true, the purchase is verified and ADJUST is registered; any other case drops it.
     */
    @Override
    public void verifyInAppCallback(final boolean verified, final Map<String, Object> params) {
        Log("verifyInAppCallback");
        CompletableFuture.runAsync(()->{
            if (getResourceBoolean("adjust_inapp_event", false)) {
                IAnalyticsProvider adjust = mAnalyticsProviders.get(ADJUST);
                if (verified && adjust != null ) {
                    adjust.OnVerifiedInApp(params);
                }
            }
        });
    }

    /**
     * id is a provider key; an unregistered key makes the call do nothing.
     */
    public void sendTutorialEvent(String id, String state) {
        IAnalyticsProvider provider = mAnalyticsProviders.get(id);
        if (provider != null) {
            provider.tutorialProgress(state);
        }
    }

    private void Log(String msg) {
    }

    @Override
    public void onAppsflyerReady(){

    }

    @Override
    public void onFirebaseReady(){

    }

    @Override
    public void onD2DReady(){

    }

}
