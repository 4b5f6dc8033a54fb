/*
 * Static date and time helpers: day-level comparisons made by formatting both instants as yyyyMMdd
 * strings, arithmetic against local midnight, readable durations in Chinese units, and formatting
 * and parsing by pattern. Each call builds its own SimpleDateFormat, so the helpers share no
 * formatter state and use the default locale and time zone. CleanPreferences builds its per-day
 * key with formatDate.
 */
package com.zenretec.ui.dumpclean;

import android.text.format.DateUtils;

import com.zenretec.util.PreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils2 {

    public final static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static boolean isOlderThanDays(long days, long updateTime) {
        // days is a long, so the product is computed in long: 3 days gives 259,200,000 ms.
        return new Date().getTime() - updateTime > days * 24 * 60 * 60 * 1000;
    }

    public static boolean isDateBeforeToday(long date) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        // Fixed-width yyyyMMdd strings sort in the same order as the dates, so a positive
        // compareTo means the given day is earlier than today.
        return sf.format(new Date()).compareTo(sf.format(new Date(date))) > 0;
    }

    public static boolean isBeforeNow(Date date) {
        return new Date().compareTo(date)>0;
    }

    public static long getCurrentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static String formatDuration(long durationMillis) {
        long secondsInMilli = 1000;
        long seconds = durationMillis / secondsInMilli;
        // Example: 5,400,000 ms is 5,400 s, which passes both checks and prints 1 hour and 30
        // minutes; 59,999 ms prints 59 seconds.
        if (seconds < TimeUnit.MINUTES.toSeconds(1L)) {// 显示秒单位
            return seconds + "秒钟";
        }
        if (seconds < TimeUnit.HOURS.toSeconds(1L)) {// 显示分单位
            long minutes = seconds / 60;
            return minutes + "分钟";
        }
        long minutes = seconds / 60;
        long hours = minutes / 60;
        minutes = minutes % 60;
        return hours + "小时" + minutes + "分钟";
    }

    /**
     * 获取今天0点时间戳
     */
    public static long getTodayStartMillis() {
        // Takes the current local time and zeroes every field below the day, giving local
        // midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    /**
     * 日期转字符串，按天,格式：yyyyMMdd
     */
    public static String formatDayKey(long date) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        return sf.format(new Date(date));
    }

    /**
     * 将毫秒时长转换为天数（向上取整）
     */
    public static long toDaysCeil(long durationMillis) {
        long wholeDays = durationMillis / DateUtils.DAY_IN_MILLIS;
        long remainder = durationMillis % DateUtils.DAY_IN_MILLIS;
        // Any remainder adds a day, so 1.5 days gives 2 and exactly 2 days gives 2.
        return wholeDays + (remainder == 0L ? 0 : 1);
    }

    /**
     * 获取指定时间到今天0点之间的天数差（向上取整）
     */
    public static long daysSince(long time) {
        // Measured to today's local midnight, not to now, so a time later than midnight today
        // gives 0. Example: one hour before midnight leaves a remainder and gives 1.
        long diff = (getTodayStartMillis() - time);
        if (diff <= 0) {
            return 0;
        }
        long days = diff / (DateUtils.DAY_IN_MILLIS);
        return diff % (DateUtils.DAY_IN_MILLIS) == 0 ? days : (days + 1);

    }

    public static boolean isSameDay(long timeStampA, long timeStampB) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        String dateA = sf.format(new Date(timeStampA));
        String dateB = sf.format(new Date(timeStampB));
        return dateA.equals(dateB);
    }

    /**
     * 判断是否是今天
     */
    public static boolean isToday(long date) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        return sf.format(new Date()).equals(sf.format(new Date(date)));
    }

    /**
     * 根据当前时间判断是否在指定的时间范围内
     */
    public static boolean isInRange(String pattern, String begin, String end) {
        SimpleDateFormat sdf = null;
        Date nowTime = null;
        Date startTime = null;
        Date endTime = null;
        sdf = new SimpleDateFormat(pattern);
        startTime = parseDate(pattern, begin);
        endTime = parseDate(pattern, end);
        // Formatting and reparsing now with the same pattern drops fields the pattern lacks, so an
        // HH:mm pattern compares only the time of day.
        nowTime = parseDate(pattern, sdf.format(new Date()));
        // The product of the two comparisons is positive only when now lies strictly before both
        // bounds or after both, so equality with either bound counts as in range. Example with
        // pattern HH:mm, 08:00 to 22:00 and now 12:30: a positive times a negative gives false
        // negated, so true.
        return (nowTime.compareTo(startTime) * nowTime.compareTo(endTime)) > 0 ? false : true;
    }

    public static String formatDateMinute(Long time) {
        // Values under 100 ms are treated as missing and replaced by the current time; formatDate,
        // formatMonthDay and formatYear use the same rule.
        if (time < 100l) {
            time = System.currentTimeMillis();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(calendar.getTime());
    }


    /**
     * 判断图标缓存是否为今天写入
     */
    public static boolean isIconCacheToday() {
        // The -1 default marks "never recorded", which yields false without a date check.
        long cacheTime = PreferenceUtil.getLongPref("com.melrevik.sp.key.icon_cache_time", -1L);
        if (cacheTime >= 0) {
            return isToday(cacheTime);
        }
        return false;
    }

    /**
     * 根据时间戳获取日期
     */
    public static String formatDate(Long time) {
        if (time < 100l) {
            time = System.currentTimeMillis();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(calendar.getTime());
    }

    public static String formatMonthDay(long time) {
        if (time < 100l) {
            time = System.currentTimeMillis();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        return simpleDateFormat.format(calendar.getTime());
    }

    public static Date parseDate(String pattern, String strDate) {
        SimpleDateFormat sdf = null;
        sdf = new SimpleDateFormat(pattern);
        Date result = null;
        try {
            // On a ParseException the stack trace is printed and null is returned.
            result = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatYear(long time) {
        if (time < 100l) {
            time = System.currentTimeMillis();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        return simpleDateFormat.format(calendar.getTime());
    }


    public static String formatHourMinute(long time) {
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
        return sf.format(new Date(time));
    }

}
