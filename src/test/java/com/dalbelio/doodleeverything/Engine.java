package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Reads what the engine stand-in received. */
public final class Engine {
	private Engine() {}

	/** Waits until the GL thread has run all that was queued before, then reads the engine's record. */
	public static List<String> calls(GameActivity activity) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		activity.getGLView().queueEvent(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		File record = new File(activity.getFilesDir(), "engine.log");
		return record.exists() ? Files.readAllLines(record.toPath()) : Collections.emptyList();
	}
}
