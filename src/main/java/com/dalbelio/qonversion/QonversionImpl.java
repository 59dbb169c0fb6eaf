/*
 * Connects the app to the Qonversion SDK in analytics launch mode, behind the ICustomLibrary
 * interface. createImpl reads its inputs from the params map, initializes the SDK and, when an id
 * is given, tags the user with an Adjust ad id. syncPurchases then asks the shared SDK instance to
 * sync purchases, so createImpl must run first. The other lifecycle and license hooks, and Log,
 * have empty bodies.
 */
package com.dalbelio.qonversion;

import android.app.Activity;

import com.dalbelio.customlib.ICustomLibrary;
import com.qonversion.android.sdk.Qonversion;
import com.qonversion.android.sdk.QonversionConfig;
import com.qonversion.android.sdk.dto.QLaunchMode;
import com.qonversion.android.sdk.dto.QUserProperty;

import java.util.HashMap;

public class QonversionImpl implements ICustomLibrary {
    private static final String TAG = "!*** QonversionImpl";

    public void Log(String message) {
    }

    @Override
    public void connect() {
    }

    @Override
    public void checkLicense(HashMap<String, Object> params) {
    }

    @Override
    public void checkAge() {
    }

    @Override
    public void createImpl(HashMap<String, Object> params) {
        Log("createImpl");
        // Map keys must match exactly; a missing Activity leaves activity null, so the
        // getApplication call below throws, and a value of the wrong type throws
        // ClassCastException.
        Activity activity = (Activity)params.get("Activity");
        String projectKey = (String)params.get("projectKey");
        String adjustUserId = (String)params.get("adjustUserId");
        Log("projectKey: " + projectKey + "   adjustUserId: " + adjustUserId);

        QonversionConfig config = new QonversionConfig.Builder(
                activity.getApplication(),
                projectKey,
                QLaunchMode.Analytics)
                .build();

        Qonversion.initialize(config);

        // A null or empty id leaves the property unset.
        if (adjustUserId != null && !adjustUserId.isEmpty()) {
            Qonversion.getSharedInstance().setProperty(QUserProperty.AdjustAdId, adjustUserId);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume(String state) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void syncPurchases() {
        Log("sendPurchaseEvent");
        Qonversion.getSharedInstance().syncPurchases();
    }

    public void onPurchase() {
    }
}
