/*
 * Tests how GameActivity lays out its views and passes input and lifecycle events to the engine.
 * Each test starts the activity through the Engine rule and compares the engine's record with the
 * calls it expects. Startup must send init with the files directory, followed at once by "resume
 * false". Touch pointers are reported by id and position, the renderer reloads after a pause when
 * the GL context is not preserved, and back press, user change, pause and destroy each reach the
 * engine. Private view fields are reached by reflection.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalbelio.openframeworks.OFAndroidApp;
import com.dalbelio.openframeworks.OFAndroidView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	@Rule
	public final Engine engine = new Engine();

	@Test
	public void startShowsTheSplashOverTheGlViewAndStartsTheEngine() throws Exception {
		GameActivity activity = engine.start().get();

		// getInstance returns the running activity; the last test checks it is null again after
		// destroy.
		assertSame(activity, GameActivity.getInstance());
		ViewGroup root = activity.findViewById(R.id.rootView);
		// The GL view is the root's first child, so the splash is drawn over it.
		assertSame(activity.getGLView(), root.getChildAt(0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
		List<String> calls = Engine.calls(activity);
		// "resume false" must come straight after init with the files directory's absolute path.
		assertEquals(calls.indexOf("init " + activity.getFilesDir().getAbsolutePath()) + 1, calls.indexOf("resume false"));
	}

	@Test
	public void touchesReachTheEngineWithPointerIdAndPosition() throws Exception {
		GameActivity activity = engine.start().get();
		long now = SystemClock.uptimeMillis();
		// Pointer ids 0 and 3 differ from their indices 0 and 1, so the expected calls show that
		// the engine gets ids, not indices.
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[0].id = 0;
		ids[1].id = 3;
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		at[0].x = 10; at[0].y = 20;
		at[1].x = 30.5f; at[1].y = 40;

		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// The pointer index 1 is shifted into the action, so only the pointer at index 1 (id 3) is
		// reported as down.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// One move event gives one touchMoved per pointer, in index order.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// CANCEL, with only the pointer of id 0 left, reaches the engine as touchUp for that
		// pointer.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));

		// Positions keep their fraction (30.5), while whole values print without a decimal point.
		assertEquals(List.of("touchDown 0 10 20", "touchDown 3 30.5 40", "touchMoved 0 10 20", "touchMoved 3 30.5 40",
				"touchUp 3 30.5 40", "touchUp 0 10 20"), Engine.afterStart(activity));
	}

	@Test
	public void withoutAPreservedContextOnlyTheFirstFrameAfterAPauseReloads() throws Exception {
		GameActivity activity = engine.start().get();
		OFAndroidView view = activity.getGLView();
		Field preserve = OFAndroidView.class.getDeclaredField("preserveGLContext");
		preserve.setAccessible(true);
		// With preserveGLContext off, the context counts as lost on pause; the renderer is private
		// too, so it is also read by reflection.
		preserve.set(view, false);
		Field field = OFAndroidView.class.getDeclaredField("renderer");
		field.setAccessible(true);
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(view);

		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		view.onPause();
		renderer.onDrawFrame(null);
		// The first frame after start and the first after the pause each report surfaceCreated
		// before rendering; the frame in between only renders.
		assertEquals(List.of("surfaceCreated true", "render", "render", "surfaceCreated true", "render"), Engine.afterStart(activity));
	}

	@Test
	public void backPressUserChangeAndLifecycleReachTheEngine() throws Exception {
		ActivityController<GameActivity> controller = engine.start();
		GameActivity activity = controller.get();

		activity.onBackPressed();
		// A user change sent on the common thread reaches the engine as "changeUser" with its
		// path.
		OFAndroidApp.changeUser_onCommonThread("/data/user2");
		controller.pause();
		assertEquals(List.of("backPressed", "changeUser /data/user2", "pause"), Engine.afterStart(activity));
		controller.stop().destroy();

		// The activity is now destroyed, so calls skips the GL queue wait and only reads the
		// record, whose last entry is destroy.
		List<String> calls = Engine.calls(activity);
		assertEquals("destroy", calls.get(calls.size() - 1));
		assertTrue(GameActivity.getInstance() == null);
	}
}
