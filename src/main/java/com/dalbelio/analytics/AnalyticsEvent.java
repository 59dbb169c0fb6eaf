/*
 * Holds one analytics event, with its kind, id and parameters, until it is sent; toString joins
 * the three with spaces for logs.
 */
package com.dalbelio.analytics;

import java.util.Map;

/**
 * One event waiting to go to a provider.
 */
public class AnalyticsEvent {
    public enum EVENT_TYPE {
        SIMPLE_EVENT, PARAMS_EVENT, AD_EVENT, IN_APP_EVENT
    }

    public EVENT_TYPE m_eventType;
    public String m_eventId;
    public Map<String, Object> m_eventParams;

    @Override
    public String toString() {
        return m_eventType + " " + m_eventId + " " + m_eventParams;
    }
}
