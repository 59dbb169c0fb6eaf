package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.provider.Settings;

import java.io.IOException;

/**
 * The services of the running game, made by GameActivity.
 */
public class GameService {
	public String m_abTestGroup = "";
	public final AndroidSound m_androidSound;

	private final Activity m_activity;

	public GameService(Activity activity) {
		m_activity = activity;
		m_androidSound = new AndroidSound(this);
	}

	public AssetFileDescriptor getAssetFileDescriptor(String name) throws IOException {
		return m_activity.getAssets().openFd(name);
	}

	public String getVersion() {
		try {
			return m_activity.getPackageManager().getPackageInfo(m_activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getUDID() {
		return Settings.Secure.getString(m_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
