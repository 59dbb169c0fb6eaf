/*
 * Routes named events between Java listeners and an optional proxy through one static instance;
 * each static method delegates to a private p* method. The proxy is told when an event name gains
 * its first listener and when it loses its last one. processEvent delivers to local listeners
 * before forwarding to the proxy. setProxy does not replay names that are already registered, so
 * events attached before a proxy is set are never announced to it.
 */
package com.dalbelio.cppevent;

import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CppEventManager {
    private static final String TAG = "CppEventManager";
    private ICppEventProxy mProxy;
    private Map<String, Set<ICppEventListener> > mListeners;
    private static final CppEventManager _instance = new CppEventManager();

    public CppEventManager() {
        mProxy = null;
        mListeners = new HashMap<String, Set<ICppEventListener>>();
        Log.e( TAG, "created" );
    }

    public static void setProxy( ICppEventProxy proxy ) {
        Log.e( TAG, "setProxy: " + (proxy == null ? "NULL" : "not NULL") );
        _instance.pSetProxy( proxy );
    }

    public static void attachListener( String event, ICppEventListener listener ) {
        Log.e( TAG, "attachListener to " + event );
        _instance.pAttachListener( event, listener );
        Log.e( TAG, "!attachListener to " + event );
    }

    public static void detachListener( ICppEventListener listener ) {
        Log.e( TAG, "detachListener" );
        _instance.pDetachListener( listener );
    }

    public static void processEvent( String event, Object userData, Object sender ) {
        Log.e( TAG, "processEvent: " + event );
        _instance.pProcessEvent( event, userData, sender );
    }

    private void pSetProxy( ICppEventProxy proxy ) {
        mProxy = proxy;
    }

    private void pAttachListener( String event, ICppEventListener listener ) {
        // Only the first listener for an event creates its set and notifies the proxy; attaching
        // the same listener again is absorbed by the HashSet.
        if( !mListeners.containsKey( event ) ) {
            mListeners.put( event, new HashSet<ICppEventListener>() );
            if( mProxy != null ) {
                mProxy.attachListener( event );
            }
        }
        mListeners.get( event ).add( listener );
    }

    private void pDetachListener( ICppEventListener listener ) {
        // Event names to drop are collected first and removed after the loop, because removing
        // from mListeners while iterating its entry set would throw
        // ConcurrentModificationException.
        Set<String> keysToRemove = new HashSet<String>();
        for( Map.Entry<String, Set<ICppEventListener> > e : mListeners.entrySet() ) {
            if( e.getValue().contains( listener ) ) {
                e.getValue().remove( listener );
            }
            if( e.getValue().isEmpty() ) {
                keysToRemove.add( e.getKey() );
            }
        }
        for( String key : keysToRemove ) {
            mListeners.remove( key );
            if( mProxy != null ) {
                mProxy.detachListener( key );
            }
        }
    }

    private void pProcessEvent( String event, Object userData, Object sender ) {
        if( mListeners.containsKey( event ) ) {
            // A copy, so a listener may detach itself while the event is delivered.
            for( ICppEventListener listener : new HashSet<ICppEventListener>( mListeners.get( event ) ) ) {
                listener.processEvent( event, userData );
            }
        }
        // Skipping the forward when the proxy itself is the sender keeps an event that came from
        // the proxy from being echoed back to it.
        if( sender != mProxy && mProxy != null ) {
            mProxy.proxyEvent( event, userData );
        }
    }
}
