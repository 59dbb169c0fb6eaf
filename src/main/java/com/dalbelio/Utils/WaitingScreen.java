package com.dalbelio.Utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A plain spinner over the game, on the root layout. While blocked (the splash is up) it neither
 * shows nor hides.
 */
public class WaitingScreen
{
	private final ViewGroup   rootLayout;
	private final ProgressBar spinner;
	private boolean           blocked = false;

	public WaitingScreen(Activity a_context, ViewGroup a_rootLayout)
	{
		rootLayout = a_rootLayout;
		spinner = new ProgressBar(a_context);
		spinner.setVisibility(View.GONE);
		rootLayout.addView(spinner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public boolean showWaiting(boolean show)
	{
		if (blocked)
		{
			return false;
		}
		spinner.setVisibility(show ? View.VISIBLE : View.GONE);
		return true;
	}

	public void blockWaiting(boolean block)
	{
		blocked = block;
	}

	public void destroy()
	{
		rootLayout.removeView(spinner);
	}
}
