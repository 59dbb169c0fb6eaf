/*
 * Shows and hides the splash screen, logo and a waiting overlay on top of the activity's root
 * layout, and drives the splash's loading percentage. While the splash is up, a main-thread
 * runnable counts the label up by one every 200 ms and the seek bar loops endlessly. Once a
 * preload total arrives, the percentage is instead taken from how many images are still left. The
 * counter, the totals and the -1 "no total yet" marker are shared across showSplash,
 * startPreloadingImages and setLeftToPreloadCount, so the order of these calls changes what is
 * shown.
 */
package com.dalbelio.Utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalbelio.doodleeverything.Game;
import com.dalbelio.doodleeverything.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HelperLayouts
{
	private static final String TAG = "!*** HelperLayouts";
	ViewGroup                      splashScreen;
	private final ViewGroup        logo;
	SeekBar                        seekBar;
	TextView                       loadingProgress;
	private Utils.ScreenInfo       screenInfo;

	/**
	 * Percentage the counting runnable has reached; later image-based progress spreads the rest up
	 * to 100 from this point.
	 */
	int     m_startLoadingProgress;
	/**
	 * -1 until a preload total is known, then the image count that counts as 0% of the remaining
	 * range.
	 */
	int     m_preloadImagesCount  = -1;
	int     m_lastImagesCount;
	boolean m_stopUpdateLoadingProgress = false;
	ObjectAnimator progressAnimator;

	/**
	 * Bound to the main looper, so the runnable touches views on the UI thread.
	 */
	private final Handler  handler = new Handler(Looper.getMainLooper());
	private final ViewGroup rootLayout;
	private final Activity  context;

	private static final void Log(String string)
	{
	}

	public HelperLayouts(Activity a_context, FrameLayout a_rootLayout, String a_resolution)
	{
		rootLayout = a_rootLayout;
		context = a_context;
		waitingScreen = new WaitingScreen(a_context, rootLayout);
		logo = context.findViewById(R.id.splash_logo);
		screenInfo = Utils.getRealDeviceSizeInPixels(a_context);

		splashScreen = context.findViewById(R.id.splash);
		seekBar = context.findViewById(R.id.seekBar);
		seekBar.setProgress(0);
		loadingProgress = context.findViewById(R.id.loading_progress);
		loadingProgress.setText("0%");

		progressAnimator = ObjectAnimator.ofInt(seekBar, "progress", 0, 100);
	}

	/**
	 * Reposts itself every 200 ms, so the label keeps counting up until the callbacks are removed
	 * in setLeftToPreloadCount, or when the splash is hidden or the helper destroyed.
	 */
	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			updateLoadingProgress();
			handler.postDelayed(this, 200);
		}
	};

	/**
	 * Stops the counting runnable and releases the waiting screen; afterwards showWaiting always
	 * returns false.
	 */
	public void Destroy()
	{
		handler.removeCallbacks(task);
		if (waitingScreen != null)
		{
			waitingScreen.destroy();
			waitingScreen = null;
		}
	}

	WaitingScreen waitingScreen;

	public boolean showWaiting(boolean show)
	{
		if (waitingScreen != null)
		{
			return waitingScreen.showWaiting(show);
		}

		return false;
	}

    /**
     * Returns true only when the splash view exists and its visibility was changed. Showing it
     * also blocks the waiting overlay, and hiding it unblocks the overlay.
     */
    public boolean showSplash(boolean show)
    {
		if (show)
		{
			Log("========================== showSplash");
			if (waitingScreen != null)
			{
				waitingScreen.blockWaiting(true);
			}

			if (splashScreen != null)
			{
				splashScreen.setVisibility(View.VISIBLE);
				playInfinity();

				// Re-showing the splash uses the images still left as the new total, so the
				// percentage is measured against the remaining work. Before any total has come, the
				// -1 marker stays.
				if (m_preloadImagesCount != -1)
				{
					m_preloadImagesCount = m_lastImagesCount;
				}
				handler.post(task);
				return true;
			}
		}
		else
		{
			if (waitingScreen != null)
			{
				waitingScreen.blockWaiting(false);
			}
			handler.removeCallbacks(task);
			if (splashScreen != null)
			{
				splashScreen.setVisibility(View.GONE);
				if (progressAnimator != null)
				{
					progressAnimator.end();
				}

				return true;
			}
		}

		return false;
	}

	public void showLogo()
	{
		Log("showLogo");
		if (logo != null)
		{
			logo.setVisibility(View.VISIBLE);
		}
	}

	public void hideLogo()
	{
		Log("hideLogo");
		if (logo != null)
		{
			logo.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds resolution asset paths sorted so the aspect ratio closest to the screen comes first.
	 * For a 1080x1920 screen (ratio 0.5625), 640x1136 differs by about 0.0009 and 640x960 by about
	 * 0.104, so "resolution/640x1136/" is first. Names without two numbers around an "x" parse to
	 * 0 and are skipped. A failed asset listing returns null.
	 */
	private static ArrayList<Pair<Float, String>> getRatio(Context a_context, Utils.ScreenInfo a_screenInfo)
	{
		String[] list;
		if (Game.getGameResource().getBoolean("fixResolution", false))
		{
			list = new String[2];

			list[0] = "640x1136";
			list[1] = "640x960";
		}
		else
		{
			try
			{
				list = a_context.getResources().getAssets().list("resolution");
			}
			catch (IOException e)
			{
				return null;
			}
		}

		ArrayList<Pair<Float, String>> ratio = new ArrayList<>();
		float screenRatio = (float)a_screenInfo.mScreenWidth / a_screenInfo.mScreenHeight;
		for (String dir : list)
		{
			float width = 0, height = 0;
			try
			{
				String[] parts = dir.toLowerCase().split("x");
				width = Float.parseFloat(parts[0]);
				height = Float.parseFloat(parts[1]);
			}
			catch (Exception e)
			{
			}

			if ((width != 0) && (height != 0))
			{
				float r = Math.abs(screenRatio - width / height);
				ratio.add(new Pair<>(r, "resolution/" + dir + "/"));
			}
		}

		Collections.sort(ratio, new Comparator<Pair<Float, String>>() {
			public int compare(Pair<Float, String> lhs, Pair<Float, String> rhs)
			{
				if (lhs.first > rhs.first)
				{
					return 1;
				}
				if (lhs.first.floatValue() == rhs.first.floatValue())
				{
					return 0;
				}

				return -1;
			}
		});

		return ratio;
	}

	public boolean setTypeGameToSplash(String type)
	{
		return false;
	}

	public void setProgress(float progress, String stage)
	{

	}

	/**
	 * Sweeps the seek bar from 0 to 100 over 4 s and restarts forever; showSplash(false) calls
	 * end() to stop the loop.
	 */
	public void playInfinity()
	{
		progressAnimator.setDuration(4000);
		progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
		progressAnimator.setRepeatMode(ValueAnimator.RESTART);

		progressAnimator.start();
	}

	// PRELOAD

	public void updateLoadingProgress()
	{
		// Once startPreloadingImages sets the stop flag, the runnable keeps being posted but
		// leaves the label unchanged.
		if (m_stopUpdateLoadingProgress == false)
		{
			loadingProgress.setText(m_startLoadingProgress + "%");
			m_startLoadingProgress++;
		}
	}

	public void startPreloadingImages(int a_preloadImagesCount)
	{
		Log("startPreloadingImages: " + a_preloadImagesCount);
		this.m_stopUpdateLoadingProgress = true;
		this.m_preloadImagesCount = a_preloadImagesCount;
		m_lastImagesCount = a_preloadImagesCount;
		Log("m_startLoadingProgress: " + m_startLoadingProgress);
	}

	/**
	 * Only a count lower than the last one moves the label, so progress never goes back. On the
	 * first call without a known total, that count becomes the total and the counting runnable
	 * stops.
	 */
	public void setLeftToPreloadCount(int a_count)
	{
		if (m_preloadImagesCount == -1)
		{
			m_preloadImagesCount = a_count;
			m_lastImagesCount = a_count;
			handler.removeCallbacks(task);
		}

		int visibility = splashScreen.getVisibility();
		Log("setLeftToPreloadCount: " + a_count + "   m_lastImagesCount: " + m_lastImagesCount + "    splashScreen.getVisibility: " + visibility);
		if (a_count < m_lastImagesCount)
		{
			m_lastImagesCount = a_count;

			if (visibility == View.VISIBLE)
			{
				int delta = (100 - m_startLoadingProgress);

				if (m_preloadImagesCount > 0)
				{
					Log("currentTime: " + seekBar.getProgress());
					// Multiplies before dividing so integer math keeps precision: with the counter
					// at 20, a total of 50 and 25 left, delta is 80 and the result is 20 +
					// 80*25/50 = 60.
					int progress = m_startLoadingProgress + delta * (m_preloadImagesCount - a_count) / m_preloadImagesCount;
					Log("progress: " + progress);
					loadingProgress.setText(progress + "%");
				}
			}
		}
	}
}
