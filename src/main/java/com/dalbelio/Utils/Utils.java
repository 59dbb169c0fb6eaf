/*
 * Small static helpers for the Android side: debug logging, a string check that defers to
 * AdBase.valid, and the display's full pixel size read into a ScreenInfo.
 */
package com.dalbelio.Utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dalbelio.ads.base.AdBase;

public class Utils
{
	public static class ScreenInfo
	{
		public int mScreenWidth;
		public int mScreenHeight;
	}

	public static void Log(String tag, String text)
	{
		Log.d(tag, text);
	}

	public static boolean valid(String text)
	{
		return AdBase.valid(text);
	}

	/**
	 * The display's real size, system bars included.
	 */
	public static ScreenInfo getRealDeviceSizeInPixels(Activity activity)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		// getRealMetrics counts the system bars, which getMetrics leaves out.
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		ScreenInfo info = new ScreenInfo();
		info.mScreenWidth = metrics.widthPixels;
		info.mScreenHeight = metrics.heightPixels;
		return info;
	}
}
