/*
 * Tests how CppEventManager passes events between Java listeners and the engine, checked against
 * the engine's record. Each test gets a started GameActivity from the Engine rule, which destroys
 * it afterwards, and each listener writes its deliveries into heard. An event whose sender is the
 * activity's m_cppEventProxy comes from the engine and only reaches the listeners. An event from
 * any other sender also goes to the engine as proxyEvent. The engine hears attachListener for an
 * event's first listener and detachListener only after its last one.
 */
package com.dalbelio.cppevent;

import static org.junit.Assert.assertEquals;

import com.dalbelio.doodleeverything.Engine;
import com.dalbelio.doodleeverything.GameActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CppEventManagerTest {
	@Rule
	public final Engine engine = new Engine();
	private GameActivity activity;
	private final List<String> heard = new ArrayList<>();
	/**
	 * Each delivery is recorded as "event userData", so a null userData is written as "null".
	 */
	private final ICppEventListener listener = (event, userData) -> heard.add(event + " " + userData);

	@Before
	public void start() {
		activity = engine.start().get();
	}

	/**
	 * Keeps only the calls after the start's "resume false", so each test's expected list holds
	 * just its own calls.
	 */
	private List<String> engine() throws Exception {
		return Engine.afterStart(activity);
	}

	@Test
	public void anEventFromTheEngineReachesJavaListenersAndIsNotSentBack() throws Exception {
		CppEventManager.attachListener("level_done", listener);
		// The sender is the activity's own proxy, so the event reaches the listener but no
		// proxyEvent goes back to the engine.
		CppEventManager.processEvent("level_done", "7", proxyOf(activity));

		assertEquals(List.of("level_done 7"), heard);
		assertEquals(List.of("attachListener level_done"), engine());
	}

	@Test
	public void anEventFromJavaGoesToListenersAndTheEngine() throws Exception {
		CppEventManager.attachListener("buy", listener);
		CppEventManager.processEvent("buy", "coins", this);
		// "other" has no listener, yet it is still sent to the engine, with the null userData
		// recorded as "null".
		CppEventManager.processEvent("other", null, this);

		assertEquals(List.of("buy coins"), heard);
		assertEquals(List.of("attachListener buy", "proxyEvent buy coins", "proxyEvent other null"), engine());
	}

	@Test
	public void theEngineHearsOfAnEventOnItsFirstListenerAndAfterItsLast() throws Exception {
		ICppEventListener second = (event, userData) -> heard.add("second");
		CppEventManager.attachListener("tick", listener);
		CppEventManager.attachListener("tick", second);
		// Detaching the first of two listeners sends nothing to the engine; "detachListener tick"
		// follows only the second detach, and the non-string userData 1 is recorded as "<object>".
		CppEventManager.detachListener(listener);
		CppEventManager.processEvent("tick", 1, this);
		CppEventManager.detachListener(second);

		assertEquals(List.of("second"), heard);
		assertEquals(List.of("attachListener tick", "proxyEvent tick <object>", "detachListener tick"), engine());
	}

	@Test
	public void listenersMayDetachThemselvesWhileAnEventIsDelivered() {
		List<ICppEventListener> once = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			once.add(new ICppEventListener() {
				@Override
				public void processEvent(String event, Object userData) {
					heard.add(event);
					// Both listeners hear the first "win" even though the first one detaches
					// during delivery; the second "win" finds none, so heard ends with exactly two
					// entries.
					CppEventManager.detachListener(this);
				}
			});
			CppEventManager.attachListener("win", once.get(i));
		}
		CppEventManager.processEvent("win", null, this);
		CppEventManager.processEvent("win", null, this);

		assertEquals(List.of("win", "win"), heard);
	}

	/**
	 * Reads the private m_cppEventProxy by reflection, because only that exact object marks an
	 * event as coming from the engine.
	 */
	static ICppEventProxy proxyOf(GameActivity activity) throws Exception {
		java.lang.reflect.Field field = GameActivity.class.getDeclaredField("m_cppEventProxy");
		field.setAccessible(true);
		return (ICppEventProxy) field.get(activity);
	}
}
