/*
 * Tests AndroidSound's loading on demand, its cap on loaded sounds, and how playing streams follow
 * the activity's pause and resume. A play of a sound that is not loaded returns stream 0 and
 * queues a load on m_soundExecutor. The play helper then waits for that load by calling get() on
 * an empty task submitted after it. The tests use the instance owned by the activity's game
 * service, so controller.pause() and controller.resume() reach it.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AndroidSoundTest {
	@Rule
	public final Engine engine = new Engine();
	private ActivityController<GameActivity> controller;
	private AndroidSound sound;

	@Before
	public void start() {
		controller = engine.start();
		sound = controller.get().m_gameService.m_androidSound;
	}

	/** plays, and waits for the load that the play asked for */
	private int play(int pos) throws Exception {
		// A stream of 0 means nothing started, as when this play only queued the load.
		int stream = sound.play(pos, false);
		sound.m_soundExecutor.submit(() -> {}).get();
		return stream;
	}

	@Test
	public void atMostFiveSoundsStayLoadedAndTheOldestIsUnloaded() throws Exception {
		// Positions come back as 0 to 5 in order of adding, and each first play returns 0 because
		// it only loads.
		for (int i = 0; i < 6; i++) {
			assertEquals(i, sound.addSound("sounds/s" + i + ".wav"));
			assertEquals(0, play(i));
		}

		// After six loads s5 and s1 play, but s0, the first loaded, was unloaded, so playing it
		// again returns 0 and queues a new load.
		assertNotEquals(0, play(5));
		assertNotEquals(0, play(1));
		assertEquals(0, play(0));
	}

	@Test
	public void aSoundIsAddedOnceAndPlaysOnceLoaded() throws Exception {
		int pos = sound.addSound("sounds/s0.wav");
		assertEquals(pos, sound.addSound("sounds/s0.wav"));
		// pos + 1 was never added, so nothing plays.
		assertEquals(0, sound.play(pos + 1, false));

		play(pos);
		// The first play only loaded the sound, so nothing is playing yet.
		assertFalse(sound.isPlaying(pos));
		assertNotEquals(0, play(pos));
		assertTrue(sound.isPlaying(pos));

		sound.stop(pos, 0);
		assertFalse(sound.isPlaying(pos));
	}

	@Test
	public void pausingTheActivitySetsThePlayingStreamsAsideUntilItResumes() throws Exception {
		int pos = sound.addSound("sounds/s1.wav");
		// The first play loads the sound and the second starts a stream.
		play(pos);
		play(pos);
		assertTrue(sound.isPlaying(pos));

		controller.pause();
		assertFalse(sound.isPlaying(pos));
		controller.resume();
		assertTrue(sound.isPlaying(pos));
		sound.stop(pos, 0);
		assertFalse(sound.isPlaying(pos));
	}

	@Test
	public void aLoopingSoundAskedBeforeItLoadedPlaysOnPastTheAssumedLength() throws Exception {
		int pos = sound.addSound("sounds/s2.wav");
		sound.play(pos, true);
		sound.m_soundExecutor.submit(() -> {}).get();
		// as SoundPool reports the load
		sound.onLoadComplete(null, 0, 0);
		assertTrue(sound.isPlaying(pos));

		// the streams' assumed length runs on the wall clock
		Thread.sleep(sound.MAX_SOUND_LENGTH + 100);
		assertTrue(sound.isPlaying(pos));
		sound.stop(pos, 0);
		assertFalse(sound.isPlaying(pos));
	}

	@Test
	public void aSoundPlayedTwiceBeforeItLoadsIsLoadedOnce() throws Exception {
		int pos = sound.addSound("sounds/s3.wav");
		CountDownLatch hold = new CountDownLatch(1);
		// This task blocks the executor on a latch that is never released, so the loads that
		// follow stay queued.
		sound.m_soundExecutor.submit(() -> { hold.await(); return null; });
		sound.play(pos, false);
		sound.play(pos, false);
		// Two plays before the load queued only one load; shutdownNow returns the queued tasks,
		// not the blocked one.
		assertEquals(1, sound.m_soundExecutor.shutdownNow().size());
	}
}
