/*
 * Tests the splash's loading label kept by HelperLayouts. The label counts up on a timer ticking
 * every 200 ms of main-looper time, and by 19% the timer's next base is 20. Once counts of images
 * left arrive, the first count is the total and only a falling count moves the label, to 20 + 80 ×
 * (total − left) / total. The timer stops while the splash is hidden and after Destroy, and
 * showing the splash again makes the images still left the new total.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.Utils.HelperLayouts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Rule
	public final Engine engine = new Engine();
	private GameActivity activity;
	private HelperLayouts splash;
	private TextView percent;

	@Before
	public void start() {
		// the seek bar's loop would run the clock on by its whole length
		ValueAnimator.setDurationScale(0);
		activity = engine.start().get();
		// The activity's splash helper, which owns the label read here.
		splash = activity.m_helperLayouts;
		percent = activity.findViewById(R.id.loading_progress);
	}

	private void timer(int ticks) {
		// One tick is 200 ms of main-looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200L * ticks));
	}

	/** runs the timer until the label reads 19%: the timer's next base is then 20 */
	private void timerToTwenty() {
		// The cap of 100 ticks keeps the loop finite if the label never reads 19%.
		for (int i = 0; i < 100 && !percent.getText().toString().equals("19%"); i++) {
			timer(1);
		}
	}

	@Test
	public void percentCountsOnTheTimerThenFollowsTheImagesLeft() {
		timer(1);
		int shown = Integer.parseInt(percent.getText().toString().replace("%", ""));
		timer(3);
		assertTrue(Integer.parseInt(percent.getText().toString().replace("%", "")) > shown);
		timerToTwenty();

		// From here the timer no longer moves the label: five ticks leave it at 19%.
		splash.startPreloadingImages(50);
		timer(5);
		assertEquals("19%", percent.getText().toString());
		splash.setLeftToPreloadCount(30);
		// 30 left of 50: 20 + 80 × 20 / 50 = 52.
		assertEquals("52%", percent.getText().toString());
	}

	@Test
	public void withoutAPreloadTheFirstCountLeftIsTheTotal() {
		timerToTwenty();
		// With no startPreloadingImages, this first count of 50 is taken as the total and leaves
		// the label as it is.
		splash.setLeftToPreloadCount(50);
		timer(5);
		assertEquals("19%", percent.getText().toString());
		splash.setLeftToPreloadCount(30);
		assertEquals("52%", percent.getText().toString());
	}

	@Test
	public void theTimerStopsWhileTheSplashIsHiddenAndOnDestroy() {
		// The timer stops while the splash is hidden, runs again once it is shown, and stops for
		// good after Destroy.
		splash.showSplash(false);
		String hidden = percent.getText().toString();
		timer(5);
		assertEquals(hidden, percent.getText().toString());

		splash.showSplash(true);
		timer(5);
		assertNotEquals(hidden, percent.getText().toString());
		splash.Destroy();
		String destroyed = percent.getText().toString();
		timer(5);
		assertEquals(destroyed, percent.getText().toString());
	}

	@Test
	public void onlyAFallingCountOnAVisibleSplashMovesThePercent() {
		timerToTwenty();
		splash.startPreloadingImages(50);
		splash.setLeftToPreloadCount(30);
		// Neither a repeated 30 nor a rising 40 moves the label off 52%.
		splash.setLeftToPreloadCount(30);
		splash.setLeftToPreloadCount(40);
		assertEquals("52%", percent.getText().toString());

		splash.showSplash(false);
		// Hidden, the splash is GONE, and a count of 10 leaves the label at 52%.
		splash.setLeftToPreloadCount(10);
		assertEquals("52%", percent.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());

		// shown again, the images still left (10) are the new total
		splash.showSplash(true);
		splash.setLeftToPreloadCount(5);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
		// 5 left of the new total 10: 20 + 80 × 5 / 10 = 60.
		assertEquals((20 + 80 * 5 / 10) + "%", percent.getText().toString());
	}

	@Test
	public void logoShowsAndHides() {
		splash.hideLogo();
		assertEquals(View.GONE, activity.findViewById(R.id.splash_logo).getVisibility());
		splash.showLogo();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_logo).getVisibility());
	}

	@Test
	public void waitingScreenWaitsWhileTheSplashBlocksIt() {
		// showWaiting returns false while the splash is visible, true for both showing and hiding
		// once it is hidden, and false after Destroy.
		assertFalse(splash.showWaiting(true));

		splash.showSplash(false);
		assertTrue(splash.showWaiting(true));
		assertTrue(splash.showWaiting(false));

		splash.Destroy();
		assertFalse(splash.showWaiting(true));
	}
}
