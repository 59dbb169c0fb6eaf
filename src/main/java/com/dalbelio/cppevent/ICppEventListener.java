/*
 * Receives an engine event by name together with its attached data.
 */
package com.dalbelio.cppevent;

public interface ICppEventListener {
    void processEvent( String event, Object userData );
}
