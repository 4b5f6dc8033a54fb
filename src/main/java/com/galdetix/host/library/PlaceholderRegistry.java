package com.galdetix.host.library;

import android.app.Activity;
import android.app.Service;
import android.content.pm.ActivityInfo;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's placeholder activities, by the launch mode each is declared with in the manifest,
 * and its placeholder services.
 */
class PlaceholderRegistry {

    private static final SparseArray<List<String>> activities = new SparseArray<>();
    private static final List<String> services = new ArrayList<>();

    /**
     * @param num the launch mode the placeholder is declared with (ActivityInfo.LAUNCH_*)
     */
    static synchronized void addActivity(Class<Activity> activityCls, int num) {
        if (activityCls == null) {
            return;
        }
        List<String> list = activities.get(num);
        if (list == null) {
            list = new ArrayList<>();
            activities.put(num, list);
        }
        if (!list.contains(activityCls.getName())) {
            list.add(activityCls.getName());
        }
    }

    static synchronized void addService(Class<Service> serviceCls) {
        if (serviceCls != null && !services.contains(serviceCls.getName())) {
            services.add(serviceCls.getName());
        }
    }

    /**
     * A placeholder of the same launch mode, else a standard one, else null.
     */
    static synchronized String getActivity(int launchMode) {
        List<String> list = activities.get(launchMode);
        if (list == null || list.isEmpty()) {
            list = activities.get(ActivityInfo.LAUNCH_MULTIPLE);
        }
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    static synchronized List<String> getServices() {
        return new ArrayList<>(services);
    }
}
