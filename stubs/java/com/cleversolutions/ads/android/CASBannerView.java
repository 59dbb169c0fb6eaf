/*
 * Stand-in for the CAS (Clever Ads Solutions) SDK (no jar is served): the members that the project
 * calls, doing the plain work of an ad service here. See README, "Stand-ins".
 */
package com.cleversolutions.ads.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.AdStatusHandler;
import com.cleversolutions.ads.AdViewListener;
import com.cleversolutions.ads.MediationManager;

/**
 * A banner with a plain placeholder look, one solid colour. It loads once it has a listener, and
 * reports each time it is presented, that is, made visible once loaded.
 */
public class CASBannerView extends View {
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdViewListener listener;
    private boolean loaded;

    public CASBannerView(Context context, MediationManager manager) {
        super(context);
        setBackgroundColor(0xFF2E7D32);
    }

    /** the stand-in's banner never changes */
    public void setRefreshInterval(int seconds) {
    }

    public void setAdListener(AdViewListener listener) {
        this.listener = listener;
        main.post(() -> {
            loaded = true;
            listener.onAdViewLoaded(this);
            present();
        });
    }

    public void setSize(AdSize size) {
        setMinimumHeight(size.heightPixels);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        present();
    }

    private void present() {
        if (loaded && listener != null && getVisibility() == VISIBLE) {
            main.post(() -> listener.onAdViewPresented(this, new AdStatusHandler()));
        }
    }
}
