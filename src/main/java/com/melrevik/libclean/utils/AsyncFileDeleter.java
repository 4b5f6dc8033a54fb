/*
 * Deletes one file through a Runnable given to ThreadUtils.execute and reports the outcome to an
 * optional DeleteCallback. The nested DateUtils2 is a separate set of static date helpers and
 * shares no state with the deleter. deleteAsync checks the path first, before the Runnable is
 * built; the Runnable then calls FileUtils.deleteFile and picks the callback. The date helpers
 * build a new SimpleDateFormat or Calendar on every call, using the default time zone and locale,
 * so "today" follows the device clock.
 */
package com.melrevik.libclean.utils;

import android.text.TextUtils;

import com.melrevik.libclean.DeleteCallback;
import com.app.core.ThreadUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AsyncFileDeleter {
    /**
     * When the path is empty or nothing exists there, this returns without calling the callback at
     * all. Otherwise the Runnable calls deleteSuccess or deleteFailed, if a callback was given,
     * from whatever thread ThreadUtils.execute runs it on.
     */
    public static void deleteAsync(String path, final DeleteCallback callback) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final File file = new File(path);
        if (!file.exists()) {
            return;
        }

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // FileUtils.deleteFile removes only regular files, so a path that names an
                // existing directory passes the exists check and then reports deleteFailed.
                boolean isSuccess = FileUtils.deleteFile(path);

                if (callback != null) {
                    if (isSuccess) {
                        callback.deleteSuccess();
                    } else {
                        callback.deleteFailed();
                    }
                }
            }
        });
    }

    public static class DateUtils2 {
        /**
         * 日期格式
         */
        public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

        /**
         * 是否今天
         */
        public static boolean isToday(long timestamp) {
            // Both instants are formatted as fixed yyyyMMdd strings, so any two instants on the
            // same calendar day match whatever their time of day.
            SimpleDateFormat simpleDf = new SimpleDateFormat("yyyyMMdd");

            return simpleDf.format(new Date()).equals(simpleDf.format(new Date(timestamp)));
        }

        /**
         * 是否早于今天
         */
        public static boolean isBeforeToday(long timestamp) {
            SimpleDateFormat simpleDf = new SimpleDateFormat("yyyyMMdd");

            // The yyyyMMdd strings are fixed-width digits, so string order equals calendar order.
            // A result above zero means the timestamp's day is before today, and a timestamp later
            // today gives false.
            return simpleDf.format(new Date()).compareTo(simpleDf.format(new Date(timestamp))) > 0;
        }

        /**
         * 传入过去的时间，判断是否比当前时间早
         */
        public static boolean isBeforeNow(Date assumeBefore) {
            // The test is strictly earlier: a Date equal to the current millisecond returns false.
            return new Date().compareTo(assumeBefore) > 0;
        }

        /**
         * 获取当前时间的秒数
         */
        public static long nowInSeconds() {
            // Integer division truncates, so 1,234,567 ms gives 1,234 s.
            return System.currentTimeMillis() / 1000;
        }

        public static int getMonth(long contributorTodayClickTimestamp) {
            // Values below 100 ms, including 0 and negatives, are treated as missing and replaced
            // with the current time. getYear, formatDateMinute and formatDate apply the same rule.
            if (contributorTodayClickTimestamp < 100) {
                contributorTodayClickTimestamp = System.currentTimeMillis();
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(contributorTodayClickTimestamp);

            // Calendar.MONTH is zero-based, so adding 1 yields 1 for January through 12 for
            // December.
            return calendar.get(Calendar.MONTH) + 1;
        }

        public static int getYear(long contributorTodayClickTimestamp) {
            if (contributorTodayClickTimestamp < 100) {
                contributorTodayClickTimestamp = System.currentTimeMillis();
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(contributorTodayClickTimestamp);

            return calendar.get(Calendar.YEAR);
        }

        public static String formatAsDays(long time) {
            // This is ceiling division into days. 90,000,000 ms is 1 whole day plus a 3,600,000 ms
            // remainder, giving "2天"; exactly 86,400,000 ms gives "1天" and 0 gives "0天". The
            // product 86,400,000 fits in an int before it widens to long.
            long MILIES_OF_A_DAY = 1000 * 60 * 60 * 24;
            return ""
                    + (time / MILIES_OF_A_DAY + ((time % MILIES_OF_A_DAY) == 0 ? 0
                    : 1)) + "天";
        }

        public static boolean isOlderThanDays(long days, long timeInMillis) {
            // days is a long, so the multiplication runs in long arithmetic. The age must strictly
            // exceed the span: days = 1 needs more than 86,400,000 ms.
            return (new Date().getTime() - timeInMillis) > days * 24 * 60 * 60 * 1000;
        }

        /**
         * 判断是否同一天
         */
        public static boolean isSameDay(long date1, long dated2) {
            // This is the same yyyyMMdd string comparison as isToday, but between two given
            // instants.
            SimpleDateFormat simpleDf = new SimpleDateFormat("yyyyMMdd");

            return simpleDf.format(new Date(date1)).equals(simpleDf.format(new Date(dated2)));
        }

        /**
         * 判断当前日期是否在两个日期之间
         *
         * @param pattern   日期格式 一般采用yyyy-MM-dd,传递参数时也要一致
         * @param startTime 开始时间
         * @param endTime   结束时间
         * @return true   是在期间 false   不在期间
         */
        public static boolean isBetweenDates(String pattern, String startTime, String endTime) {
            Date start = parseDate(pattern, startTime);
            Date end = parseDate(pattern, endTime);
            SimpleDateFormat sf = new SimpleDateFormat(pattern);
            // Formatting now and parsing it back with the same pattern drops the fields the
            // pattern lacks. With yyyy-MM-dd the current date becomes midnight, so it compares
            // equal to a bound on the same day.
            String today = sf.format(new Date());//获取当前日期
            Date date = parseDate(pattern, today);
            // Date.compareTo returns -1, 0 or 1. The product is therefore at most 0 exactly when
            // today lies between the bounds or equals one of them, whichever bound is earlier.
            return date.compareTo(start) * date.compareTo(end) <= 0;
        }

        /**
         * judge whether the icon cache was saved at today.
         *
         * @return true     the icon cache is today
         * false    not today
         */
        public static boolean isIconCacheToday() {
            // A missing value reads as -1 and the method returns false; a stored value of 0 or
            // more is judged by isToday.
            long timestampIconCacheSaved =
                    SpUtils.get("com.melrevik.sp.key.icon_cache_time", -1L);

            if (timestampIconCacheSaved >= 0) {
                return isToday(timestampIconCacheSaved);
            }

            return false;
        }

        public static String formatDateMinute(Long lastAppModifiedTime) {
            if (lastAppModifiedTime < 100) {
                lastAppModifiedTime = System.currentTimeMillis();
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastAppModifiedTime);

            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());
        }

        /**
         * On a ParseException the stack trace is printed and null is returned, so callers get null
         * rather than an exception.
         */
        public static Date parseDate(String pattern, String dateStr) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            Date date = null;
            try {
                date = sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date;
        }

        /**
         * 将时间转换成yyyy-MM-dd格式
         */
        public static String formatDate(Long milisecond) {
            if (milisecond < 100) {
                milisecond = System.currentTimeMillis();
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milisecond);

            return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        }

        public static String formatTimeHourMinute(long time) {
            // HH is the 24-hour clock, so 2 pm prints as 14:xx.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            return formatter.format(new Date(time));
        }
    }
}
