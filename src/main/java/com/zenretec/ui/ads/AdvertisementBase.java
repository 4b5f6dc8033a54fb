/*
 * Base for ad slots whose switch, deep link, interval days and daily show cap are read from
 * CleanConfig under keys taken from the subclass's AdConfig. The day's show count is stored as a
 * "millis,count" string. isOutOfShowTimesLimit reads it and updateScreenShowTimes advances it.
 * Subclasses supply the config, page name, position and enabled check. The statistic events
 * combine these with the type set by setType2.
 */
package com.zenretec.ui.ads;

import android.text.TextUtils;

import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.dumpclean.DateUtils2;
import com.zenretec.util.CleanConfig;

public abstract class AdvertisementBase implements Advertisement {

    private AdConfig config;
    private int showTimesLimit = 0;
    private int switchDefaultOn;
    protected String type;
    private String switchKey;
    private String limitTimesKey;//广告次数开关
    private String showTimesKey;//广告展示次数开关
    private String deepLinkKey;
    private int intervalDayDefault;
    private String intervalDayKey;

    public void setType2(String type) {
        this.type = type;
    }

    public AdvertisementBase() {
        // createConfig runs inside this constructor, before subclass field initializers run, so it
        // must not depend on subclass fields. With a null config every key stays null, the show
        // limit is 0 and the switch default is off.
        this.config = createConfig();
        if (this.config != null) {
            this.switchKey = this.config.getAdSwitchKey();
            this.limitTimesKey = this.config.getAdLimitTimesKey();
            this.showTimesKey = this.config.getAdShowTimesKey();
            this.deepLinkKey = this.config.getAdShowDeepLinkKey();
            this.switchDefaultOn = this.config.isSwitchDefaultON() ? 1 : 0;
            this.showTimesLimit = this.config.getAdLimitShowTimes();
            this.intervalDayDefault = this.config.getAdIntervalDayDefault();
            this.intervalDayKey = this.config.getAdIntervalDayKey();
        }
    }

    protected abstract AdConfig createConfig();

    @Override
    public boolean canShowSwitchOn() {
        // The switch is on only when the configured int is exactly 1. Without a stored value, the
        // config's default-on flag is used as 1 or 0.
        return CleanConfig.getIntOrDefault(switchKey, switchDefaultOn) == 1;
    }

    @Override
    public String getAdDeepLink() {
        // Falls back to an empty default deep link when there is no config.
        String defaultDeepLink = config == null ? "" : config.createDefDeepLink();
        return CleanConfig.getStringPref(deepLinkKey, defaultDeepLink);
    }

    @Override
    public int getAdIntervalDay() {
        return CleanConfig.getNonNegativeIntPref(intervalDayKey, intervalDayDefault);
    }

    @Override
    public String getAdsShowTimes() {
        return CleanConfig.getPairValue(showTimesKey);
    }

    @Override
    public int getAdsShowTimesLimit() {
        return CleanConfig.getIntOrDefault(limitTimesKey, showTimesLimit);
    }

    protected boolean isMember() {
        return Account.getExistedInstance().isMemberUser(ActivityTracker.getContext());
    }

    @Override
    public boolean isOutOfIntervalDay() {
        int launchDays = CleanConfig.getFirstLaunchWhenLaunchDays();
        // Strictly greater. With an interval of 3, launch day 3 is still inside and day 4 is out.
        return launchDays > getAdIntervalDay();

    }

    @Override
    public boolean isOutOfShowTimesLimit() {
        try {
            String showTimes = getAdsShowTimes();
            if (!TextUtils.isEmpty(showTimes)) {
                // Expects exactly two parts. A value without a comma, or with extra parts, counts
                // as not over the limit.
                String[] arr = showTimes.split(",");
                if (arr != null && arr.length == 2) {
                    long everTime = Long.parseLong(arr[0]);
                    // A count stored on an earlier day is ignored, so the cap resets daily.
                    if (DateUtils2.isToday(everTime)) {
                        int times = Integer.parseInt(arr[1]);
                        int limit = getAdsShowTimesLimit();
                        // A limit of 0 means no cap. Otherwise, for example, a stored count of 3
                        // with a limit of 3 returns true.
                        if (limit == 0) {
                            return false;
                        }
                        return times >= limit;
                    }
                }
            }
        } catch (Throwable ignored) {

        }
        return false;
    }

    @Override
    public void setAdsShowTimes(String showTimes) {
        CleanConfig.setStringPref(showTimesKey, showTimes);
    }

    @Override
    public void updateScreenShowTimes() {
        try {
            String showTimes = getAdsShowTimes();
            if (!TextUtils.isEmpty(showTimes)) {
                String[] arr = showTimes.split(",");
                if (arr != null && arr.length == 2) {
                    long everTime = Long.parseLong(arr[0]);
                    // Same day: the first timestamp is kept and the count is raised, so "t,2"
                    // becomes "t,3".
                    if (DateUtils2.isToday(everTime)) {
                        int times = Integer.parseInt(arr[1]);
                        setAdsShowTimes(everTime + "," + (times + 1));
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {

        }
        // An empty, malformed or earlier-day value restarts the count at 1 with the current time.
        setAdsShowTimes(System.currentTimeMillis() + ",1");
    }

    @Override
    public StatisticEvent getClickEvent() {
        // Both events share type, page and position and differ only in actionId. type is null
        // until setType2 is called.
        return new StatisticEvent.Builder()
                .setActionId("click")
                .setType(type)
                .setPageName(getPageName())
                .setPosition(getPosition())
                .setAdSource("business")
                .build();
    }

    @Override
    public StatisticEvent getShowEvent() {
        return new StatisticEvent.Builder()
                .setActionId("show")
                .setType(type)
                .setPageName(getPageName())
                .setPosition(getPosition())
                .setAdSource("business")
                .build();
    }

    protected abstract String getPageName();

    protected abstract String getPosition();

    public abstract boolean isAdEnabled();
}
