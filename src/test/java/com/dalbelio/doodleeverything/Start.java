/*
 * Runs one start of GameActivity from setup to destroy and prints what happens instead of
 * asserting. It prints the splash state and loading label, the ads manager's libraries and
 * readiness before it shows an interstitial and a rewarded video, then the engine's full record.
 * It builds the activity itself rather than through the Engine rule, so it stops and destroys it
 * itself.
 */
package com.dalbelio.doodleeverything;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.iad.IAdsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/**
 * The README's start: GameActivity under Robolectric, its host, through create and resume, one
 * touch, an interstitial and a rewarded video, one back press, pause and destroy. Run alone:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		// Read once, right after setup.
		boolean splash = activity.findViewById(R.id.splash).getVisibility() == View.VISIBLE;
		TextView percent = activity.findViewById(R.id.loading_progress);
		System.out.println("screen: splash " + (splash ? "visible" : "hidden") + ", loading " + percent.getText());

		long now = SystemClock.uptimeMillis();
		// A down and an up at 100,200, 50 ms apart, make one tap.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 200, 0));
		// Runs the work queued on the main looper by the tap; the later idle does the same for the
		// ad calls.
		shadowOf(Looper.getMainLooper()).idle();
		IAdsManager ads = activity.m_gameService.m_adsManager;
		System.out.println("ads: " + ads.getFindedLibs() + ", interstitial ready " + ads.hasInterstitial() + ", reward ready " + ads.hasReward());
		ads.showInterstitial("start");
		ads.showReward("start", "coins");
		shadowOf(Looper.getMainLooper()).idle();
		activity.onBackPressed();
		controller.pause();
		// Called while the activity is still alive, so it waits for the GL thread to run the
		// queued pause before the destroy.
		Engine.calls(activity);
		controller.stop().destroy();

		System.out.println("the engine received:");
		// After destroy, calls only reads the record, so the whole list is printed.
		for (String call : Engine.calls(activity)) {
			System.out.println("  " + call);
		}
	}
}
