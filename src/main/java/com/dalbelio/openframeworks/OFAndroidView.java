/*
 * GL surface view that drives the native engine. Its renderer renders continuously, forwards size
 * changes, and uses the static mLoad flag to report a surface creation before the next frame.
 * onPause hands the real GLSurfaceView pause to a background thread. onResume, holding the view's
 * lock, cancels a pause that has not run yet.
 */
package com.dalbelio.openframeworks;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.dalbelio.Utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OFAndroidView extends GLSurfaceView {
	
	private static final String TAG = "OFAndroidView";

	private boolean isEdit = isInEditMode();
	
	/**
	 * Static, so every instance shares it; true means the next onDrawFrame calls surfaceCreated
	 * before it renders.
	 */
	private static boolean mLoad = false;
	private volatile Thread pauseThread;
	private boolean preserveGLContext;

	public OFAndroidView(Context context) {
		super(context);
		
		init();
	}
	
	public OFAndroidView(Context context, AttributeSet attributes) {
		super(context, attributes);

		init();
	}

    private final void Log(String string)
    {
    	if (isEdit == false) Utils.Log(TAG, string);
    }
	
	private void init() {
		Log("init");
		
		preserveGLContext = preserveGLContextOnPause();
		mLoad = true;
		setRenderer(renderer);
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	@Override
	public void onResume() {
		Log("onResume");
		
		// Drops the reference to any pause thread, so a pause that has not run yet is skipped; one
		// that is running is waited for.
		synchronized (this) {
			pauseThread = null;
			super.onResume();
		}
	}

	@Override
	public void onPause() {
		Log("onPause>>");
		// the actual pause runs on a background thread
		pauseThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (OFAndroidView.this) {
						// Only the thread currently stored in pauseThread pauses the view.
						// onResume nulls the field and a later onPause replaces it, so a stale
						// pause thread does nothing.
						if (pauseThread == Thread.currentThread()) {
							callSuperOnPause();
						}
					}
				} catch(Exception e) {
					Log("Error in background onPause: " + e.toString());
				}
			}
		});
		pauseThread.start();
		
		// When the EGL context is not kept across pauses, setting mLoad makes the first frame
		// drawn afterwards call surfaceCreated(true) again.
		if (!preserveGLContext)
		{
			mLoad = true;
		}
		Log("onPause<<");
	}
	
	private void callSuperOnPause() {
		super.onPause();
	}

	/**
	 * Calls setPreserveEGLContextOnPause(true) and reads the getter back through reflection. It
	 * returns true only if the getter reports true; a missing method or a failed invocation yields
	 * false.
	 */
	private boolean preserveGLContextOnPause() {
        Method method;
		try {
			method = getClass().getMethod("setPreserveEGLContextOnPause", boolean.class);
	        if (method != null) {
	       		method.invoke(this, true);
	        }
	
	        method = getClass().getMethod("getPreserveEGLContextOnPause");
	    	Object result = method.invoke(this);

	        if (result.toString().toLowerCase().compareTo("true") == 0)
	        {
	        	return true;
	        }
		} catch (NoSuchMethodException e) {
			Log.w(TAG, "No method setPreserveEGLContextOnPause found");
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "Illegal arguments passed to setPreserveEGLContextOnPause", e);
		} catch (IllegalAccessException e) {
			Log.w(TAG, "Illegal access to setPreserveEGLContextOnPause", e);
		} catch (InvocationTargetException e) {
			Log.w(TAG, "Invokation target error", e);
		}
		return false;
	}

	private final Renderer renderer = new Renderer() {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			Log("onSurfaceCreated");
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			Log("onSurfaceChanged: width=" + width + ", height=" + height);
			OFAndroidApp.surfaceChanged_onCommonThread(width, height);
		}
		
		@Override
		public void onDrawFrame(GL10 gl) {
			// Checked and cleared on the render thread, so after init, or after an onPause without
			// a preserved context, the next frame reports surface creation before rendering.
			if (mLoad) {
				mLoad = false;
				OFAndroidApp.surfaceCreated_onCommonThread(true);
			}
			
			OFAndroidApp.render_onCommonThread();
		}
	};
}
