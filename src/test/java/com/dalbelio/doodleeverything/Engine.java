package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertTrue;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the game and reads what the engine stand-in received; destroys what it started after each
 * test, which ends the engine's record.
 */
public class Engine extends ExternalResource {
	private final List<ActivityController<GameActivity>> started = new ArrayList<>();

	public ActivityController<GameActivity> start() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		started.add(controller);
		return controller;
	}

	@Override
	protected void after() {
		for (ActivityController<GameActivity> controller : started) {
			if (!controller.get().isDestroyed()) {
				controller.destroy();
			}
		}
	}

	/** Reads the engine's record, after the GL thread has run all that was queued before. */
	public static List<String> calls(GameActivity activity) throws Exception {
		if (!activity.isDestroyed()) {
			CountDownLatch done = new CountDownLatch(1);
			activity.getGLView().queueEvent(done::countDown);
			assertTrue(done.await(5, TimeUnit.SECONDS));
		}
		File record = new File(activity.getFilesDir(), "engine.log");
		return record.exists() ? Files.readAllLines(record.toPath()) : Collections.emptyList();
	}

	/** What the engine received after the start's resume. */
	public static List<String> afterStart(GameActivity activity) throws Exception {
		List<String> calls = calls(activity);
		return calls.subList(calls.indexOf("resume false") + 1, calls.size());
	}
}
