/*
 * Fans out analytics event callbacks to registered observers through one process-wide instance.
 * Callers get the instance via getInstance and register listeners with addObserver. Every onEvent
 * or onEventV3 call is then forwarded unchanged to each observer currently in the set.
 */
package com.bytedance.bdtracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.IEventObserver;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class EventObserverDispatcher implements IEventObserver {
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile EventObserverDispatcher instance;

    public static EventObserverDispatcher getInstance() {
        if (instance == null) {
            synchronized (EventObserverDispatcher.class) {
                if (instance == null) {
                    instance = new EventObserverDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Copy-on-write set: adding the same observer twice keeps one entry, and dispatch iterates a
     * snapshot, so observers may be added or removed while delivery runs.
     */
    public final CopyOnWriteArraySet<IEventObserver> observers = new CopyOnWriteArraySet<>();

    public void addObserver(IEventObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public void removeObserver(IEventObserver observer) {
        if (observer != null) {
            observers.remove(observer);
        }
    }

    @Override
    public void onEvent(@NonNull String category,
                        @NonNull String tag,
                        String label,
                        long value,
                        long extValue,
                        String extJson) {
        // An exception thrown by one observer propagates out of this loop and skips the observers
        // after it.
        for (IEventObserver observer : observers) {
            observer.onEvent(category, tag, label, value, extValue, extJson);
        }
    }

    @Override
    public void onEventV3(@NonNull String event, @Nullable JSONObject params) {
        for (IEventObserver observer : observers) {
            observer.onEventV3(event, params);
        }
    }
}
