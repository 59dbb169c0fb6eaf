/*
 * Loads a set of optional analytics back ends by reflection into a shared static map keyed by
 * short names, then passes every event, ad, purchase, video and lifecycle call on to each entry in
 * that map. init must run first, because it sets the activity, the game service and the video
 * milestone table that the other methods read; calls made before it reach an empty map or null
 * fields. Back ends that need a key read it from the game resources, and a back end whose class
 * lookup, key check or init throws is left out of the map. onResume also uses a persisted
 * day-start time to decide whether to send a once-a-day "dau" event.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;

import com.dalbelio.Utils.Utils;
import com.dalbelio.iAnalytics.AnalyticsEverething;
import com.dalbelio.iAnalytics.IAnalytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Implements IAnalytics because every back end receives this object in its init call, so a back
 * end can call back into it, for example through onUpdateUserPrefs.
 */
public class AnalyticsManager implements IAnalytics {
    private static final String TAG = "!*** GameAnalytics";

    private static final String RESOURCE_STRING = "string";
    /**
     * Static, so all instances share it; only the single-argument event advances it, and both
     * event overloads flush buffers when it is a multiple of 3.
     */
    static int m_adFlushBufferCounter;
    /**
     * Static registry keyed by the name constants below; being a HashMap, it gives no fixed order
     * in which back ends receive a call, and a repeated init replaces the entry under the same
     * key.
     */
    public static HashMap<String, AnalyticsEverething> mAnalyticsSystem = new HashMap<>();

    public static final String FIREBASE = "Firebase";
    public static final String ADJUST = "Adjust";
    public static final String YANDEX_METRICA = "YandexMetrica";
    public static final String HQSDK = "HQSdk";
    public static final String AMPLITUDE = "Amplitude";
    public static final String GAMEANALYTICS = "GameAnalytics";
    public static final String FLURRYANALYTICS = "FlurryAnalytics";
    public static final String APPSFLYER = "AppsFlyer";
    public static final String CUEBIQ = "cuebiq";
    public static final String GDPR = "gdpr";
    public static final String TENJIN = "tenjin";

    public static final String AMPLITUDE_ID = "amplitudeID";
    public static final String GAMEANALYTICS_GAMEKEY = "GameAnalyticsGameKey";
    public static final String GAMEANALYTICS_SECRETKEY = "GameAnalyticsSecretKey";
    public static final String FLURRYANALYTICS_SECRETKEY = "FlurryAnalyticsSecretKey";
    public static final String APPLICATION_ID = "applicationID";
    public static final String HQSDK_KEY = "hqsdk_key";
    public static final String YANDEX_METRICA_ID = "yandexMetricaID";

    /**
     * Same text as the TENJIN map key, but here it names the game resource that holds the SDK key.
     */
    public static final String TENJIN_SDK_KEY = "tenjin";
    /**
     * Passed to the YANDEX_METRICA back end as "attributes" and read by getAdCompaign; nothing in
     * this class assigns it, so it is null unless set from outside.
     */
    public HashMap<String, String> m_tenjinAttributes;

    GameService m_gameService;
    Activity m_mainActivity;
    /**
     * Only the keys are looked at: videoWatched checks whether the decimal text of a count is one
     * of them.
     */
    private HashMap<String, Integer> VIDEO_COUNTERS;
    /**
     * Start of the current day in epoch milliseconds; 0 means it has not yet been loaded from
     * settings.
     */
    long mDayStartTime = 0;

    /**
     * Builds each back end in its own block with its own catch, so a failure in one does not stop
     * the ones after it.
     */
    public void init(GameService gameService, Activity mainActivity) {
        m_gameService = gameService;
        m_mainActivity = mainActivity;

        String initialVersion = Game.getGameResource().getSetting("initial_app_version", "");
        // An empty stored value means init has never stored one, so the current version is saved;
        // later runs keep the first saved value.
        if (initialVersion.isEmpty()) {
            initialVersion = m_gameService.getVersion();
            Game.getGameResource().setSetting("initial_app_version", initialVersion);
        }
        Log("initial_app_version  " + initialVersion);

        // Video-count milestones: 1, 5, 10, 25, 30, 50 and 100 watched videos.
        VIDEO_COUNTERS = new HashMap<String, Integer>() {
            {
                put("1", 1);
                put("5", 5);
                put("10", 10);
                put("25", 25);
                put("30", 30);
                put("50", 50);
                put("100", 100);
            }
        };

        // Each analytics system is loaded by reflection; missing ones are skipped silently
        {
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("Context", m_mainActivity);

                AnalyticsEverething analytic = (AnalyticsEverething) (Class.forName("com.dalbelio.adjust.AdjustImpl").newInstance());
                analytic.init(this, map);
                mAnalyticsSystem.put(ADJUST, analytic);
                Log("Adjust OK");
            } catch (Exception e) {
            }
        }
        {
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("Context", m_mainActivity);
                map.put("initial_app_version", initialVersion);
                // The back end under FIREBASE is the only one given the initial version and the
                // A/B test group.
                map.put("ab_test_group", m_gameService.m_abTestGroup);

                AnalyticsEverething analytic = (AnalyticsEverething) (Class.forName("com.dalbelio.firebase.FirebaseImpl").newInstance());
                analytic.init(this, map);
                mAnalyticsSystem.put(FIREBASE, analytic);
                Log("Firebase OK");
            } catch (Exception e) {
            }
        }
        {
            try {
                HashMap<String, Object> map = new HashMap<>();
                String yandexMetricaID = Game.getGameResource().getString(YANDEX_METRICA_ID, null);
                Log("createAnalyticsSystem yandex: " + yandexMetricaID);
                // Throwing here on purpose sends control to the catch below, so the back end is
                // not registered; the HQSDK, AMPLITUDE, GAMEANALYTICS and Flurry blocks use the
                // same pattern.
                if (!Utils.valid(yandexMetricaID)) {
                    Log("not Yandex");
                    throw new NullPointerException("not found " + YANDEX_METRICA_ID);
                }
                map.put(APPLICATION_ID, yandexMetricaID);
                map.put("Context", m_mainActivity);
                map.put("attributes", m_tenjinAttributes);


                AnalyticsEverething analytic = (AnalyticsEverething) (Class.forName("com.dalbelio.Metrica.YandexMetricaImpl").newInstance());
                analytic.init(this, map);

                mAnalyticsSystem.put(YANDEX_METRICA, analytic);
                Log("Yandex OK");
            } catch (Exception e) {
                Log("FatalError: Create YandexMetrica analytics system");
            }
        }

        Log("*******************");
        {
            try {
                HashMap<String, Object> map = new HashMap<>();
                String hqsdkId = Game.getGameResource().getString(HQSDK_KEY, null);

                Log("createAnalyticsSystem hqsdk: " + hqsdkId);

                if (!Utils.valid(hqsdkId)) {
                    Log("not hqsdk");
                    throw new NullPointerException("not found hqsdk key");
                }
                map.put(HQSDK_KEY, hqsdkId);
                map.put("Context", m_mainActivity);

                AnalyticsEverething analytic = (AnalyticsEverething) (Class.forName("com.dalbelio.HQSdk.HQSdkImpl").newInstance());

                if (analytic == null) {
                    Log("hqsdk is null");
                }
                analytic.init(this, map);
                mAnalyticsSystem.put(HQSDK, analytic);
                Log("hqsdk OK");
            } catch (Exception e) {
            }
        }

        {
            try {
                HashMap<String, Object> map = new HashMap<>();
                String amplitudeID = Game.getGameResource().getString(AMPLITUDE_ID, null);
                if (!Utils.valid(amplitudeID)) {
                    Log("not Amplitude");
                    throw new NullPointerException("not found AmplitudeId");
                }
                map.put(AMPLITUDE_ID, amplitudeID);
                // AMPLITUDE and GAMEANALYTICS also receive the UDID from the game service.
                map.put("UDID", m_gameService.getUDID());
                map.put("Context", m_mainActivity);
                AnalyticsEverething analytic = (AnalyticsEverething) (Class.forName("com.dalbelio.Metrica.AmplitudeImpl").newInstance());
                analytic.init(this, map);
                mAnalyticsSystem.put(AMPLITUDE, analytic);

            } catch (Exception e) {
            }
        }

        {
            try {
                HashMap<String, Object> map = new HashMap<>();

                String gameAnalyticGameKey = Game.getGameResource().getString(GAMEANALYTICS_GAMEKEY, null);
                String gameAnalyticSecretKey = Game.getGameResource().getString(GAMEANALYTICS_SECRETKEY, null);
                // Both keys must pass Utils.valid; if either fails, the back end is skipped.
                if (!Utils.valid(gameAnalyticGameKey) || !Utils.valid(gameAnalyticSecretKey)) {
                    Log("not GameAnalytics");
                    throw new NullPointerException("not found " + "GameAnalytics");
                }
                map.put(GAMEANALYTICS_GAMEKEY, gameAnalyticGameKey);
                map.put(GAMEANALYTICS_SECRETKEY, gameAnalyticSecretKey);
                map.put("UDID", m_gameService.getUDID());

                map.put("Context", m_mainActivity);
                AnalyticsEverething analytic = (AnalyticsEverething) (Class.forName("com.dalbelio.Metrica.GameAnalyticsImpl").newInstance());
                analytic.init(this, map);
                mAnalyticsSystem.put(GAMEANALYTICS, analytic);
            } catch (Exception e) {
            }
        }

        {
            try {
                HashMap<String, Object> map = new HashMap<>();

                String flurryKey = Game.getGameResource().getString(FLURRYANALYTICS_SECRETKEY, null);
                if (!Utils.valid(flurryKey)) {
                    Log("not flurri");
                    throw new NullPointerException("not found " + "FlurrryAnalytics");
                }

                map.put(FLURRYANALYTICS_SECRETKEY, flurryKey);
                map.put("Context", m_mainActivity);
                AnalyticsEverething analytic = (AnalyticsEverething) (Class.forName("com.dalbelio.Metrica.FlurryAnalytics").newInstance());
                analytic.init(this, map);
                mAnalyticsSystem.put(FLURRYANALYTICS, analytic);
            } catch (Exception e) {
            }
        }

        {
            try {
                HashMap<String, Object> map = new HashMap<>();
                map.put("Context", m_mainActivity);

                AnalyticsEverething analytic = (AnalyticsEverething) (Class.forName("com.dalbelio.Metrica.CuebiqImpl").newInstance());
                analytic.init(this, map);

                mAnalyticsSystem.put(CUEBIQ, analytic);
            } catch (Exception e) {
            }
        }

        {
            try {
                HashMap<String, Object> map = new HashMap<>();

                // The entry stored under GDPR is the one that onRequestPermissionsResult forwards
                // permission results to.
                AnalyticsEverething analytic = (AnalyticsEverething) (Class.forName("com.dalbelio.Metrica.GDPRImpl").newInstance());
                if(analytic != null) {
                    Log("gdpr not null");
                    map.put("Context", m_mainActivity);
                    analytic.init(this, map);
                    Log("gdpr not null2");
                    mAnalyticsSystem.put(GDPR, analytic);
                    Log("gdpr not null3");
                }  else {
                    Log("gdpr is null");
                }

            } catch (Exception e) {
            }
        }

        {
            {
                Log("init Tenjin ");
                String tenjin_sdk_key = Game.getGameResource().getString(TENJIN_SDK_KEY, null);
                // Checks null and empty directly instead of using Utils.valid; with no key, no
                // class lookup happens and none of the log lines below run.
                if (tenjin_sdk_key != null && !tenjin_sdk_key.isEmpty()) {
                    Log("init Tenjin sdk key: " + tenjin_sdk_key);
                    try {
                        AnalyticsEverething analytic = (AnalyticsEverething) (Class.forName("com.dalbelio.Tenjin.Tenjin").newInstance());
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("Context", m_mainActivity);
                        map.put("sdk_key", tenjin_sdk_key);

                        // The back end is put into the map before init runs, so if init throws,
                        // the entry stays registered and still receives later calls.
                        mAnalyticsSystem.put(TENJIN, analytic);
                        analytic.init(this, map);

                    } catch (Exception e) {
                        Log("error create tenjin ");
                        e.printStackTrace();
                    }
                    Log("endCreate tenjin ");

                }
            }
        }
    }

    /**
     * Kept out of init, so the APPSFLYER entry exists only after a caller invokes this; the
     * Context put in the map is m_mainActivity, which stays null until init has run.
     */
    public void addAppsFlyer() {
        {
            try {
                AnalyticsEverething analytic = (AnalyticsEverething) (Class.forName("com.dalbelio.Metrica.AppsFlyerImpl").newInstance());
                HashMap<String, Object> map = new HashMap<>();
                map.put("Context", m_mainActivity);

                analytic.init(this, map);
                mAnalyticsSystem.put(APPSFLYER, analytic);
            } catch (Exception e) {
            }
        }
    }

    public void event(String eventName) {
        Log("eventName: " + eventName);
        // Flushes every third call: counts 1 and 2 only send the event, count 3 also flushes each
        // back end, count 6 flushes again, and so on.
        m_adFlushBufferCounter++;
        for (AnalyticsEverething analyticsSystem : mAnalyticsSystem.values()) {
            analyticsSystem.Event(eventName);
            if ((m_adFlushBufferCounter % 3) == 0) {
                analyticsSystem.FlushBuffer();
            }
        }
    }

    /**
     * Does not advance the counter, so it flushes whenever the counter left by event(String) is a
     * multiple of 3, including 0 before any such call; after exactly three single-argument events,
     * every call here flushes until the next single-argument event.
     */
    public void event(String eventName, HashMap<String, Object> map) {
        Log("eventName_params: " + eventName);
        for (AnalyticsEverething analyticsSystem : mAnalyticsSystem.values()) {
            analyticsSystem.Event(eventName, map);
            if ((m_adFlushBufferCounter % 3) == 0) {
                analyticsSystem.FlushBuffer();
            }
        }
    }

    /**
     * Key-value events never trigger a flush.
     */
    public void event(String key, String value) {
        Log("eventName: " + key + "  value: " + value);
        for (AnalyticsEverething analyticsSystem : mAnalyticsSystem.values()) {
            analyticsSystem.Event(key, value);
        }
    }

    public void eventAdRevenue(HashMap<String, Object> map) {
        Log("eventName_adRevenue: ");
        for (AnalyticsEverething analyticsSystem : mAnalyticsSystem.values()) {
            analyticsSystem.EventAdRevenue(map);
        }
    }

    /**
     * Every registered back end receives the same EVENT_BUY_INAPP event with the string map.
     */
    public void eventInAppPurchased(HashMap<String, String> map) {
        for (AnalyticsEverething analyticsSystem : mAnalyticsSystem.values()) {
            Log("" + analyticsSystem.toString());
            analyticsSystem.EventInApp(AnalyticsEverething.Events.EVENT_BUY_INAPP, map);
        }
    }

    public void videoWatched(long video_count) {
        Log("trackAchievement0 : " + video_count);
        // Only exact milestone counts send an event: a count of 25 sends "video_25" with an empty
        // value through event(String, String), while 26 sends nothing.
        if (VIDEO_COUNTERS.containsKey("" + video_count)) {
            Log("trackAchievement1");
            event("video_" + video_count, "");
        }
    }

    public void rewardedWatched() {
        for (AnalyticsEverething analyticsSystem : mAnalyticsSystem.values()) {
            analyticsSystem.rewardedWatched();
        }
    }

    public void interstitialWatched() {
        for (AnalyticsEverething analyticsSystem : mAnalyticsSystem.values()) {
            analyticsSystem.interstitialWatched();
        }

    }

    /**
     * Only the GDPR entry receives permission results; any exception from it is caught here and
     * dropped.
     */
    public void onRequestPermissionsResult(int code, String permissions[], int[] grantResults) {
        Log("onRequestPermissionsResult>>");
        try {
            AnalyticsEverething analytic = mAnalyticsSystem.get(GDPR);
            if(analytic != null) {
                Log("gdpr not null");
                analytic.onRequestPermissionsResult(code, permissions, grantResults);
            }  else {
                Log("gdpr is null");
            }
        } catch (Exception e){

        }
    }

    /**
     * Profile attributes go only to the YANDEX_METRICA entry; when it is absent, the call does
     * nothing beyond logging.
     */
    public void updateUserProfile(HashMap<String, String> mapProfileAttributes) {
        if (mAnalyticsSystem.containsKey(YANDEX_METRICA)) {
            Log("Yandex metrica present");
            AnalyticsEverething yaMetrica = mAnalyticsSystem.get(YANDEX_METRICA);
            if (yaMetrica != null) {
                yaMetrica.updateProfileAttribute(mapProfileAttributes);
                Log("Yandex metrica present2");
            }
        } else {
            Log("Yandex metrica not present");
        }
    }

    public void updateUserProfile(String gender, boolean static_attribute) {
        if (mAnalyticsSystem.containsKey(YANDEX_METRICA)) {
            Log("Yandex metrica present");
            AnalyticsEverething yaMetrica = mAnalyticsSystem.get(YANDEX_METRICA);
            if (yaMetrica != null) {
                yaMetrica.updateProfileAttribute(gender, static_attribute);
                Log("Yandex metrica present2");
            }
        } else {
            Log("Yandex metrica not present");
        }
    }

    /**
     * Lifecycle forwarding comes first; the "dau" event then goes straight to each back end, so it
     * does not advance the flush counter.
     */
    public void onResume() {
        for (AnalyticsEverething analyticsSystem : mAnalyticsSystem.values()) {
            analyticsSystem.onResume(m_mainActivity);
        }
        if (DAU()) {
            Log("is dau");
            for (AnalyticsEverething analyticsSystem : mAnalyticsSystem.values()) {
                analyticsSystem.Event("dau");
            }
        }  else {
            Log("no dau");
        }
    }

    public void onPause() {
        for (AnalyticsEverething analyticsSystem : mAnalyticsSystem.values()) {
            analyticsSystem.onPause(m_mainActivity);
        }
    }

    public void onStop() {
        for (AnalyticsEverething analyticsSystem : mAnalyticsSystem.values()) {
            analyticsSystem.onStop(m_mainActivity);
        }
    }

    public void onDestroy() {
        for (AnalyticsEverething analyticsSystem : mAnalyticsSystem.values()) {
            analyticsSystem.onDestroy();
        }
    }

    // Returns true when a new day (Moscow time) has started since the stored day start
    boolean DAU() {
        Log("check dau");
        Date currentDate = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Loaded from settings once; after that the in-memory value is used, and it is read again
        // only while it is still 0.
        if(mDayStartTime == 0) {
            mDayStartTime = Game.getGameResource().getSettingLong("day_start_time", 0);
        }
        // No stored start time means this is treated as the first check ever, so it counts as a
        // new day.
        if(mDayStartTime == 0) {
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));
            // The six-argument Calendar.set resets hours, minutes and seconds but leaves the
            // millisecond field unchanged, so the stored start keeps the current millisecond part.
            now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), 0, 0, 0);

            mDayStartTime = now.getTimeInMillis();

            Game.getGameResource().setSettingLong("day_start_time", mDayStartTime);

            return true;

        } else {
            Calendar now = Calendar.getInstance(TimeZone.getTimeZone("Europe/Moscow"));
            // Elapsed whole seconds since the stored start of the day, both measured as epoch
            // milliseconds.
            long sec = (now.getTimeInMillis() - mDayStartTime) / 1000;

            Log("current diff sec: " + sec);

            // Strictly more than one day: with the start at midnight of day D, 23:59 on D gives
            // 86340 and returns false, while 00:01 on D+1 gives 86460 and returns true, moving the
            // start to midnight of D+1.
            if (sec > 86400) {
                now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE), 0, 0, 0);
                mDayStartTime = now.getTimeInMillis();
                Game.getGameResource().setSettingLong("day_start_time", mDayStartTime);

                Log("new day current time:" + dateFormat.format(currentDate));
                return true;
            }
        }
        return false;
    }

    /**
     * The body is empty, so messages passed to Log produce no output.
     */
    private void Log(String str) {
    }

    /**
     * Looks up the resource ID by reflection and reads the string from the activity's resources;
     * any failure, such as an unknown name, returns def.
     */
    private String getString(String name, String def) {
        try {
            int id = getResourceId(name);
            String res = m_mainActivity.getResources().getString(id);

            return res;
        } catch (Exception e) {
            Log("Can't get resource " + name + e);
        }
        return def;
    }

    private int getResourceId(String name) throws NoSuchFieldException, ClassNotFoundException, IllegalArgumentException, IllegalAccessException {

        // Builds the generated resource class name, for example "<package>.R$string", then reads
        // the static int field named by the argument, so "app_name" gives the value of
        // R.string.app_name.
        String classname = m_mainActivity.getPackageName() + ".R$" + RESOURCE_STRING;
        Class<?> clazz = Class.forName(classname);
        java.lang.reflect.Field field = clazz.getField(name);
        return field.getInt(null);
    }

    @Override
    public void onUpdateUserPrefs(HashMap<String, String> object) {
        // Preference updates go only to the FIREBASE entry and are skipped when it is absent.
        AnalyticsEverething firebaseAnalytic = mAnalyticsSystem.get(FIREBASE);
        if (firebaseAnalytic != null) {
            firebaseAnalytic.updateProfileAttribute(object);
        }
    }


    public String getAdjustUserId() {
        // Returns an empty string when no ADJUST entry is registered.
        if(mAnalyticsSystem.containsKey(ADJUST)) {
            return mAnalyticsSystem.get(ADJUST).getUserId();
        }
        return "";
    }

    public boolean isAnalyticsEnabled(String analyticsTag){
        // True only if init or addAppsFlyer registered the back end under this exact key, such as
        // ADJUST or APPSFLYER.
        if(mAnalyticsSystem.containsKey(analyticsTag)){
            return true;
        }else{
            return false;
        }
    }

    public String getAdCompaign(){
        // Returns an empty string when the attribute map is null or has no "t_campaign" key.
        if(m_tenjinAttributes!= null && m_tenjinAttributes.containsKey("t_campaign")){
            return m_tenjinAttributes.get("t_campaign");
        }
        return "";
    }
}
