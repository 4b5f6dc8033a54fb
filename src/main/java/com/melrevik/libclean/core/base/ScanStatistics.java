/*
 * Times each scan step and reports the totals as one statistics event. begin resets the totals and
 * starts the clock; recordProgress adds the time since the previous mark under the step's name;
 * markTime restarts the clock after a pause so paused time is not counted; sendReport sends the
 * total and the per-step detail. begin must precede recordProgress and sendReport, which use
 * detailBuilder without a null check.
 */
package com.melrevik.libclean.core.base;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;

public abstract class ScanStatistics {

    private long totalCost = 0;

    private long lastTimestamp = 0;

    private StringBuilder detailBuilder;

    protected String pageName;

    protected String type;

    protected abstract String progressName(int progress);

    protected abstract String getType();

    protected abstract String createPageName();

    public ScanStatistics() {
        pageName = createPageName();
        type = getType();
    }

    public void begin() {
        totalCost = 0;
        lastTimestamp = System.currentTimeMillis();
        detailBuilder = new StringBuilder();
    }

    public void end() {
    }

    public void markTime() {
        lastTimestamp = System.currentTimeMillis();
    }

    public void recordProgress(int progress) {
        // 10000 is the done value AbstractScanTask passes, so completion adds no entry.
        if (progress == 10000) {
            return;
        }
        long now = System.currentTimeMillis();
        long cost = now - lastTimestamp;
        lastTimestamp = System.currentTimeMillis();
        totalCost += cost;
        detailBuilder.append(progressName(progress)).append("=").append(cost).append(";");
    }

    public void sendReport() {
        StatisticEvent event = new StatisticEvent.Builder()
            .setActionId("scancore")
            .setPageName(pageName)
            .setType(type)
            .setColumn1("" + totalCost)
            .setColumn2(detailBuilder.toString())
            .build();
        StatisticSpec.sendNewEvent(event);
    }
}
