/*
 * Plays one asset file through an Android MediaPlayer for a native player handle. The first
 * start() sets up the player lazily: a background thread opens the asset descriptor, then a
 * runnable posted to the main looper builds the MediaPlayer and prepares it asynchronously.
 * Volume, seek position and the play request are kept in fields, so calls made before preparation
 * finishes take effect in onPrepared. stop() releases the player and resets the flags, and close()
 * also forgets the stored volume and seek position.
 */
package com.dalbelio.doodleeverything;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalbelio.openframeworks.OFAndroidApp;

import java.io.IOException;

public class Player {
	
	private static final String TAG = "Player";

	private Context context;
	private String filename;
	/**
	 * Opaque handle passed back to native code through OFAndroidApp.playerCompleted_onCommonThread
	 * when playback reaches its end.
	 */
	private long nativePlayer;

	/**
	 * For volume and seekPos, -1 means nothing has been requested; onPrepared applies only values
	 * of zero or more.
	 */
	private float volume;
	private int seekPos;
	
	private MediaPlayer mPlayer;
	private volatile boolean mReady = false;
	private volatile boolean mInitializing = false;
	/** set by start() and cleared by pause() and stop(), so onPrepared plays only if still asked */
	private volatile boolean mPlayWhenReady = false;

	public Player(Context context, String filename, long nativePlayer) throws IOException {
		this.context = context;
		this.filename = filename;
		this.nativePlayer = nativePlayer;
		
		volume = -1;
		seekPos = -1;
	}

	private void init() {
		// Stops a second asset open while one is in flight or a player already exists, so repeated
		// start() calls during preparation only set mPlayWhenReady.
		if(mInitializing || mPlayer != null) {
			return;
		}
		mInitializing = true;
		mReady = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				AssetFileDescriptor afd = null;
				try {
					// Opened off the main thread; the descriptor is closed in the posted
					// runnable's finally after setDataSource has used it, or in the outer catch if
					// opening fails.
					afd = context.getAssets().openFd(filename);
					final AssetFileDescriptor finalAfd = afd;
					// MediaPlayer is created on the main thread
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							try {
								// stop() clears mInitializing, which cancels a queued creation; a
								// later start() can queue another. Only the first one to run
								// creates the player.
								if(mInitializing && mPlayer == null) {
									mPlayer = new MediaPlayer();
									mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											OFAndroidApp.playerCompleted_onCommonThread(nativePlayer);
										}
									});
									mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
										@Override
										public void onPrepared(MediaPlayer mp) {
											mReady = true;
											if(volume >= 0) {
												mp.setVolume(volume, volume);
											}
											if(seekPos >= 0) {
												mp.seekTo(seekPos);
											}
											if(mPlayWhenReady) {
												mp.start();
											}
										}
									});
									mPlayer.setDataSource(finalAfd.getFileDescriptor(),
											finalAfd.getStartOffset(),
											finalAfd.getLength());
									mPlayer.prepareAsync();
								}
							} catch(Exception e) {
								Log.e(TAG, "Can't create MediaPlayer for \"" + filename + "\"", e);
							} finally {
								mInitializing = false;
								try {
									finalAfd.close();
								} catch(IOException e) {
									// ignore
								}
							}
						}
					});
				} catch(Exception e) {
					// Clearing the flag here lets a later start() try to open the asset again,
					// because mPlayer is still null.
					mInitializing = false;
					if(afd != null) {
						try {
							afd.close();
						} catch(IOException e1) {
							// ignore
						}
					}
					Log.e(TAG, "Can't open assets for \"" + filename + "\"", e);
				}
			}
		}).start();
	}
	
	public void start() {
		try {
			// The first start() begins asynchronous preparation, and onPrepared then plays.
			mPlayWhenReady = true;
			// If the player exists but is still preparing, nothing more happens here: onPrepared
			// sees mPlayWhenReady and starts playback.
			if(mPlayer == null) {
				init();
			} else if(mReady) {
				mPlayer.start();
			}
		} catch(Exception e) {
			Log.e(TAG, "Can't start player", e);
		}
	}

	public void stop() {
		try {
			if(mPlayer != null) {
				if(mReady) {
					try {
						mPlayer.stop();
					} catch(Exception e) {
						// ignore
					}
				}
				mPlayer.release();
				mPlayer = null;
			}
		} catch(Exception e) {
			Log.e(TAG, "Can't stop player", e);
		} finally {
			// Reset in finally, so even a failing release leaves the object ready for a new
			// init(); stored volume and seekPos survive and are applied again on the next prepare.
			mReady = false;
			mInitializing = false;
			mPlayWhenReady = false;
		}
	}
	
	public void pause() {
		try {
			mPlayWhenReady = false;
			if(mPlayer != null && mReady) {
				mPlayer.pause();
			}
		} catch(Exception e) {
			Log.e(TAG, "Can't pause player", e);
		}
	}

	public void setVolume(float volume) {
		try {
			this.volume = volume;
			if(mPlayer != null && mReady) {
				mPlayer.setVolume(volume, volume);
			}
		} catch(Exception e) {
			Log.e(TAG, "Can't set volume", e);
		}
	}

	public boolean isPlaying() {
		try {
			return mPlayer != null && mReady && mPlayer.isPlaying();
		} catch(Exception e) {
			// ignore
			return false;
		}
	}
	
	public int getCurrentPosition() {
		try {
			return mPlayer != null && mReady ? mPlayer.getCurrentPosition() : -1;
		} catch(Exception e) {
			// ignore
			return -1;
		}
	}

	public void seekTo(int seekPos) {
		try {
			// Kept even when applied at once, so seekTo(5000) followed by stop() and start() makes
			// the new player seek to 5000 ms in onPrepared.
			this.seekPos = seekPos;
			if(mPlayer != null && mReady) {
				mPlayer.seekTo(seekPos);
			}
		} catch(Exception e) {
			Log.e(TAG, "Can't seek to " + seekPos + "ms", e);
		}
	}

	public void close() {
		stop();
		volume = -1;
		seekPos = -1;
	}

}
