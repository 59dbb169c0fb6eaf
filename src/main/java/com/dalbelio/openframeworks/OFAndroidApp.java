/*
 * Passes Java events to the native engine's static methods. Most wrappers put the native call in a
 * Runnable and give it to invokeOnCommonThread, which queues it on the GL view's render thread. As
 * a result, native code receives lifecycle, touch, back-key and playback-completion events on the
 * same thread that renders. The surface and render wrappers call straight through, because
 * OFAndroidView's renderer already invokes them on that thread.
 */
package com.dalbelio.openframeworks;

import android.content.res.AssetManager;
import android.util.Log;

import com.dalbelio.doodleeverything.GameActivity;

public class OFAndroidApp {
	private static final String TAG = "OFAndroidApp";
	
	private static native void init(Object android, String path, AssetManager am);
	private static native void destroy();
	private static native void pause();
	private static native void resume(boolean gapplogingame);
	private static native void surfaceCreated(boolean reload);
	private static native void surfaceChanged(int w, int h);
	public static native void render();
	private static native void touchDown(int id, float x, float y);
	private static native void touchMoved(int id, float x, float y);
	private static native void touchUp(int id, float x, float y);
	/**
	 * Receives the handle the Player was constructed with, passed through unchanged.
	 */
	private static native void playerCompleted(long player);
	private static native boolean backPressed();
	private static native void changeUser(String path);
	
	private static void Log(String text) {
		Log.e(TAG, text);
	}

	/**
	 * The parameters are final so the anonymous Runnable can capture them; the native init runs
	 * later on the GL thread, not before this method returns.
	 */
	public static void init_onCommonThread(final Object instance, final String docPath, final AssetManager am) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				Log("init");
				OFAndroidApp.init(instance, docPath, am);
			}
		});
	}

	public static void destroy_onCommonThread() {
		destroy();
	}

	public static void pause_onCommonThread() {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				Log("pause");
				OFAndroidApp.pause();
			}
		});
	}

	public static void resume_onCommonThread(final boolean gapplogingame) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				Log("resume");
				OFAndroidApp.resume(gapplogingame);
			}
		});
	}
	
	public static void surfaceCreated_onCommonThread(boolean reload) {
		Log("surfaceCreated");
		surfaceCreated(reload);
	}

	public static void surfaceChanged_onCommonThread(int w, int h) {
		Log("surfaceChanged");
		surfaceChanged(w, h);
	}

	public static void render_onCommonThread() {
		OFAndroidApp.render();
	}

	public static void touchMoved_onCommonThread(final int id, final float x, final float y) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				OFAndroidApp.touchMoved(id, x, y);
			}
		});
	}

	public static void touchDown_onCommonThread(final int id, final float x, final float y) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				OFAndroidApp.touchDown(id, x, y);
			}
		});
	}

	public static void touchUp_onCommonThread(final int id, final float x, final float y) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				OFAndroidApp.touchUp(id, x, y);
			}
		});
	}

	public static void playerCompleted_onCommonThread(final long player) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				OFAndroidApp.playerCompleted(player);
			}
		});
	}

	public static void backPressed_onCommonThread() {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				// The boolean result of the native backPressed is discarded, because the call
				// happens asynchronously on the GL thread.
				OFAndroidApp.backPressed();
			}
		});
	}
	
	public static void changeUser_onCommonThread(final String docPath) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				OFAndroidApp.changeUser(docPath);
			}
		});
	}
	
	/**
	 * Events are queued only when GameActivity has an instance with a GL view. Otherwise the
	 * runnable is dropped with a warning and never runs, so a touch that arrives before the view
	 * exists, for example, is lost.
	 */
	public static void invokeOnCommonThread(Runnable runnable) {
		// queued to the GL thread
		GameActivity activity = GameActivity.getInstance();
		if (activity != null) {
			OFAndroidView glView = activity.getGLView();
			if (glView != null) {
				// GLSurfaceView.queueEvent runs the runnable on the render thread.
				glView.queueEvent(runnable);
				return;
			}
		}
		Log.w(TAG, "invokeOnCommonThread: GLView not available, dropping event");
	}
}
