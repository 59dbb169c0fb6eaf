/*
 * Registers listeners for named engine events and forwards events with data.
 */
package com.dalbelio.cppevent;

public interface ICppEventProxy {
    void attachListener( String event );
    void detachListener( String event );
    void proxyEvent( String event, Object userData );
}
