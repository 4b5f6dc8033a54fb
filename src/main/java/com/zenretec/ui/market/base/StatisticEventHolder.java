/*
 * Mutable box whose builder AppListAdapterNew reads on download clicks.
 */
package com.zenretec.ui.market.base;

import com.zenretec.library.util.statistic.StatisticEvent;

public class StatisticEventHolder {
    /** 统计事件构建类 */
    public StatisticEvent.Builder builder;
}
