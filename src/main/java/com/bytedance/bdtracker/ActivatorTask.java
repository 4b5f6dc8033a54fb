/*
 * Sends the activation report for the task manager, with an hourly getInterval and the schedule
 * array from TaskIntervals.ACTIVATE. doWork sends only when the config store's register status is
 * non-zero and a header exists, and it sets the inherited completed flag after a successful send.
 */
package com.bytedance.bdtracker;

import com.bytedance.applog.Level;

import org.json.JSONObject;

public class ActivatorTask extends BaseTask { // 激活上报
    public ActivatorTask(TaskManager manager) {
        super(manager);
    }

    @Override
    public String getName() {
        return "activator";
    }

    @Override
    public long[] getIntervals() {
        return TaskIntervals.ACTIVATE;
    }

    @Override
    public long getInterval() {
        return 3600000L;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean doWork() {
        final ConfigStore configStore = manager.configStore;

        boolean success = false;
        // A zero register status skips the send and returns false, so each attempt fails until the
        // status changes.
        if (configStore.getRegisterStatus() != 0) {
            final com.bytedance.applog.UrlConfig urlConfig = manager.getUrlConfig();
            final JSONObject initObject = configStore.getHeader();
            if (initObject != null) {
                final String cUrl = CommonParams.appendParamsToUrl(manager.context, configStore.getHeader(), urlConfig.getAlertUrl(), true, Level.L0);
                success = NetApi.sendActivate(cUrl, initObject);
            } else {
                Logger.error("U SHALL NOT PASS!", null);
            }

        }
        if (success) {
            completed = true;
        }
        return success;
    }
}
