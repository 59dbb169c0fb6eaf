/*
 * Looks up string and bool resources by name at run time, and keeps key-value settings in one
 * private preferences file.
 */
package com.dalbelio.doodleeverything;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * The app's string and bool resources by name, and the game's settings.
 */
public class GameResource {
	private static final String SETTINGS = "GameResource.SETTINGS";

	private final Context m_context;

	public GameResource(Context context) {
		m_context = context;
	}

	private int getId(String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists, so getString and
		// getBoolean fall back to their default.
		return m_context.getResources().getIdentifier(name, type, m_context.getPackageName());
	}

	public String getString(String name, String def) {
		int id = getId(name, "string");
		return id != 0 ? m_context.getResources().getString(id) : def;
	}

	public boolean getBoolean(String name, boolean def) {
		int id = getId(name, "bool");
		return id != 0 ? m_context.getResources().getBoolean(id) : def;
	}

	private SharedPreferences settings() {
		// Every setter and getter opens the same file by this name.
		return m_context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
	}

	public String getSetting(String key, String def) {
		return settings().getString(key, def);
	}

	public void setSetting(String key, String value) {
		// apply writes to disk in the background, but the new value can be read from the
		// preferences at once.
		settings().edit().putString(key, value).apply();
	}

	public long getSettingLong(String key, long def) {
		return settings().getLong(key, def);
	}

	public void setSettingLong(String key, long value) {
		settings().edit().putLong(key, value).apply();
	}

	public boolean getSettingBoolean(String key, boolean def) {
		return settings().getBoolean(key, def);
	}

	public void setSettingBoolean(String key, boolean value) {
		settings().edit().putBoolean(key, value).apply();
	}
}
