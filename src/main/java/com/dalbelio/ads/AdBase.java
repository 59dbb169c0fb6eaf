/*
 * Base class for ad-network adapters. Here show and has route each TypeAds value to overridable
 * hooks. Those hooks default to "nothing available", so a subclass overrides only the formats it
 * supports. When a rewarded or interstitial ad ends, the adapter reports back through
 * m_listener.notify with the bonus that show stored. Points are counted per adapter in the default
 * SharedPreferences under the adapter's name. isConnected checks for an active network, and only
 * the four-argument constructor creates an elapsed-time helper.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalbelio.iad.IAdsManager;
import com.dalbelio.iad.IAdsManagerCallback;

public abstract class AdBase
{
    public static boolean  DEBUG;
    public static long     WAIT_TIME;
    public enum TypeAds {RewardedVideo, Interstitial, Offer, Banner_visible, Banner_hide, Debug}

    /**
     * Only show sets this, for RewardedVideo, just before showVideo. Both end callbacks send it,
     * so the interstitial callback carries the last rewarded bonus, or null if none was ever set.
     */
    protected String        m_bonus;
    public final  Activity  m_context;
    public        IAdsManager m_listener;

    private TimerElapsed    timer = null;

    /**
     * This is both the log tag and the SharedPreferences key for the points counter, so two
     * adapters built with the same name share one balance.
     */
    private String          AD_NAME = "";
    public  boolean         tested_ID = false;

    public static String MESSAGE_INTERNET_NOT_REACHABILITY = "Internet isn't reachability!";


    public static String SHOWN_INTERSTITIAL = "ShownInterstitial";
    public static String SHOW_FROM = "ShowFrom";

    
    /**
     * Возвращает состояние информации по ресурсу
     * @param source
     * 
     * @return true - информация о ресурсе пришла
     */
    public static final boolean valid(String source) {
        try
        {
            // False for null, for the empty string and for the exact text "null". compareTo is
            // case-sensitive, so "NULL" counts as valid.
            return (source != null && !source.isEmpty() && source.compareTo("null") != 0);
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        
        return false;
    }
    
    /**
     * Returns true only when the matching availability hook agrees. Banners differ: visibility is
     * changed first whatever the load state, and the result only reports whether a banner is
     * loaded. Hiding an unloaded banner therefore calls setVisibleBanner(false) yet returns false.
     */
    public boolean show(TypeAds type, String nameBonus, String placement)
    {
        switch (type)
        {
            case RewardedVideo:
                if ( hasVideo() )
                {
                    // The bonus is stored before the video starts so that __callback_end_reward,
                    // fired when the video finishes, can report which reward to grant.
                    m_bonus = nameBonus;
                    
                    showVideo();

                    return true;
                }
                break;

            case Interstitial:
                if ( hasInterstitial() )
                {
                    showInterstitial(placement);
                    return true;
                }
                break;

            case Offer:
                if ( hasOffer() )
                {
                    showOffer();
                    return true;
                }
                break;

            case Banner_visible:
                setVisibleBanner(true);
                if ( hasLoadedBanner() )
                {
                    return true;
                }
                break;

            case Banner_hide:
                setVisibleBanner(false);
                if ( hasLoadedBanner() )
                {
                    return true;
                }
                break;

            case Debug:
                if ( hasShowingDebug() )
                {
                    showDebug();
                    return true;
                }
                break;

            default:
                break;
        }
        return false;
    }


    /**
     * Runs the same availability checks as show without showing anything. Both banner values map
     * to hasLoadedBanner.
     */
    public boolean has(TypeAds type)
    {
        switch (type)
        {
            case RewardedVideo:
                return hasVideo();
            case Interstitial:
                return hasInterstitial();
            case Offer:
                return hasOffer();
            case Banner_hide:
            case Banner_visible:
                return hasLoadedBanner();
            case Debug:
                return hasShowingDebug();
            default:
                break;
        }
        return false;
    }


    public String getName()
    {
        return AD_NAME;
    }


    public void runAfter(Runnable run)
    {
        // Each call starts a new background thread at once. The runnable must not touch views,
        // because it is not on the UI thread.
        new Thread(run).start();
    }

    private void resstart()
    {
        // Without a timer this does nothing, and getMillis below returns 0.
        if ( timer != null )
            timer.resstart();
    }
    private long getMillis()
    {
        if ( timer != null )
            return timer.getMillis();

        return 0;
    }

    public AdBase(Activity context, IAdsManager listener, String AD_NAME)
    {
        m_context = context;
        m_listener = listener;

        this.AD_NAME = AD_NAME;

        timer = null;
    }

    public AdBase(Activity context, IAdsManager listener, String AD_NAME, boolean start_timer)
    {
        m_context = context;
        m_listener = listener;
        
        this.AD_NAME = AD_NAME;

        // Only this constructor can create the timer. The three-argument one always leaves it
        // null.
        if ( start_timer )
        {
            timer = new TimerElapsed();
        }
        else
            timer = null;
    }

    public void onStart() {
    };
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    };
    public void onResume() {
    };
    public void onPause() {
    };
    public void onStop() {
    };
    public void onDestroy() {
    };
    public boolean onBackPressed()  {return false;}
    public String getConsentText()  {return "";}

    public int getPoints(){
        // Both public point methods delegate to the underscore versions, which hold the
        // SharedPreferences logic.
        return getPoints_();
    }
    public void spendPoints() {
        spendPoints_();
    }
    
    // ------------------ callback --------------------------------------
    // Call after end video for event reward
    public void __callback_end_reward()
    {
        // m_listener must be non-null here. The bonus sent is the one from the most recent
        // rewarded show.
        m_listener.notify(IAdsManagerCallback.EndShowRewardAd, m_bonus);
    }
    // Call after end video for event interstitial
    public void __callback_end_interstitial()
    {
        m_listener.notify(IAdsManagerCallback.EndShowInterstitialAd, m_bonus);
    }

    // ------------------ virtual --------------------------------------
    public void showVideo(){};
    public void showInterstitial(String placement){};
    public void showOffer(){};
    public boolean hasLoadedBanner() {return false;}
    public void setVisibleBanner(boolean visible) {}
    public boolean hasVideo() {return false;};
    public boolean hasInterstitial() {return false;};
    public boolean hasOffer() {return false;};
    public boolean hasShowingDebug() {return false;};
    public void showDebug(){};
    public String getPlatformName(){return "";};
    public void setConsentStatus(boolean s)
    {
    };


    // --------------------------------------------------------------
    public void addPoints_(int points)
    {
        // This is a read-add-write on one key. For example, a stored 5 plus 3 gives 8. commit
        // writes synchronously, so the new total is saved before the method returns.
        if ( m_context == null ) return;
        Log.i(AD_NAME, "addPoints " + points);
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        int num = sPrefs.getInt(AD_NAME, 0);
        SharedPreferences.Editor ed = sPrefs.edit();
        ed.putInt(AD_NAME, num + points);
        ed.commit();
    }
    public int getPoints_()
    {
        if ( m_context == null ) return 0;

        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        // A missing key reads as 0, the same as when there is no context.
        int num = sPrefs.getInt(AD_NAME, 0);
        Log.i(AD_NAME, "getPoints " + num);

        return num;
    }
    public void spendPoints_()
    {
        if ( m_context == null ) return;

        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        SharedPreferences.Editor ed = sPrefs.edit();
        // Spending clears the whole balance to 0 rather than subtracting an amount.
        ed.putInt(AD_NAME, 0);
        ed.commit();
    }


    public boolean isConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On API 23 and above, the device counts as online only if it has an active network whose
        // capabilities list cellular, Wi-Fi, Bluetooth or Ethernet transport. Older versions fall
        // back to the deprecated NetworkInfo.isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) return false;
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            return capabilities != null
                    && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    ||  capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    ||  capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                    ||  capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        } else {
            // noinspection deprecation
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
    }

    public static void log(String TAG, String Msg)
    {
    }
    public static void log_force(String TAG, String Msg)
    {
    }

    public void log(String msg)
    {
    }


    /**
     * Keeps one reference point in SystemClock.uptimeMillis time, which does not advance during
     * deep sleep. getMillis returns the absolute distance from that point.
     */
    public class TimerElapsed {
        Long timer = 0L;

        TimerElapsed()
        {
            // Until resstart is called, the reference is a fixed 60000 rather than a real start
            // time. At uptime 100000, getMillis gives 40000.
            timer = 60000L; // 60 sec
        }

        TimerElapsed(Long min)
        {
            timer = min;
        }

        long getMillis() {
            long res = SystemClock.uptimeMillis();
            // abs keeps the result non-negative even when uptime is still below the 60000 default,
            // for example 20000 gives 40000. After resstart it is simply the time elapsed since
            // the restart.
            res = Math.abs(res - timer);

            return res;
        }
        void resstart() {
            // Resets the reference to the current uptime, so the next getMillis measures from this
            // call.
            timer = SystemClock.uptimeMillis();
        }
    }
}
