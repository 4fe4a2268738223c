package com.zensavia.sdk.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 将毫秒值转时间格式字符串,年月日时分秒
 * 时间工具类
 */
public class DateUtils {
    // ThreadLocal
    private static final ThreadLocal<SimpleDateFormat> SDF_THREAD_LOCAL = new ThreadLocal<>();
    /**
     * Thread-local storage, so each thread gets its own SimpleDateFormat instead of sharing one
     * across threads.
     */
    private static final ThreadLocal<String> PATTERN_THREAD_LOCAL = new ThreadLocal<>();

    private DateUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 格式化
     *
     * @param pattern 表达式
     * @return SimpleDateFormat
     */
    private static SimpleDateFormat getFormat(String pattern) {
        // One formatter is cached per thread and re-patterned on each call. The returned instance
        // is the same object that later calls on that thread reuse.
        String mPattern = PATTERN_THREAD_LOCAL.get();
        if (pattern != null && !pattern.isEmpty()) {
            if (mPattern != null) {
                if (!pattern.equals(mPattern)) {
                    SDF_THREAD_LOCAL.remove();
                }
            }
        }
        if (mPattern != null && !mPattern.isEmpty()) {
            mPattern = pattern;
        } else {
            mPattern = "yyyy-MM-dd HH:mm:ss";
        }
        PATTERN_THREAD_LOCAL.set(mPattern);
        SimpleDateFormat sdf = SDF_THREAD_LOCAL.get();
        if (sdf == null) {
            sdf = pattern == null || pattern.isEmpty() ?
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()) :
                    new SimpleDateFormat(pattern, Locale.getDefault());
            SDF_THREAD_LOCAL.set(sdf);
        } else {
            // The cached formatter takes on the new pattern, changing it for every holder of this
            // instance on the thread.
            sdf.applyPattern(pattern);
        }
        return sdf;
    }

    /**
     * 毫秒转成时间格式的方法
     *
     * @param millis   毫秒值
     * @param patterns 表达式
     * @return 指定的时间格式
     */
    public static String millis2String(final long millis, final String patterns) {
        return millis2String(millis, getFormat(patterns));
    }

    /**
     * 毫秒转成时间格式
     *
     * @param millis 毫秒值
     * @param format 指定的时间格式
     * @return 指定的时间格式
     */
    public static String millis2String(final long millis, final DateFormat format) {
        return format.format(new Date(millis));
    }


    /**
     * 字符串时间转毫秒方法
     *
     * @param timeStr  时间字符串
     * @param patterns 表达式
     * @return 字符串转的毫秒指
     */
    public static long string2Millis(final String timeStr, final String patterns) {
        return string2Millis(timeStr, getFormat(patterns));
    }

    /**
     * 字符串时间转毫秒
     *
     * @param timeStr 时间字符串
     * @param format  指定的时间格式
     * @return 字符串转的毫秒值
     */
    public static long string2Millis(final String timeStr, final DateFormat format) {
        try {
            return format.parse(timeStr).getTime();
        } catch (Exception e) {
            // Returns -1 on any parse failure. That is also a valid instant, one millisecond
            // before the epoch.
            return -1;
        }
    }

    /**
     * date转时间字符串方法
     *
     * @param date     date
     * @param patterns 表达式
     * @return date转的时间字符串
     */
    public static String date2String(final Date date, final String patterns) {
        return date2String(date, getFormat(patterns));
    }

    /**
     * date转时间字符串
     *
     * @param date   date
     * @param format 指定的时间格式
     * @return date转的时间字符串
     */
    public static String date2String(final Date date, final DateFormat format) {
        return format.format(date);
    }

    /**
     * 时间字符串转date方法
     *
     * @param timeStr  时间字符串
     * @param patterns 表达式
     * @return 时间字符串转的date
     */
    public static Date string2Date(final String timeStr, final String patterns) {
        return string2Date(timeStr, getFormat(patterns));
    }

    /**
     * 时间字符串转date
     *
     * @param timeStr 时间字符串
     * @param format  指定的时间格式
     * @return 时间字符串转的date
     */
    public static Date string2Date(final String timeStr, final DateFormat format) {
        try {
            return format.parse(timeStr);
        } catch (Exception e) {
            // Returns null on any parse failure.
            return null;
        }
    }

    /**
     * 获取当前系统时间
     *
     * @param patterns 表达式
     * @return String
     */
    public static String getCurrentSystemTime(String patterns) {
        return millis2String(System.currentTimeMillis(), patterns);
    }

    /**
     * 根据毫秒值得到星期
     *
     * @param millis 毫秒值
     * @return 星期名称
     */
    public static String getWeekFromMillis(long millis) {
        // DAY_OF_WEEK counts from 1 = Sunday to 7 = Saturday, which the cases below follow.
        Calendar cl = Calendar.getInstance(Locale.CHINA);
        cl.setTimeInMillis(millis);
        String weekName = "";
        switch (cl.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekName = "星期天";
                break;
            case Calendar.MONDAY:
                weekName = "星期一";
                break;
            case Calendar.TUESDAY:
                weekName = "星期二";
                break;
            case Calendar.WEDNESDAY:
                weekName = "星期三";
                break;
            case Calendar.THURSDAY:
                weekName = "星期四";
                break;
            case Calendar.FRIDAY:
                weekName = "星期五";
                break;
            case Calendar.SATURDAY:
                weekName = "星期六";
                break;
            default:
                break;
        }
        cl.clear();
        return weekName;
    }

    // 日期格式转换

    /**
     * 转换
     *
     * @param source 源时间
     * @param from   源格式
     * @param to     目标格式
     * @return 转换后的时间字符串
     */
    public static String convertTimeFormat(String source, String from, String to) {
        // A source that fails to parse gives null, as string2Date does, not a formatted date.
        Date date = string2Date(source, from);
        return date == null ? null : date2String(date, to);
    }


    /**
     * 时间毫秒差，如果结束时间小于开始时间则返回的是负数
     *
     * @param sMillis         较小时间的毫秒
     * @param pMillis         较大时间的毫秒
     * @param timeOffsetType 毫秒差类型
     * @return 毫秒差
     */
    public static long getMillisOffset(long sMillis, long pMillis, TimeOffsetType timeOffsetType) {
        // The result is negative when pMillis < sMillis. Division truncates toward zero, e.g. 1999
        // ms in Seconds gives 1 and -1999 gives -1.
        long offsetValues = pMillis - sMillis;
        switch (timeOffsetType.getValue()) {
            case "Millis":
                // MILLIS is 1, so this case leaves the value unchanged.
                offsetValues /= TimeConstants.MILLIS;
                break;
            case "Seconds":
                offsetValues /= TimeConstants.SECOND;
                break;
            case "Minutes":
                offsetValues /= TimeConstants.MINUTES;
                break;
            case "Hours":
                offsetValues /= TimeConstants.HOUR;
                break;
            case "Days":
                offsetValues /= TimeConstants.DAY;
                break;
            default:
                break;

        }
        return offsetValues;
    }


    /**
     * All values fit in int (DAY = 86,400,000). The offsets they divide are long.
     */
    public final class TimeConstants {
        /**
         * 毫秒
         */
        public final static int MILLIS = 1;
        /**
         * 秒
         */
        public final static int SECOND = 1000;
        /**
         * 分
         */
        public final static int MINUTES = 60000;
        /**
         * 小时
         */
        public final static int HOUR = 3600000;
        /**
         * 天
         */
        public final static int DAY = 86400000;
    }


    public enum TimeOffsetType {
        Millis("Millis"),//毫秒
        Seconds("Seconds"),//秒
        Minutes("Minutes"),//分
        Hours("Hours"),//小时
        Days("Days");//天

        private String mValue;

        TimeOffsetType(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * 返回用户友好的时间差。
     *
     * @param sMillis         较小时间的毫秒
     * @param pMillis         较大时间的毫秒
     */
    public static String getCustomTimeShow(final long sMillis, final long pMillis) {
        // A negative offset is below SECOND, so it shows "刚刚". Example: 90,000 ms gives "1分钟前",
        // and 3 days gives "3天前".
        long offset = pMillis - sMillis;
        String timeShow;
        if (offset < TimeConstants.SECOND) {
            timeShow = "刚刚";
        } else if (offset < TimeConstants.MINUTES) {
            timeShow = String.format("%d秒前", offset / TimeConstants.SECOND);
        } else if (offset < TimeConstants.HOUR) {
            timeShow = String.format("%d分钟前", offset / TimeConstants.MINUTES);
        } else if (offset < TimeConstants.DAY) {
            timeShow = String.format("%d小时前", offset / TimeConstants.HOUR);
        } else if (offset >= TimeConstants.DAY && offset / TimeConstants.DAY < 30) {
            timeShow = String.format("%d天前", offset / TimeConstants.DAY);
        } else {
            // From 30 days on, the display depends on whether both instants fall in the same year.
            String format1 = millis2String(sMillis, "yyyy");
            String format2 = millis2String(pMillis, "yyyy");
            if (offset >= TimeConstants.DAY && offset / TimeConstants.DAY >= 30 && format1.equals(format2)) {

                // Same year shows month-day and a 12-hour time (%tI) with no AM/PM marker.
                timeShow = String.format("%1$tm-%1$td %1$tI:%1$tM:%1$tS", sMillis);
            } else if (offset >= TimeConstants.DAY && offset / TimeConstants.DAY >= 30 && !format1.equals(format2)) {
                // Different years add the four-digit year to the same layout.
                timeShow = String.format("%1$tY-%1$tm-%1$td %1$tI:%1$tM:%1$tS", sMillis);
            } else {
                timeShow = String.format("%tF", sMillis);
            }
        }
        return timeShow;
    }

    /**
     * 设置Calendar
     *
     * @param millis 时间毫秒值
     * @return Calendar
     */
    public static Calendar setCalendar(long millis) {
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(millis);
        return cl;
    }


    /**
     * 获取时间毫秒或之前，利用Calendar获得当前时间几天前，或者月中几天前，或者年中几天前
     *
     * @param millis      时间毫秒值
     * @param beforeCount 之前或之后的数量
     * @param clTYPE      Calendar类型 可以 获得日历各个位置的值 Calendar.顾名思义
     * @return 获得年月日中单位时间之前的时间值 返回 长度为3的数组 分别为 [年 月 日]
     */
    public static int[] getBeforeYearMonthDay(long millis, int beforeCount, int clTYPE) {
        Calendar cl = setCalendar(millis);
        // Calendar is lenient by default, so out-of-range fields roll over. For example, with
        // MONTH and January minus 1, the result is December of the previous year.
        cl.set(clTYPE, (cl.get(clTYPE) - beforeCount));
        //年份
        int year = cl.get(Calendar.YEAR);
        //知道这里为什么要加1吗？
        //因为 Calendar中的月份是从0开始的。实际月份跟这个相差1个月份。
        int month = cl.get(Calendar.MONTH) + 1;
        int day = cl.get(Calendar.DAY_OF_MONTH);
        int[] array = new int[]{year, month, day};
        cl.clear();
        return array;
    }


    /**
     * 获取时间毫秒之后多少时间
     *
     * @param millis     时间毫秒值
     * @param afterCount 之后的数量
     * @param clTYPE     Calendar类型 可以 获得日历各个位置的值 Calendar.顾名思义
     * @return 获得年月日中单位时间之后的时间值 返回 长度为3的数组 分别为 [年 月 日]
     */
    public static int[] getAfterYearMonthDay(long millis, int afterCount, int clTYPE) {
        Calendar cl = setCalendar(millis);
        // Rolls over the same way forward. For example, DAY_OF_MONTH Jan 31 + 1 gives Feb 1.
        cl.set(clTYPE, (cl.get(clTYPE) + afterCount));
        //年份
        int year = cl.get(Calendar.YEAR);
        //知道这里为什么要加1吗？
        //因为 Calendar中的月份是从0开始的。实际月份跟这个相差1个月份。
        int month = cl.get(Calendar.MONTH) + 1;
        int day = cl.get(Calendar.DAY_OF_MONTH);
        int[] array = new int[]{year, month, day};
        cl.clear();
        return array;
    }
}
