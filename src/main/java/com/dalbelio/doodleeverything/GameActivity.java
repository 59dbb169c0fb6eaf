/*
 * Hosts the game. onCreate builds the layout, puts the GL view beneath the splash, sets up the
 * event proxy and the game's services, then starts the native engine. The lifecycle callbacks pass
 * on to the analytics, the ads, the sound, the GL view and the engine as each needs. Back presses
 * go to the ads first, and touches go to the engine as per-pointer down, move and up calls. A
 * static reference to the live activity lets other code reach it.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dalbelio.Utils.HelperLayouts;
import com.dalbelio.cppevent.CppEventManager;
import com.dalbelio.cppevent.CppEventProxy;
import com.dalbelio.openframeworks.OFAndroidApp;
import com.dalbelio.openframeworks.OFAndroidView;

/**
 * The start: the main layout with the loading splash, the GL view under it, the engine and the
 * game's services.
 */
public class GameActivity extends Activity {

	static {
		// The native library must be loaded before any native method of the engine or the event
		// proxy is called, so it is loaded in the static block.
		System.loadLibrary("OFAndroidApp");
	}

	private static GameActivity s_instance;

	private OFAndroidView m_glView;
	HelperLayouts m_helperLayouts;
	public GameService m_gameService;
	final CppEventProxy m_cppEventProxy = new CppEventProxy();

	public static GameActivity getInstance() {
		return s_instance;
	}

	public OFAndroidView getGLView() {
		return m_glView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_instance = this;
		Game.s_gameResource = new GameResource(this);

		setContentView(R.layout.main);
		FrameLayout root = findViewById(R.id.rootView);
		m_glView = new OFAndroidView(this);
		// Index 0 puts the GL view below every other child of the root, so the splash and helper
		// layouts draw over it.
		root.addView(m_glView, 0);

		m_helperLayouts = new HelperLayouts(this, root, "");
		m_helperLayouts.showSplash(true);

		// The proxy is installed before GameService is built, because its toEngine callbacks send
		// through CppEventManager.
		CppEventManager.setProxy(m_cppEventProxy);
		m_gameService = new GameService(this);
		OFAndroidApp.init_onCommonThread(this, getFilesDir().getAbsolutePath(), getAssets());
	}

	@Override
	protected void onStart() {
		super.onStart();
		m_gameService.m_adsManager.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_gameService.m_analytics.onResume();
		m_gameService.m_adsManager.onResume();
		m_glView.onResume();
		OFAndroidApp.resume_onCommonThread(false);
		m_gameService.m_androidSound.onResume();
	}

	@Override
	protected void onPause() {
		m_gameService.m_analytics.onPause();
		m_gameService.m_adsManager.onPause();
		m_gameService.m_androidSound.onPause();
		OFAndroidApp.pause_onCommonThread();
		m_glView.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		m_gameService.m_analytics.onStop();
		m_gameService.m_adsManager.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		m_gameService.m_analytics.onDestroy();
		m_gameService.m_adsManager.onDestroy();
		OFAndroidApp.destroy_onCommonThread();
		m_helperLayouts.Destroy();
		super.onDestroy();
		// Clears the static reference only if no newer activity has replaced it in the meantime.
		if (s_instance == this) {
			s_instance = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		m_gameService.m_adsManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		m_gameService.m_analytics.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed() {
		// The ads manager sees the press first; the engine gets it only when the ads return false.
		if (!m_gameService.m_adsManager.onBackPressed()) {
			OFAndroidApp.backPressed_onCommonThread();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				OFAndroidApp.touchDown_onCommonThread(event.getPointerId(index), event.getX(index), event.getY(index));
				break;
			case MotionEvent.ACTION_MOVE:
				// A move event carries every active pointer, so each one is reported, while down
				// and up name just the pointer at the action index.
				for (int i = 0; i < event.getPointerCount(); i++) {
					OFAndroidApp.touchMoved_onCommonThread(event.getPointerId(i), event.getX(i), event.getY(i));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				OFAndroidApp.touchUp_onCommonThread(event.getPointerId(index), event.getX(index), event.getY(index));
				break;
		}
		return true;
	}
}
