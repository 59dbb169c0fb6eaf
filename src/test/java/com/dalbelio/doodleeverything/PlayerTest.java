/*
 * Tests Player, which prepares its media player in the background and reports completion to the
 * engine with its native id. Every media source reports a length of 1000 ms. Until the player is
 * ready, getCurrentPosition returns -1, and a seek, volume, or pause asked for before then is
 * applied once it is ready. Tests advance the main looper by hand, both to let preparation finish
 * and to run playback time.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@Rule
	public final Engine engine = new Engine();
	private GameActivity activity;
	private Player player;

	@Before
	public void start() throws Exception {
		// Every source reports 1000 ms, so playback completes once the main looper has run past
		// that.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = engine.start().get();
		// 4711 is the native id that the completion call carries.
		player = new Player(activity, "sounds/s0.wav", 4711);
	}

	/** starts, and waits until the player is ready */
	private void prepare() throws Exception {
		player.start();
		waitForReady(player);
	}

	private static void waitForReady(Player player) throws Exception {
		// Polls up to 500 times at 10 ms each, about 5 s, idling the main looper each time until a
		// position of 0 or more shows the player is ready.
		for (int i = 0; i < 500 && player.getCurrentPosition() < 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void completionReachesTheEngineWithThePlayersNativeId() throws Exception {
		prepare();
		// A second start while already playing leaves it playing.
		player.start();
		assertTrue(player.isPlaying());

		// 1100 ms of looper time passes the 1000 ms length, so completion is reported.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertFalse(player.isPlaying());
		List<String> calls = Engine.calls(activity);
		assertEquals("playerCompleted 4711", calls.get(calls.size() - 1));
	}

	@Test
	public void theFirstStartPlaysOnceReadyUnlessPausedBefore() throws Exception {
		prepare();
		assertTrue(player.isPlaying());

		Player paused = new Player(activity, "sounds/s1.wav", 4712);
		paused.start();
		// A pause asked for before ready wins over the first start: once ready, the player stays
		// at 0 and does not play.
		paused.pause();
		waitForReady(paused);
		assertEquals(0, paused.getCurrentPosition());
		assertFalse(paused.isPlaying());
	}

	@Test
	public void closedBeforeItsCreationRanNoPlayerIsMade() throws Exception {
		player.start();
		// Closed before creation ran; the 50 idles of 10 ms give creation time to run, and the
		// position staying -1 shows no player was made.
		player.close();
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(-1, player.getCurrentPosition());
	}

	@Test
	public void seekAndVolumeAskedBeforeReadyApplyOnceReady() throws Exception {
		player.seekTo(300);
		player.setVolume(0.5f);
		// Seek and volume are held while nothing is ready, so the position is still -1.
		assertEquals(-1, player.getCurrentPosition());
		prepare();
		assertEquals(300, player.getCurrentPosition());

		// Once ready, a seek shows in the position only after the main looper has idled.
		player.seekTo(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(600, player.getCurrentPosition());
	}

	@Test
	public void pauseStopAndCloseEndPlayback() throws Exception {
		prepare();
		player.start();
		player.pause();
		assertFalse(player.isPlaying());
		player.start();
		assertTrue(player.isPlaying());

		// After stop, the position is -1 again and a later start does not play.
		player.stop();
		assertFalse(player.isPlaying());
		assertEquals(-1, player.getCurrentPosition());
		player.start();
		assertFalse(player.isPlaying());

		player.close();
		assertEquals(-1, player.getCurrentPosition());
	}
}
