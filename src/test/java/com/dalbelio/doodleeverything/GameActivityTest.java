package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	@Test
	public void startShowsTheSplashOverTheGlViewAndStartsTheEngine() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

		assertSame(activity, GameActivity.getInstance());
		ViewGroup root = activity.findViewById(R.id.rootView);
		assertSame(activity.getGLView(), root.getChildAt(0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
		List<String> calls = Engine.calls(activity);
		assertEquals("init " + activity.getFilesDir().getAbsolutePath(), calls.get(0));
		assertEquals("resume false", calls.get(1));
	}

	@Test
	public void touchesReachTheEngineWithPointerIdAndPosition() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[0].id = 0;
		ids[1].id = 3;
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		at[0].x = 10; at[0].y = 20;
		at[1].x = 30.5f; at[1].y = 40;

		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));

		List<String> calls = Engine.calls(activity);
		assertEquals(List.of("touchDown 0 10 20", "touchDown 3 30.5 40", "touchMoved 0 10 20", "touchMoved 3 30.5 40",
				"touchUp 3 30.5 40", "touchUp 0 10 20"), calls.subList(2, calls.size()));
	}

	@Test
	public void backPressAndLifecycleReachTheEngine() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();

		activity.onBackPressed();
		controller.pause();
		List<String> calls = Engine.calls(activity);
		controller.stop().destroy();

		assertEquals(List.of("backPressed", "pause"), calls.subList(2, calls.size()));
		calls = Files.readAllLines(new File(activity.getFilesDir(), "engine.log").toPath());
		assertEquals("destroy", calls.get(calls.size() - 1));
		assertTrue(GameActivity.getInstance() == null);
	}
}
