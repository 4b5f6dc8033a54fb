package com.bytedance.bdtracker;

import com.bytedance.applog.IDataObserver;

import java.util.concurrent.CopyOnWriteArraySet;

public class DataObserverRegistry implements IDataObserver {
    private static volatile DataObserverRegistry instance;
    public final CopyOnWriteArraySet<IDataObserver> observers = new CopyOnWriteArraySet<>();

    public static DataObserverRegistry getInstance() {
        if (instance == null) {
            synchronized (DataObserverRegistry.class) {
                if (instance == null) {
                    instance = new DataObserverRegistry();
                }
            }
        }
        return instance;
    }

    public void addObserver(IDataObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public void removeObserver(IDataObserver observer) {
        if (observer != null) {
            observers.remove(observer);
        }
    }

    @Override
    public void onIdLoaded(String did, String iid, String ssid) {
        for (IDataObserver observer : observers) {
            observer.onIdLoaded(did, iid, ssid);
        }
    }
}
