package com.dalbelio.cppevent;

/**
 * The engine's side of the event bus: each call goes to the native game.
 */
public class CppEventProxy implements ICppEventProxy {
    @Override
    public native void attachListener( String event );

    @Override
    public native void detachListener( String event );

    @Override
    public native void proxyEvent( String event, Object userData );
}
