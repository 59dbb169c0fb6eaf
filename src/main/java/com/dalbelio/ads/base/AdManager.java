/*
 * Builds ad-provider objects by reflection from provider keys, keeps them in a key map and an
 * ordered list, and forwards lifecycle, show, availability, points and consent calls to them. init
 * stores the activity, resource map and callbacks, then initAdProviders builds providers and
 * reports the space-separated found list through the InitAds callback. The InitAds task instead
 * waits, then builds a larger set, partly on the UI thread. Most lifecycle, show and query methods
 * first read isInit under the object lock, so they do nothing, or return false or 0, until a build
 * pass finishes. When both multi-mediation provider classes exist, rewarded and interstitial shows
 * rotate between them by per-provider quota counters kept in Prior.
 */
package com.dalbelio.ads.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.dalbelio.ads.base.AdBase.TypeAds;
import com.dalbelio.cppevent.CppEventManager;
import com.dalbelio.iad.IAdsManager;
import com.dalbelio.iad.IAdsManagerCallback;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdManager extends IAdsManager {

	/**
	 * Used as the SharedPreferences file name by getSettingInt and setSettingInt.
	 */
	private static final String VERSION_TYPE = "AdManager.VERSION_TYPE";

	/**
	 * Passed as an ad name to select the rotation path in show and the any-provider check in has;
	 * also added to the found list when rotation is set up.
	 */
	public static final String MULTI_MEDIATIONS = "all+multi_mediations";
	public static final String TAPJOY = "tapjoy";
	public static final String APPODEAL = "appodeal";
	public static final String CLEVER = "clever";
	public static final String APPLOVIN = "applovin";
	public static final String APPLOVIN_MAX = "applovin_max";
	public static final String APPLIFIER = "applifier";
	public static final String APPSPONSOR = "appsponsor";
	public static final String FLYMOB = "flymob";
	public static final String APPNEXT = "appnext";
	public static final String HEYZAP = "heyzap";
	public static final String PRESAGE = "presage";
	public static final String PEAK = "peak";
	public static final String AMAZONE = "amazone";
	public static final String NATIVEX = "nativex";
	public static final String OFFERTORO = "offertoro";
	public static final String ADGATEMEDIA = "adgatemedia";
	public static final String FYBER = "fyber";
	public static final String SURVATA = "survata";
	public static final String ALL = "all";
	public static final String ADMOB = "admob";
	public static final String ADTOAPP = "adtoapp";
	public static final String IRONSRC = "ironsrc";
	public static final String OGURY = "oguru";
	public static final String ADINCUBE = "adincube";
	public static final String TABRESEARCH = "tabresearch";
	public static final String ADGEM = "adgem";
	public static final String TAPLIGHT = "taplight";

	public static final String INTERSTITIAL_COUNTER = "interstitial_counter";

	private static final String TAG = "!*** AdManager";

	/**
	 * Maps a provider name to a class simple name under com.dalbelio.ads. Names with no entry here
	 * are never loaded.
	 */
	static HashMap<String, String> ads_map = new HashMap<String, String>();

	static {
		ads_map.put(ADTOAPP, "AdtoAppImpl");
		ads_map.put(APPODEAL, "AppodealImpl");
		ads_map.put(TAPJOY, "TapjoyImpl");
		ads_map.put(APPLOVIN, "ApplovinImpl");
		ads_map.put(APPLIFIER, "ApplifierImpl");
		ads_map.put(APPSPONSOR, "AppSponsorImpl");
		ads_map.put(FLYMOB, "FlymobImpl");
		ads_map.put(APPNEXT, "AppnextImpl");
		ads_map.put(HEYZAP, "HeyzapImpl");
		ads_map.put(PRESAGE, "PresageImpl");
		ads_map.put(PEAK, "PeakImpl");
		ads_map.put(AMAZONE, "AmazonImpl");
		ads_map.put(OFFERTORO, "OfferToroImpl");
		ads_map.put(ADGATEMEDIA, "AdGateMediaImpl");
		ads_map.put(FYBER, "FyberImpl");
		ads_map.put(ADMOB, "AdmobImpl");
		ads_map.put(IRONSRC, "IronsrcImpl");
		ads_map.put(SURVATA, "SurvataImpl");
		ads_map.put(OGURY, "OguryImpl");
		ads_map.put(ADINCUBE, "AdinCubeImpl");

		ads_map.put(TABRESEARCH, "TapresearchImpl");
		ads_map.put(ADGEM, "AdGemImpl");

		ads_map.put(TAPLIGHT, "TaplightImpl");

		ads_map.put(APPLOVIN_MAX, "MAXImpl");
		ads_map.put(CLEVER, "CleverImpl");
	}

	/**
	 * m_ads is keyed by provider key and iterates in HashMap order, while m_ads_list keeps build
	 * order; the ALL paths in show and has, and getPlatformName, depend on that order.
	 */
	Map<String, AdBase> m_ads = new HashMap<String, AdBase>();
	List<AdBase> m_ads_list = new ArrayList<AdBase>();
	/**
	 * Filled by init and read by notify and the build passes, so init must run before any of them.
	 */
	Map<Integer, IAdsManagerCallback> mCallbacks = null;
	Activity mMainActivity = null;
	/**
	 * Read and written only inside synchronized blocks on this object; it is the gate every
	 * forwarding method checks.
	 */
	Boolean isInit = false;
	/**
	 * Space-separated keys of the providers built so far, reported through the InitAds callback.
	 */
	private String mFindedLibs = "";

	/**
	 * When true, show takes the rotation path only for the MULTI_MEDIATIONS name; the public show
	 * methods all pass ALL, so with this set they skip rotation.
	 */
	private boolean m_force_name_ad = false;

	public void setForceNameAd(boolean force){
		m_force_name_ad = force;
	}

	@Override
	public String getFindedLibs() {
		return mFindedLibs;
	}

	void log(String s){
		AdBase.log(TAG, s);
	}

	void log_force(String s){
		AdBase.log_force(TAG, s);
	}

	/**
	 * Both values are statics on AdBase, so they apply to every provider; WAIT_TIME is the first
	 * sleep in InitAds, in milliseconds.
	 */
	public void setParam(boolean force_debug, long max_wait_time){
		AdBase.DEBUG =  force_debug;
		AdBase.WAIT_TIME = max_wait_time;
	}

	/**
	 * Checks that the implementation class can be loaded, without constructing it; any exception
	 * counts as absent.
	 */
	private boolean hasContainsAds(String ad_name)
	{
		String classname = ads_map.get(ad_name);
		if(null != classname && classname.length() > 0)
		{
			try {
				if( null != Class.forName("com.dalbelio.ads." + classname) )
				{
					return true;
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	private boolean asMultiMediations = false;
	private boolean initMM = false;

	/**
	 * The result is cached after the first call; init_multi_mediations can later clear
	 * asMultiMediations, and the cache then keeps false.
	 */
	private boolean hasMultiMediations()
	{
		if(initMM)
		{
			return asMultiMediations;
		}
		initMM = true;
		boolean has_presage = hasContainsAds(PRESAGE);
		asMultiMediations = hasContainsAds(HEYZAP) && has_presage;
		log("has multi = " + asMultiMediations);
		return asMultiMediations;
	}

	/**
	 * Adds a single space only between names, e.g. "" then "clever" gives "clever", then
	 * "applovin_max" gives "clever applovin_max".
	 */
	private void addFindedLibs(String name_ads)
	{
		if(!mFindedLibs.isEmpty()) {
			mFindedLibs += " " + name_ads;
		} else {
			mFindedLibs += name_ads;
		}
	}
	
	/**
	 * Returns false for a key with no class name in ads_map, without trying to load anything.
	 */
	private boolean findAndInitAds(String key){
		log("findAndInitAds: "+key);
		String classname = ads_map.get(key);
		if(classname != null && classname.length() > 0){
			return findAndInitAds(classname, key);
		}
		log("not found key ads " + key);
		return false;
	}

	/**
	 * The class must have a public constructor taking (Activity, IAdsManager, Map); it receives
	 * mMainActivity and mResources, so init must have run. Building the same key twice replaces
	 * the map entry but adds a second list entry and a second name to the found list.
	 */
	private boolean findAndInitAds(String classname, String ads_name){
		try {
			Class<?> class_ads = Class.forName("com.dalbelio.ads." + classname);
			Constructor<?> constructor = class_ads.getConstructor(Activity.class, IAdsManager.class, Map.class);
			AdBase ads = (AdBase)constructor.newInstance(mMainActivity, this, mResources);
			m_ads.put(ads_name, ads);
			m_ads_list.add(ads);
			addFindedLibs(ads_name);
			return true;
		} catch (ClassNotFoundException e) {
			if(AdBase.DEBUG)
			{
				Log.e(TAG, "class " + classname + " not found");
			}
		}catch (Exception e) {
			if(AdBase.DEBUG){
				e.printStackTrace();
			}
			// This line logs even when DEBUG is off; a constructor failure arrives wrapped, so the
			// cause's message is the useful part.
			Log.e(TAG, "" + classname + " error " + ((e.getCause()!=null)?e.getCause().getMessage():""));
		}
		return false;
	}

	public AdManager()
	{
		log("AdManager create");
		is_start_init_ads = true;
	}

	Map<String,String> mResources;
	
	@Override
	public void init(Activity context, Map<String,String> resources, Map<Integer, IAdsManagerCallback> activity_call_backs) {
		mMainActivity = context;
		mCallbacks = activity_call_backs;
		mResources = resources;
		log("init");
		// With both multi-mediation classes present, InitAds keeps waiting until initMediations
		// supplies the rotation parameters and sets this flag.
		is_start_init_ads = !hasMultiMediations();
		// The providers built here receive the consent that setConsentStatus stored before init.
		mResources.put("adsConsent",  mAdsConsent+"");

		initAdProviders();
	}

	/**
	 * Only these two providers load here. The found list, ending in " all", goes to the InitAds
	 * callback, e.g. "applovin_max clever all".
	 */
	private void initAdProviders()
	{
		log("initAdproviders");

		findAndInitAds(APPLOVIN_MAX);
		findAndInitAds(CLEVER);

		for (AdBase adv : m_ads_list) {
			log(adv.getName());
		}
		// isInit is set only after the providers are registered, so forwarding calls never see a
		// half-built set.
		synchronized (this) {
			isInit = true;
		}

		// Always appended, so an empty result still becomes " all", with a leading space.
		mFindedLibs += " " + ALL;
		IAdsManagerCallback fl = mCallbacks.get(IAdsManagerCallback.InitAds);
		if (fl != null) {
			fl.callback(mFindedLibs);
		}
	}

	/**
	 * Polled once a second by InitAds under the object lock; true lets the build pass go on.
	 */
	Boolean is_start_init_ads = true;
	
	/**
	 * Expects initMediations to have set the parameters; an empty name list defaults to the two
	 * rotation keys and an empty priority list to "0.75 0.25". Names and priorities are paired by
	 * position.
	 */
	private void init_multi_mediations()
	{
		String[] mediation;
		String[] prior;
		log("init_multi_mediations");
				if(m_param_name.length() <= 0)
		{
			mediation = "presage heyzap".split(" ");
		}
		else {
			mediation = m_param_name.split(" ");
		}
		if(m_param_prior.length() <= 0)
		{
			prior = "0.75 0.25".split(" ");
		}
		else {
			prior = m_param_prior.split(" ");
		}
		log("|" + m_param_name + "|");
		log("|" + m_param_prior + "|");
		log("max_count= " + m_max_count);
		int i = 0;
		String info = "";
		String info_p = "";
		for(String name_m : mediation)
		{
			// More names than priorities stops the loop and turns rotation off, so show and has
			// fall back to the plain paths; providers built before the stop stay registered.
			if(i >= prior.length)
			{
				log("err prior_len=" + prior.length + " mediation_len=" + mediation.length);
				asMultiMediations = false;
				break;
			}
			boolean add = false;
			// Only the PRESAGE and HEYZAP names build anything; any other name still uses up a
			// priority slot because i advances for every name.
			if(name_m.compareTo(PRESAGE) == 0)
			{
				add = findAndInitAds(PRESAGE);
			}
			if(HEYZAP.compareTo(name_m) == 0)
			{
				add = add || findAndInitAds(HEYZAP);
			}
			if(add) {
				// The quota is truncated, e.g. with max_count 10, priorities 0.75 and 0.25 give 7
				// and 2; a non-numeric priority makes parseFloat throw.
				Prior p = new Prior(Float.parseFloat(prior[i]), m_max_count);
				multi_mediations_prior.put(name_m, p);

				info += " " + name_m;
				info_p += " {" + p.m_count_video+":"+p.m_max_count + "}";
				log("init " + name_m);
			}
			i++;
		}
		if(asMultiMediations)
			addFindedLibs("all+multi_mediations");
		// A debug toast listing the rotated providers and their starting {count:quota} pairs.
		showMSG(info + "\n" + info_p);
	}

	String m_param_name;
	String m_param_prior;

	int m_max_count;

	/**
	 * Counts shows per rotated provider; video and interstitial counts are kept apart but share
	 * one quota.
	 */
	class Prior
	{
		int m_count_video = 0;
		int m_count_inter = 0;
		int m_max_count;

		public Prior(float prior, int max_count)
		{
			m_max_count = (int)(prior * max_count);
			log("m_max_count = " + m_max_count);
		}
	}

	/**
	 * HashMap order decides which entry getNeededNameMediation treats as first.
	 */
	Map<String, Prior> multi_mediations_prior = new HashMap<String, Prior>();

	/**
	 * Sets the rotation parameters under the same lock InitAds polls, which releases its wait.
	 */
	public void initMediations(String mediation, String prior, int max_count)
	{
		log("initMediations");
		synchronized (this) {
			m_param_name = mediation;
			m_param_prior = prior;
			m_max_count = max_count;
			is_start_init_ads = true;
		}
	}

	/**
	 * Increments the counter for the given type and returns it as "{count:quota}", e.g. "{3:7}";
	 * an unknown name or any other ad type returns an empty string.
	 */
	public String incMediation(TypeAds type_ads, String name)
	{
		Set<Map.Entry<String, Prior>> set = multi_mediations_prior.entrySet();
		for (Map.Entry<String, Prior> me : set) {
			String name_m =  me.getKey();
			Prior p = me.getValue();
			if(name_m.compareTo(name) == 0)
			{
				if(type_ads == TypeAds.RewardedVideo) {
					p.m_count_video ++;
					return "{" + p.m_count_video + ":" + p.m_max_count + "}";
				}
				else if(type_ads == TypeAds.Interstitial)
				{
					p.m_count_inter ++;
					return "{" + p.m_count_inter+":"+p.m_max_count + "}";
				}
				break;
			}
		}
		return "";
	}

	/**
	 * Compares every later entry only against the first one: the result is the first entry unless
	 * it has used up its quota and a later entry has not. E.g. first at 7 of 7 and second at 1 of
	 * 2 gives the second; an empty map gives "".
	 */
	public String getNeededNameMediation(TypeAds type_ads)
	{
		String max_p_name = "";
		Prior max_p = null;
		Set<Map.Entry<String, Prior>> set = multi_mediations_prior.entrySet();
		for (Map.Entry<String, Prior> me : set) {
			String name_m = me.getKey();
			Prior p = me.getValue();
			if (max_p == null) {
				max_p = p;
				max_p_name = name_m;
			} else {
				if (type_ads == TypeAds.RewardedVideo) {
					if (max_p.m_count_video >= max_p.m_max_count && p.m_count_video < p.m_max_count) {
						max_p_name = name_m;
						break;
					}
				} else if (type_ads == TypeAds.Interstitial) {
					if (max_p.m_count_inter >= max_p.m_max_count && p.m_count_inter < p.m_max_count) {
						max_p_name = name_m;
						break;
					}
				}
			}
		}
		return max_p_name;
	}

	/**
	 * Starts a new round: when every entry has reached its quota for a type, that type's counter
	 * is reset to 0 in all entries. With quotas 7 and 2, after 7 and 2 video shows both video
	 * counts go back to 0.
	 */
	public void freeHasMaxPrior()
	{
		boolean all_video = true;
		boolean all_inter = true;

		Set<Map.Entry<String, Prior>> set = multi_mediations_prior.entrySet();
		for (Map.Entry<String, Prior> me : set) {
			Prior p = me.getValue();

			if(all_video && p.m_count_video < p.m_max_count)
			{
				all_video = false;
			}

			if(all_inter && p.m_count_inter < p.m_max_count)
			{
				all_inter = false;
			}
		}

		if(all_video)
			log("free prior video");
		if(all_inter)
			log("free prior inter");

		if(all_video || all_inter) {
			for (Map.Entry<String, Prior> me : set) {
				Prior p = me.getValue();
				if(all_video)
				{
					p.m_count_video = 0;
				}

				if(all_inter)
				{
					p.m_count_inter = 0;
				}
			}
		}
	}

	/**
	 * Ignores its parameters; the first wait is WAIT_TIME, then a one-second poll until
	 * is_start_init_ads is true.
	 */
	class InitAds extends AsyncTask<Runnable, Void, Void> {
		@Override
		protected Void doInBackground(Runnable... params) {

			log("start init ads wait");
			try {
				Thread.sleep(AdBase.WAIT_TIME);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			log("second step");
			try {
				for(;;)
				{
					Thread.sleep(1000);
					synchronized (AdManager.this)
					{
						if(is_start_init_ads)
						{
							break;
						}
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			log("start init ads");
			
			// Re-stored here because setConsentStatus may have changed the value after init.
			mResources.put("adsConsent",  mAdsConsent+"");
			
			// These three providers are built on the background thread; the rest are built on the
			// UI thread below.
			findAndInitAds(ADTOAPP);

			findAndInitAds(APPODEAL);
			findAndInitAds(TAPLIGHT);

			mMainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					findAndInitAds(OGURY);

					findAndInitAds(TAPJOY);
					findAndInitAds(APPLOVIN);
					findAndInitAds(APPLIFIER);
					findAndInitAds(APPSPONSOR);
					findAndInitAds(FLYMOB);
					findAndInitAds(APPNEXT);

					// With rotation, the two keys are built with quotas; otherwise each is built
					// on its own, if its class exists.
					if(hasMultiMediations())
					{
						init_multi_mediations();
					}
					else
					{
						findAndInitAds(PRESAGE);
						findAndInitAds(HEYZAP);
					}

					findAndInitAds(AMAZONE);
					findAndInitAds(OFFERTORO);
					findAndInitAds(ADGATEMEDIA);
					findAndInitAds(FYBER);
					// This provider is built only on API level 14 or higher.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						findAndInitAds(ADMOB);
					}
					findAndInitAds(IRONSRC);
					findAndInitAds(ADINCUBE);
					findAndInitAds(TABRESEARCH);
					findAndInitAds(ADGEM);

					findAndInitAds(APPLOVIN_MAX);
					findAndInitAds(CLEVER);

					for (AdBase adv : m_ads_list) {
						log(adv.getName());
					}
					// As in initAdProviders, the gate opens only after every provider of this pass
					// is registered.
					synchronized (AdManager.this) {
						isInit = true;
					}

					mFindedLibs += " " + ALL;
					IAdsManagerCallback fl = mCallbacks.get(IAdsManagerCallback.InitAds);
					if (fl != null) {
						fl.callback(mFindedLibs);
					}
				}
			});
			return null;
		}
	}

	/**
	 * Exceptions are caught per provider so one failure does not stop the rest; the lifecycle
	 * methods below follow the same pattern.
	 */
	public void onStart()
	{
		log("onStart");
		synchronized (this) {
			if(!isInit)
				return;
		}
		Set<Map.Entry<String, AdBase>> set = m_ads.entrySet();
		for (Map.Entry<String, AdBase> me : set) {
			AdBase ads = me.getValue();
			try {
				ads.onStart();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onResume()
	{
		log("onResume");
		synchronized (this) {
			if(!isInit)
				return;
		}
		Set<Map.Entry<String, AdBase>> set = m_ads.entrySet();
		for (Map.Entry<String, AdBase> me : set) {
			AdBase ads = me.getValue();
			try {
				ads.onResume();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}
	
	public void onPause()
	{
		log("onPause");
		synchronized (this) {
			if(!isInit)
				return;
		}
		Set<Map.Entry<String, AdBase>> set = m_ads.entrySet();
		for (Map.Entry<String, AdBase> me : set) {
			AdBase ads = me.getValue();
			try {
				ads.onPause();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}
	
	public void onStop()
	{
		log("onStop");
		synchronized (this) {
			if(!isInit)
				return;
		}
		Set<Map.Entry<String, AdBase>> set = m_ads.entrySet();
		for (Map.Entry<String, AdBase> me : set) {
			AdBase ads = me.getValue();
			try {
				ads.onStop();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}
	
	public void onDestroy()
	{
		log("onDestroy");
		synchronized (this) {
			if(!isInit)
				return;
		}
		Set<Map.Entry<String, AdBase>> set = m_ads.entrySet();
		for (Map.Entry<String, AdBase> me : set) {
			AdBase ads = me.getValue();
			try {
				ads.onDestroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops at the first provider that consumes the back press; the order is HashMap order.
	 */
	@Override
	public boolean onBackPressed()
	{
		synchronized (this) {
			if(!isInit)
				return false;
		}
		Set<Map.Entry<String, AdBase>> set = m_ads.entrySet();
		for (Map.Entry<String, AdBase> me : set) {
			AdBase ads = me.getValue();
			try {
				if (ads.onBackPressed())
					return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public void showOffer()
	{
		show(TypeAds.Offer, ALL, "", "");
	}
	
	public void showInterstitial(final String key)
	{
		show(TypeAds.Interstitial, ALL, "", key);
	}
	
	/**
	 * cpp_key travels to the provider as last_name, key as the screen key.
	 */
	public void showReward(final String key, final String cpp_key)
	{
		show(TypeAds.RewardedVideo, ALL, cpp_key, key);
	}

	public void showBanner(boolean visible)
	{
		if(visible){
			show(TypeAds.Banner_visible, ALL, "", "");
		}else{
			show(TypeAds.Banner_hide, ALL, "", "");
		}
	}

	public void showDebug()
	{
		show(TypeAds.Debug, ALL, "", "");
	}

	/**
	 * Returns at once before initialization; otherwise the choice of provider and the show run
	 * later on the UI thread.
	 */
	private void show(final TypeAds type_ads, final String ad_name, final String last_name, final String key)
	{
		log("show" + type_ads.toString() + " : " + ad_name + " : " + last_name + " from screen: " + key);
		synchronized (this) {
			if(!isInit)
				return;
		}
		mMainActivity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
        	// Rotation applies only to rewarded and interstitial ads, and only when rotation is
        	// set up and not forced off for this name.
        	if(hasMultiMediations() &&
      				(!m_force_name_ad || ad_name.compareTo(MULTI_MEDIATIONS) == 0) &&
           		   (type_ads == TypeAds.RewardedVideo || type_ads == TypeAds.Interstitial))
        	{
        		log("hasMulti");
        		String name_n = getNeededNameMediation(type_ads);
				log("nameNeeded = " + name_n);
        		// false only when the needed mediation was found but had nothing to show
        		boolean one_show = true;
        		// An empty name (no rotated entries) skips the search and leaves one_show true, so
        		// counters are still checked for reset.
        		if(name_n.length()>0)
        		{
        			Set<Map.Entry<String, AdBase>> set = m_ads.entrySet();
        			for (Map.Entry<String, AdBase> me : set) {
        				try {
							AdBase ads = me.getValue();
							String name = me.getKey();
							if(name_n.compareTo(name) == 0)
							{
								if(ads.has(type_ads)) {
									String word = incMediation(type_ads, name);
									sendEvent(type_ads, name, word);
									ads.show(type_ads, last_name, key);
								} else {
									one_show = false;
								}
								log("nedded show = " + one_show);
								break;
							}
        				} catch (Exception e) {
							e.printStackTrace();
						}
        			}
        		}
        		// Fallback: the first provider in m_ads order that has content shows; its counter
        		// is raised if it is in rotation, and the "#" marks the fallback in the debug
        		// message. If none has content, counters are not reset.
        		if(!one_show)
       			{
        			Set<Map.Entry<String, AdBase>> set = m_ads.entrySet();
                    for (Map.Entry<String, AdBase> me : set) {
                    	AdBase ads;
						try {
							ads = me.getValue();
							if(ads.has(type_ads))
							{
								String name = me.getKey();
								one_show = true;
								String word =  incMediation(type_ads, name) + "#";
								sendEvent(type_ads, name, word);
								ads.show(type_ads, last_name, key);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
                    }
       			}
        		if(one_show)
        		{
        			freeHasMaxPrior();
        		}
        	}
        	else if(ad_name.toLowerCase().compareTo(ALL) == 0)
        	{
        		for (AdBase ads : m_ads_list) {
					try {
						if (!isBanner(type_ads) && !ads.has(type_ads))
							continue;
						sendEvent(type_ads, ads.getName());
						ads.show(type_ads, last_name, key);

						if (!isBanner(type_ads))
							break;
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
        	}else{
        		// A named provider is told to show even when has() is false; the event is sent
        		// only when it reports content.
        		AdBase ads = m_ads.get(ad_name);
        		if(null != ads)
        		{
					try {
						if(ads.has(type_ads)) {
							sendEvent(type_ads, ad_name);
						}

						ads.show(type_ads, last_name, key);
					} catch (Exception e) {
						e.printStackTrace();
					}
        		}
        	}
            }

        });
	}

	boolean isBanner(TypeAds type_ads)
	{
		if(type_ads == TypeAds.Banner_visible || type_ads == TypeAds.Banner_hide){
			return true;
		}else{
			return false;
		}
	}

	private final String EVENT_SHOW_VIDEO = "event_show_video";
	private final String EVENT_SHOW_INTERSTITIAL = "event_show_interstitial";

	/**
	 * Only rewarded and interstitial shows produce a CppEventManager event, carrying the provider
	 * name; other types send nothing.
	 */
	private void sendEvent(TypeAds type_ads, String name)
	{
		if(type_ads == TypeAds.RewardedVideo) {
			CppEventManager.processEvent(EVENT_SHOW_VIDEO, name, this);
			showMSG("показалось Video " + name);
		}
		else if(type_ads == TypeAds.Interstitial)
		{
			CppEventManager.processEvent(EVENT_SHOW_INTERSTITIAL, name, this);
			showMSG("показалось Interstitial " + name);
		}
	}

	/**
	 * Same as above, with the rotation counter text added to the debug toast.
	 */
	private void sendEvent(TypeAds type_ads, String name, String word)
	{
		if(type_ads == TypeAds.RewardedVideo) {
			CppEventManager.processEvent(EVENT_SHOW_VIDEO, name, this);
			showMSG("показалось Video " + name + "\n" + word);
		}
		else if(type_ads == TypeAds.Interstitial)
		{
			CppEventManager.processEvent(EVENT_SHOW_INTERSTITIAL, name, this);
			showMSG("показалось Interstitial " + name + "\n" + word);
		}
	}

	/**
	 * Posts to the UI thread, so it can be called from any thread; does nothing unless DEBUG is
	 * on.
	 */
	private void showMSG(final String msg)
	{
		if(!AdBase.DEBUG)
			return;
		mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		Toast.makeText(mMainActivity, msg, Toast.LENGTH_LONG).show();
            }
		});
	}

	@Override
	public boolean hasDebug() {
		return has(TypeAds.Debug, ALL);
	}

	@Override
	public boolean hasOffer() {
		return has(TypeAds.Offer, ALL);
	}
	
	@Override
	public boolean hasInterstitial() {
		return has(TypeAds.Interstitial, ALL);
	}

	@Override
	public boolean hasReward()  {
		return has(TypeAds.RewardedVideo, ALL);
	}

	/**
	 * Always false.
	 */
	@Override
	public boolean hasBanner()  {
		return false;
	}

	/**
	 * MULTI_MEDIATIONS and ALL are matched case-insensitively; any other name is an exact-case key
	 * lookup in m_ads.
	 */
	private boolean has(TypeAds type_ads, String name)
	{
		synchronized (this) {
			if(!isInit)
				return false;
		}

		if(name.toLowerCase().compareTo(MULTI_MEDIATIONS) == 0)
		{
			Set<Map.Entry<String, AdBase>> set = m_ads.entrySet();
			for (Map.Entry<String, AdBase> me : set) {
				try {
					AdBase ads = me.getValue();
					if(ads.has(type_ads))
					{
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
		else if(name.toLowerCase().compareTo(ALL) == 0)
		{
			for (AdBase ads : m_ads_list) {
				try {
					if(ads.has(type_ads))
					{
						return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
		else
		{
            AdBase provider = m_ads.get(name);
			return provider != null && provider.has(type_ads);
		}
	}

	/**
	 * Returns 0 before initialization, for an unknown name, or when the provider throws.
	 */
	@Override
	public int getPoints(String name) {
		synchronized (this) {
			if(!isInit)
				return 0;
		}

		int count_points = 0;
		AdBase ads = m_ads.get(name);
		if(null != ads)
		{
			try {
				count_points += ads.getPoints();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count_points;
	}
	
	@Override
	public void spendPoints(String name) {
		synchronized (this) {
			if(!isInit)
				return;
		}

		AdBase ads = m_ads.get(name);
		if(null != ads)
		{
			try {
				ads.spendPoints();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Routes a provider's event to the callback registered for that code; unregistered codes are
	 * dropped.
	 */
	@Override
	public void notify(int code, String str) {
		IAdsManagerCallback fl = mCallbacks.get(code);
		if(fl != null)
			fl.callback(str);
	}

	@Override
	public void notify(int code, String name, Map<String, Object> info) {
		IAdsManagerCallback fl = mCallbacks.get(code);
		if(fl != null)
			fl.callback(name, info);
	}

	@Override
	public void notify(int code, Map<String, Object> info) {
		IAdsManagerCallback fl = mCallbacks.get(code);
		if(fl != null)
			fl.callback(info);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		synchronized (this) {
			if(!isInit)
				return;
		}
		Set<Map.Entry<String, AdBase>> set = m_ads.entrySet();
		for (Map.Entry<String, AdBase> me : set) {
			try {
				AdBase ads = me.getValue();
				ads.onActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handed to providers built later through the "adsConsent" resource as "true" or "false".
	 */
	boolean mAdsConsent = false;

	/**
	 * Not gated by isInit: providers already built get the value now, and later ones read it from
	 * the stored field.
	 */
	@Override
	public void setConsentStatus(final boolean consent)
	{
		Log.e(TAG, "setConsentStatus");
		mAdsConsent = consent;

		Set<Map.Entry<String, AdBase>> set = m_ads.entrySet();
		for (Map.Entry<String, AdBase> me : set) {
			AdBase ads = me.getValue();
			try {
				ads.setConsentStatus(consent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

	/**
	 * setSettingInt uses commit, which writes synchronously.
	 */
	public int getSettingInt(String key, int def) {
		SharedPreferences sp = mMainActivity.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
		return sp.getInt(key, def);
	}

	/**
	 * The value is written with commit, so it is on disk when this returns.
	 */
	public void setSettingInt(String key, int val) {
		SharedPreferences sp = mMainActivity.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, val);
		editor.commit();
	}

	/**
	 * Uses the first provider in build order; "none" when nothing was built.
	 */
	@Override
	public String getPlatformName() {
		if(m_ads_list != null && m_ads_list.size() > 0)
		{
			AdBase ads = m_ads_list.get(0);
			if(ads != null)
			{
				return ads.getPlatformName();
			}
		}
		return "none";
	}
}
