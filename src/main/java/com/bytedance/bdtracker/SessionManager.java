package com.bytedance.bdtracker;

import java.util.UUID;

/**
 * The current session: a new id each time the app comes back after the session interval.
 */
public class SessionManager {
    public static long startTime;
    private volatile String sessionId;

    public SessionManager() {
        newSession();
    }

    public String getSessionId() {
        return sessionId;
    }

    public synchronized void newSession() {
        sessionId = UUID.randomUUID().toString();
        startTime = System.currentTimeMillis();
        Logger.log("new session " + sessionId, null);
        SessionObserverDispatcher.getInstance().onSessionStart(startTime, sessionId);
    }

    /**
     * Logs the end of the current session, which stopped at stopTime.
     */
    public void terminate(long stopTime) {
        TerminateEvent event = new TerminateEvent();
        event.sessionId = sessionId;
        event.stopTimestamp = stopTime;
        event.duration = stopTime - startTime;
        TaskManager.enqueue(event);
        SessionObserverDispatcher.getInstance().onSessionTerminate(stopTime, sessionId, null);
    }
}
