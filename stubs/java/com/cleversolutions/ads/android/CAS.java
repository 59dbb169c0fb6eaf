/*
 * Stand-in for the CAS (Clever Ads Solutions) SDK (no jar is served): the members that the project
 * calls, doing the plain work of an ad service here. See README, "Stand-ins".
 */
package com.cleversolutions.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.InitialConfiguration;
import com.cleversolutions.ads.InitializationListener;
import com.cleversolutions.ads.MediationManager;

public class CAS {
    private static final AdsSettings settings = new AdsSettings();

    public static AdsSettings getSettings() {
        return settings;
    }

    public static ManagerBuilder buildManager() {
        return new ManagerBuilder();
    }

    /** the stand-in has nothing to check */
    public static void validateIntegration(Activity activity) {
    }

    public static class ManagerBuilder {
        private String managerId;
        private InitializationListener listener;

        public ManagerBuilder withManagerId(String managerId) {
            this.managerId = managerId;
            return this;
        }

        public ManagerBuilder withAdTypes(AdType... types) {
            return this;
        }

        public ManagerBuilder withTestAdMode(boolean test) {
            return this;
        }

        public ManagerBuilder withCompletionListener(InitializationListener listener) {
            this.listener = listener;
            return this;
        }

        /** Completes on the main thread; a manager without an id fails. */
        public MediationManager initialize(Activity activity) {
            MediationManager manager = new MediationManager(managerId);
            new Handler(Looper.getMainLooper()).post(() -> {
                boolean valid = managerId != null && !managerId.isEmpty();
                if (listener != null) {
                    listener.onCASInitialized(new InitialConfiguration(valid ? null : "Invalid manager id"));
                }
                if (valid) {
                    manager.load();
                }
            });
            return manager;
        }
    }
}
