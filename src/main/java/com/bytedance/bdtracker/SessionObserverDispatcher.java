/*
 * Process-wide fan-out for session callbacks. A lazily created singleton, itself an
 * ISessionObserver, forwards each session start, batch event and terminate call to every
 * registered observer.
 */
package com.bytedance.bdtracker;

import com.bytedance.applog.ISessionObserver;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class SessionObserverDispatcher implements ISessionObserver {

    /**
     * The copy-on-write set lets observers be added or removed during a dispatch. Iteration walks
     * a snapshot, so such changes apply from the next call, and adding the same observer twice
     * keeps one entry.
     */
    public final CopyOnWriteArraySet<ISessionObserver> observers = new CopyOnWriteArraySet<>();
    public static volatile SessionObserverDispatcher instance;
    /**
     * Double-checked locking on the volatile field creates one instance even under concurrent
     * first calls.
     */
    public static SessionObserverDispatcher getInstance(){
        if(instance==null){
            synchronized (SessionObserverDispatcher.class){
                if(instance==null)
                    instance = new SessionObserverDispatcher();
            }
        }
        return instance;
    }

    public void addObserver(ISessionObserver observer){
        // A null observer is ignored.
        if(observer!=null)
            observers.add(observer);
    }

    public void removeObserver(ISessionObserver observer){
        if(observer!=null)
            observers.remove(observer);
    }

    @Override
    public void onSessionBatchEvent(long timeStamp, String sessionId, JSONObject batchEvent) {
        // An exception from one observer ends the loop and propagates, so later observers miss
        // that event.
        for (ISessionObserver observer : observers) {
            observer.onSessionBatchEvent(timeStamp, sessionId, batchEvent);
        }
    }

    @Override
    public void onSessionStart(long timeStamp, String sessionId) {
        for (ISessionObserver observer : observers) {
            observer.onSessionStart(timeStamp, sessionId);
        }
    }

    @Override
    public void onSessionTerminate(long timeStamp, String sessionId, JSONObject appLaunch) {
        for (ISessionObserver observer : observers) {
            observer.onSessionTerminate(timeStamp, sessionId, appLaunch);
        }
    }
}
