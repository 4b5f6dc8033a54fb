/*
 * Builds statistics events for an ad inserted after a cleaning finishes: request, success, show
 * and click. Each method creates a new StatisticEvent with the same type, page name, ad source and
 * first column, differing only in action ID.
 */
package com.app.core;

import com.zenretec.library.util.statistic.StatisticEvent;

/**********************************************
 * desc：    清理完成插入广告的统计
 **********************************************/
public abstract class InsertAdStatistics extends AdConfigBase2 {

    //广告请求成功的统计
    public StatisticEvent successEvent() {
        // statisticColumn is inherited and read at each call, so events built after it changes
        // carry the new value; nothing is cached here.
        return new StatisticEvent.Builder()
                .setActionId("success")
                .setType("cleanFinish")
                .setPageName("insertAD")
                .setAdSource("business")
                .setColumn1(statisticColumn)
                .build();
    }

    // 点击广告的统计
    public StatisticEvent clickEvent() {
        return new StatisticEvent.Builder()
                .setActionId("click")
                .setType("cleanFinish")
                .setPageName("insertAD")
                .setAdSource("business")
                .setColumn1(statisticColumn)
                .build();
    }

    // 展示广告的统计
    public StatisticEvent showEvent() {
        return new StatisticEvent.Builder()
                .setActionId("show")
                .setType("cleanFinish")
                .setPageName("insertAD")
                .setAdSource("business")
                .setColumn1(statisticColumn)
                .build();
    }

    //广告请求的统计
    public StatisticEvent requestEvent() {
        return new StatisticEvent.Builder()
                .setActionId("request")
                .setType("cleanFinish")
                .setPageName("insertAD")
                .setAdSource("business")
                .setColumn1(statisticColumn)
                .build();
    }

}
